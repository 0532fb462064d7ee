package welteNo.PDC;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public class AsyncGetTip extends AsyncTask <Void, Void, Void>
{	
	/** Handlers notified when the AsyncTask completes */
	public Handler m_callbackTipBingActivity;
	/**
	 * WelteNo takes priority if both handlers are set.
	 */
	public Handler m_callbackTipWelteNo;

	/** XML element names */
	static final String ITEM_tip = "tip";
	static final String ITEM_question = "question";
	static final String ITEM_answer = "answer";
	
	/** Holding pointer for the global data */
	private GlobalData theApp = null;
	
	/** Selected tip header and body */
	private String m_header = null;
	private String m_body = null;
	
	/***************************************************************************
	 * * AsyncGetTip
	 * 
	 * 
	 * Initial a Async thread to get XML data from server
	 **************************************************************************/
	public AsyncGetTip(GlobalData app) 
	{
		// Keep the global data
				theApp = app;
	} 
	   
	/**************************************************************************
	 * * doInBackground 
	 * 
	 * 
	 * Attempts to get the tips XML file from the server
	 *************************************************************************/
	protected Void doInBackground(Void... xmlUrl) 
	{
		
		/*** Create new GET request ***/
		HttpClient httpclient = new DefaultHttpClient();
	    // The URL is fixed, and execute() arguments are ignored.
	    HttpGet httpget = new HttpGet("http://alerts.example/mobile/ifaq.xml");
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
	            // Read and parse the XML response
	            InputStream instream = entity.getContent();     
	            // parse() stores its result in m_header and m_body rather than returning it.
	            parse(instream);
	            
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
	    
	    try 
	    {
			// The task waits 2 seconds after the fetch whether it succeeded or not. An interrupt
			// just ends the wait early.
			Thread.sleep(2000);
		} 
	    catch (InterruptedException e) 
	    {}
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
	 * Sends the selected tip back to the main thread when the async task is
	 * complete
	 ***************************************************************************/	
    protected void onPostExecute(Void unused) 
    {
   		// Nothing is sent when no tip was chosen, so receivers never see a partial tip.
   		if(m_header != null && m_body != null)
		{
   			TipData dataTip = new TipData();
   			dataTip.m_body = m_body;
   			dataTip.m_header = m_header;
   	    		
   			Message response = new Message();
   			response.obj = dataTip;
   	    		
   			if (m_callbackTipWelteNo != null)
   			{
   				m_callbackTipWelteNo.sendMessage(response);
   			}
   			else if(m_callbackTipBingActivity != null)
   			{
   				m_callbackTipBingActivity.sendMessage(response);
   			}
		}
    }
	
    /**************************************************************************
	 * * parse
	 * 
	 * 
	 * Parser of the XML returned by the server
	 ***************************************************************************/
	 public void parse(InputStream instream) 
	 {
		// Setup a list for all of the different XML objects
		List<TipInfoHolder> messages = null;
		TipInfoHolder currentMessage = null;
    	
		XmlPullParser parser = Xml.newPullParser(); 
		try 
		{
    		// Auto-detect the encoding from the stream
    		parser.setInput(instream, null);
    	    
    		// Initialize a eventType holder item
    		int eventType = parser.getEventType();
    		
    		// Hold the toggle info
    		boolean done = false;
    		// bFind is true only between a daily tip's start tag and its end tag. Question and
    		// answer tags outside such a tip are ignored.
    		boolean bFind = false;
    	    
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
    	    				messages = new ArrayList<TipInfoHolder>();
    	    				break;
    	    			}
    	    			// ...for each xml start tag
    	    			case XmlPullParser.START_TAG:
    	    			{
    		    			// Get the name of the item
    		    			String name = parser.getName();	
    		    			
    	    				// If the starting tag is a tip
    	    				if (name.equalsIgnoreCase(ITEM_tip))
    	    				{
    	    					// Only daily tips are collected
    	    					int size = parser.getAttributeCount();
    	    					for(int i = 0; i < size; i++)
    	    					{
    	    						String attribute = parser.getAttributeValue(i);
    	    						// The value "daily" on any attribute qualifies the tip,
    	    						// whatever the attribute's name.
    	    						if(attribute.equalsIgnoreCase("daily"))
    	    						{
    	    							bFind = true;
    	    							currentMessage = new TipInfoHolder();
    	    							break;
    	    						}
    	    					}
    	    				}				
	    					// After that, add information to the current tag
	    					else 
	    					{	
	    						if(bFind)
	    						{
	    							// Question
	    							if(name.equalsIgnoreCase(ITEM_question))									
	    							{
	    								currentMessage.m_header = new String(parser.nextText().trim());
	    							}
	    							// Answer
	    							else if(name.equalsIgnoreCase(ITEM_answer))
	    							{
	    								currentMessage.m_body = new String(parser.nextText().trim());
	    							}
	    						}
	    					} 
	    					break;
    	    			}
    	    			case XmlPullParser.END_TAG:
    	    			{
    		    			// Get the name
    		    			String name = parser.getName();	
    		    			
    	    				// if daily tip, add to list, unless it lacks its question or answer
    	    				if (name.equalsIgnoreCase(ITEM_tip) && currentMessage != null && bFind)
    	    				{
    	    					if (currentMessage.m_header != null && currentMessage.m_body != null) messages.add(currentMessage);
    	    					// Clearing bFind keeps children of a following non-daily tip from
    	    					// overwriting this holder.
    	    					bFind = false;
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
	    	
		 	// select a random tip
			int size = messages.size();
			if(size > 0)
			{
				// select a random integer
				int ran = theApp.getRandomInt(size);
				
				// try up to 10 times to find a tip without a link
				for(int i=0; i<10; i++)
				{
					// At most ten draws are made. If every draw lands on a tip containing "http",
					// the last draw is used anyway.
					if(ran >= 0 && size > ran)
					{
						// skip tips containing links
						String restriction = new String(messages.get(ran).m_body);
						if(restriction.contains("http"))
						{
							ran = theApp.getRandomInt(size);
						}
						else
						{
							break;
						}
					}
				}
				
				// last minute safe point to avoid illegal access
				if(ran >= 0 && size > ran)
				{
						
					// set the member vars that we want to be returned
					String tmp = new String(messages.get(ran).m_header);
					// Only these four tags are removed. Example: "<b>Stay</b> <i>indoors</i>"
					// becomes "Stay indoors".
					String replace = tmp.replace("<b>", "");
					String replace2 = replace.replace("</b>", "");
					String replace3 = replace2.replace("<i>", "");
					String replace4 = replace3.replace("</i>", "");
					m_header = new String(replace4);
					
					String tmp1 = new String(messages.get(ran).m_body);
					replace = tmp1.replace("<b>", "");
					replace2 = replace.replace("</b>", "");
					replace3 = replace2.replace("<i>", "");
					replace4 = replace3.replace("</i>", "");
					m_body = new String(replace4);
					
				}
				// clean the IFAQ list
				messages.clear();
			}
	 }
	 
	 /**
	  * Holds one daily tip while parsing. Fields stay null if the tip has no question or answer
	  * tag.
	  */
	 class TipInfoHolder 
		{
			// tip question and answer
			String m_header;
			String m_body;
		}

}
