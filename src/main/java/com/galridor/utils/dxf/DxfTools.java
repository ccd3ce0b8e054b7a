package com.galridor.utils.dxf;

import com.galridor.model.PointDTO;

import java.util.List;
import java.util.Locale;

/**
 * Writes a DXF R12 ASCII drawing: a POINT for each point and a LINE for each two-point list, all
 * on layer 0 at height 0. The last three parameters are not used (the app passes null).
 */
public class DxfTools {

	public static String dxfOut(List<PointDTO> points, List<List<PointDTO>> lines, Object unused1,
			Object unused2, Object unused3) {
		StringBuilder sb = new StringBuilder();
		add(sb, 0, "SECTION");
		add(sb, 2, "ENTITIES");
		for (PointDTO p : points) {
			add(sb, 0, "POINT");
			add(sb, 8, "0");
			addXY(sb, 10, p);
		}
		for (List<PointDTO> line : lines) {
			add(sb, 0, "LINE");
			add(sb, 8, "0");
			addXY(sb, 10, line.get(0));
			addXY(sb, 11, line.get(1));
		}
		add(sb, 0, "ENDSEC");
		add(sb, 0, "EOF");
		return sb.toString();
	}

	// Group codes come in pairs: code, then value, each on its own line.
	private static void add(StringBuilder sb, int code, String value) {
		sb.append(code).append("\n").append(value).append("\n");
	}

	// x, y and z of one end take the codes c, c + 10 and c + 20.
	private static void addXY(StringBuilder sb, int c, PointDTO p) {
		add(sb, c, String.format(Locale.US, "%.4f", p.getX()));
		add(sb, c + 10, String.format(Locale.US, "%.4f", p.getY()));
		add(sb, c + 20, "0.0");
	}
}
