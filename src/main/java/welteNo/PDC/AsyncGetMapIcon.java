package welteNo.PDC;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import welteNo.PDC.Hazards.HazardInfo;
import welteNo.PDC.Hazards.HazardsList;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//*****************************************************************************
//**
//** AsyncGetMapIcon.java
//**
//******************************************************************************
public class AsyncGetMapIcon extends AsyncTask <Void, Void, Void>
{
	/** Handlers notified when the AsyncTask completes */
	public Handler m_callbackHazardList;
	/**
	 * The first non-null handler, checked in the order WelteNo, HazardList, Bing, receives
	 * the icon.
	 */
	public Handler m_callbackWelteNo;
	public Handler m_callbackBingActivity;
	
	/** Holding pointer for the global data */
	private GlobalData theApp = null;
	
	/** Index of the hazard and its downloaded map icon */
	private int m_position = -1;
	/**
	 * m_bd stays null if the download or decode fails. The message is still sent, with a null
	 * drawable.
	 */
	private BitmapDrawable m_bd = null;
	
	/**************************************************************************
	 * * AsyncGetMapIcon 
	 * 
	 * 
	 * Initial a Async thread to get image data from server
	 *************************************************************************/
	public AsyncGetMapIcon(ImageView icon, int position, GlobalData app) 
	{
		// Save the info which index in the list
		// of hazards this async task is associated with
		theApp = app;
		// The icon and list arguments are not kept, so both constructors behave the same.
		m_position = position;
	}
	
	/**************************************************************************
	 * * AsyncGetMapIcon 
	 * 
	 * 
	 * Initial a Async thread to get image data from server
	 *************************************************************************/
	public AsyncGetMapIcon(ImageView icon, int position, GlobalData app, HazardsList pHazardsList) 
	{
		// Save the info which index in the list
		// of hazards this async task is associated with
		theApp = app;
		m_position = position;
	}

	/***************************************************************************
	 * * doInBackground 
	 * 
	 * 
	 * Attempts to get the Map image from the Static Google Map Server
	 ***************************************************************************/
	protected Void doInBackground(Void... param) 
	{
		// Download a small static map centered on a single hazard
		HazardInfo hi = null;
		
		// Make sure the position is within the list of hazards
		if(theApp.getSizeHazardsInfo() > m_position && m_position >= 0)
			hi = theApp.getHazardsInfo().get(m_position);
		else
			return null;
		
		//***********************************************
		//** Get map ICON
		//***********************************************
		
		/*** Create new GET request ***/
		HttpClient httpclient = new DefaultHttpClient();
		// The index is checked against the hazard list as it is when the task runs, not when it
		// was created.
		String latitude = hi.getLatitude();
		String longitude = hi.getLongitude();
		// Example: latitude "21.3" and longitude "-157.8" give center=21.3,-157.8, a 60x60 hybrid
		// map at zoom 1. The coordinate text is inserted without URL encoding.
		HttpGet httpget = new HttpGet("http://maps.google.com/maps/api/staticmap?center=" + latitude + "," + 
				longitude + "&zoom=1&size=" + 60 + "x" + 60 + "&maptype=hybrid&sensor=false");
	    try 
	    {
	    	/*** Get Information ***/
			HttpResponse response;
			response = httpclient.execute(httpget);
	        
	        // Get hold of the response entity
	        HttpEntity entity = response.getEntity();
	
	        // If the response does not enclose an entity, there is no need
	        // to worry about connection release
	        if (entity != null)
	        {
	        	InputStream instream = entity.getContent();
	        	// Resources come from the first screen present. If none is, the stream is closed
	        	// unread and m_bd stays null.
	        	if (theApp.m_WelteNo != null) 
		        {
		        	m_bd = new BitmapDrawable(theApp.m_WelteNo.getResources(),instream);
		        }
	    		else if (theApp.m_HazardsList != null)
		        {
	    			m_bd = new BitmapDrawable(theApp.m_HazardsList.getResources(),instream);
		        }
	        	else if (theApp.mBingActivity != null)
		        {
		        	m_bd = new BitmapDrawable(theApp.mBingActivity.getResources(),instream);
		        }
	            if (instream != null) 
	            {
	                instream.close();
	            }  
	            entity.consumeContent();
	        }
		} 
	    catch (ClientProtocolException e) 
	    {
	        httpget.abort();
	    } 
	    catch (IOException e) 
	    {
	        httpget.abort();
	    } 
	    catch (Exception e) 
	    {
	        httpget.abort();
	    } 
	    // The client is used for this one request, so its connections are closed with it.
	    httpclient.getConnectionManager().shutdown();
	    
	    return null;
	}
	
	/****************************************************************************
	 * * onProgressUpdate 
	 * 
	 * 
	 * Not currently used, if we wanted a progress bar
	 ***************************************************************************/
	protected void onProgressUpdate(Void... item) 
	{
	
	}
	  
	/***************************************************************************
	 * * onPostExecute
	 * 
	 * 
	 * Puts the result from the GoogleMaps Static Map call into the right hazard
	 * icon position
	 ***************************************************************************/	
    protected void onPostExecute(Void unused) 
    {
    	IconData ic = new IconData();
    	ic.m_position = m_position;
    	ic.m_bd = m_bd;

	    // arg1 is left at 0. Receivers tell the icon apart by IconData.m_position.
	    Message response = new Message();
	    response.obj = ic;
		// check to see which callback is sending back the message
   	    if(m_callbackWelteNo != null)
   	    {
   	    	// if not null, that means this is the main hazard alert page
   	    	m_callbackWelteNo.sendMessage(response);
   	    }
   	    else if(m_callbackHazardList != null)
   	    {
   	        m_callbackHazardList.sendMessage(response);
   	    }
		else if(m_callbackBingActivity != null)
   	    {
			m_callbackBingActivity.sendMessage(response);
   	    }
    }
    
 }
