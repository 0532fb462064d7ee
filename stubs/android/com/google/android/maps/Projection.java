// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// a plain equirectangular projection around the map's centre, 256 * 2^zoom pixels per 360
// degrees of longitude, and the same scale for latitude.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2, mapView.zoomLevel) / 360.0;
	}

	public Point toPixels(GeoPoint in, Point out) {
		double scale = pixelsPerDegree();
		double dx = (in.getLongitudeE6() - mapView.center.getLongitudeE6()) / 1E6 * scale;
		// Latitude scales linearly here, unlike the add-on's Mercator projection.
		double dy = (in.getLatitudeE6() - mapView.center.getLatitudeE6()) / 1E6 * scale;
		out.set((int) Math.round(mapView.getWidth() / 2.0 + dx), (int) Math.round(mapView.getHeight() / 2.0 - dy));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerDegree();
		double lng = mapView.center.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) / scale;
		double lat = mapView.center.getLatitudeE6() / 1E6 - (y - mapView.getHeight() / 2.0) / scale;
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}
}
