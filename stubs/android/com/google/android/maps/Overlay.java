// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// a layer drawn over the map; by default it draws nothing and takes no touch.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
