/*
 * Application-wide state shared by the app's screens: the registered hazard list and map screens,
 * a periodic refresh timer, the latest hazard list, cached icon bitmaps, time-zone tables loaded
 * from resources, user settings, and a mapping from hazard severity and type to icon resources or
 * asset URLs. init() must run before most methods, because it creates the handlers, icon maps and
 * random generator and loads the time-zone arrays; onCreate does not call it. The refresh loop
 * runs on RefreshHandler: a delayed message calls startUpdateHazardsList, which asks the
 * registered screen to reload and then queues the next message, so one send keeps the cycle going.
 */
package welteNo.PDC;

import android.app.Application;
import android.app.ListActivity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import welteNo.PDC.Hazards.HazardInfo;
import welteNo.PDC.Hazards.HazardsList;
import welteNo.PDC.org.bingmaps.app.BingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GlobalData extends Application {
	
	/**
	 * One hour in milliseconds (3600000 / 1000 / 60 = 60 minutes); becomes the refresh delay once
	 * setUpdateTimeBackGround is called.
	 */
	private static final int REFRESH_BACKGROUND_TIME = 3600000;
	/**
	 * Five minutes in milliseconds (300000 ms); the default refresh delay and the fixed delay used
	 * by sendMessageDelayedUpdateList.
	 */
	private static final int REFRESH_TIME = 300000;
	/**
	 * Message code 2: read from msg.what by RefreshHandler to trigger a refresh, and from msg.arg1
	 * by m_handlerGetHazards to clear the icon caches.
	 */
	private static final int REFRESH_LIST = 2;
	
	/**
	 * Set when the hazards list screen registers; while non-null it takes priority over m_WelteNo
	 * when a timed refresh fires.
	 */
	public HazardsList m_HazardsList;
	public WelteNo m_WelteNo;
	private RefreshHandler mRedrawHandlerGlobal; 
	/**
	 * Receives results on the thread that ran init(): arg1 2 clears the icon caches, arg1 3 stores
	 * a hazard list taken from obj, and any other arg1 is ignored.
	 */
	public Handler m_handlerGetHazards;
	private Message m_msg;
	private String m_nameSelectedHazard = null;
	/**
	 * Stays -1 after init() until setNumberSelectedHazard stores a value.
	 */
	private int m_selectedItem = -1;
	private List<HazardInfo> hazardsInfo = null;
	/**
	 * Icon bitmaps keyed by integer; clearMapAllIcons clears or recreates it together with
	 * m_listStartThreadHazardsListIcon.
	 */
	private HashMap<Integer, BitmapDrawable> m_mapIcons = null;
	private HashMap<Integer, Integer> m_listStartThreadHazardsListIcon = null;
	/**
	 * Boxed, so it is null until init() or setHazardsListIsActive sets it; unboxing the getter's
	 * result before then throws NullPointerException.
	 */
	private Boolean m_bHazardsListIsActive;
	/**
	 * One of four time-zone tables loaded by array_time_init; the same zone number is used as an
	 * index into each of them.
	 */
	private int[] array_sec_time_zones;
	private String[] array_utc_time_zones;
	private String[] array_dst_time_zones;
	private String[] array_name_time_zones;
	/**
	 * Time-zone list screens registered by addTimeZone and closed together by finishTimeZone.
	 */
	private List<ListActivity> m_arrayTimeZone = null;
	private boolean m_bShowTip;
	private int mTypeMap = 1;
	private int mTimeZone = 0;
	/**
	 * Delay used by sendMessageDelayedUpdateListWithTime; starts at five minutes, becomes one hour
	 * after setUpdateTimeBackGround, and stays so until init() runs again.
	 */
	private int m_updateTime = REFRESH_TIME;
	/**
	 * Not assigned anywhere in this class; other code sets it directly.
	 */
	public AsyncGetHazards mAsyncGetHazards;
	public BingActivity mBingActivity = null;
	/**
	 * Created in init(); getRandomInt throws NullPointerException before that.
	 */
	Random myRandom = null;

	/**
	 * Both Handlers use the no-argument constructor, so they bind to the Looper of the calling
	 * thread, which must have one. Calling init() again replaces RefreshHandler, but a refresh
	 * already queued on the old handler is still delivered, because removeMessages on the new
	 * handler does not reach it.
	 */
	public void init(){
		
		// Forgets the registered screens; they must register again after init().
		m_HazardsList = null;
		m_WelteNo = null;
		// Restores the five-minute period after a switch to the one-hour background period.
		m_updateTime = REFRESH_TIME;
		mRedrawHandlerGlobal = new RefreshHandler();
		m_handlerGetHazards = new Handler() {
    		public void handleMessage(Message msg) {
    			
    			if(REFRESH_LIST == msg.arg1){
    				
    				clearMapAllIcons();
    			} else {
    				// 3: a freshly loaded hazards list is passed in msg.obj
    				if(3 == msg.arg1){
    				
    					// The cast checks only that obj is a List; the element types are not
    					// checked until the items are read.
    					List<HazardInfo> listHazardsInfo = (List<HazardInfo>)msg.obj;
    					setHazardsInfo(listHazardsInfo);
    				}
    			}
        	}
    	};
    	m_nameSelectedHazard = null;
    	m_selectedItem = -1;
    	m_bHazardsListIsActive = false;
    	
    	// Reads resources, so init() must run after the Application has been attached, not from a
    	// constructor.
    	array_time_init();
    	m_arrayTimeZone = new ArrayList<ListActivity>();
    	
    	m_mapIcons = new HashMap<Integer, BitmapDrawable>();
    	m_listStartThreadHazardsListIcon = new HashMap<Integer, Integer>();
    	
    	myRandom = new Random();
	}
	
	/**
	 * Nothing here checks that the four arrays have equal lengths, which is why each getter
	 * bounds-checks its own array.
	 */
	public void array_time_init() {
    		array_sec_time_zones = getResources().getIntArray(R.array.array_sec_time_zones);
    		array_utc_time_zones = getResources().getStringArray(R.array.array_utc_time_zones);
    		array_dst_time_zones = getResources().getStringArray(R.array.array_dst_time_zones);
    		array_name_time_zones = getResources().getStringArray(R.array.array_name_time_zones);
    }
	
	public void setBingActivity(BingActivity bingActivity) {
		
		mBingActivity = bingActivity;
	}
	
	public void setHazardsList(HazardsList hazardsList) {
		
		m_HazardsList = hazardsList;
	}
	
	public void setMainScreen(WelteNo welteNo) {
		
		m_WelteNo = welteNo;
	}
	
	/**
	 * Switches the period to one hour and reschedules at once, replacing any pending five-minute
	 * refresh.
	 */
	public void setUpdateTimeBackGround() {
		
		m_updateTime = REFRESH_BACKGROUND_TIME;
		sendMessageDelayedUpdateListWithTime();
	}
	
	/**
	 * Prefers the hazards list screen and falls back to the main screen; with neither registered
	 * it only reschedules. Because RefreshHandler calls this method, every refresh queues the
	 * following one.
	 */
	public void startUpdateHazardsList() {
		
		if(null != m_HazardsList){
			
			m_HazardsList.startUpdateList();
		} else {
			
			if(null != m_WelteNo) {
				
				m_WelteNo.startUpdateMap();
			}
		}
		sendMessageDelayedUpdateListWithTime();
	}
	
    /**
     * Always waits five minutes, whatever m_updateTime holds. removeMessages runs first, so at
     * most one refresh stays queued on this handler.
     */
    public void sendMessageDelayedUpdateList() {
    	
    	if(null == mRedrawHandlerGlobal){
			
    		mRedrawHandlerGlobal = new RefreshHandler();
		}
    	
    	m_msg = new Message();
    	m_msg.what = REFRESH_LIST;
    	mRedrawHandlerGlobal.removeMessages(REFRESH_LIST);
    	mRedrawHandlerGlobal.sendMessageDelayed(m_msg, REFRESH_TIME);
    }
    
	/**
	 * Bound to the looper of whichever thread first created it, in init() or lazily in a send
	 * method; messages whose what is not 2 are ignored.
	 */
	class RefreshHandler extends Handler{ 

		@Override 

		public void handleMessage(Message msg){ 
			
			switch (msg.what) { 

				case REFRESH_LIST:

					startUpdateHazardsList();
					break; 

			} 
		} 
	}; 
	
	/**
	 * Same as sendMessageDelayedUpdateList but uses m_updateTime, so after setUpdateTimeBackGround
	 * the delay is one hour.
	 */
	public void sendMessageDelayedUpdateListWithTime(){
    	
    	if(null == mRedrawHandlerGlobal){
			
    		mRedrawHandlerGlobal = new RefreshHandler();
		}
    	
    	m_msg = new Message();
    	m_msg.what = REFRESH_LIST;
    	mRedrawHandlerGlobal.removeMessages(REFRESH_LIST);
    	mRedrawHandlerGlobal.sendMessageDelayed(m_msg, m_updateTime);
    	
    }
    
    public void setNumberSelectedHazard(int value) {
    	
    	m_selectedItem = value;
    }
    
    public int getNumberSelectedHazard() {
    	
    	return (m_selectedItem);
    }
    
    public void setNameSelectedHazard(String value) {
    	
    	// new String(value) throws NullPointerException for null, so callers must pass a name; the
    	// stored copy is equal to value but a distinct object.
    	m_nameSelectedHazard = new String(value);
    }
    
    public String getNameSelectedHazard() {
    	
    	return (m_nameSelectedHazard);
    }
    
    public void setHazardsListIsActive(Boolean value){
    	
    	m_bHazardsListIsActive = value;
    }
    
    public Boolean getHazardsListIsActive(){
    	
    	return (m_bHazardsListIsActive);
    }
    
    /**
     * Linear search for the index whose entry equals value. If nothing matches, or the array is
     * empty, it returns 0, the same result as a match at index 0. Example: with entries {-3600, 0,
     * 3600} and value 3600 the loop stops at i = 2.
     */
    public int getPosTimeZone (int value){
    	
    	int i = 0;
    	while((i < array_sec_time_zones.length) &&
    		(value != array_sec_time_zones[i])){
    		i++;
    	}
    	
    	if(i >= array_sec_time_zones.length){
    		
    		i = 0;
    	}
    	
    	return i;
    }
    
    /**
     * Returns the entry at numberZone, or the string "error" when numberZone is negative or past
     * the end; getDST and getNameTimeZone apply the same rule to their own arrays.
     */
    public String getUTC (int numberZone){
    	
    	String utc = "error";
    	if(numberZone < 0) {
    		return utc;
    	}
    	
    	if(numberZone >= array_utc_time_zones.length) {
    		return utc;
    	}
    	
    	utc = array_utc_time_zones[numberZone];

    	return utc;
    }
    
    public String getDST (int numberZone) {
    	String utc = "error";
    	if(numberZone < 0) {
    		return utc;
    	}
    	
    	if(numberZone >= array_dst_time_zones.length) {
    		return utc;
    	}
    	
    	utc = array_dst_time_zones[numberZone];

    	return utc;
    }
    
    /**
     * Returns the array itself, so a caller that writes into it changes every later lookup.
     */
    public String[] get_array_name_time_zones () {
    	
    	
    	return array_name_time_zones;
    }
    
    /**
     * Throws NullPointerException if init() has not loaded the arrays yet.
     */
    public int get_array_name_time_zones_size () {
    	
    	
    	return array_name_time_zones.length;
    }
    
    public String getNameTimeZone (int numberZone) {
    	
    	String name = "error";
    	if(numberZone < 0) {
    		return name;
    	}
    	
    	if(numberZone >= array_name_time_zones.length) {
    		return name;
    	}
    	
    	name = array_name_time_zones[numberZone];

    	return name;
    }
    
    /**
     * Returns 0 for an out-of-range number, so a 0 result can also mean an entry whose stored
     * value is 0.
     */
    public int getSecTimeZone(int numberZone){
    	
    	int zone = 0;
    	if(numberZone < 0) {
    		return zone;
    	}
    	
    	if(numberZone >= array_sec_time_zones.length) {
    		return zone;
    	}
    	zone = array_sec_time_zones[numberZone];
    	
    	return zone;
    }
    
    
    /**
     * Holds a strong reference to each activity until finishTimeZone; adding the same activity
     * twice stores it twice.
     */
    public void addTimeZone(ListActivity activity){
    	
    	if(null == m_arrayTimeZone){
    		
    		m_arrayTimeZone = new ArrayList<ListActivity>();
    	}
    	m_arrayTimeZone.add(activity);
    }
    
    /**
     * Calls finish() on every registered activity in insertion order, then empties the list so a
     * second call does nothing until new activities are added.
     */
    public void finishTimeZone(){
    	
    	if(null == m_arrayTimeZone){
    		
    		m_arrayTimeZone = new ArrayList<ListActivity>();
    	}
    	ListActivity activity = null;
		for(int i = 0; i < m_arrayTimeZone.size(); i++){
			
			activity = m_arrayTimeZone.get(i);
			activity.finish();
		}
		m_arrayTimeZone.clear();
    }
    
    public boolean getShowTip(){
		
		return m_bShowTip;
	}

	public void setShowTip(boolean value){
		
		m_bShowTip = value;
	}
	
	public int getTypeMap(){
		
		return mTypeMap;
	}
	
	public void setTypeMap(int value){
		
		mTypeMap = value;
	}
	
	public int getTimeZone(){
		
		return mTimeZone;
	}
	
	public void setTimeZone(int value){
		
		mTimeZone = value;
	}
	
	/**
	 * Treats an unset list as empty.
	 */
	public int getSizeHazardsInfo(){
		
		return (null == hazardsInfo) ? 0 : hazardsInfo.size();
	}
	public List<HazardInfo> getHazardsInfo(){
		
		return hazardsInfo;
	}
	
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getHazardsInfo.
	 */
	public void setHazardsInfo(List<HazardInfo> hazardsInfo){
		
		this.hazardsInfo = hazardsInfo;
	}
	
	/**
	 * Empties both icon maps, or creates both when the icon map was never made, so the two maps
	 * are reset together.
	 */
	public void clearMapAllIcons() {
		
		if (null != m_mapIcons) {
			m_mapIcons.clear();
			m_listStartThreadHazardsListIcon.clear();
		} else {
			m_mapIcons = new HashMap<Integer, BitmapDrawable>();
			m_listStartThreadHazardsListIcon = new HashMap<Integer, Integer>();
		}
	}
	
	/**
	 * Creates the map if needed and reports 0 in that case.
	 */
	public int getSizeMapIcons() {
		
		int count = 0;
		if (null == m_mapIcons) {
			m_mapIcons = new HashMap<Integer, BitmapDrawable>();
		} else {
			
			count = m_mapIcons.size(); 
		}
		
		return count;
	}
	/**
	 * Returns null when no bitmap is stored for key.
	 */
	public BitmapDrawable getMapIcons(Integer key) {
		
		if (null == m_mapIcons) {
			m_mapIcons = new HashMap<Integer, BitmapDrawable>();
		} 
		
		return m_mapIcons.get(key);
	}
	
	/**
	 * Returns null when no index is stored for key.
	 */
	public Integer getIndexThreadHazardsListIcon(Integer key) {
		
		if (null == m_listStartThreadHazardsListIcon) {
			m_listStartThreadHazardsListIcon = new HashMap<Integer, Integer>();
		} 
		Integer index = m_listStartThreadHazardsListIcon.get(key);
		return index;
	}
	
	public void setMapIcons(Integer key, BitmapDrawable bd) {
		
		if (null == m_mapIcons) {
			m_mapIcons = new HashMap<Integer, BitmapDrawable>();
		}
		
		m_mapIcons.put(key, bd);
	}
	
	public void setIndexThreadHazardsListIcon(Integer key, Integer index) {
		
		if (null == m_listStartThreadHazardsListIcon) {
			m_listStartThreadHazardsListIcon = new HashMap<Integer, Integer>();
		} 
		
		m_listStartThreadHazardsListIcon.put(key, index);
	}
	
    @Override
    public void onCreate() {
    	
    	super.onCreate();
    }
	
    @Override
    public void onTerminate() {
    	
    	super.onTerminate();
    }
    
    /**
     * ADVISORY selects the green set, WARNING red, WATCH yellow, INFORMATION blue and TERMINATION
     * the termination set; within each set the same fifteen type strings pick the icon. Matching
     * is exact and case-sensitive. Returns 0 if either argument is null or not recognised.
     * Example: ("WARNING", "FLOOD") gives R.drawable.flood_status_red, while ("warning", "FLOOD")
     * gives 0.
     */
    public int getIconResourceID(String severity, String type) {
		
		int result = 0;
		if((null != severity) && (null != type)) { 
			if(severity.contentEquals("ADVISORY")) { 
				if(type.contentEquals("CYCLONE")) { 
					result = R.drawable.tropical_cyclone_status_green;
				} else {
					if(type.contentEquals("STORM")) { 
						result = R.drawable.storm_status_green; 

					} else { 
						if(type.contentEquals("EARTHQUAKE")) { 
							result = R.drawable.earthquake_status_green; 

						} else { 
							if(type.contentEquals("VOLCANO")) { 
								result = R.drawable.volcano_eruption_status_green;
							} else { 
								if(type.contentEquals("DROUGHT")) { 
									result = R.drawable.drought_status_green;
								} else { 
									if(type.contentEquals("FLOOD")) { 
										result = R.drawable.flood_status_green; 
									} else { 
										if(type.contentEquals("HIGHSURF")) { 
											result = R.drawable.high_surf_status_green; 
										} else { 
											if(type.contentEquals("HIGHWIND")) { 
												result = R.drawable.high_wind_status_green; 
											} else { 
												if(type.contentEquals("MANMADE")) { 
													result = R.drawable.man_made_status_green;
												} else { 
													if(type.contentEquals("MARINE")) { 
														result = R.drawable.marine_status_green;
													} else { 
														if(type.contentEquals("TSUNAMI")) { 
															result = R.drawable.tsunami_status_green;
														} else { 
															if(type.contentEquals("WILDFIRE")) { 
																result = R.drawable.wildfire_status_green;
															} else { 
																if(type.contentEquals("EQUIPMENT")) { 
																	result = R.drawable.equipment_status_green;
																} else { 
																	if(type.contentEquals("INCIDENT")) { 
																		result = R.drawable.incident_status_green;
																	} else { 
																		if(type.contentEquals("UNIT")){ 
																			result = R.drawable.unit_status_green; 
																		}	 
																	} 
																} 
															} 
														} 
													} 
												} 
											} 
										} 
									} 
								} 
							} 
						} 
					} 
				}
				 
			} else { 
				if(severity.contentEquals("WARNING")) { 
					if(type.contentEquals("CYCLONE")) { 
						result = R.drawable.tropical_cyclone_status_red;
					} else { 
						if(type.contentEquals("STORM")) { 
							result = R.drawable.storm_status_red; 
						} else {
							if(type.contentEquals("EARTHQUAKE")) { 
								result = R.drawable.earthquake_status_red; 
							} else { 
								if(type.contentEquals("VOLCANO")) { 
									result = R.drawable.volcano_eruption_status_red;
								} else { 
									if(type.contentEquals("DROUGHT")) { 
										result = R.drawable.drought_status_red; 
									} else { 
										if(type.contentEquals("FLOOD")) { 
											result = R.drawable.flood_status_red; 
										} else { 
											if(type.contentEquals("HIGHSURF")) { 
												result = R.drawable.high_surf_status_red; 
											} else { 
												if(type.contentEquals("HIGHWIND")) { 
													result = R.drawable.high_wind_status_red; 
												} else { 
													if(type.contentEquals("MANMADE")) { 
														result = R.drawable.man_made_status_red; 
													} else { 
														if(type.contentEquals("MARINE")) { 
															result = R.drawable.marine_status_red; 
														} else { 
															if(type.contentEquals("TSUNAMI")) { 
																result = R.drawable.tsunami_status_red; 
															} else { 
																if(type.contentEquals("WILDFIRE")) { 
																	result = R.drawable.wildfire_status_red; 
																} else { 
																	if(type.contentEquals("EQUIPMENT")) { 
																		result = R.drawable.equipment_status_red;
																	} else { 
																		if(type.contentEquals("INCIDENT")) { 
																			result = R.drawable.incident_status_red; 
																		} else { 
																			if(type.contentEquals("UNIT")){ 
																				result = R.drawable.unit_status_red;		 
																			} 
																		} 
																	} 
																} 
															} 
														} 
													} 
												} 
											} 
										} 
									} 
								} 
							} 
						} 
					} 
					 
				} else { 
					if(severity.contentEquals("WATCH")) { 
						if(type.contentEquals("CYCLONE")) { 
							result = R.drawable.tropical_cyclone_status_yellow;
						} else { 
							if(type.contentEquals("STORM")) { 
								result = R.drawable.storm_status_yellow; 
							} else { 
								if(type.contentEquals("EARTHQUAKE")) { 
									result = R.drawable.earthquake_status_yellow; 
								} else { 
									if(type.contentEquals("VOLCANO")) { 
										result = R.drawable.volcano_eruption_status_yellow; 
									} else { 
										if(type.contentEquals("DROUGHT")) { 
											result = R.drawable.drought_status_yellow; 
										} else { 
											if(type.contentEquals("FLOOD")) { 
												result = R.drawable.flood_status_yellow; 
											} else { 
												if(type.contentEquals("HIGHSURF")) { 
													result = R.drawable.high_surf_status_yellow; 
												} else { 
													if(type.contentEquals("HIGHWIND")) { 
														result = R.drawable.high_wind_status_yellow; 
													} else { 
														if(type.contentEquals("MANMADE")) { 
															result = R.drawable.man_made_status_yellow; 
														} else { 
															if(type.contentEquals("MARINE")) { 
																result = R.drawable.marine_status_yellow; 
															} else { 
																if(type.contentEquals("TSUNAMI")) { 
																	result = R.drawable.tsunami_status_yellow; 
																} else { 
																	if(type.contentEquals("WILDFIRE")) { 
																		result = R.drawable.wildfire_status_yellow; 
																	} else { 
																		if(type.contentEquals("EQUIPMENT")) { 
																			result = R.drawable.equipment_status_yellow; 
																		} else { 
																			if(type.contentEquals("INCIDENT")) { 
																				result = R.drawable.incident_status_yellow; 
																			} else { 
																				if(type.contentEquals("UNIT")){ 
																					result = R.drawable.unit_status_yellow;
																				} 
																			} 
																		} 
																	} 
																} 
															} 
														} 
													} 
												} 
											} 
										} 
									} 
								} 
							} 
						} 
						 
					} else { 
						if(severity.contentEquals("INFORMATION")) { 
							if(type.contentEquals("CYCLONE")) { 
								result = R.drawable.tropical_cyclone_status_blue; 
							} else { 
								if(type.contentEquals("STORM")) { 
									result = R.drawable.storm_status_blue; 
								} else { 
									if(type.contentEquals("EARTHQUAKE")) { 
										result = R.drawable.earthquake_status_blue; 
									} else { 
										if(type.contentEquals("VOLCANO")) { 
											result = R.drawable.volcano_eruption_status_blue; 
										} else { 
											if(type.contentEquals("DROUGHT")) { 
												result = R.drawable.drought_status_blue; 
											} else { 
												if(type.contentEquals("FLOOD")) { 
													result = R.drawable.flood_status_blue; 
												} else { 
													if(type.contentEquals("HIGHSURF")) { 
														result = R.drawable.high_surf_status_blue; 
													} else { 
														if(type.contentEquals("HIGHWIND")) { 
															result = R.drawable.high_wind_status_blue; 
														} else { 
															if(type.contentEquals("MANMADE")) { 
																result = R.drawable.man_made_status_blue; 
															} else { 
																if(type.contentEquals("MARINE")) { 
																	result = R.drawable.marine_status_blue; 
																} else { 
																	if(type.contentEquals("TSUNAMI")) { 
																		result = R.drawable.tsunami_status_blue;
																	} else { 
																		if(type.contentEquals("WILDFIRE")) { 
																			result = R.drawable.wildfire_status_blue; 
																		} else { 
																			if(type.contentEquals("EQUIPMENT")) { 
																				result = R.drawable.equipment_status_blue; 
																			} else { 
																				if(type.contentEquals("INCIDENT")) { 
																					result = R.drawable.incident_status_blue; 
																				} else { 
																					if(type.contentEquals("UNIT")){ 
																						result = R.drawable.unit_status_blue; 
																					} 
																				} 
																			} 
																		} 
																	} 
																} 
															} 
														} 
													} 
												} 
											} 
										} 
									} 
								} 
							} 
							 
						} else { 
							if(severity.contentEquals("TERMINATION")) { 
								if(type.contentEquals("CYCLONE")) { 
									result = R.drawable.tropical_cyclone_status_termination; 
								} else { 
									if(type.contentEquals("STORM")) { 
										result = R.drawable.storm_status_termination; 
									} else { 
										if(type.contentEquals("EARTHQUAKE")) { 
											result = R.drawable.earthquake_status_termination; 
										} else { 
											if(type.contentEquals("VOLCANO")) { 
												result = R.drawable.volcano_eruption_status_termination; 
											} else { 
												if(type.contentEquals("DROUGHT")) { 
													result = R.drawable.drought_status_termination; 
												} else { 
													if(type.contentEquals("FLOOD")) { 
														result = R.drawable.flood_status_termination; 
													} else { 
														if(type.contentEquals("HIGHSURF")) { 
															result = R.drawable.high_surf_status_termination; 
														} else { 
															if(type.contentEquals("HIGHWIND")) { 
																result = R.drawable.high_wind_status_termination; 
															} else { 
																if(type.contentEquals("MANMADE")) { 
																	result = R.drawable.man_made_status_termination; 
																} else { 
																	if(type.contentEquals("MARINE")) { 
																		result = R.drawable.marine_status_termination; 
																	} else { 
																		if(type.contentEquals("TSUNAMI")) { 
																			result = R.drawable.tsunami_status_termination; 
																		} else { 
																			if(type.contentEquals("WILDFIRE")) { 
																				result = R.drawable.wildfire_status_termination; 
																			} else { 
																				if(type.contentEquals("EQUIPMENT")) { 
																					result = R.drawable.equipment_status_termination; 
																				} else { 
																					if(type.contentEquals("INCIDENT")) { 
																						result = R.drawable.incident_status_termination; 
																					} else { 
																						if(type.contentEquals("UNIT")){ 
																							result = R.drawable.unit_status_termination; 
																						} 
																					} 
																				} 
																			} 
																		} 
																	} 
																} 
															} 
														} 
													} 
												} 
											} 
										} 
									} 
								} 
								 
							} 
						} 
					} 
				} 
			} 
		} 
		
		return result;

	}
	
	public String getIconResourceString(String severity, String type) {
		
		String result = "";
		int find = 0;
		if((null != severity) && (null != type)) { 
			result = "file:///android_asset/";
			if(type.contentEquals("CYCLONE")) { 
				find++;
				result += "tropical_cyclone"; 
			} else { 
				if(type.contentEquals("STORM")) { 
					find++;
					result += "storm"; 

				} else { 
					if(type.contentEquals("EARTHQUAKE")) { 
						find++;
						result += "earthquake"; 

					} else { 
						if(type.contentEquals("VOLCANO")) { 
							find++;
							result += "volcano_eruption";
						} else { 
							if(type.contentEquals("DROUGHT")) { 
								find++;
								result += "drought"; 
							} else { 
								if(type.contentEquals("FLOOD")) { 
									find++;
									result += "flood"; 
								} else { 
									if(type.contentEquals("HIGHSURF")) { 
										find++;
										result += "high_surf"; 
									} else { 
										if(type.contentEquals("HIGHWIND")) { 
											find++;
											result += "high_wind"; 
										} else { 
											if(type.contentEquals("MANMADE")) { 
												find++;
												result += "man_made"; 
											} else { 
												if(type.contentEquals("MARINE")) { 
													find++;
													result += "marine"; 
												} else { 
													if(type.contentEquals("TSUNAMI")) { 
														find++;
														result += "tsunami"; 
													} else { 
														if(type.contentEquals("WILDFIRE")) { 
															find++;
															result += "wildfire"; 
														} else { 
															if(type.contentEquals("EQUIPMENT")) { 
																find++;
																result += "equipment"; 
															} else { 
																if(type.contentEquals("INCIDENT")) { 
																	find++;
																	result += "incident"; 
																} else { 
																	if(type.contentEquals("UNIT")) { 
																		find++;
																		result += "unit"; 
																	}
																} 
															} 
														} 
													} 
												} 
											} 
										} 
									} 
								} 
							} 
						} 
					} 
				} 
			}
			
			// The severity suffix is appended after the type stem, so the file name always reads
			// type first, then status.
			if(severity.contentEquals("ADVISORY")) { 
				find++;
				result += "_status_green"; 
				 
			} else { 
				if(severity.contentEquals("WARNING")) { 
					find++;
					result += "_status_red"; 
					 
				} else { 
					if(severity.contentEquals("WATCH")) { 
						find++;
						result += "_status_yellow"; 
						 
					} else { 
						if(severity.contentEquals("INFORMATION")) { 
							find++;
							result += "_status_blue"; 
							 
						} else { 
							if(severity.contentEquals("TERMINATION")) { 
								find++;
								result += "_status_termination"; 
								 
							} 
						} 
					} 
				} 
			}
			
			// The type and severity checks are independent, so find reaches 2 only if both
			// matched; ("WATCH", "FIRE") leaves find at 1 and yields null.
			if(2 != find) {
				result = null;
			} else {
				result += ".png";
			}
		} else {
			result = null;
		}
		
		return result;
	}
	
    /**
     * Returns a value from 0 to n - 1; Random.nextInt throws IllegalArgumentException when n is
     * not positive.
     */
    public int getRandomInt(int n){
    	
    	int r = myRandom.nextInt(n);
    	return r;
    }
}
