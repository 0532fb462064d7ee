// Stand-in for the Localytics analytics SDK (com.localytics.android), which no registry
// serves: it uploads nothing and logs each tagged event while the session is open.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

public class LocalyticsSession {
	private static final String TAG = "Localytics";
	private boolean open;

	public LocalyticsSession(Context context, String appKey) {
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public void upload() {
	}

	public void tagEvent(String event) {
		if (open) {
			Log.i(TAG, event);
		}
	}
}
