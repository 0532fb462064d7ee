package welteNo.PDC;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import welteNo.PDC.Hazards.HazardInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

//*****************************************************************************
//**
//** AsyncGetHazards.java
//**
//******************************************************************************
public class AsyncGetHazards extends AsyncTask <Void, Void, Void>
{
	/** Handlers notified when the AsyncTask completes */
	public Handler m_callbackHazardList;
	/**
	 * Every handler is optional. Which ones are set decides which messages onPostExecute sends.
	 */
	public Handler m_callbackWelteNo;
	public Handler m_callbackGlobalData;
	
	/** XML element names */
	static final String ITEM_hazardBean = "hazardBean";
	static final String ITEM_hazard_ID = "hazard_ID";
	static final String ITEM_hazard_Name = "hazard_Name";
	static final String ITEM_start_Date = "start_Date";
	static final String ITEM_last_Update = "last_Update";
	static final String ITEM_latitude = "latitude";
	static final String ITEM_longitude = "longitude";
	static final String ITEM_severity_ID = "severity_ID";
	static final String ITEM_snc_url = "snc_url";
	static final String ITEM_status = "status";
	static final String ITEM_type_ID = "type_ID";
	
	/** Holding pointer for the List of HazardInfo */
	private List<HazardInfo> mListHazardsInfo;	
	
	/***************************************************************************
	 * * AsyncGetHazards
	 * 
	 * 
	 * Initial a Async thread to get XML data from server
	**************************************************************************/
	public AsyncGetHazards(GlobalData app)
	{
			
	} 
	
