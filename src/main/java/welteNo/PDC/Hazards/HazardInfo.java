/*
 * Holds one hazard record whose setters take raw text and trim it. The two timestamp setters also
 * cut a six-character zone suffix and parse what is left with the instance's own GMT formatter.
 * Every setter calls a method on its argument, so passing null throws. Fields never set stay null,
 * and equals, hashCode and compareTo each treat null as a value of its own. copy duplicates the
 * field references without running any setter.
 */
package welteNo.PDC.Hazards;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One hazard record held as trimmed strings. Dates are kept both as zone-stripped text and as
 * Dates parsed in GMT. The natural order puts the most recent last update first, and a record
 * without one last.
 */
public class HazardInfo implements Comparable<HazardInfo> {
	//hazard_ID,hazard_Name,last_Update,latitude,longitude,severity_ID,snc_url,status,type_ID
	private String hazard_ID;
	private String hazard_Name;
	private String 	start_Date;
	/**
	 * Parsed form of start_Date. It stays null until setStart_Date either parses successfully or
	 * receives short input.
	 */
	private Date 	dateStart_Date;
	private String 	last_Update;
	private Date 	dateLast_Update;
	private String 	latitude;
	private String 	longitude;
	private String 	severity_ID;
	private String 	snc_url;
	private String 	status;
	private String 	type_ID;

	/**
	 * Each record has its own parser, and the constructor sets it to GMT. The stripped text is
	 * therefore read as GMT, whatever offset was cut from it.
	 */
	private SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	/**
	 * Ctor.
	 */
	public HazardInfo() {
		FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
		hazard_ID = null;
		hazard_Name = null;
		start_Date = null;
		dateStart_Date = null;
		last_Update = null;
		dateLast_Update = null;
		latitude = null;
		longitude = null;
		severity_ID = null;
		snc_url = null;
		status = null;
		type_ID = null;
	}

	public String getHazard_ID() {return hazard_ID;}
	public void setHazard_ID(String hazard_ID) {this.hazard_ID = new String(hazard_ID.trim());}
	public String getHazard_Name() {return hazard_Name;}
	public void setHazard_Name(String hazard_Name) {this.hazard_Name = new String(hazard_Name.trim());}
	public String getStart_Date() {return start_Date;}
	public Date getDateStart_Date() {return dateStart_Date;}
	public void setStart_Date(String start_Date) 
	{
		// This is a hack to get rid of the -5:00 and so on in the time stamp
		if ( start_Date.length() > 6 )
		{
			// The length test looks at the untrimmed input, but the trimmed text minus its last
			// six characters is what gets kept. For example, input shaped like
			// yyyy-MM-ddTHH:mm:ss-05:00 has 25 characters; the first 19 are kept, which is the
			// layout FORMATTER expects.
			StringBuilder sb = new StringBuilder();
			String tmp = new String( start_Date.trim() );
			for (int i = 0; i < tmp.length() - 6; ++i) 
			{
				char c = tmp.charAt(i);
				sb.append(c);
			}
			this.start_Date = sb.toString();
			
			try 
			{
				dateStart_Date = FORMATTER.parse(this.start_Date.trim());
			} 
			catch (ParseException e) 
			{
				// On a parse failure the stripped text is still stored, but dateStart_Date keeps
				// its previous value, which is null on a fresh record.
				return;
			}
		}
		else
		{
			// Input of six characters or fewer leaves start_Date as it was and stamps the current
			// time instead.
			dateStart_Date = new Date();
		}
	}
	public String getLast_Update() {return last_Update;}
	public Date getDateLast_Update() {return dateLast_Update;}
	public void setLast_Update(String last_Update) 
	{
		// This is a hack to get rid of the -5:00 and so on in the time stamp
		if ( last_Update.length() > 6 )
		{
			StringBuilder sb = new StringBuilder();
			String tmp = new String( last_Update.trim() );
			for (int i = 0; i < tmp.length() - 6; ++i) 
			{
				char c = tmp.charAt(i);
				sb.append(c);
			}
			this.last_Update = sb.toString();
			
			try 
			{
				// The stripping works as in setStart_Date. Because compareTo orders by
				// dateLast_Update, a failed parse here keeps the earlier Date, or null, which
				// ranks the record last.
				dateLast_Update = FORMATTER.parse(this.last_Update.trim());
			} 
			catch (ParseException e) 
			{
				return;
			}
		}
		else
		{
			// Short input leaves last_Update unchanged but dates the record to the current moment,
			// so it sorts ahead of any older update.
			dateLast_Update = new Date();
		}
	}
	public String getLatitude() {return latitude;}
	public void setLatitude(String latitude) {this.latitude = new String(latitude.trim());}
	public String getLongitude() {return longitude;}
	public void setLongitude(String longitude) {this.longitude = new String(longitude.trim());}
	public String getSeverity_ID() {return severity_ID;}
	public void setSeverity_ID(String severity_ID) {this.severity_ID = new String(severity_ID.trim());}
	public String getSnc_url() {return snc_url;}
	public void setSnc_url(String snc_url) {this.snc_url = new String(snc_url.trim());}
	public String getStatus() {return status;}
	public void setStatus(String status) {this.status = new String(status.trim());}
	public String getType_ID() {return type_ID;}
	public void setType_ID(String type_ID) {this.type_ID = new String(type_ID.trim());}
	
