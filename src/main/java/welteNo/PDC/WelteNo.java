/*
 * Runs the main map screen. Hazards held in the shared GlobalData list are drawn as icons on a
 * Google MapView by MapOverlay. A tap within 30 px of one icon fills a detail panel, and a tap
 * near several opens a chooser dialog. Hazard fetches run through AsyncGetHazards and report back
 * through m_handlerGetHazards; while the list stays empty, hideProgressBar and
 * reloadHazardsHandler retry every 2 s. Search intents, a tip panel, long-press Street View checks
 * through a WebView and the options menu hang off the same activity, whose views and handlers must
 * be set up in onCreate before the other methods use them.
 */
package welteNo.PDC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.localytics.android.LocalyticsSession;

import welteNo.PDC.Hazards.HazardsList;
import welteNo.PDC.org.bingmaps.app.BingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class WelteNo extends MapActivity
{
	/**
	 * Dialog ids for showDialog and onCreateDialog. The bad-connection dialog lists arrayAction:
	 * row 0 starts BingActivity and row 1 starts the hazard list screen.
	 */
	private static final int DIALOG_INTERNET_CONNECTION_BAD = 1717;
	private static final int DIALOG_MULTIPLE_ALERTS = 1718;
	private static final String[] arrayAction = {"Alternative Map","Cancel"};
	/**
	 * Indexes here match the typeMap values that changeMapType handles: 0 gives the plain map and
	 * 1 gives satellite. The stored typeMap also marks the checked row in the map type dialog.
	 */
	private static final String[] array_type_map = {"Normal","Hybrid"};
	private static final int DIALOG_LIST = 3;
    /**
     * The what value of the delayed retry message handled by reloadHazardsHandler; hideProgressBar
     * removes and requeues it, and onPause removes it.
     */
    private static final int RELOAD_HAZARDS = 4;
    private LocalyticsSession localyticsSession;
	private ProgressDialog _loadingScreen;
	public MapView mapView;
	WebView webView;
	List<Overlay> mapOverlays;
	/**
	 * The point of the last long press, stored by showStreetView and read back by
	 * JavascriptCheck.hasStreetview when it builds the Street View intent.
	 */
	double latitude, longitude;
	private AsyncGetMapIcon mAsyncGetIcon;
	Handler m_handlerGetHazards;
	Handler m_handlerTipWelteNo;
	Handler m_handlerIconsWelteNo;
	Handler m_handlerSearchWelteNo;
	AsyncGetTip m_AsyncGetTip = null;
	private String m_header = null;
	private String m_body = null;
	/**
	 * Indexes into theApp's hazard list whose icons lay within 30 px of the last touch-up.
	 * MapOverlay fills it, EfficientAdapter counts and draws its rows, and the chooser dialog maps
	 * a clicked row back through it.
	 */
	private List<Integer> m_ListChooser = new ArrayList<Integer>();
	
	EfficientAdapter m_adapter = null;
	private Integer m_key;
    ImageView m_back_tip;
    ImageView m_lampa_TipOfDay;
    ImageView m_left_line_TipOfDay;
    ImageView m_top_line_TipOfDay;
    ImageView m_right_line_TipOfDay;
    ImageView m_bottom_line_TipOfDay;
    CheckBox m_checkbox_tip;
    ImageView m_back_checkbox;
    TextView m_text_top_tip;
    TextView m_text_bottom_tip;
    TextView m_text_checkbox_tip;
	/**
	 * Set only before finish() by the exit menu item or by a child screen returning exit_app 1, so
	 * that onDestroy ends the whole process.
	 */
	private Boolean m_main_exit = false;
	private AsyncSearch m_AsyncSearch = null;
	private GlobalData theApp = null;
	/**
	 * Index of the hazard shown in the detail panel, or -1 before any is shown. openSite reads it
	 * for the URL, and the icon handler uses it to drop icons for a hazard no longer on show.
	 */
	private int m_selectedItem = -1;
	/**
	 * Zoom level at or above which the street view layer is switched on while map type 1 is
	 * active, checked both in changeMapType and on every overlay draw.
	 */
	private final int m_zoom_level = 14;
    public WelteNo() {}
    /**
     * Request codes for startActivityForResult; onActivityResult matches each of them, plus 555,
     * to decide what to do with the result.
     */
    private final int TAG_HAZARDS_LIST = 556;
    private final int TAG_TIME_ZONE = 557;
    private final int TAG_BING_MAP = 559;
   
    @Override	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    theApp = (GlobalData) this.getApplication();
	    theApp.init();
        m_adapter = new EfficientAdapter(this);
		int typeMap = 1;
		boolean showTip = true;
		int timeZone = 0;
		int num_first_time = 0;
        // Restores the saved map type, tip flag and time zone, falling back to 1, true and 0 when
        // a key is absent, and pushes each into theApp before any view reads them.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
		typeMap = settings.getInt("typeMap", 1);
		theApp.setTypeMap(typeMap);
		showTip = settings.getBoolean("showTip", true);
		theApp.setShowTip(showTip);
		timeZone = settings.getInt("timeZone", 0);
		num_first_time = settings.getInt("firstTime", 0);
	    	// On the first run the time zone comes from the device: a raw offset of three hours is
	    	// 10800000 ms, so 10800 s is passed to getPosTimeZone. Only the firstTime flag is
	    	// committed here; the derived zone is written to preferences later by onPause.
	    	if(0 == num_first_time)
	    	{
	    		int num_sec = TimeZone.getDefault().getRawOffset() / 1000;
	    		timeZone = theApp.getPosTimeZone(num_sec);
	    		SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("firstTime", 1);
		     
		        editor.commit();
	    	}
		theApp.setTimeZone(timeZone);
		
		setContentView(R.layout.main);
		mapView = (MapView) findViewById(R.id.mapview);
		//Zoom Controls
		mapView.setBuiltInZoomControls(true);	
		// Needs both mapView and theApp's map type to be set already, which is why it follows
		// findViewById and the preference restore.
		changeMapType();
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		// Open a new session and start the session timer.
		localyticsSession.open();
		// Upload any available opt-in events to Localytics.
		localyticsSession.upload();
		// Only messages without an object are handled. arg1 0 rebuilds the overlay from the
		// current hazard list; arg1 1 hides the progress dialog, which also queues a retry if the
		// list is still empty.
		m_handlerGetHazards = new Handler()
		{			
			@Override
			public void handleMessage( Message msg )
			{
				if(msg.obj == null)
				{
					if( 0 == msg.arg1)
					{						
						addAnnotation();
					}
					else if( 1 == msg.arg1)
					{
						hideProgressBar();
					}
				}
			}
		};
		// Opens the tip panel only when a TipData arrives with both header and body set; any other
		// message is ignored.
		m_handlerTipWelteNo = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				if(msg.obj != null)
				{
					TipData tip = (TipData) msg.obj;
					if(tip != null)
					{
						if(tip.m_body != null && tip.m_header != null)
						{
							openDialogTip(tip.m_header, tip.m_body);
						}
					}
				}
			}
		};
		// Caches a fetched icon under its hazard position, but only while that position is still
		// inside the hazard list, because the list may have been replaced since the request was
		// made.
		m_handlerIconsWelteNo = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				if(msg.obj != null)
				{
					IconData ic = (IconData) msg.obj;
					if(ic != null)
					{
						if(theApp.getSizeHazardsInfo() > ic.m_position && ic.m_position >= 0)
						{
							if(ic.m_bd != null)
							{
								Integer key = new Integer(ic.m_position);
								theApp.setMapIcons(key, ic.m_bd);
								// The panel takes the icon only while it shows that hazard.
								if(m_detail_iconDetail != null && ic.m_position == m_selectedItem) m_detail_iconDetail.setImageBitmap(ic.m_bd.getBitmap()); 
							}
						}
					}
				}
			}
		};
		// what 1 carries the GeoPoint found for a search, and the map animates there at zoom 12.
		// what 0 means no match and shows a toast instead.
		m_handlerSearchWelteNo = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				if(1 == msg.what)
				{
					if(msg.obj != null)
					{
						GeoPoint point = (GeoPoint) msg.obj;
						if(point != null)
						{
							if(mapView != null)
							{
								MapController mc = mapView.getController();
								mc.animateTo(point);
								mc.setZoom(12);
								mapView.invalidate();
							}
						}
					}
				}
				else if(0 == msg.what)
				{
					if(mapView != null)
					{
						Toast.makeText(mapView.getContext(), "Sorry, Can't Find Location!", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// The detail panel views are looked up once here and hidden until showDetail fills them;
		// onResume looks them up again.
		m_detail_iconRing = (ImageView)findViewById(R.id.iconRingDetail);
		m_detail_iconNameType = (ImageView)findViewById(R.id.iconNameTypeDetail);	
		m_detail_iconSeverity = (ImageView)findViewById(R.id.iconSeverityDetail);
		m_detail_severityID = (TextView)findViewById(R.id.textSeverityDetail);
		m_detail_textLastUpdate = (TextView) findViewById(R.id.textLastUpdateDetail);
		m_detail_textInterval = (TextView)findViewById(R.id.textIntervalDetail);
		m_detail_iconDetail = (ImageView)findViewById(R.id.iconDetail);
		m_detail_name = (TextView)findViewById(R.id.textDetail);
		m_detail_textTypeID = (TextView)findViewById(R.id.textTypeDetail);
		m_detail_iconGoDetail = (ImageView)findViewById(R.id.iconGoDetail);
		m_detail_btnGoDetail = (ImageView)findViewById(R.id.btnGoDetail);
		mDetail = (ImageView)findViewById(R.id.backDetail);
		// A tap on the panel background opens the selected hazard's URL through openSite.
		mDetail.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				openSite(); 
			}
		});		
		m_detail_btnGoDetail.setVisibility(View.INVISIBLE);
		m_detail_iconGoDetail.setVisibility(View.INVISIBLE);
		m_detail_textTypeID.setVisibility(View.INVISIBLE);
		m_detail_name.setVisibility(View.INVISIBLE);
		m_detail_iconDetail.setVisibility(View.INVISIBLE);
		m_detail_textInterval.setVisibility(View.INVISIBLE);
		m_detail_textLastUpdate.setVisibility(View.INVISIBLE);
		m_detail_severityID.setVisibility(View.INVISIBLE);
		m_detail_iconSeverity.setVisibility(View.INVISIBLE);
		m_detail_iconNameType.setVisibility(View.INVISIBLE);
		m_detail_iconRing.setVisibility(View.INVISIBLE);
		mDetail.setVisibility(View.INVISIBLE);
		
        // Not cancelable, so the user cannot dismiss it. It is shown and hidden only through
        // loadingScreenHandler, and onPause dismisses it and nulls the field.
        _loadingScreen = new ProgressDialog(this);
        _loadingScreen.setCancelable(false);
        _loadingScreen.setMessage(getString(R.string.loading)+"...");
		// On recreation the overlay is rebuilt from the hazard data theApp still holds.
		// hideProgressBar then queues a refetch if that data is empty.
		if ( savedInstanceState != null )
		{
			// The activity is being recreated. Use the saved instance state information
			addAnnotation();
 		 	hideProgressBar();
		}	
		// The tip panel is made of separate views, all hidden here and shown together by showTip
		// once a tip arrives.
		m_back_tip = (ImageView) findViewById(R.id.backTipOfDay);
		m_back_tip.setBackgroundResource(R.color.white);
		m_back_checkbox = (ImageView) findViewById(R.id.checkboxBackTipOfDay);
		m_back_checkbox.setBackgroundResource(R.color.tip_blue);
		m_checkbox_tip = (CheckBox) findViewById(R.id.checkboxTipOfDay);
		m_checkbox_tip.setChecked(theApp.getShowTip());
		// The checkbox writes straight into theApp, so the choice takes effect for the next
		// onResume and is saved to preferences in onPause.
		m_checkbox_tip.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        if (((CheckBox) v).isChecked()) {
		            // Perform action on clicks, depending on whether it's now checked
		        	localyticsSession.tagEvent("Show_Tip_On");
		        	theApp.setShowTip(true);
		        } else {
		            // Perform action on clicks, depending on whether it's now checked
		        	localyticsSession.tagEvent("Show_Tip_Off");
		        	theApp.setShowTip(false);
		        }
		    }
		});
		m_text_checkbox_tip = (TextView) findViewById(R.id.checkbox_text_TipOfDay);
		m_lampa_TipOfDay = (ImageView) findViewById(R.id.iconLeftTipOfDay);
		m_left_line_TipOfDay = (ImageView) findViewById(R.id.leftLineTipOfDay);
		m_left_line_TipOfDay.setBackgroundResource(R.color.tip_blue);
		m_top_line_TipOfDay = (ImageView) findViewById(R.id.topLineTipOfDay);
		m_top_line_TipOfDay.setBackgroundResource(R.color.tip_blue);
		m_right_line_TipOfDay = (ImageView) findViewById(R.id.rightLineTipOfDay);
		m_right_line_TipOfDay.setBackgroundResource(R.color.tip_blue);
		m_bottom_line_TipOfDay = (ImageView) findViewById(R.id.bottomLineTipOfDay);
		m_bottom_line_TipOfDay.setBackgroundResource(R.color.tip_blue);
		
		m_text_top_tip = (TextView) findViewById(R.id.textTopTipOfDay);
		m_text_top_tip.setMovementMethod(new ScrollingMovementMethod());
		m_text_bottom_tip = (TextView) findViewById(R.id.textBottomTipOfDay);
		m_text_bottom_tip.setMovementMethod(new ScrollingMovementMethod());
		m_back_tip.setVisibility(View.INVISIBLE);
		m_text_checkbox_tip.setVisibility(View.INVISIBLE);
		m_checkbox_tip.setVisibility(View.INVISIBLE);
		m_back_checkbox.setVisibility(View.INVISIBLE);
		m_text_top_tip.setVisibility(View.INVISIBLE);
		m_text_bottom_tip.setVisibility(View.INVISIBLE);
		m_lampa_TipOfDay.setVisibility(View.INVISIBLE);
		m_left_line_TipOfDay.setVisibility(View.INVISIBLE);
		m_top_line_TipOfDay.setVisibility(View.INVISIBLE);
		m_right_line_TipOfDay.setVisibility(View.INVISIBLE);
		m_bottom_line_TipOfDay.setVisibility(View.INVISIBLE);
    }
	
    /**
     * A search started while this activity is already running arrives here. setIntent makes
     * getIntent return the new intent before it is handled.
     */
    @Override
    public void onNewIntent(Intent intent) {
    	setIntent(intent);
        handleIntent(intent);
    }
    
    /**
     * Acts only on ACTION_SEARCH. It hides both panels, trims the query and URL-encodes it as
     * UTF-8, so "New York" becomes "New+York". AsyncSearch then reports the match or its absence
     * to m_handlerSearchWelteNo. An encoding failure returns without searching.
     */
    private void handleIntent(Intent intent) {
    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
    		hideTip();
    		hideDetail();
    		String query = intent.getStringExtra(SearchManager.QUERY);
    		if(query != null)
    		{
    			query = query.trim();
    			String encodedString = null;
    			try
    			{
    				// ==================================================================
    				//Remember!! You must encode your query
    				// ==================================================================
    				encodedString = URLEncoder.encode(query, "UTF-8");
    				if(null == encodedString)
    				{
    					return;
    				}
    			}
    			catch (UnsupportedEncodingException except)
    			{
    				return;
    			}
    			m_AsyncSearch = new AsyncSearch(theApp,new String(encodedString));
	            if(m_AsyncSearch != null)
	            {
	        		m_AsyncSearch.m_callbackWelteNo = m_handlerSearchWelteNo;
			        m_AsyncSearch.execute();
	            }
    		}
    	}
    }
    
   
	/**
	 * Shows the progress dialog and starts a hazard fetch. The fetch reports to both theApp's
	 * handler and this activity's handler, and no hazard list screen is attached to it.
	 */
	public void startUpdateMap()
	{
		showProgressBar();
		theApp.mAsyncGetHazards = new AsyncGetHazards(theApp);
		if(theApp.mAsyncGetHazards != null)
		{
			theApp.mAsyncGetHazards.m_callbackHazardList = null;
			theApp.mAsyncGetHazards.m_callbackGlobalData = theApp.m_handlerGetHazards;
			theApp.mAsyncGetHazards.m_callbackWelteNo = m_handlerGetHazards;
			theApp.mAsyncGetHazards.execute();
		}
	}
	/**
	 * Each resume tags analytics events, rebuilds the progress dialog dropped in onPause,
	 * registers with theApp, redraws the overlay, fetches hazards if none are held, and fetches a
	 * tip when tips are enabled.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		localyticsSession.open();
		localyticsSession.tagEvent("Map_View");
		localyticsSession.tagEvent("Map_Set_Google");
		if ( _loadingScreen == null )
        {
			_loadingScreen = new ProgressDialog(this);
	        _loadingScreen.setCancelable(false);
	        _loadingScreen.setMessage(getString(R.string.loading)+"...");
        }
		m_detail_iconRing = (ImageView)findViewById(R.id.iconRingDetail);
		m_detail_iconNameType = (ImageView)findViewById(R.id.iconNameTypeDetail);	
		m_detail_iconSeverity = (ImageView)findViewById(R.id.iconSeverityDetail);
		m_detail_severityID = (TextView)findViewById(R.id.textSeverityDetail);
		m_detail_textLastUpdate = (TextView) findViewById(R.id.textLastUpdateDetail);
		m_detail_textInterval = (TextView)findViewById(R.id.textIntervalDetail);
		m_detail_iconDetail = (ImageView)findViewById(R.id.iconDetail);
		m_detail_name = (TextView)findViewById(R.id.textDetail);
		m_detail_textTypeID = (TextView)findViewById(R.id.textTypeDetail);
		m_detail_iconGoDetail = (ImageView)findViewById(R.id.iconGoDetail);
		m_detail_btnGoDetail = (ImageView)findViewById(R.id.btnGoDetail);
		mDetail = (ImageView)findViewById(R.id.backDetail);
		
		theApp.array_time_init();
		theApp.setMainScreen(this);
		theApp.sendMessageDelayedUpdateList();
		// When the list is empty this call already queues a 2 s retry, and the fetch started just
		// below runs alongside it. reloadHazardsHandler starts another fetch only if the list is
		// still empty when the retry fires.
		hideProgressBar();
		addAnnotation();
		if(theApp.getSizeHazardsInfo() == 0)
		{
			showProgressBar();
			theApp.mAsyncGetHazards = new AsyncGetHazards(theApp);
			if(theApp.mAsyncGetHazards != null)
			{
				theApp.mAsyncGetHazards.m_callbackHazardList = null;
				theApp.mAsyncGetHazards.m_callbackGlobalData = theApp.m_handlerGetHazards;
				theApp.mAsyncGetHazards.m_callbackWelteNo = m_handlerGetHazards;
				theApp.mAsyncGetHazards.execute();
			}
		}
		// The checkbox is brought in line with the stored flag first, then either a tip fetch
		// starts, with its result going to m_handlerTipWelteNo, or the tip panel is hidden.
		boolean st =theApp.getShowTip();
    	if(m_checkbox_tip != null) m_checkbox_tip.setChecked(st);
		if(st)
		{
			m_AsyncGetTip = new AsyncGetTip(theApp);
			if(m_AsyncGetTip != null)
			{
				m_AsyncGetTip.m_callbackTipWelteNo = m_handlerTipWelteNo;
				m_AsyncGetTip.m_callbackTipBingActivity = null;
				m_AsyncGetTip.execute();
			}			
		}
		else
		{
			hideTip();
		}
	}
	
	/**
	 * The progress dialog is dismissed and nulled, so later show or hide messages are ignored
	 * until onResume recreates it.
	 */
	@Override
	protected void onPause() {
		localyticsSession.close();
		localyticsSession.upload();
		super.onPause();
		if ( _loadingScreen != null )
        {
			_loadingScreen.dismiss();
			_loadingScreen = null;
        }
		theApp.setMainScreen(null);		
		// No retry stays queued, nor is queued by a fetch still under way; onResume fetches and
		// re-arms the retry while no hazards are loaded.
		reloadHazardsHandler.removeMessages(RELOAD_HAZARDS);
		// Detaching the callback stops a fetch that is still running from posting to this paused
		// activity.
		if(theApp.mAsyncGetHazards != null) theApp.mAsyncGetHazards.m_callbackWelteNo = null;
		theApp.setUpdateTimeBackGround();
		// Persists the map type, tip flag and time zone so onCreate can restore them next time.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int typeMap = theApp.getTypeMap();
		editor.putInt("typeMap", typeMap);
		boolean showTip = theApp.getShowTip();
		editor.putBoolean("showTip", showTip);
		int timeZone = theApp.getTimeZone();
		editor.putInt("timeZone", timeZone);
		editor.commit();	
		
	}
	
	/**
	 * Opens the system search UI; the query comes back as an ACTION_SEARCH intent through
	 * onNewIntent.
	 */
	public void actionSearchPlace(View view) 
	{
		localyticsSession.tagEvent("Map_Search");
		onSearchRequested();
	}
	
	/**
	 * Zoom 0 shows the whole world; the Back key does the same.
	 */
	public void actionZoom(View view) 
	{ 
		localyticsSession.tagEvent("Map_Zoom_Extend");
		MapController mc = mapView.getController();
		mc.setZoom(0);
		mapView.invalidate();
	}
	
	public void actionOptions(View view) 
	{
		localyticsSession.tagEvent("Map_Settings");
		showDialog(DIALOG_LIST);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		
		}
	}
	
	/**
	 * Copies the tip strings into fields, fills the two scrolling text views and makes the panel
	 * visible.
	 */
	public void openDialogTip(String header, String body)
	{
		m_header = new String(header);
		m_body = new String(body);
		m_text_top_tip.setText(m_header);
		m_text_bottom_tip.setText(m_body);
		showTip();
	}
	
	/**
	 * Guards only on m_back_tip, assuming the other tip views were found in onCreate with it. It
	 * also re-syncs the checkbox with theApp's flag.
	 */
	protected void showTip()
	{
		if( m_back_tip != null)
		{
			m_back_tip.setVisibility(View.VISIBLE);
			m_text_checkbox_tip.setVisibility(View.VISIBLE);
			m_checkbox_tip.setVisibility(View.VISIBLE);
			m_back_checkbox.setVisibility(View.VISIBLE);
			m_text_top_tip.setVisibility(View.VISIBLE);
			m_text_bottom_tip.setVisibility(View.VISIBLE);
			m_lampa_TipOfDay.setVisibility(View.VISIBLE);
			m_left_line_TipOfDay.setVisibility(View.VISIBLE);
			m_top_line_TipOfDay.setVisibility(View.VISIBLE);
			m_right_line_TipOfDay.setVisibility(View.VISIBLE);
			m_bottom_line_TipOfDay.setVisibility(View.VISIBLE);
	    	m_checkbox_tip.setChecked(theApp.getShowTip());
		}
	}
	
	/**
	 * Builds the chooser dialog for overlapping hazards, the bad-connection dialog and the map
	 * type dialog. Any other id produces null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
		if(DIALOG_MULTIPLE_ALERTS == id)
		{
			alert = new AlertDialog.Builder(this)
	    	        .setAdapter(m_adapter, new DialogInterface.OnClickListener(){
	    	            @Override
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	// which is the clicked row, which is also an index into m_ListChooser,
	    	            	// so the hazard index is looked up there.
	    	            	showDetail(m_ListChooser.get(which));
	    	            }
	    	        }).create();
			alert.setCanceledOnTouchOutside(true);
		}
		else
		{
	    // A chained conditional picks the builder by id.
	    alert = 
            DIALOG_INTERNET_CONNECTION_BAD == id ? new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle("")
        	.setItems(arrayAction, new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int which) {
        	    	if(which == 0)
        	    	{
						Intent intentBingMaps = new Intent();
						intentBingMaps.setClass(WelteNo.this, BingActivity.class);
						startActivityForResult(intentBingMaps, TAG_BING_MAP);
        	    	}	
        	    	else if(1 == which)
        	    	{
	        	    	Intent intent = new Intent();
	    				intent.setClass(WelteNo.this, HazardsList.class);
	    				startActivityForResult(intent, TAG_HAZARDS_LIST);	        	    		
        	    	}
        	    }
        	}).create() 
            : DIALOG_LIST == id ? new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle("Map Type")
            .setSingleChoiceItems(array_type_map, theApp.getTypeMap(), new DialogInterface.OnClickListener() {
                // A picked map type is applied at once. OK and Cancel do nothing further, so
                // Cancel keeps whatever was picked.
                public void onClick(DialogInterface dialog, int whichButton) {
                		theApp.setTypeMap(whichButton);
                		changeMapType();
                }
            })
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create()
            : null;
		}
		return alert;
	}
	
	
	
	/** 
	 * Method for web navigation (opens web page)
	 */
	protected void openSite() {
		// Acts only when a hazard is selected and still inside the list. A null or empty URL does
		// nothing, and any exception from starting the viewer is caught and ignored.
		if(m_selectedItem < theApp.getSizeHazardsInfo() && m_selectedItem >= 0)
		{			
			String str_url = theApp.getHazardsInfo().get(m_selectedItem).getSnc_url();
			if(str_url != null)
			{
				if(str_url.length() > 0)
				{
					Uri uri = Uri.parse(str_url);
					if(uri != null)
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}
	}
	
	//OVERLAY ("ANNOTATION")
	private MapOverlay m_mapOverlay = null;
	/**
	 * Replaces every overlay on the map with one new MapOverlay, so repeated calls never stack
	 * overlays. postInvalidate also requests a redraw when called off the UI thread.
	 */
	public void addAnnotation() 
	{ 
		m_mapOverlay = new MapOverlay();
	    List<Overlay> listOfOverlays = mapView.getOverlays();
	    listOfOverlays.clear();
	    listOfOverlays.add(m_mapOverlay);
	    mapView.invalidate();
	    mapView.postInvalidate();
	}
	
	/**
	 * Draws every hazard icon on each map redraw and turns touches into long presses or icon hits.
	 */
	class MapOverlay extends com.google.android.maps.Overlay 
	{
		private boolean touchStarted = false;
		private long testTime = 0;
	    @Override
	    public void draw(Canvas canvas, MapView mapView, boolean shadow) 
	    {
	        super.draw(canvas, mapView, shadow);
			// Under map type 1 the street view layer is re-decided on every draw, so zooming past
			// level 14 in either direction switches it.
			if(1 == theApp.getTypeMap())
			{
			   if(m_zoom_level <= mapView.getZoomLevel()) mapView.setStreetView(true);
			   else
				   mapView.setStreetView(false);
			}
	        m_screenPts = new Point();
	        for(int i = 0; i < theApp.getSizeHazardsInfo(); i++)
	        {
		        // Coordinates are held as strings and parsed on every draw, then scaled to
		        // microdegrees: 12.345678 becomes 12345678 for the GeoPoint.
		        double lat = Double.parseDouble(theApp.getHazardsInfo().get(i).getLatitude());
		        double lng = Double.parseDouble(theApp.getHazardsInfo().get(i).getLongitude());
		        m_pointHazard = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
		        mapView.getProjection().toPixels(m_pointHazard, m_screenPts);
		        // A hazard is drawn only when it has a severity and a type and getIconResourceID
		        // returns a positive resource id; otherwise it is skipped.
		        m_severity = theApp.getHazardsInfo().get(i).getSeverity_ID();
		        if(m_severity != null)
		        {
		        	m_bmpRing = null;
		        	m_type = theApp.getHazardsInfo().get(i).getType_ID();
		        	if(m_type != null)
		        	{
		        		int resIconID = theApp.getIconResourceID(m_severity, m_type);
		        		if(resIconID > 0)
		        		{
				        	// The bitmap is decoded from resources again for each hazard on each
				        	// draw, and drawn so the hazard's screen point lies 26.25 px right of
				        	// and below the bitmap's top-left corner.
				        	m_bmpRing = BitmapFactory.decodeResource(getResources(), resIconID);
				        	canvas.drawBitmap(m_bmpRing, m_screenPts.x-26.25f, m_screenPts.y-26.25f, null);
				        }
			        }
		        }
	        }
	    }
	    
	    /**
	     * The chooser list is cleared on every touch event, so only an ACTION_UP can leave hits in
	     * it. ACTION_DOWN therefore always hides both panels and passes the event on to the map.
	     */
	    @Override 
	    public boolean onTouchEvent(MotionEvent event, MapView mapView) 
	    {
	    	boolean bFind = false;
            Point screenPts = new Point();
            int x = (int) event.getX();
            int y = (int) event.getY();
	        int action = event.getAction();
	        m_ListChooser.clear();
	        if(m_adapter != null) m_adapter.notifyDataSetChanged();
	        if(action == MotionEvent.ACTION_DOWN)
	        {
	            touchStarted = true;
	            testTime = event.getEventTime();
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP) 
	        {
	        	// A press counts as long only if no other action, such as a move, came between
	        	// down and up, since those reset touchStarted. Over 1000 ms between down and up
	        	// checks Street View at the released point.
	        	if(touchStarted)
	        	{
			        long resultTime = event.getEventTime() - testTime;
	                if (1000 < resultTime)
	                {
	                    GeoPoint newPoint = mapView.getProjection().fromPixels(x, y);
	                    
	                    double lat = newPoint.getLatitudeE6() / 1.0E6;
	                    double lng = newPoint.getLongitudeE6() / 1.0E6;
	                    
	                	showStreetView(lat, lng);
	                }
	        	}
	        	touchStarted = false;
	        	mapView.getZoomLevel();
	            for(int i = 0; i < theApp.getSizeHazardsInfo(); i++)
	            {
			        double lat = Double.parseDouble(theApp.getHazardsInfo().get(i).getLatitude());
			        double lng = Double.parseDouble(theApp.getHazardsInfo().get(i).getLongitude());
	                GeoPoint pointHazard = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
	                mapView.getProjection().toPixels(pointHazard, screenPts);
	                double dx = (double) x - (double) screenPts.x;
	                double dy = (double) y - (double) screenPts.y;
	                // Hit test by screen distance truncated to an int: a touch at (100,100)
	                // against an icon at (118,124) gives dx -18, dy -24 and a distance of 30,
	                // which is not under 30, so that icon is missed.
	                int diff = (int)Math.sqrt(dx*dx + dy*dy);
	                if(diff < 30)
	                {
	                	bFind = true;
	                	m_ListChooser.add(i);
	                }
	            }
	            
	        }
	        else
	        {
	        	touchStarted = false;
	        }
	        // With no hit the event goes to the map and false is returned; a hit consumes the
	        // event so the map does not also pan.
	        if(!bFind) 
	    	{
	    		hideTip();
	    		hideDetail();
	    		super.onTouchEvent(event, mapView);
	    	}
	    	else
	    	{
	    		// One hit opens the detail panel directly. Several hits open the chooser, whose
	    		// adapter reads m_ListChooser as it is now.
	    		if(1 == m_ListChooser.size())
	    		{
	    			showDetail(m_ListChooser.get(0));
	    		}
	    		else
	    		{
	    			showDialog(DIALOG_MULTIPLE_ALERTS);
	    		}
	    	}
	        return bFind;
	    }
	}
	
	/**
	 * Sends arg1 0 through loadingScreenHandler so the dialog is hidden on the UI thread. While no
	 * hazards are held it also replaces any pending retry with one due in 2000 ms, so at most one
	 * retry is queued.
	 */
	public void hideProgressBar()
	{
		Message v = new Message();
		v.arg1 = 0;
		loadingScreenHandler.sendMessage(v);
		if( 0 == theApp.getSizeHazardsInfo())
		{
			Message msg = new Message();
			msg.what = RELOAD_HAZARDS;
			reloadHazardsHandler.removeMessages(RELOAD_HAZARDS);
			reloadHazardsHandler.sendMessageDelayed(msg, 2000);
		}
	}
	/**
	 * Created with the activity, so it runs on the UI thread. arg1 0 hides the dialog and any
	 * other value shows it; messages arriving while the dialog is null do nothing.
	 */
	protected Handler loadingScreenHandler = new Handler()
	{
		@Override 
		public void handleMessage( Message msg )
		{
			if ( _loadingScreen != null )
			{
				if(0 == msg.arg1)
				{
					_loadingScreen.hide();
				}
				else
				{
					_loadingScreen.show();
				}
			}
		}
	};
	/**
	 * Refetches only if the list is still empty when the retry fires. When the fetch reports arg1
	 * 1, hideProgressBar queues the next try, so retries repeat about every 2 s until hazards
	 * arrive or onPause removes the message.
	 */
	protected Handler reloadHazardsHandler = new Handler()
	{
		@Override 
		public void handleMessage( Message msg )
		{
			if( 0 == theApp.getSizeHazardsInfo())
			{
				showProgressBar();
				theApp.mAsyncGetHazards = new AsyncGetHazards(theApp);
				if(theApp.mAsyncGetHazards != null)
				{
					theApp.mAsyncGetHazards.m_callbackHazardList = null;					
					theApp.mAsyncGetHazards.m_callbackGlobalData = theApp.m_handlerGetHazards;
					theApp.mAsyncGetHazards.m_callbackWelteNo = m_handlerGetHazards;
					theApp.mAsyncGetHazards.execute();
				}
			}
		}
	};
	public void showProgressBar()
	{
		Message v = new Message();
		v.arg1 = 1;
		loadingScreenHandler.sendMessage(v);
	}
	
	/**
	 * MapActivity requires this answer; this screen never shows a route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	 // ==================================================================
	//Back zooms the map fully out instead of leaving the app
	// ==================================================================
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and zooms out fully instead of closing the screen. Every other key
	    // returns false without reaching the superclass.
	    if ((KeyEvent.KEYCODE_BACK) == event.getKeyCode()) 
	    {
	    	MapController mc = mapView.getController();
	    	mc.setZoom(0);
	    	mapView.invalidate();
	        return true;
	    }
	    return false;
	}
	
	//Create the Menu
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		// Only API levels 7 and 8 get the menu with the Bing map item; every other level inflates
		// the menu without it.
		if((Build.VERSION.SDK_INT == 7) || (Build.VERSION.SDK_INT == 8))
		{
			inflater.inflate(R.menu.main_menu, menu);
		}
		else
		{
			inflater.inflate(R.menu.main_menu_no_bing, menu);
		}
	    return true;
	}
	
	 /**
	  * Ends the process only when m_main_exit was set; an ordinary finish or a system teardown
	  * leaves it running.
	  */
	 public void onDestroy() {
	    super.onDestroy();
	    if(m_main_exit)
	    {		    
	    	System.exit(0);
	    }
	  }
	 
	//Action for what happens when a Menu Option is selected
	public boolean onOptionsItemSelected(MenuItem item) {
    	
	    switch (item.getItemId())
	    {
		    case R.id.alerts:
		    	Intent intent = new Intent();
				intent.setClass(this, HazardsList.class);
				startActivityForResult(intent, TAG_HAZARDS_LIST);	
				return true;
			case R.id.menu_settings:
				Intent intentSettings = new Intent();
				intentSettings.setClass(this, Settings.class);
				startActivity(intentSettings);
				return true;
		    case R.id.faq:
		    	localyticsSession.tagEvent("More_FAQ");
		    	Uri uri = Uri.parse("http://faq.example/x/mobile/");
				if(uri != null)
				{
					Intent intent_faq = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent_faq);
				}
		        return true;
		    case R.id.exit_main:
		    	// The flag is set before finish() so that onDestroy exits the process.
		    	m_main_exit = true;
			    finish();
			    return true;
			    
		    case R.id.about:
		    	Intent intentAbout = new Intent();
				intentAbout.setClass(this, About.class);
				startActivity(intentAbout);
		        return true;
		    case R.id.feedback:
		    	localyticsSession.tagEvent("More_Feedback");
		    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
				String[] aEmailList = {"feedback@mail.example"};	
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,  aEmailList); 
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Disaster Alert");
				emailIntent.setType("plain/text");
				startActivity(Intent.createChooser(emailIntent, "Send your email in:")); 	
		    	return true;
		    case R.id.menu_legend:
		    	localyticsSession.tagEvent("More_Legend");
				Intent intentLegend = new Intent();
				intentLegend.setClass(this, Legend.class);
				startActivity(intentLegend);
				return true;
			case R.id.open_bing_map:
				Intent intentBingMaps = new Intent();
				intentBingMaps.setClass(this, BingActivity.class);
				startActivityForResult(intentBingMaps, TAG_BING_MAP);
				return true;
		    default:
		        return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Ignores every result that is not RESULT_OK. Request code 555 reapplies the map type, and the
	 * Bing map, time zone and hazard list screens can all ask for exit through exit_app 1.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    { 	    	
        if (resultCode == Activity.RESULT_OK)
        { 
	        if(requestCode == 555)
	        {
	        	changeMapType();
	        }
	        else if(TAG_TIME_ZONE == requestCode)
	        {
	        	int exit_code = data.getIntExtra("exit_app", -1);
	        	if(1 == exit_code)
	        	{
	        		m_main_exit = true;
	        		finish();
	        	}
	        }
	        else if(TAG_BING_MAP == requestCode)//From Bing Map
			{
	        	int exit_code = data.getIntExtra("exit_app", -1);
	        	if(1 == exit_code)
	        	{
	        		m_main_exit = true;
	        		finish();
	        	}
			}
	        else if(requestCode == TAG_HAZARDS_LIST)
	        { 
				// For the hazard list, a valid position centres the map on that hazard at zoom 8
				// and opens its detail panel, but only when a network connection is up. Otherwise
				// the connection dialog is shown instead.
				int position = data.getIntExtra("SelectedItem",-1);
				int exit_code = data.getIntExtra("exit_app", -1);
	        	if(1 == exit_code)
	        	{
	        		m_main_exit = true;
	        		finish();
	        	}
	        	else
	        	{
					if(position >= 0 && position < theApp.getSizeHazardsInfo())
					{
						if(checkInternetConnection())
						{
							MapController mc = mapView.getController();
							String[] coordinates = new String[2];
							coordinates[0]= theApp.getHazardsInfo().get(position).getLatitude(); 
							coordinates[1]= theApp.getHazardsInfo().get(position).getLongitude();
							
							double lat = Double.parseDouble(coordinates[0]);
							double lng = Double.parseDouble(coordinates[1]);
							GeoPoint point = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
							mc.animateTo(point);
							mc.setZoom(8);
							showDetail(position);
							mapView.invalidate();
						}
					}
	        	}
	        }
        } 
    } 
	
	/**
	 * Returns false and shows the connection dialog as a side effect when there is no active
	 * network or it is unavailable or not connected.
	 */
	private boolean checkInternetConnection()
	{
		boolean res = true;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (  conMgr.getActiveNetworkInfo() == null   ||
		      conMgr.getActiveNetworkInfo().isAvailable()==false || 
		      conMgr.getActiveNetworkInfo().isConnected()==false ) 
		{
				showDialog( DIALOG_INTERNET_CONNECTION_BAD );
				res = false;
		}
		return res;
	}

	/**
	 * Type 0 turns off the street view, traffic and satellite layers. Type 1 turns satellite on
	 * and street view on only from zoom 14. Any other value leaves the layers as they are and just
	 * redraws.
	 */
	protected void changeMapType() {
		int typeMap = theApp.getTypeMap();
		if(0 == typeMap)
		{
			mapView.setStreetView(false);
			mapView.setTraffic(false);
			mapView.setSatellite(false);
		}
		else if(1 == typeMap)
		{
 		   if(m_zoom_level <= mapView.getZoomLevel()) mapView.setStreetView(true);
		   else
			   mapView.setStreetView(false);
			mapView.setTraffic(false);
			mapView.setSatellite(true);
		}
	
		mapView.invalidate();
	}
	
	/**
	 * The point is kept in fields for JavascriptCheck. The WebView is found once and stays GONE,
	 * so the page it loads only runs script. That page comes from a string resource formatted with
	 * the latitude and longitude and calls back through the interface named Android.
	 */
	protected void showStreetView(double lat, double lng) 
	{
		latitude = lat;
		longitude = lng;
        if(webView == null)
        {
	        this.webView=(WebView)findViewById(R.id.wv1);
	        webView.setVisibility(View.GONE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptCheck(this), "Android");
        webView.loadDataWithBaseURL(null, getString(R.string.html_streetview, this.latitude, this.longitude), "text/html", "UTF-8", null);
	}
 
    /**
     * Its public methods are exposed to the Street View page's script under the name Android; they
     * build the intent from the activity's latitude and longitude fields.
     */
    public class JavascriptCheck {
        private final Context context;
 
        public JavascriptCheck(Context context)
        {
            this.context = context;
        }
 
        public void hasStreetview(boolean hasStreetview)
        {
            if(hasStreetview)
            {
                //Open Street View
                String uri = "google.streetview:cbll=" + latitude + "," + longitude + "&cbp=1,99.56,,1,-5.27&mz=21";
                Intent streetView = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(streetView);
            }
            else
            {
                Toast.makeText(context, "Sorry, Streetview not available for this address", Toast.LENGTH_LONG).show();
            }
        }
 
        public void toast(String part)
        {
            Toast.makeText(context, part, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Unlike showTip there is no null check, so it relies on every tip view having been found in
     * onCreate.
     */
    protected void hideTip()
	{
		m_back_tip.setVisibility(View.INVISIBLE);
		m_text_checkbox_tip.setVisibility(View.INVISIBLE);
		m_checkbox_tip.setVisibility(View.INVISIBLE);
		m_back_checkbox.setVisibility(View.INVISIBLE);
		m_text_top_tip.setVisibility(View.INVISIBLE);
		m_text_bottom_tip.setVisibility(View.INVISIBLE);
		m_lampa_TipOfDay.setVisibility(View.INVISIBLE);
		m_left_line_TipOfDay.setVisibility(View.INVISIBLE);
		m_top_line_TipOfDay.setVisibility(View.INVISIBLE);
		m_right_line_TipOfDay.setVisibility(View.INVISIBLE);
		m_bottom_line_TipOfDay.setVisibility(View.INVISIBLE);
	}
    
    protected void hideDetail()
    {
		m_detail_btnGoDetail.setVisibility(View.INVISIBLE);
		m_detail_iconGoDetail.setVisibility(View.INVISIBLE);
		m_detail_textTypeID.setVisibility(View.INVISIBLE);
		m_detail_name.setVisibility(View.INVISIBLE);
		m_detail_iconDetail.setVisibility(View.INVISIBLE);
		m_detail_textInterval.setVisibility(View.INVISIBLE);
		m_detail_textLastUpdate.setVisibility(View.INVISIBLE);
		m_detail_severityID.setVisibility(View.INVISIBLE);
		m_detail_iconSeverity.setVisibility(View.INVISIBLE);
		m_detail_iconNameType.setVisibility(View.INVISIBLE);
		m_detail_iconRing.setVisibility(View.INVISIBLE);
		mDetail.setVisibility(View.INVISIBLE);
    }
    
    private ImageView m_detail_iconRing = null;
    private ImageView m_detail_iconNameType = null;
    private ImageView m_detail_iconSeverity = null;
    private ImageView m_detail_iconDetail = null;
    private TextView m_detail_name = null;
    private TextView m_detail_textTypeID = null;
    private ImageView m_detail_iconGoDetail = null;
    private ImageView m_detail_btnGoDetail = null;
    /**
     * Scratch values reused by MapOverlay.draw for each hazard, shared across draws rather than
     * local to one.
     */
    private Bitmap m_bmpRing = null;
    private TextView m_detail_severityID = null;
    private String m_severity = null;
    private TextView m_detail_textInterval = null;
    private TextView m_detail_textLastUpdate = null;
    private ImageView mDetail = null;
    private String m_type = null;
    private GeoPoint m_pointHazard = null;
    private Point m_screenPts = null;
    /**
     * Ignores an index outside the hazard list. Otherwise it records the selection, clears the old
     * icon, then takes the icon from theApp's cache or fetches it. The fetched icon comes back
     * through m_handlerIconsWelteNo, which shows it only if this hazard is still selected.
     */
    protected void showDetail(int index)
    {
		if(index >= 0 && index < theApp.getSizeHazardsInfo())
		{
			m_selectedItem = index;
			m_detail_iconDetail.setImageBitmap(null);
			m_key = new Integer(index);
			BitmapDrawable bd = theApp.getMapIcons(m_key);
			if(bd == null)
			{
				mAsyncGetIcon = new AsyncGetMapIcon(m_detail_iconDetail, index, theApp);
				if(mAsyncGetIcon != null)
				{	
					mAsyncGetIcon.m_callbackHazardList = null;					
					mAsyncGetIcon.m_callbackBingActivity = null;
					mAsyncGetIcon.m_callbackWelteNo = m_handlerIconsWelteNo;					
					mAsyncGetIcon.execute();
				}
			}
			else
			{
				m_detail_iconDetail.setImageBitmap(bd.getBitmap());
			}
			m_detail_name.setText(theApp.getHazardsInfo().get(index).getHazard_Name());
			m_detail_textTypeID.setText(theApp.getHazardsInfo().get(index).getType_ID());
			String severity = theApp.getHazardsInfo().get(index).getSeverity_ID();
			// Known severity names pick the small severity icon. An unknown name leaves the image
			// from the previously shown hazard.
			if(severity != null)
			{
				if(severity.contentEquals("ADVISORY"))
				{
				    m_detail_iconSeverity.setImageResource(R.drawable.advisory);
				}
				else  if(severity.contentEquals("WARNING"))
				{
				    m_detail_iconSeverity.setImageResource(R.drawable.warning);
				}
				else  if(severity.contentEquals("WATCH"))
				{
				    m_detail_iconSeverity.setImageResource(R.drawable.watch);
				}
				else  if(severity.contentEquals("INFORMATION"))
				{
				    m_detail_iconSeverity.setImageResource(R.drawable.information);
				}
				else  if(severity.contentEquals("TERMINATION"))
				{
				    m_detail_iconSeverity.setImageResource(R.drawable.termination);
				}
				
			}
			String type = theApp.getHazardsInfo().get(index).getType_ID();
			if(type != null && severity != null)
			{
				int resIconID = theApp.getIconResourceID(severity, type);
				if(resIconID > 0) m_detail_iconRing.setImageResource(resIconID);
			}
			m_detail_severityID.setText("- " + severity);
			// The stored time zone index becomes an offset in seconds, and the first zone id with
			// that raw offset names a SimpleTimeZone without daylight rules. If no id matches,
			// both time texts keep the previous hazard's values.
			int numTimeZone = theApp.getTimeZone();
			int second = theApp.getSecTimeZone(numTimeZone);
			String[] IDs = TimeZone.getAvailableIDs(second * 1000);
			if(IDs.length != 0)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("Reported: ");
				
				SimpleTimeZone pdt = new SimpleTimeZone(second * 1000, IDs[0]);
				Calendar calendar = new GregorianCalendar(pdt);
				Date current_date = new Date();
				calendar.setTime(theApp.getHazardsInfo().get(index).getDateStart_Date());
				int alert_year = calendar.get(Calendar.YEAR);
				int alert_month = calendar.get(Calendar.MONTH);
				int alert_day = calendar.get(Calendar.DAY_OF_MONTH);
				Calendar calendar_current = new GregorianCalendar(pdt);
				calendar_current.setTime(current_date);
				int current_year = calendar_current.get(Calendar.YEAR);
				int current_month = calendar_current.get(Calendar.MONTH);
				int current_day = calendar_current.get(Calendar.DAY_OF_MONTH);
				
				// Dates are turned into a running month count so two dates can be subtracted; for
				// example, 5 March against 20 January gives month_diff 2 and days_diff -15, which
				// the next step turns into 1 month and 13 days (in a year whose February has 28).
				// The same "- 1" is applied to both sides, so it cancels out in the difference.
				int month1 = (current_year - 1) * 12 + current_month - 1;
				int month2 = (alert_year - 1) * 12 + alert_month - 1;
				int month_diff = month1 - month2;
				int days_diff = current_day - alert_day;
				// When the current day of the month is earlier than the alert day, one month is
				// borrowed: days_diff gains the length of the month before the current one, or the
				// alert day where that month is shorter, so it counts the days on from the alert day.
				if(days_diff < 0) 
				{
					month_diff -= 1;
					// For January, month -1 rolls back to December of the year before, since
					// GregorianCalendar is lenient. After the borrow, days_diff is never negative.
					days_diff += Math.max(alert_day, new GregorianCalendar(current_year, current_month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				
				long x = theApp.getHazardsInfo().get(index).getDateStart_Date().getTime() / 1000;
				long y = current_date.getTime() / 1000;
				
				// Elapsed whole seconds split into days, hours and minutes: 100000 s gives d 1, h
				// 3 and m 46, shown as "1 Day 3 Hours Ago" when month_diff is 0.
				long interval = y - x;
				//запись количества дней в d
				long d = interval / (3600 * 24);
				//запись количества часов в h
				long h = (interval - (3600 * 24) * d) / 3600;
				//запись количества минут в m
				long m = (interval - (3600 * 24) * d - 3600 * h) / 60;
	
				// A positive calendar month difference wins. Otherwise over 7 days shows days
				// only, 1 to 7 days shows days and hours, and under a day shows hours and minutes.
				// 0 hours with 0 minutes, which covers any interval under a minute, shows "1 Min
				// Ago".
				if(month_diff > 0)
				{
					if(days_diff == 0)
					{
						sb.append(month_diff);
						sb.append(" Month Ago");
					}
					if(days_diff > 0)
					{
						sb.append(month_diff);
						sb.append(" Month ");
						sb.append(days_diff);
						sb.append(" Days Ago");
					}
				}
				else if(7 < d)
			    {
					sb.append(d);
					sb.append(" Days Ago");
			    }
				else if(0 < d)
				{
					if(1 == d)
					{
						sb.append(d);
						sb.append(" Day ");
						sb.append(h);
						sb.append(" Hours Ago");
					}
					else
					{
						sb.append(d);
						sb.append(" Days ");
						sb.append(h);
						sb.append(" Hours Ago");
					}
				}
			    else if(1 < h)
			    {
			    	sb.append(h);
			    	sb.append(" Hours ");
			    	sb.append(m);
			    	sb.append(" Min Ago");
			    }
			    else if(1 == h)
			    {
			    	sb.append(h);
			    	sb.append(" Hour ");
			    	sb.append(m);
			    	sb.append(" Min Ago");
			    }
			    else if(0 == h && 0 < m)
			    {
			    	sb.append(m);
			    	sb.append(" Min Ago");
			    }
			    else if(0 == h && 0 >= m)
			    {
			    	sb.append("1 Min Ago");
			    }
				
					m_detail_textLastUpdate.setText(sb.toString());
				// Same calculation for the last update time, reusing the current-date values
				// month1, current_day and y worked out above.
				StringBuilder strb = new StringBuilder();
				strb.append("Updated: ");
				
				calendar.setTime(theApp.getHazardsInfo().get(index).getDateLast_Update());
				alert_year = calendar.get(Calendar.YEAR);
				alert_month = calendar.get(Calendar.MONTH);
				alert_day = calendar.get(Calendar.DAY_OF_MONTH);
				
				month2 = (alert_year - 1) * 12 + alert_month - 1;
				month_diff = month1 - month2;
				days_diff = current_day - alert_day;
				if(days_diff < 0) 
				{
					month_diff -= 1;
					days_diff += Math.max(alert_day, new GregorianCalendar(current_year, current_month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				
				x = theApp.getHazardsInfo().get(index).getDateLast_Update().getTime() / 1000;
				
				interval = y - x;
				//запись количества дней в d
				d = interval / (3600 * 24);
				//запись количества часов в h
				h = (interval - (3600 * 24) * d) / 3600;
				//запись количества минут в m
				m = (interval - (3600 * 24) * d - 3600 * h) / 60;
	
				if(month_diff > 0)
				{
					if(days_diff == 0)
					{
						strb.append(month_diff);
						strb.append(" Month Ago");
					}
					if(days_diff > 0)
					{
						strb.append(month_diff);
						strb.append(" Month ");
						strb.append(days_diff);
						strb.append(" Days Ago");
					}
				}
				else if(7 < d)
			    {
					strb.append(d);
					strb.append(" Days Ago");
			    }
				else if(0 < d)
				{
					if(1 == d)
					{
						strb.append(d);
						strb.append(" Day ");
						strb.append(h);
						strb.append(" Hours Ago");
					}
					else
					{
						strb.append(d);
						strb.append(" Days ");
						strb.append(h);
						strb.append(" Hours Ago");
					}
				}
			    else if(1 < h)
			    {
			    	strb.append(h);
			    	strb.append(" Hours ");
			    	strb.append(m);
			    	strb.append(" Min Ago");
			    }
			    else if(1 == h)
			    {
			    	strb.append(h);
			    	strb.append(" Hour ");
			    	strb.append(m);
			    	strb.append(" Min Ago");
			    }
			    else if(0 == h && 0 < m)
			    {
			    	strb.append(m);
			    	strb.append(" Min Ago");
			    }
			    else if(0 == h && 0 >= m)
			    {
			    	strb.append("1 Min Ago");
			    }
				
			    m_detail_textInterval.setText(strb.toString());
			}
		
			// The go button and its icon appear only when the hazard has a non-empty URL.
			String str_url = theApp.getHazardsInfo().get(index).getSnc_url();
			if(str_url == null)
			{
		    	m_detail_btnGoDetail.setVisibility(View.INVISIBLE);
		    	m_detail_iconGoDetail.setVisibility(View.INVISIBLE);
			}
			else if(str_url.length() == 0)
			{
		    	m_detail_btnGoDetail.setVisibility(View.INVISIBLE);
		    	m_detail_iconGoDetail.setVisibility(View.INVISIBLE);
	    	}
			else
			{
		    	m_detail_btnGoDetail.setVisibility(View.VISIBLE);
		    	m_detail_iconGoDetail.setVisibility(View.VISIBLE);
			}
			m_detail_textTypeID.setVisibility(View.VISIBLE);
			m_detail_name.setVisibility(View.VISIBLE);
			m_detail_iconDetail.setVisibility(View.VISIBLE);
			m_detail_textInterval.setVisibility(View.VISIBLE);
			m_detail_textLastUpdate.setVisibility(View.VISIBLE);
			m_detail_severityID.setVisibility(View.VISIBLE);
			m_detail_iconSeverity.setVisibility(View.VISIBLE);
			m_detail_iconNameType.setVisibility(View.VISIBLE);
			m_detail_iconRing.setVisibility(View.VISIBLE);
			mDetail.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Caches a chooser row's views in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder
    {
    	TextView textName;
    	ImageView iconRing;
    }
    
    /**
     * Backs the chooser dialog. Its count and rows come from m_ListChooser, and the item and id
     * are just the row position.
     */
    private class EfficientAdapter extends BaseAdapter
    {
    	 private LayoutInflater mInflater;
	     public EfficientAdapter(Context context) {
	         mInflater = LayoutInflater.from(context);
	     }
         public int getCount() {
        	 return m_ListChooser.size();
         }
	     public Object getItem(int position) {
	         return position;
	     }
	     public long getItemId(int position) {
	         return position;
	     }
	     public View getView(int position, View convertView, ViewGroup parent) {
	         ViewHolder holder;
	         if(position >= 0)
	         {
		         if (convertView == null)
		         {
		             convertView = mInflater.inflate(R.layout.list_chooser, null);
		            
		             holder = new ViewHolder(); 
		             holder.textName = (TextView) convertView.findViewById(R.id.text_chooser);
		             holder.iconRing = (ImageView)convertView.findViewById(R.id.iconRing_chooser);
		             convertView.setTag(holder); 
		         } 
		         else
		         {
		             holder = (ViewHolder) convertView.getTag();
		         }
		         if(position < m_ListChooser.size())
		         {
		        	 int pos = m_ListChooser.get(position);
		        	 // A hazard index beyond the current list leaves the row untouched, so a
		        	 // recycled row keeps its earlier text and icon.
		        	 if(pos < theApp.getSizeHazardsInfo())
			         {
		        		 holder.textName.setText(theApp.getHazardsInfo().get(pos).getHazard_Name());
		        		 String severity = theApp.getHazardsInfo().get(pos).getSeverity_ID();
		        		 String type = theApp.getHazardsInfo().get(pos).getType_ID(); 
		        		 if(type != null && severity != null)
		        		 {
				        	 int resIconID = theApp.getIconResourceID(severity, type);
				        	 if(resIconID > 0) holder.iconRing.setImageResource(resIconID);
					         
		        		 }
			         }
		         }
	         }
	         return convertView;
	     }
    }
    
}
