package welteNo.PDC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;
import welteNo.PDC.Hazards.HazardInfo;

/** Test steps shared by the screens: the stand-in server's data, starting the map, waiting. */
final class Host {
	/**
	 * Opening of the feed; tests append beans and the closing tag.
	 */
	static final String FEED_HEAD = "<?xml version=\"1.0\"?><hazardBeans>";

	/** The server answers from stubs/data, or from the given name and text pairs. */
	static void serve(String... files) throws Exception {
		StubServer.start();
		if (files.length == 0) {
			// Without the property the server answers from its default data.
			System.clearProperty(StubServer.DATA_PROPERTY);
			return;
		}
		// A new folder each call, so files from earlier calls are not seen.
		File folder = Files.createTempDirectory("stubdata").toFile();
		// Arguments come as name and text pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < files.length; i += 2) {
			Files.write(new File(folder, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		System.setProperty(StubServer.DATA_PROPERTY, folder.getPath());
	}

	static GlobalData app() {
		return (GlobalData) RuntimeEnvironment.getApplication();
	}

	/** Starts the main map with the tip of the day on or off, as the saved choice says. */
	static ActivityController<WelteNo> startMap(boolean showTip) {
		// commit writes at once, so the activity reads the choice when it is created.
		app().getSharedPreferences("WelteNo", Context.MODE_PRIVATE).edit().putBoolean("showTip", showTip).commit();
		return Robolectric.buildActivity(WelteNo.class).setup();
	}

	static ActivityController<WelteNo> startLoadedMap() throws Exception {
		ActivityController<WelteNo> map = startMap(false);
		// Six is the number of hazards in the default feed.
		waitFor(() -> app().getSizeHazardsInfo() == 6);
		return map;
	}

	/** Runs the main looper until the background work has answered, for up to 20 seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 20 ms make the 20 seconds.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out");
			}
			// The sleep gives background threads time, and idle then delivers what they posted to
			// the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static Point pointOf(MapView map, int hazard) {
		HazardInfo info = app().getHazardsInfo().get(hazard);
		// The same microdegree conversion the app uses: 19.4 gives 19400000.
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(info.getLatitude()) * 1E6), (int) (Double.parseDouble(info.getLongitude()) * 1E6));
		return map.getProjection().toPixels(point, new Point());
	}

	/** A finger down and up again pressMillis later. */
	static void press(MapView map, Point at, long pressMillis) {
		long time = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		// The up event's time is pressMillis after the down time, so the map can tell a tap from a
		// long press without the clock moving.
		map.dispatchTouchEvent(MotionEvent.obtain(time, time + pressMillis, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
