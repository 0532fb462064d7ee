package welteNo.PDC;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.localytics.android.LocalyticsSession;

//*****************************************************************************
//**
//** About.java
//**
//** Called when the user presses the More...About button from the Main page
//**
//******************************************************************************
public class About extends Activity
{
	/** Create an instance of the Localytics session */
	private LocalyticsSession localyticsSession;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must come before setContentView below. Once content is set, window
		// features can no longer be requested and the call throws.
		super.onCreate(savedInstanceState);

		// Remove Title Bar on this page
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set the View
		setContentView(R.layout.about);
		
		// Create a session instance and opens it for metric collection
		localyticsSession = new LocalyticsSession(
				getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		// onResume always follows onCreate, so on the first visit open() runs twice before any
		// close().
		localyticsSession.open();
		
		// Upload the collected data
		localyticsSession.upload();
	}
	
	//-------------------------------------------------------------------------
	// * resume this Activity
	//-------------------------------------------------------------------------
	@Override
    protected void onResume()
    {
    	// This runs on every return to the screen, so "More_About" is tagged once per visit. That
    	// includes coming back from the browser opened by the Facebook or Twitter links.
    	super.onResume();
    	
    	//--------------------------------------------------------
		// reopen the Localytics session to collect metrics
		//--------------------------------------------------------
		localyticsSession.open();
    	
		//--------------------------------------------------------
		// Register a Localytics Event whenever the user views
    	// More...About from the Main screen
    	//--------------------------------------------------------
		localyticsSession.tagEvent("More_About");
    }
	
    //-------------------------------------------------------------------------
    // * Pause this Activity - close the Localytics session
    //-------------------------------------------------------------------------
    @Override
    protected void onPause()
    {
    	// If you're uploading your data at this point, and the
    	// the app has just closed, a session is saved locally
    	// to be uploaded when the app is next opened
    	localyticsSession.close();
        
        // If you're uploading data points for a very short-lived
    	// app, or at any point you want the local data to be
    	// explicitly uploaded
        localyticsSession.upload();
    	
    	// The session is closed before upload() so the session that just ended is part of what
    	// gets sent.
    	super.onPause();
    	
    	// Start the background update timer
        GlobalData theApp = (GlobalData)getApplication();
        // The background timer restarts whenever this screen pauses, including when a link hands
        // off to the browser.
        if(theApp != null)
        	theApp.setUpdateTimeBackGround();
    }
	
	//-------------------------------------------------------------------------
	// * process user clicking on Facebook link
	//-------------------------------------------------------------------------
    public void actionFacebook(View target)
    {
    	// Setup the URI
		Uri u = Uri.parse("http://www.facebook.com/examplealerts");
		
		// Was it setup properly?
		if (u != null)
		{
			// Create the intent with the URI
			Intent in = new Intent(Intent.ACTION_VIEW, u);	
			
			// Start the intent	
			startActivity(in);
		}
    }
	
	//-------------------------------------------------------------------------
	// * process user clicking on Twitter link
	//-------------------------------------------------------------------------
    public void actionTwitter(View target)
    {
		// ACTION_VIEW on an http URI lets the system choose the app that shows the page, usually a
		// browser.
		Uri u = Uri.parse("http://twitter.com/examplealerts");
		if (u != null)
		{
	    	Intent in = new Intent(Intent.ACTION_VIEW, u);
	    	startActivity(in);
		}
    }
}
