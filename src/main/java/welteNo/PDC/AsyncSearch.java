package welteNo.PDC;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.google.android.maps.GeoPoint;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

//*****************************************************************************
//**
//** AsyncSearch.java
//**
//******************************************************************************
public class AsyncSearch extends AsyncTask <Void, Void, Void>
{
	/** Handler notified when the AsyncTask completes: what 1 with a GeoPoint, or what 0 */
	public Handler m_callbackWelteNo;

	/** XML element names */
	static final String ITEM_status = "status";
	static final String ITEM_location = "location";
	static final String ITEM_lat = "lat";
	static final String ITEM_lng = "lng";

	/** The URL-encoded place to look up, and the place found */
	private String m_query = null;
	private GeoPoint m_point = null;

	/***************************************************************************
	 * * AsyncSearch
	 * 
	 * 
	 * Initial a Async thread to geocode a place
	 **************************************************************************/
	public AsyncSearch(GlobalData app, String encodedQuery)
	{
		// The query is appended to the request URL exactly as given, so it must already be
		// URL-encoded.
		m_query = encodedQuery;
	}

	/**************************************************************************
	 * * doInBackground 
	 * 
	 * 
	 * Asks the geocoding server for the place
	 *************************************************************************/
	protected Void doInBackground(Void... param)
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet("http://maps.google.com/maps/api/geocode/xml?address=" + m_query + "&sensor=false");
		try
		{
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null)
			{
				InputStream instream = entity.getContent();
				// parse returns null unless the status is OK, so m_point stays null and the
				// handler gets what 0.
				m_point = parse(instream);
				instream.close();
				entity.consumeContent();
			}
		}
		catch (Exception e)
		{
			// Any failure here, a bad number in lat or lng included, also leaves m_point null and
			// ends in what 0.
			httpget.abort();
		}
		// The client is used for this one request, so its connections are closed with it.
		httpclient.getConnectionManager().shutdown();
		return null;
	}

	/***************************************************************************
	 * * onPostExecute
	 * 
	 * 
	 * Sends what 1 with the place found, or what 0 when there is none
	 ***************************************************************************/
	protected void onPostExecute(Void unused)
	{
		Message response = new Message();
		// obj is null whenever what is 0.
		response.what = (m_point != null) ? 1 : 0;
		response.obj = m_point;
		// With no handler set, the result is dropped.
		if (m_callbackWelteNo != null)
		{
			m_callbackWelteNo.sendMessage(response);
		}
	}

	/***************************************************************************
	 * * parse
	 * 
	 * 
	 * Reads the status and the first result's location; null unless the status is OK
	 ***************************************************************************/
	private GeoPoint parse(InputStream instream) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser take it from the XML declaration.
		parser.setInput(instream, null);
		String status = null;
		String lat = null;
		String lng = null;
		boolean inLocation = false;
		int eventType = parser.getEventType();
		// The loop stops once lat and lng are both read, so only the first location counts, and a
		// status after it is never seen.
		while (eventType != XmlPullParser.END_DOCUMENT && (lat == null || lng == null))
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				if (name.equalsIgnoreCase(ITEM_status))
				{
					// nextText leaves the parser on the end tag, which the next() below steps
					// past.
					status = parser.nextText().trim();
				}
				else if (name.equalsIgnoreCase(ITEM_location))
				{
					// inLocation is never cleared, so lat and lng before the first location are
					// ignored.
					inLocation = true;
				}
				else if (inLocation && name.equalsIgnoreCase(ITEM_lat))
				{
					lat = parser.nextText().trim();
				}
				else if (inLocation && name.equalsIgnoreCase(ITEM_lng))
				{
					lng = parser.nextText().trim();
				}
			}
			eventType = parser.next();
		}
		// The status must be exactly OK after trimming; case matters here, unlike the element
		// names.
		if (!"OK".equals(status) || lat == null || lng == null)
		{
			return null;
		}
		// Degrees become integer microdegrees, truncated toward zero: 40.7128 gives 40712800.
		return new GeoPoint((int)(Double.parseDouble(lat) * 1E6), (int)(Double.parseDouble(lng) * 1E6));
	}
}
