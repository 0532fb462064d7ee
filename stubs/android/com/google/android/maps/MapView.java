// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
// It draws no tiles: a plain background (another colour while satellite is on), then each
// overlay in turn. Touches go to the overlays, last first, until one takes them. It starts
// at zoom 0 centred on 0,0, which shows the whole world.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int COLOR_MAP = 0xFFB9D3EE;
	private static final int COLOR_SATELLITE = 0xFF3B5440;

	int zoomLevel = 0;
	GeoPoint center = new GeoPoint(0, 0);
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is ignored here; the add-on shows zoom buttons when on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? COLOR_SATELLITE : COLOR_MAP);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
