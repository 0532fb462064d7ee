package welteNo.PDC;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * The app's start, with Robolectric as its host: WelteNo on the stand-in servers, until the
 * hazards and the tip of the day have come in, then a screenshot of its window.
 * Run it with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		StubServer.start();
		WelteNo activity = Robolectric.setupActivity(WelteNo.class);
		GlobalData app = (GlobalData) activity.getApplication();
		View tip = activity.findViewById(R.id.textTopTipOfDay);
		// After 30 seconds the screenshot is taken anyway.
		long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
		// Waits for both the hazards and the tip to come in.
		while ((app.getSizeHazardsInfo() == 0 || tip.getVisibility() != View.VISIBLE) && System.nanoTime() < end) {
			Thread.sleep(100);
			// idleFor moves the looper's clock on, so delayed posts also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View window = activity.getWindow().getDecorView();
		// The window must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/welteno.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The path is absolute so the printed location can be opened as it stands.
		System.out.println("Hazards: " + app.getSizeHazardsInfo() + ", screenshot: " + file);
	}
}
