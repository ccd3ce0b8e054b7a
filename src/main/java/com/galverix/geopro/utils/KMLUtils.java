/*
 * Turns a list of points into KML text by loading a template XML asset for a polygon or a line.
 * Name elements whose text is doc_name or place_name get the given name, the first coordinates
 * element gets the points, and the document is serialized back to a string. exportKML runs this on
 * an AsyncTask and writes the text as name.kml in the DXF data folder. The context must come from
 * getInstance: the no-argument constructor leaves it null, so loading a template fails and no file
 * is written.
 */
package com.galverix.geopro.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.galverix.geopro.config.Config;
import com.galridor.model.GPoint;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KMLUtils {
	private final String UPLOAD_URL = "http://upload.example/api/upload.php";
	private final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	/**
	 * Asset paths of the polygon and line templates read by getTempKML.
	 */
	private final String PLG_TMP = "kmltmp/plg.tmp";
	private final String PLN_TMP = "kmltmp/pln.tmp";
	private Context context;
	
	public static interface ShareListener {
		public void beforeShare();
		public void onComplete(String url);
		public void onError();
	}
	
	public KMLUtils() {}
	
	public static KMLUtils getInstance(Context context) {
		KMLUtils ku = new KMLUtils();
		ku.context = context;
		return ku;
	}
	
	/**
	 * Builds the KML off the main thread and writes the file in onPostExecute, which runs on the
	 * main thread. An empty build result or a write error leaves no file, and nothing is reported
	 * to the caller.
	 */
	public void exportKML(final List<GPoint> points, final String name, final boolean polygon) {
		new AsyncTask<String, String, String>(){

			@Override
			protected void onPreExecute() {}
			@Override
			protected String doInBackground(String... params) {
				String kml;
				if(polygon) {
					kml = toPolygon(points, name);
				} else {
					kml = toLineString(points, name);
				}
				if(kml == null || kml.equals("")) return null;
				return kml;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) return;
				try {
					FileWriter fw = new FileWriter(Config.getDataDirDXF(context) + File.separator + name + ".kml");
					fw.write(result);
					fw.close();
				} catch (Exception e) {}
			}
		}.execute();
	}
	
	/**
	 * Parses the template asset into a DOM. Any failure, including a missing asset or a null
	 * context, returns null.
	 */
	private Document getTempKML(String tmp) {
		Document doc;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream ips = context.getAssets().open(tmp);
			doc = builder.parse(ips);
			ips.close();
		} catch (Exception e) {
			doc = null;
		}
		return doc;
	}
	
	/**
	 * Serializes the whole document with a default Transformer; returns an empty string if that
	 * fails.
	 */
	private String domToStr(Document doc) {
		String result = "";
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			StringWriter writer = new StringWriter();
			StreamResult streamResult = new StreamResult(writer);
			transformer.transform(new DOMSource(doc), streamResult);
			result = writer.toString();
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * KML coordinates are lng,lat,alt tuples separated by spaces, with altitude fixed at 0. With
	 * close, the first point is repeated to end the ring, so the list must then hold at least one
	 * point. Example: points (lat 10, lng 106) and (lat 11, lng 107), closed, give "106.0,10.0,0
	 * 107.0,11.0,0 106.0,10.0,0".
	 */
	private String serializePoints(List<GPoint> points, boolean close) {
		StringBuilder sb = new StringBuilder();
		for (GPoint p : points) {
			sb.append(p.getLng() + ",");
			sb.append(p.getLat() + ",");
			sb.append("0 ");
		}
		if(close) {
			sb.append(points.get(0).getLng() + ",");
			sb.append(points.get(0).getLat() + ",0");
		}
		return sb.toString();
	}
	
	public String toPolygon(List<GPoint> points, String name) {
		Document doc = getTempKML(this.PLG_TMP);
		if(doc == null) return "";
		
		// Only name elements whose text is exactly doc_name or place_name are renamed. The first
		// coordinates element receives the closed ring.
		NodeList nl = doc.getElementsByTagName("name");
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getTextContent().equals("doc_name")
					|| nl.item(i).getTextContent().equals("place_name")) {
				nl.item(i).setTextContent(name);
			}

			Node cl = doc.getElementsByTagName("coordinates").item(0);
			cl.setTextContent(serializePoints(points, true));
		}
		return domToStr(doc);
	}
	
	public String toLineString(List<GPoint> points, String name) {
		Document doc = getTempKML(this.PLN_TMP);
		if(doc == null) return "";
		
		// Same steps as toPolygon but with the line template, and the coordinates are left open
		// rather than closed.
		NodeList nl = doc.getElementsByTagName("name");
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getTextContent().equals("doc_name")
					|| nl.item(i).getTextContent().equals("place_name")) {
				nl.item(i).setTextContent(name);
			}

			Node cl = doc.getElementsByTagName("coordinates").item(0);
			cl.setTextContent(serializePoints(points, false));
		}
		return domToStr(doc);
	}
}
