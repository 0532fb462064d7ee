/*
 * Shows a one-row checkable list that lets the user turn the tip display on or off, stored in the
 * shared application object. onCreate restores the check from GlobalData, and onPause writes it
 * back and tags an analytics event for the choice. The analytics session is opened on create and
 * resume, and closed then uploaded on pause.
 */
package welteNo.PDC;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;

public class Settings extends ListActivity {

    /**
     * The single row sits at position 0, the index onCreate sets.
     */
    private static final String[] GENRES = new String[] {
       "Show Tip"
    };
    
    private GlobalData theApp = null;
    
    private LocalyticsSession localyticsSession;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        theApp = ((GlobalData)getApplication());
        setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, GENRES));

        ListView lv = getListView();
        lv.setItemsCanFocus(false);
        // Multiple-choice mode makes isItemChecked report each row's state, which onPause reads.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        // Setup for the Localytics
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
    	localyticsSession.open(); 
        localyticsSession.upload();
        
        //Restore the state of the User Preferences
		boolean showTip = theApp.getShowTip();
		lv.setItemChecked(0, showTip);	
    }
        
    @Override
    protected void onResume() {
        super.onResume();
        localyticsSession.open();
    }
    
    @Override 
    protected void onPause() {

        // Goes to each element of the list and saves the choice when the activity goes away
    	ArrayList<Integer> items = new ArrayList<Integer>();
    	ListView list = getListView();
        int c = list.getCount();
        for (int i = 0; i < c; ++i) {
                if (list.isItemChecked(i)) 
                		items.add(i);
        }
        
        //Adding Localytics at this point
        int size = items.size();
        // With only one row, a non-empty list means the tip row is checked.
        if (size > 0) {
        	localyticsSession.tagEvent("Show_Tip_On");
        	theApp.setShowTip(true);
        }
        else {
        	localyticsSession.tagEvent("Show_Tip_Off");
        	theApp.setShowTip(false);
        }
        
        localyticsSession.close();
        localyticsSession.upload();
        
        super.onPause();
    }
}
