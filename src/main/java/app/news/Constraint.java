/*
 * Reads one news constraint, a line or a station with its id and name, from a JSON object and
 * carries it between components as a Parcelable. The JSON keys come from system properties read
 * once when the class loads, and the type label decides which id and name keys are read. Writing
 * to and reading from a Parcel must keep the same field order.
 */
package app.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class Constraint implements Parcelable {

	/**
	 * None covers any label fromName does not recognise, and the JSON constructor then leaves id
	 * and name null.
	 */
	public static enum ConstraintType {
		Line, Station, None;

		// maps the constraint label of the JSON data to its type
		public static ConstraintType fromName(String nct) {
			switch (nct) {
				case "Meg\u00e1ll\u00f3i korl\u00e1toz\u00e1s" :
					return Station;
				case "Vonali korl\u00e1toz\u00e1s" :
					return Line;
				default :
					return None;
			}
		}
	}

	private static final String typeKey = System.getProperty("nct");
	private static final String lineIdKey = System.getProperty("ncli");
	private static final String lineNameKey = System.getProperty("ncln");
	private static final String stationIdKey = System.getProperty("ncsi");
	private static final String stationNameKey = System.getProperty("ncsn");
	private static final String TAG = Constraint.class.getName();

	private ConstraintType type;
	private Integer id;
	private String name;
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Constraint> CREATOR = new Parcelable.Creator<Constraint>() {
		public Constraint createFromParcel(Parcel in) {
			return new Constraint(in);
		}

		public Constraint[] newArray(int size) {
			return new Constraint[size];
		}
	};

	public Constraint(Parcel in) {
		// The read order must match writeToParcel: type name, then id, then name. A null type or
		// id (type None, or a failed JSON parse) comes back null.
		String typeName = in.readString();
		// valueOf throws IllegalArgumentException for a name that is not one of the three
		// constants.
		type = typeName == null ? null : ConstraintType.valueOf(typeName);
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		name = in.readString();
	}

	/**
	 * Any exception, such as a missing key, is logged and swallowed, so fields can be left unset:
	 * a failed type read leaves all three null, and a failed name read leaves id set but name
	 * null.
	 */
	public Constraint(JSONObject json) {
		try {
			type = ConstraintType.fromName(json
					.getString(typeKey));
			switch (type) {
				case Station :
					id = json.getInt(stationIdKey);
					name = json.getString(stationNameKey);
					break;
				case Line :
					id = json.getInt(lineIdKey);
					name = json.getString(lineNameKey);
					break;
				case None :
				default :
					id = null;
					name = null;
					break;
			}
		} catch (Exception e) {
			Log.e(TAG, String.format("Constrain json error:%s", e));
		}
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ConstraintType getType() {
		return type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type == null ? null : type.name());
		// writeValue tags the value with its kind, so a null id is written and read back as null.
		dest.writeValue(id);
		dest.writeString(name);
	}

}
