package welteNo.PDC;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Screen listing the icon for every hazard type and every severity, as a single list of rows.
 */
public class Legend extends ListActivity {
	private static final String[] array_name_section = new String[] {"Hazard Types", "Hazard Severities" };
	/**
	 * This array and array_name are matched by index, so both need the same order and length.
	 */
	private static final Integer[] array_name_icon = new Integer[] {R.drawable.tropical_cyclone, R.drawable.drought,
																	R.drawable.earthquake, R.drawable.flood, R.drawable.high_surf,
																	R.drawable.high_wind, R.drawable.man_made, R.drawable.marine,
																	R.drawable.storm, R.drawable.tsunami, R.drawable.volcano_eruption,
																	R.drawable.wildfire, R.drawable.equipment, R.drawable.incident,
																	R.drawable.unit};
	private static final String[] array_name = new String[] {"Cyclone", "Drought", "Earthquake", "Flood", "Highsurf",
																"Highwind", "Manmade", "Marine", "Storm", "Tsunami", "Volcano", 
																"Wildfire", "Equipment", "Incident", "Unit"};
	/**
	 * Matched by index with array_sever_name.
	 */
	private static final Integer[] array_name_sever_icon = new Integer[] {R.drawable.advisory, R.drawable.information,
																	R.drawable.termination, R.drawable.warning, R.drawable.watch};
	private static final String[] array_sever_name = new String[] {"Advisory", "Information", "Termination", "Warning", "Watch"};
	private EfficientAdapter mEfficientAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.legend);
		
		mEfficientAdapter = new EfficientAdapter(this);
		setListAdapter(mEfficientAdapter);
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {

			// 2 headers + 15 types + 5 severities gives 22 rows: header at 0, types at 1..15,
			// header at 16, severities at 17..21.
			return (array_name_section.length + array_name_icon.length + array_name_sever_icon.length);
		}

		/**
		 * The data to return for getItem(int) is not important.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is always replaced by a fresh inflate. Headers and entries use different
		 * layouts, so a recycled row could be the wrong kind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// Rows 0 and 16 are section headers, the others are legend entries.
			if(position >= 0) {
				// The 16 here must equal array_name_icon.length + 1. Adding a type without
				// changing it shifts every row after the first header.
				if(((position == 0) ||
					(16 == position))) {
					convertView = mInflater.inflate(R.layout.legend_item_section, null);
	
					// Creates a ViewHolder and store references to the children views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.textName = (TextView) convertView.findViewById(R.id.text_item_section_legend);
					convertView.setTag(holder);
				} else {
					convertView = mInflater.inflate(R.layout.legend_item, null);
	
					// Creates a ViewHolder and store references to the children views
					// we want to bind data to.
					holder = new ViewHolder();
					holder.textName = (TextView) convertView.findViewById(R.id.text_item_legend);
					holder.icon = (ImageView) convertView.findViewById(R.id.icon_type_item_legend);
					convertView.setTag(holder);
				}
				
				if((position == 0)) {
					holder.textName.setText(array_name_section[0]);
				} else {
					if((16 == position)) {
						holder.textName.setText(array_name_section[1]);
					} else {
						if(position > 0 && 16 > position){
							holder.textName.setText(array_name[position - 1]);
							holder.icon.setImageResource(array_name_icon[position - 1]);
						} else {
							// The 22 equals 17 + array_sever_name.length. Rows outside 17..21 are
							// returned with no text and no icon set.
							if(16 < position && 22 > position){
								holder.textName.setText(array_sever_name[position - 17]);
								holder.icon.setImageResource(array_name_sever_icon[position - 17]);
							}
						}
					}
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView textName;
			ImageView icon;
		}
	}
	
}