	/**************************************************************************
	 * * doInBackground 
	 * 
	 * 
	 * Attempts to get the Hazards XML file from the server
	 *************************************************************************/
	protected Void doInBackground(Void... xmlUrl) 
	{
		/*** Create new GET request ***/
		HttpClient httpclient = new DefaultHttpClient();
        // The URL is fixed, and any arguments passed to execute() are ignored.
        HttpGet httpget = new HttpGet("http://hazards.example/public.xml");
        
        try 
        {
        	/*** Get Information ***/
    		HttpResponse response;
    		// This is a blocking network call. It must stay on the worker thread in
    		// doInBackground, not in onPostExecute.
    		response = httpclient.execute(httpget);
            
            // Get hold of the response entity
            HttpEntity entity = response.getEntity();

            // If the response does not enclose an entity, there is no need
            // to worry about connection release. A server error's page is not read as a feed.

            if (entity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
            {
                // Read and parse the XML response
                InputStream instream = entity.getContent();     
                // parse() returns the beans finished before any error. It returns null only if
                // parsing never reached START_DOCUMENT, and then no arg1 = 3 message is sent.
                mListHazardsInfo = parse(instream);
                
                if (instream != null) 
                {
                    instream.close();
                }  
                // consumeContent releases the connection held by the entity.
                entity.consumeContent();
            }
        } 
        catch (ClientProtocolException e) 
        {
            // On any failure the request is aborted and mListHazardsInfo stays null, so
            // onPostExecute leaves GlobalData's hazards as they were.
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
	 * Sends a message back to the main thread as to when the async task is
	 * complete. Currently sends a message back as to change the "Refreshing"screen
	 * to the disastermessage/hazardslist
	 ***************************************************************************/	  
    protected void onPostExecute(Void unused) 
    {
    	// Protocol to GlobalData: arg1 = 2 with no payload, then arg1 = 3 carrying the hazard
    	// list. One handler delivers messages in send order, so 2 always arrives before 3. Neither
    	// is sent when no feed was read.
    	if(m_callbackGlobalData != null && mListHazardsInfo != null)
    	{
    		// Lets send back a message that we are starting refresh
    		Message response3 = new Message();
    		response3.arg1 = 2;
    		response3.obj = null;
    		m_callbackGlobalData.sendMessage(response3);
    		
    		// We are done, save the information
    		Message response4 = new Message();
    		response4.arg1 = 3;
    		response4.obj = mListHazardsInfo;
    		m_callbackGlobalData.sendMessage(response4);
    	}
    	// Only one screen is notified, and the hazard list wins if both handlers are set. The
    	// disaster alert screen gets arg1 = 0 followed by arg1 = 1.
    	if(m_callbackHazardList != null)
		{
    		Message response2 = new Message();
	    	response2.arg1 = 1;
	    	response2.obj = null;
			m_callbackHazardList.sendMessage(response2);
		}
    	else if (m_callbackWelteNo != null)
    	{
	    	Message response1 = new Message();
	    	response1.arg1 = 0;
	    	response1.obj = null;
    		m_callbackWelteNo.sendMessage(response1);
    		
    		Message response2 = new Message();
	    	response2.arg1 = 1;
	    	response2.obj = null;
    		m_callbackWelteNo.sendMessage(response2);
    	}
    }
   
	/***************************************************************************
	 * * parse
	 * 
	 * 
	 * Parser of the XML returned by the server
	 ***************************************************************************/
	public List<HazardInfo> parse(InputStream instream) 
	{
		// Setup a list for all of the different XML objects
		List<HazardInfo> messages = null;
		// A new parser is made per call, so parse() holds no state between runs.
		XmlPullParser parser = Xml.newPullParser(); 
		try 
		{
			// Auto-detect the encoding from the stream
			parser.setInput(instream, null);
			
			// Initialize a eventType holder item
			int eventType = parser.getEventType();
			
			// Field tags seen before the first hazardBean are ignored because currentMessage is
			// still null. Tag names are matched without regard to case.
			HazardInfo currentMessage = null;
			boolean done = false;
			
			// iterate through the XML
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// If we are done, break
				if(done)
				{
					break;
				}
					
				// on a case by case basis...
				switch (eventType)
				{
					// Start a new document
					case XmlPullParser.START_DOCUMENT:
					{
						// create a new ArrayList
						messages = new ArrayList<HazardInfo>();
						break;
					}
					// ...for each xml start tag
					case XmlPullParser.START_TAG:
					{
							// Get the name of the item
								String name = parser.getName();	
							// If the starting tag is hazard
							if (name.equalsIgnoreCase(ITEM_hazardBean))
							{
								// Add a new message to the list to be populated 
								// for results
								currentMessage = new HazardInfo();
							}				
							// After that, add information to the current tag
							else if (currentMessage != null)
							{	
								// If it is hazard id
								if (name.equalsIgnoreCase(ITEM_hazard_ID))									
								{
									// nextText() consumes the element's text and its END_TAG. The
									// field's end tag therefore never reaches the END_TAG case;
									// only the closing hazardBean does.
									currentMessage.setHazard_ID((parser.nextText()));
								}
								// hazard name
								else if(name.equalsIgnoreCase(ITEM_hazard_Name))									
								{
									currentMessage.setHazard_Name((parser.nextText()));
								}
								// start date
								else if(name.equalsIgnoreCase(ITEM_start_Date))									
								{
									currentMessage.setStart_Date((parser.nextText()));
								}
								else if(name.equalsIgnoreCase(ITEM_last_Update))									
								{
									currentMessage.setLast_Update((parser.nextText()));
								}
								// latitude
								else if(name.equalsIgnoreCase(ITEM_latitude))									
								{
									currentMessage.setLatitude((parser.nextText()));
								}
								// Longitude
								else if(name.equalsIgnoreCase(ITEM_longitude))									
								{
									currentMessage.setLongitude((parser.nextText()));
								}
								// For Severity
								else if (name.equalsIgnoreCase(ITEM_severity_ID))									
								{
									currentMessage.setSeverity_ID((parser.nextText()));
								}
								// Snc URL
								else if(name.equalsIgnoreCase(ITEM_snc_url))									
								{
									currentMessage.setSnc_url((parser.nextText()));
								}
								// Status
								else if(name.equalsIgnoreCase(ITEM_status))									
								{
									currentMessage.setStatus((parser.nextText()));
								}
								// Or Type ID
								else if (name.equalsIgnoreCase(ITEM_type_ID))									
								{
									currentMessage.setType_ID((parser.nextText()));
								}									
							} 
							break;
					}
					case XmlPullParser.END_TAG:
					{
							// Get the name
							String name = parser.getName();	
							// if Hazard, add to list
							if (name.equalsIgnoreCase(ITEM_hazardBean) && currentMessage != null)
							{
								// messages exists here because START_DOCUMENT is the first event
								// after setInput.
								messages.add(currentMessage);
							} 
							break;
					}
				}
				
				// Increment to the next item in the XML document
				eventType = parser.next();
			}
		} 
		catch (Exception e) 
		{}
		// Any exception ends parsing silently. Hazards completed before the error stay in the
		// returned list.
		return messages;
	 }

}
