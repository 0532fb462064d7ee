/*
 * Builds an HTML page in onResume, with one absolutely positioned img for each hazard whose icon
 * GlobalData can name, and loads it into the layout's WebView. GlobalData holds a reference to the
 * activity only between onResume and onPause. The exit menu item hands the caller an exit_app
 * flag.
 */
package welteNo.PDC.org.bingmaps.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import welteNo.PDC.GlobalData;
import welteNo.PDC.R;
import welteNo.PDC.Hazards.HazardInfo;

import java.util.Locale;

/**
 * The alternative map: the hazards GlobalData holds, each as its icon placed by latitude and
 * longitude on a plain equirectangular page. It draws no map tiles.
 */
public class BingActivity extends Activity {

	private GlobalData theApp = null;
	private WebView m_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		theApp = (GlobalData) getApplication();
		setContentView(R.layout.bing_map);
		m_webView = (WebView) findViewById(R.id.bing_web_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and cleared in onPause, so GlobalData holds this screen only
		// while it is in front.
		theApp.setBingActivity(this);
		// The page is rebuilt on every resume, so it shows the hazards held at that moment.
		StringBuilder page = new StringBuilder();
		page.append("<html><body style=\"margin:0;position:relative;width:100vw;height:100vh;background:#B9D3EE\">");
		for (int i = 0; i < theApp.getSizeHazardsInfo(); i++) {
			HazardInfo hazard = theApp.getHazardsInfo().get(i);
			String icon = theApp.getIconResourceString(hazard.getSeverity_ID(), hazard.getType_ID());
			// A hazard with no icon for its severity and type gets no image at all.
			if (icon != null) {
				// Longitude -180..180 runs across the page and latitude 90..-90 down it.
				double left = (Double.parseDouble(hazard.getLongitude()) + 180.0) / 360.0 * 100.0;
				double top = (90.0 - Double.parseDouble(hazard.getLatitude())) / 180.0 * 100.0;
				// Worked example: longitude -155.3 and latitude 19.4 give left 24.7/360*100 =
				// 6.861% and top 70.6/180*100 = 39.222%. Locale.US keeps the decimal point a dot,
				// and the negative margins shift each image 26px up and left of that spot. The
				// name is HTML-encoded so that quotes or angle brackets in it cannot break the
				// title attribute.
				page.append(String.format(Locale.US,
						"<img src=\"%s\" title=\"%s\" style=\"position:absolute;left:%.3f%%;top:%.3f%%;margin:-26px 0 0 -26px\"/>",
						icon, TextUtils.htmlEncode(hazard.getHazard_Name()), left, top));
			}
		}
		page.append("</body></html>");
		// With the asset folder as its base URL, the page has a file origin, from which the icons'
		// asset paths can load.
		m_webView.loadDataWithBaseURL("file:///android_asset/", page.toString(), "text/html", "UTF-8", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		theApp.setBingActivity(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bing_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.exit_bing) {
			Intent returnIntent = new Intent();
			// exit_app 1 asks the caller to close as well.
			returnIntent.putExtra("exit_app", 1);
			setResult(RESULT_OK, returnIntent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
