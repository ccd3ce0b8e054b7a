/*
 * Geometry helpers for lists of lat/lng points: perimeter length via Location.distanceBetween,
 * polygon area via a flat projection around the first point and the shoelace formula, and unit
 * conversion by a unit's factor. Length and area are truncated to two decimals.
 */
package com.galverix.geopro.utils;

import android.location.Location;

import com.galverix.geopro.config.Unit;
import com.galridor.model.GPoint;

import java.util.ArrayList;
import java.util.List;

public class Calculator {
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * Divides by the unit's factor, e.g. 2500 with factor 1000 gives 2.5.
	 */
	public static double convertUnit(double v, Unit unit) {
		return v / unit.getN();
	}

	public static double convertUnit(double v, Unit unit1, Unit unit2) {
		return (v * unit1.getN()) / unit2.getN();
	}

	/**
	 * Calculate the length of GPoint list 
	 * @param gPoints GPoint list
	 * @param isClose Define gPoints is closed
	 * @return Length of gPoint list;
	 */
	public static double length(List<GPoint> gPoints, boolean isClose) {
		double l = 0;
		// Null, empty and single-point lists return 0.
		if (gPoints != null && gPoints.size() != 1) {
			float[] tmp = new float[1];
			for (int i = 0; i < gPoints.size() - 1; i++) {
				Location.distanceBetween(gPoints.get(i).getLat(), gPoints.get(i).getLng(), gPoints.get(i + 1).getLat(), gPoints.get(i + 1).getLng(), tmp);
				l = l + tmp[0];
			}
			// Only for three or more points, since with two the closing segment would repeat the
			// only segment.
			if (isClose && gPoints.size() > 2) {
				Location.distanceBetween(gPoints.get(gPoints.size() - 1).getLat(), gPoints.get(gPoints.size() - 1).getLng(), gPoints.get(0).getLat(), gPoints.get(0).getLng(), tmp);
				l = l + tmp[0];
			}
			// Truncates toward zero, e.g. 123.456 becomes 12345, then 123.45.
			int l1 = (int) (100 * l);
			l = (double) l1 / 100;
		}
		return l;
	}

	public static double area(List<GPoint> gPoints, Unit unit) {
		return area(gPoints) / unit.getN();
	}

	/**
	 * Calculate area of polygon with GPoint list
	 * 
	 * @param gPoints The list of GPoint of polygon
	 * @return Area of Polygon in meter2
	 */
	public static double area(List<GPoint> gPoints) {
		double area = 0.0;
		if (gPoints != null && gPoints.size() >= 3) {
			List<Double> listY = new ArrayList<Double>();
			List<Double> listX = new ArrayList<Double>();
			List<Double> listArea = new ArrayList<Double>();
			double latitudeRef = gPoints.get(0).getLat();
			double longitudeRef = gPoints.get(0).getLng();
			// Cal Y,X vector:
			for (int i = 1; i < gPoints.size(); i++) {
				double latitude = gPoints.get(i).getLat();
				double longitude = gPoints.get(i).getLng();

				// Points become meters north (Y) and east (X) of the first point; one degree of
				// latitude is about 111195 m, and X shrinks by the cosine of the point's own
				// latitude.
				listY.add(calculateYSegment(latitudeRef, latitude, (2 * Math.PI * EARTH_RADIUS)));
				listX.add(calculateXSegment(longitudeRef, longitude, latitude, (2 * Math.PI * EARTH_RADIUS)));
			}

			// Cal area
			for (int i = 1; i < listX.size(); i++) {
				double x1 = listX.get(i - 1);
				double y1 = listY.get(i - 1);
				double x2 = listX.get(i);
				double y2 = listY.get(i);
				listArea.add(calculateAreaInSquareMeters(x1, x2, y1, y2));
			}

			double areasSum = 0;
			for (Double temp : listArea) {
				areasSum = areasSum + temp;
			}
			area = Math.abs(areasSum);
			long area1 = (long) (100 * area);
			area = (double) area1 / 100;
		}
		return area;

	}

	private static Double calculateAreaInSquareMeters(double x1, double x2, double y1, double y2) {
		return (y1 * x2 - x1 * y2) / 2;
	}

	private static double calculateYSegment(double latitudeRef, double latitude, double circumference) {
		return (latitude - latitudeRef) * circumference / 360.0;
	}

	private static double calculateXSegment(double longitudeRef, double longitude, double latitude, double circumference) {
		return (longitude - longitudeRef) * circumference * Math.cos(Math.toRadians(latitude)) / 360.0;
	}

}
