/*
 * Shows the hazard list held by the application object, one row per hazard with name, type,
 * severity, icons and two elapsed-time texts, and returns the chosen hazard's index to the caller
 * through the activity result. Row icons load asynchronously: getView starts a loader once per
 * position, and the loader reports to m_handlerIconsHazardsList, which caches the bitmap in the
 * application and redraws the list. A manual refresh shows a modal loading dialog and runs a
 * hazard loader whose completion message reaches m_handlerGetHazards, which hides the dialog.
 * While the list is empty, onResume and checkUpdateList poll once a second through
 * RefreshHandlerList. onPause stops that polling, drops the loading dialog and unregisters the
 * activity from the application.
 */
package welteNo.PDC.Hazards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.localytics.android.LocalyticsSession;

import welteNo.PDC.AsyncGetHazards;
import welteNo.PDC.AsyncGetMapIcon;
import welteNo.PDC.GlobalData;
import welteNo.PDC.IconData;
import welteNo.PDC.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Result extras: SelectedItem carries the hazard index, or -1 on exit. exit_app is 1 on exit and 0
 * from a row icon tap, and it is absent on the other map paths.
 */
public class HazardsList extends ListActivity {

	/**
	 * Each entry's index is the which value that the action dialog's listener checks: 0 opens the
	 * hazard's link and 1 returns to the map.
	 */
	private static final String[] arrayAction = {"More Info", "View on Map"};
	private static final int DIALOG_SELECT_ACTION = 1;
	/**
	 * Message what code for the delayed first-fill check. removeMessages uses it, so at most one
	 * check is pending.
	 */
	private static final int REFRESH_LIST_FIRST = 3;

	private GlobalData theApp = null;
	Handler m_handlerGetHazards;
	Handler m_handlerIconsHazardsList;
	private AsyncGetMapIcon mAsyncGetIcon;
	/**
	 * Scratch key that getView reuses for the position being bound; it holds no state between
	 * calls.
	 */
	Integer m_key;
	private EfficientAdapter mEfficientAdapter;
	/**
	 * Null after onPause until onResume rebuilds it. loadingScreenHandler skips null, so a late
	 * message after pause does nothing.
	 */
	private ProgressDialog _loadingScreen;
	/**
	 * Handed to each icon loader as the owning list.
	 */
	private HazardsList m_selfHazardsList;

	private RefreshHandlerList mRedrawHandler;
	private Message m_msg;
	private LocalyticsSession localyticsSession;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		theApp = (GlobalData)getApplication();
		setContentView(R.layout.list_hazards);
		
	    // Initialize the Localytics session
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
	    localyticsSession.open(); // open the session
	    localyticsSession.upload(); // upload any data