	public HazardInfo copy() 
	{
		HazardInfo tmp = new HazardInfo();
		// Every value is held already trimmed, and the dates already stripped of their zone
		// suffix, so each is copied directly; one never set stays null in the copy.
		tmp.hazard_ID = hazard_ID;
		tmp.hazard_Name = hazard_Name;
		tmp.start_Date = start_Date;
		// Both parsed Date objects are assigned by reference, so the copy and the original share
		// them. The new instance still builds its own GMT formatter.
		tmp.dateStart_Date = dateStart_Date;
		tmp.last_Update = last_Update;
		tmp.dateLast_Update = dateLast_Update;
		tmp.latitude = latitude;
		tmp.longitude = longitude;
		tmp.severity_ID = severity_ID;
		tmp.snc_url = snc_url;
		tmp.status = status;
		tmp.type_ID = type_ID;
		return tmp;
	}
	
	@Override
	public String toString() { return new String("hazard_ID: " + hazard_ID + "\nhazard_Name: " + 
								hazard_Name + "\nlast_Update" + last_Update + "\nlatitude: "
								+ latitude);}
	
	@Override
	public int hashCode() {
		// Only four of the fields that equals compares are hashed. Any two equal records therefore
		// hash alike, while records differing only in name, severity, URL, status or type share a
		// hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((hazard_ID == null) ? 0 : hazard_ID.hashCode());
		result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
		result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
		result = prime * result + ((last_Update == null) ? 0 : last_Update.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HazardInfo other = (HazardInfo) obj;
		// Each field is compared null-safely: two nulls match, but a null and a set value do not.
		// Neither start date string nor either parsed Date is compared.
		if (hazard_ID == null) {
			if (other.hazard_ID != null)
				return false;
		} else if (!hazard_ID.equals(other.hazard_ID))
			return false;
		if (hazard_Name == null) {
			if (other.hazard_Name != null)
				return false;
		} else if (!hazard_Name.equals(other.hazard_Name))
			return false;
		if (last_Update == null) {
			if (other.last_Update != null)
				return false;
		} else if (!last_Update.equals(other.last_Update))
			return false;
		if (latitude == null) {
			if (other.latitude != null)
				return false;
		} else if (!latitude.equals(other.latitude))
			return false;
		if (longitude == null) {
			if (other.longitude != null)
				return false;
		} else if (!longitude.equals(other.longitude))
			return false;
		if (severity_ID == null) {
			if (other.severity_ID != null)
				return false;
		} else if (!severity_ID.equals(other.severity_ID))
			return false;
		if (snc_url == null) {
			if (other.snc_url != null)
				return false;
		} else if (!snc_url.equals(other.snc_url))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (type_ID == null) {
			if (other.type_ID != null)
				return false;
		} else if (!type_ID.equals(other.type_ID))
			return false;
		return true;
	}

	/**
	 * The final Date comparison swaps its operands, so a later instant yields a negative result
	 * and sorts earlier.
	 */
	@Override
	public int compareTo(HazardInfo another) 
	{
		// A null argument returns 1, placing this record after it. If this date is null and the
		// other is set, the middle branch gives 1 - 0 = 1; if both are null it gives 0.
		if (another == null) 
		{
			return 1;
		}
		else if (another.dateLast_Update == null || this.dateLast_Update == null)
		{
			// A record whose last update was never set or could not be read goes last
			return (this.dateLast_Update == null ? 1 : 0) - (another.dateLast_Update == null ? 1 : 0);
		}
		else
		{			
			// Sort by latest Date as defined as most recent
			return another.dateLast_Update.compareTo(this.dateLast_Update);
		}
	}

}