		m_handlerGetHazards = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a message with no object and arg1 of 1 hides the loading dialog and
				// refreshes the rows; other messages from the hazard loader are ignored here.
				if (msg.obj == null) {
					if(1 == msg.arg1) {
						hideProgressBar();
					}
				}
			}
		};

		m_handlerIconsHazardsList = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					IconData ic = (IconData)msg.obj;
					if (ic != null) {
						// Drops results whose position is negative or no longer inside the current
						// hazard count, such as after a refresh shortened the list. Results
						// without a bitmap are dropped too.
						if(theApp.getSizeHazardsInfo() > ic.m_position) {
							if(ic.m_position >= 0) {
								if(ic.m_bd != null) {
									Integer key = new Integer(ic.m_position);
									// The bitmap is cached under the row position.
									// notifyDataSetChanged makes getView run again, and getView
									// now finds the bitmap through getMapIcons instead of starting
									// a loader.
									theApp.setMapIcons(key, ic.m_bd);
									mEfficientAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		};

		_loadingScreen = new ProgressDialog(this);
		// Not cancelable, so it stays up until a message with arg1 0 reaches loadingScreenHandler.
		_loadingScreen.setCancelable(false);
		_loadingScreen.setMessage(getString(R.string.loading) + "...");

		mEfficientAdapter = new EfficientAdapter(this);
		setListAdapter(mEfficientAdapter);

        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mRedrawHandler = new RefreshHandlerList();
        m_selfHazardsList = this;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.list_hazards_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal;
	    switch (item.getItemId()) {
	    // Refresh reloads the hazards and stays on this screen. Exit returns SelectedItem -1 with
	    // exit_app 1 and finishes.
	    case R.id.lh_refresh:
	    	localyticsSession.tagEvent("Alerts_Refresh");
	    	startUpdateList();
	    	retVal = true;
	        break;
	    case R.id.exit_list:
	    	Intent returnIntent = new Intent();
			returnIntent.putExtra("SelectedItem", -1);
			returnIntent.putExtra("exit_app", 1);
			setResult(RESULT_OK, returnIntent);
			finish();
			retVal = true;
	        break;
	    default:
	    	retVal = super.onOptionsItemSelected(item);
	    }
	    return retVal;
	}

	@Override     
	protected void onResume() {
		super.onResume();

	    localyticsSession.open(); // open the session
	    localyticsSession.tagEvent("Alerts_List");
		
		if(_loadingScreen == null) {
			_loadingScreen = new ProgressDialog(this);
			_loadingScreen.setCancelable(false);
			_loadingScreen.setMessage(getString(R.string.loading) + "...");
		}
		
		theApp.array_time_init();

		// Registers this activity with the application; onPause sets it back to null.
		theApp.setHazardsList(this);

		// With no hazards yet, a first check is scheduled in one second. Removing pending messages
		// before sending keeps a single check queued when onResume runs again.
		if(0 == theApp.getSizeHazardsInfo()) {
			// Build a trigger message                    
			m_msg = new Message();
			m_msg.what = REFRESH_LIST_FIRST;
			mRedrawHandler.removeMessages(REFRESH_LIST_FIRST);
			mRedrawHandler.sendMessageDelayed(m_msg, 1000);
		} else {
			theApp.sendMessageDelayedUpdateList();
		}

		theApp.setHazardsListIsActive(true);
	}
	
	@Override
	protected void onPause() {
		localyticsSession.close();
		localyticsSession.upload();
		super.onPause();
		// Dismissed and dropped here; onResume builds a new one.
		if(_loadingScreen != null) {
			_loadingScreen.dismiss();
			_loadingScreen = null;
		}
		theApp.setHazardsList(null);
		theApp.setHazardsListIsActive(false);
		// Removing the pending check keeps checkUpdateList from running after the activity leaves
		// the foreground.
		if(mRedrawHandler != null) {
			mRedrawHandler.removeMessages(REFRESH_LIST_FIRST);
		}
		theApp.setUpdateTimeBackGround();
	}

	/**
	 * Takes a View, the shape of a layout click handler, and does the same as the refresh menu
	 * item.
	 */
	public void actionUpdateList(View v) {
		localyticsSession.tagEvent("Alerts_Refresh");
		startUpdateList();
	}

	/**
	 * Runs from RefreshHandlerList. If the list is still empty, it reschedules itself one second
	 * later, so the check repeats until hazards arrive or onPause removes the message. Otherwise
	 * it asks the application for its timed update and redraws the rows.
	 */
	public void checkUpdateList() {
		if(0 == theApp.getSizeHazardsInfo()) {
			m_msg = new Message();
			m_msg.what = REFRESH_LIST_FIRST;
			mRedrawHandler.removeMessages(REFRESH_LIST_FIRST);
			mRedrawHandler.sendMessageDelayed(m_msg, 1000);
		} else {
			theApp.sendMessageDelayedUpdateListWithTime();
			mEfficientAdapter.notifyDataSetChanged();
		}
	}

	public void startUpdateList() {
		// The show goes through the handler, so it runs on a later turn of the main loop, after
		// this method has started the loader.
		Message msg = new Message();
		msg.arg1 = 1;
		loadingScreenHandler.sendMessage(msg);
		theApp.mAsyncGetHazards = new AsyncGetHazards(theApp);
		if(theApp.mAsyncGetHazards == null) {
			msg.arg1 = 0;
			loadingScreenHandler.sendMessage(msg);
		} else {
			theApp.mAsyncGetHazards.m_callbackWelteNo = null; // No need to call WelteNo to update MAP
			// Both the application's handler and this list's handler receive the loader's result;
			// m_handlerGetHazards hides the dialog when the load ends.
			theApp.mAsyncGetHazards.m_callbackGlobalData = theApp.m_handlerGetHazards;
			theApp.mAsyncGetHazards.m_callbackHazardList = m_handlerGetHazards;
			theApp.mAsyncGetHazards.execute();
		}
	}

	/**
	 * A field initializer, so it exists before onCreate runs. arg1 0 hides the loading dialog and
	 * any other value shows it; hide keeps the dialog for reuse, unlike dismiss in onPause.
	 */
	protected Handler loadingScreenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(_loadingScreen != null) {
				if (msg.arg1 == 0) {
					_loadingScreen.hide();
				} else {
					_loadingScreen.show();
				}
			}
		}
	};

	/**
	 * Called from m_handlerGetHazards. It queues the hide and redraws the rows for the new
	 * hazards.
	 */
	public void hideProgressBar() {
		Message msg = new Message();
		msg.arg1 = 0;
		loadingScreenHandler.sendMessage(msg);
		mEfficientAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles only REFRESH_LIST_FIRST. onPause removes these messages, so the checks stop with the
	 * activity.
	 */
	class RefreshHandlerList extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST_FIRST:
				checkUpdateList();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serves rows straight from the application's hazard list. Item and item id are both the
	 * position, which is the index the result intent returns.
	 */
	private class EfficientAdapter extends BaseAdapter {

		/**
		 * Wraps a row position as a view tag. Click listeners are attached once per inflated row,
		 * so they read the position from this tag on each tap instead of capturing the position
		 * the row first showed.
		 */
		class TagHolder {
			int m_tag;

			public TagHolder(int value) {
				m_tag = value;
			}
		}

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		class ViewHolder {
			TextView textName;
			ImageView icon;
			ImageView iconRing;
			TextView textTypeID;
			ImageView iconSeverity;
			TextView severityID;
			TextView textLastUpdate;
			TextView textInterval;
			ImageView backImg;
		}

		/**
		 * The number of items in the list is determined by the number of hazards.
		 * 
		 */
		public int getCount() {
			return theApp.getSizeHazardsInfo();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;

			if(position >= 0) {
				// When convertView is not null, we can reuse it directly, there is no
				// need
				// to reinflate it. We only inflate a new View when the convertView
				// supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_item_hazards, null);

					// Creates a ViewHolder and store references to the children
					// views
					// we want to bind data to.
					holder = new ViewHolder();

					holder.backImg = (ImageView) convertView.findViewById(R.id.back);
					// A tap on the row background opens the action dialog only when the hazard has
					// a non-empty link; a null or empty link returns the index to the caller at
					// once. The tag is checked against the current hazard count because the list
					// may have changed since binding.
					holder.backImg.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							TagHolder o = (TagHolder) v.getTag();
							if(o.m_tag < theApp.getSizeHazardsInfo() && o.m_tag >= 0) {
								String str_url = theApp.getHazardsInfo().get(o.m_tag).getSnc_url();
								if(str_url == null) { // No URL: go straight to the map without the dialog
									localyticsSession.tagEvent("Alerts_View_On_Map");
									Intent returnIntent = new Intent();
									returnIntent.putExtra("SelectedItem", o.m_tag);
									setResult(RESULT_OK, returnIntent);
									finish();									
								} else {
									if(str_url.length() > 0) {
										// The dialog reads the name and index from the
										// application, so both must be stored before showDialog.
										theApp.setNameSelectedHazard(theApp.getHazardsInfo().get(o.m_tag).getHazard_Name());
										theApp.setNumberSelectedHazard(o.m_tag);
										showDialog(DIALOG_SELECT_ACTION);
									} else {
										localyticsSession.tagEvent("Alerts_View_On_Map");
										Intent returnIntent = new Intent();
										returnIntent.putExtra("SelectedItem", o.m_tag);
										setResult(RESULT_OK, returnIntent);
										finish();
									}
								}
							}
						}
					});

					holder.textName = (TextView) convertView.findViewById(R.id.text);
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					// A tap on the icon always returns the index to the caller with exit_app 0,
					// without the dialog.
					holder.icon.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							localyticsSession.tagEvent("Alerts_View_On_Map");
							TagHolder o = (TagHolder) v.getTag();
							Intent returnIntent = new Intent();
							returnIntent.putExtra("SelectedItem", o.m_tag);
							returnIntent.putExtra("exit_app", 0);
							setResult(RESULT_OK, returnIntent);
							finish();							
						}
					});
					holder.iconRing = (ImageView) convertView.findViewById(R.id.iconRing);
					holder.textTypeID = (TextView) convertView.findViewById(R.id.textType);
					holder.iconSeverity = (ImageView) convertView.findViewById(R.id.iconSeverity);
					holder.severityID = (TextView) convertView.findViewById(R.id.textSeverity);
					holder.textLastUpdate = (TextView) convertView.findViewById(R.id.textLastUpdate);
					holder.textInterval = (TextView) convertView.findViewById(R.id.textInterval);

					convertView.setTag(holder);
				} else {
					// Get the ViewHolder back to get fast access to the TextView and the
					// ImageView.
					holder = (ViewHolder) convertView.getTag();
				}

				// Bind the data efficiently with the holder.
				if(position < theApp.getSizeHazardsInfo()) {
					// Positions at or past the current hazard count leave the row unbound.
					holder.backImg.setTag(new TagHolder(position));
					holder.textName.setText(theApp.getHazardsInfo().get(position).getHazard_Name());

					m_key = new Integer( position );
					Integer indexThread = theApp.getIndexThreadHazardsListIcon(m_key);

					BitmapDrawable bd = theApp.getMapIcons(m_key);
					// A loader is started only once per position. The thread index marks a request
					// as in flight, so scrolling does not start duplicates. A reused row drops the
					// icon it showed, and this one appears once the handler stores the bitmap and
					// refreshes the list.
					if(bd == null) { // Get Icon for the first time
						// Clears the icon that a reused row showed for another hazard.
						holder.icon.setImageBitmap(null);
						if(indexThread == null) {
							// If bitmap is not available (bitmap null), using asynch to get it
							// Only start a loader the first time this icon is requested
							mAsyncGetIcon = new AsyncGetMapIcon(holder.icon, position, theApp, m_selfHazardsList);
							if(mAsyncGetIcon != null) {
								mAsyncGetIcon.m_callbackHazardList = m_handlerIconsHazardsList;
								mAsyncGetIcon.m_callbackBingActivity = null; // No need to call BingActivity to update icons
								mAsyncGetIcon.m_callbackWelteNo = null; // No need to call WelteNo to update icons
								mAsyncGetIcon.execute();
								// Marks the position as having a loader in flight. Without this
								// mark, each redraw of an uncached row would start another loader.
								theApp.setIndexThreadHazardsListIcon(m_key, m_key);
							}
						}
					} else {
						holder.icon.setImageBitmap(bd.getBitmap());
					}
					holder.icon.setTag(new TagHolder(position));
					holder.textTypeID.setText(theApp.getHazardsInfo().get(position).getType_ID());
					String severity = theApp.getHazardsInfo().get(position).getSeverity_ID();
					// Only exact matches set an image; any other severity leaves the severity
					// image unchanged.
					if( severity != null ) {
						//ADVISORY, WARNING, WATCH, INFORMATION, TERMINATION
						if(severity.contentEquals("ADVISORY")) {
							holder.iconSeverity.setImageResource(R.drawable.advisory);
						} else if(severity.contentEquals("WARNING")) {
							holder.iconSeverity.setImageResource(R.drawable.warning);
						} else if(severity.contentEquals("WATCH")) {
							holder.iconSeverity.setImageResource(R.drawable.watch);
						} else if(severity.contentEquals("INFORMATION")) {
							holder.iconSeverity.setImageResource(R.drawable.information);
						} else if(severity.contentEquals("TERMINATION")) { 
							holder.iconSeverity.setImageResource(R.drawable.termination);
						}
					}

					String type = theApp.getHazardsInfo().get(position).getType_ID();
					if((type != null) && (severity != null)) {
						int resIconID = theApp.getIconResourceID(severity, type);
						// A resource id of zero or less is not set, and the ring view keeps its
						// previous image.
						if(resIconID > 0) {
							holder.iconRing.setImageResource(resIconID);
						}
					}
					holder.severityID.setText("- " + severity);

					int numberZone = theApp.getTimeZone();
					int tZone = theApp.getSecTimeZone(numberZone);

					// Takes zone IDs whose raw offset equals the application's offset in
					// milliseconds. When none match, both time texts are skipped and keep their
					// previous content.
					String[] ids = TimeZone.getAvailableIDs(tZone * 1000);

					if (ids.length != 0) {
						StringBuilder sb = new StringBuilder();
						sb.append("Reported: ");
						// A fixed-offset zone with no daylight-saving rules, so the calendar
						// fields follow that offset alone.
						SimpleTimeZone pdt = new SimpleTimeZone(tZone * 1000, ids[0]);
						Calendar calendar = new GregorianCalendar(pdt);
						Date current_date;
						current_date = new Date();

						int alert_year, alert_month, alert_day;
						calendar.setTime(theApp.getHazardsInfo().get(position).getDateStart_Date());

						alert_year = calendar.get(Calendar.YEAR);
						alert_month = calendar.get(Calendar.MONTH); // 0-11
						alert_day = calendar.get(Calendar.DATE); // 1-31
						Calendar calendar_current = new GregorianCalendar(pdt);
						calendar_current.setTime(current_date);
						int current_year = calendar_current.get(Calendar.YEAR);
						int current_month = calendar_current.get(Calendar.MONTH); // 0-11
						int current_day = calendar_current.get(Calendar.DATE); // 1-31
						// The -1 terms cancel in the difference, so months count as year*12+month.
						// Example: alert month index 10 of one year and current month index 1 of
						// the next gives (12+1) - 10 = 3 months.
						int alertslotmonth = ((alert_year -1) *12) + alert_month -1;
						int currentslotmonth = ((current_year -1) *12) + current_month -1;
						int total_months = currentslotmonth - alertslotmonth;
						int total_days = current_day - alert_day;
						// A negative day difference borrows one month: the length of the month
						// before this one, or the alert's day where that month is shorter, so the
						// days count on from the alert's day. Example: alert on 28 January, today
						// 3 February gives 1 month minus 1, so 0 months and 3 - 28 + 31 = 6 days.
						if (total_days < 0) {
							total_days += Math.max(alert_day, new GregorianCalendar(current_year, current_month - 1, 1).getActualMaximum(Calendar.DATE));
							total_months -= 1;
						}
						// Elapsed whole seconds split into days, leftover hours and leftover
						// minutes. Example: 93784 seconds gives d 1, h 2 and m 3.
						long x = theApp.getHazardsInfo().get(position).getDateStart_Date().getTime() / 1000; //tỉnh bằng giây
						long y = current_date.getTime() / 1000;
						long interval = y - x;
						long d = interval / 86400; //tính bằng ngày
						long h = (interval - (86400*d)) / 3600;// chuyển ra số giời
						long m = (interval - (86400*d) - (3600*h))/60;// chuyển ra số phút

						// Calendar months decide the text when at least one full month remains
						// after the borrow. After a borrow, total_days is at least today's day, so
						// it is never negative here. Otherwise the seconds split picks the text:
						// over 7 days shows days only, and 1 to 7 days shows days and hours (93784
						// seconds reads 1 Day 2 Hours Ago). Under a day shows hours and minutes,
						// and under a minute shows 1 Min Ago.
						if (total_months > 0) {
							if (total_days == 0) {
								sb.append(total_months);
								sb.append(" Month Ago");
							}
							if (total_days > 0) {
								sb.append(total_months);
								sb.append(" Month ");
								sb.append(total_days);
								sb.append(" Days Ago");
							}
						} else if (7 < d) {
							sb.append(d);
							sb.append(" Days Ago");
						} else if (0 < d) {
							if (1 == d) {
								sb.append(d);
								sb.append(" Day ");
								sb.append(h);
								sb.append(" Hours Ago");
							} else {
								sb.append(d);
								sb.append(" Days ");
								sb.append(h);
								sb.append(" Hours Ago");
							}
						} else if (1 < h) {
							sb.append(h);
							sb.append(" Hours ");
							sb.append(m);
							sb.append(" Min Ago");
						} else if (1 == h) {
							sb.append(h);
							sb.append(" Hour ");
							sb.append(m);
							sb.append(" Min Ago");
						} else if (0 == h && 0 < m) {
							sb.append(m);
							sb.append(" Min Ago");
						} else if (0 == h && 0 >= m) {
							sb.append("1 Min Ago");
						}
						holder.textLastUpdate.setText(sb.toString());

						// Set last update interval
						StringBuilder strb = new StringBuilder();
						// The same calculation as the report text, applied to the last update
						// time; the current year, month and day are reused from above.
						strb.append("Updated: ");
						calendar.setTime(theApp.getHazardsInfo().get(position).getDateLast_Update());
						alert_year = calendar.get(Calendar.YEAR);
						alert_month = calendar.get(Calendar.MONTH); // 0-11
						alert_day = calendar.get(Calendar.DATE); // 1-31
						alertslotmonth = ((alert_year -1) *12) + alert_month -1;
						currentslotmonth = ((current_year -1) *12) + current_month -1;
						total_months = currentslotmonth - alertslotmonth;
						total_days = current_day - alert_day;
						if (total_days < 0) {
							// The same month borrow as for the report date.
							total_days += Math.max(alert_day, new GregorianCalendar(current_year, current_month - 1, 1).getActualMaximum(Calendar.DATE));
							total_months -= 1;
						}
						x = theApp.getHazardsInfo().get(position).getDateLast_Update().getTime()/1000; //tỉnh bằng giây
						y = current_date.getTime() / 1000;
						interval = y - x;
						d = interval / 86400; //tính bằng ngày
						h = (interval - (86400*d)) / 3600;// chuyển ra số giời
						m = (interval - (86400*d) - (3600*h))/60;// chuyển ra số phút

						if (total_months > 0) {
							if (total_days == 0) {
								strb.append(total_months);
								strb.append(" Month Ago");
							}
							if (total_days > 0) {
								strb.append(total_months);
								strb.append(" Month ");
								strb.append(total_days);
								strb.append(" Days Ago");
							}
						} else if (7 < d) {
							strb.append(d);
							strb.append(" Days Ago");
						} else if (0 < d) {
							if (1 == d) {
								strb.append(d);
								strb.append(" Day ");
								strb.append(h);
								strb.append(" Hours Ago");
							} else {
								strb.append(d);
								strb.append(" Days ");
								strb.append(h);
								strb.append(" Hours Ago");
							}
						} else if (1 < h) {
							strb.append(h);
							strb.append(" Hours ");
							strb.append(m);
							strb.append(" Min Ago");
						} else if (1 == h) {
							strb.append(h);
							strb.append(" Hour ");
							strb.append(m);
							strb.append(" Min Ago");
						} else if (0 == h && 0 < m) {
							strb.append(m);
							strb.append(" Min Ago");
						} else if (0 == h && 0 >= m) {
							strb.append("1 Min Ago");
						}
						holder.textInterval.setText(strb.toString());
					} // End if (ids.length != 0) {

				}
			}
			return convertView;
		}

		private LayoutInflater mInflater;
	}

	@Override	
	protected Dialog onCreateDialog(int id) {
		// Without a selected name, no dialog is created and nothing is shown for this id.
		if(theApp.getNameSelectedHazard() == null) {
			return null;
		}
		if (DIALOG_SELECT_ACTION == id && theApp.getNameSelectedHazard() != null) {
			// The platform caches the built dialog per id, so the title and icon given here belong
			// only to the first hazard picked; onPrepareDialog sets them on every show.
			return new AlertDialog.Builder(this).
					setIcon(createCircleIcon())
					.setTitle(theApp.getNameSelectedHazard())
					.setItems(arrayAction, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(0 == which) { // "More Info", "View on Map"
								localyticsSession.tagEvent("Alerts_More_Info");
								String str_url = theApp.getHazardsInfo().get(theApp.getNumberSelectedHazard()).getSnc_url();
								if(str_url != null && str_url.length() > 0) {
									Uri uri = Uri.parse(str_url);
									if(uri != null) {
										// An exception from startActivity, such as when no app can
										// open the link, is dropped and the list stays open.
										try {
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(intent);
										} catch (Exception e) {
										}
									}
								}
							} else if(1 == which) {
								localyticsSession.tagEvent("Alerts_View_On_Map");
								Intent returnIntent = new Intent();
								// Returns the stored index without exit_app.
								returnIntent.putExtra("SelectedItem", theApp.getNumberSelectedHazard());
								setResult(RESULT_OK, returnIntent);
								finish();
							}
						}
					}).create();
		}
		return null;
	}

	/**
	 * The selected hazard's cached map icon under its status ring, or the ring alone while no map
	 * icon is cached.
	 */
	protected LayerDrawable createCircleIcon() {
		// Uses the index that the row tap stored before showDialog.
		HazardInfo hazard = theApp.getHazardsInfo().get(theApp.getNumberSelectedHazard());
		Drawable ring = getResources().getDrawable(theApp.getIconResourceID(hazard.getSeverity_ID(), hazard.getType_ID()));
		BitmapDrawable icon = theApp.getMapIcons(theApp.getNumberSelectedHazard());
		return new LayerDrawable(icon == null ? new Drawable[] {ring} : new Drawable[] {icon, ring});
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if(theApp.getNameSelectedHazard() == null) {
			return;
		}
		if (null != theApp.getNameSelectedHazard() && DIALOG_SELECT_ACTION == id && theApp.getNameSelectedHazard() != null) {
			// Runs before each showing of the cached dialog and replaces its title and icon with
			// the currently selected hazard's.
			dialog.setTitle(theApp.getNameSelectedHazard());
			((AlertDialog) dialog).setIcon(createCircleIcon());
		}
	}
	
}
