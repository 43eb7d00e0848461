/*
 * Holds a saved route plan: two named points with coordinates, transport-mode flags, a timing
 * choice and a mode index, on top of the name kept by NamedRecord. A plan is built from a database
 * row (Cursor), from a Parcel, or from live NavSettings. It is written back through
 * toContentValues and writeToParcel. Each pair of reader and writer must handle the same fields in
 * the same order, after the superclass part.
 */
package app.navplan.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.NamedRecord;
import app.navplan.model.NavSettings;

public class NavPlan extends NamedRecord
{

	/**
	 * Projection returned by NavPlanTable.getColumns; the names must match the keys read in the
	 * Cursor constructor and written in toContentValues.
	 */
	public static final String[] COLUMNS = { "_id", "name", "point_a_name",
			"point_a_lat", "point_a_long", "point_b_name", "point_b_lat",
			"point_b_long", "walk_only", "bus", "tram", "trolley", "low_flow",
			"low_flow", "arrive_depart_now_start", "attrib" };

	/**
	 * Lets Android rebuild a NavPlan from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<NavPlan> CREATOR = new Parcelable.Creator<NavPlan>()
	{
		@Override
		public NavPlan createFromParcel(final Parcel source)
		{
			return new NavPlan(source);
		}

		@Override
		public NavPlan[] newArray(final int size)
		{
			return new NavPlan[size];
		}
	};

	private String pointAName;

	private double pointALat;

	private double pointALong;

	private String pointBName;

	private double pointBLat;

	private double pointBLong;

	private boolean walkOnly;

	private boolean bus;

	private boolean tram;

	private boolean trolley;

	private boolean lowFlow;

	/**
	 * Holds the ordinal of NavSettings.timing, so reordering that enum's constants changes what
	 * already stored values mean.
	 */
	private int arriveDepartNowStart;

	/**
	 * Holds the ordinal of NavSettings.navMode, with the same dependence on constant order.
	 */
	private int attrib;

	public NavPlan(Cursor cursor)
	{
		super(cursor);

		// Each column is looked up by name, so column order in the query does not matter;
		// coordinates are read with getFloat and widened to double.
		pointAName = cursor.getString(cursor.getColumnIndex("point_a_name"));
		pointALat = cursor.getFloat(cursor.getColumnIndex("point_a_lat"));
		pointALong = cursor.getFloat(cursor.getColumnIndex("point_a_long"));
		pointBName = cursor.getString(cursor.getColumnIndex("point_b_name"));
		pointBLat = cursor.getFloat(cursor.getColumnIndex("point_b_lat"));
		pointBLong = cursor.getFloat(cursor.getColumnIndex("point_b_long"));
		// Booleans are stored as integers, and any nonzero value reads as true.
		walkOnly = cursor.getInt(cursor.getColumnIndex("walk_only")) != 0;
		bus = cursor.getInt(cursor.getColumnIndex("bus")) != 0;
		tram = cursor.getInt(cursor.getColumnIndex("tram")) != 0;
		trolley = cursor.getInt(cursor.getColumnIndex("trolley")) != 0;
		lowFlow = cursor.getInt(cursor.getColumnIndex("low_flow")) != 0;
		arriveDepartNowStart = cursor.getInt(cursor
				.getColumnIndex("arrive_depart_now_start"));
		attrib = cursor.getInt(cursor.getColumnIndex("attrib"));
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, after the superclass part;
	 * any mismatch shifts every later value.
	 */
	public NavPlan(Parcel source)
	{
		super(source);

		pointAName = source.readString();
		pointALat = source.readDouble();
		pointALong = source.readDouble();
		pointBName = source.readString();
		pointBLat = source.readDouble();
		pointBLong = source.readDouble();
		walkOnly = source.readInt() != 0;
		bus = source.readInt() != 0;
		tram = source.readInt() != 0;
		trolley = source.readInt() != 0;
		lowFlow = source.readInt() != 0;
		arriveDepartNowStart = source.readInt();
		attrib = source.readInt();
	}

	public NavPlan(NavSettings settings)
	{
		// The name is built as origin-destination, then the flag marks in brackets, then navMode's
		// string form in brackets. For example, origin "X" and destination "Y" with only bus and
		// tram set give "X-Y[BTm][" + navMode + "]".
		super(new StringBuffer(settings.getOrigin().name).append('-')
				.append(settings.getDestination().name).append('[')
				.append(settings.walkOnly ? '⛹' : "")
				.append(settings.bus ? 'B' : "")
				.append(settings.tram ? "Tm" : "")
				.append(settings.trolley ? "Ty" : "")
				.append(settings.lowFloor ? '♿' : "").append(']').append('[')
				.append(settings.navMode).append(']').toString());

		pointAName = settings.getOrigin().name;
		pointALat = settings.getOrigin().location.getLatitude();
		pointALong = settings.getOrigin().location.getLongitude();
		pointBName = settings.getDestination().name;
		pointBLat = settings.getDestination().location.getLatitude();
		pointBLong = settings.getDestination().location.getLongitude();
		walkOnly = settings.walkOnly;
		bus = settings.bus;
		tram = settings.tram;
		trolley = settings.trolley;
		lowFlow = settings.lowFloor;
		// Enums are kept as ordinals rather than names, matching the int columns.
		arriveDepartNowStart = settings.timing.ordinal();
		attrib = settings.navMode.ordinal();
	}

	public double getPointALong()
	{
		return pointALong;
	}

	public String getPointAName()
	{
		return pointAName;
	}

	public double getPointBLat()
	{
		return pointBLat;
	}

	public double getPointBLong()
	{
		return pointBLong;
	}

	public String getPointBName()
	{
		return pointBName;
	}

	public boolean isBus()
	{
		return bus;
	}

	public boolean isLowFlow()
	{
		return lowFlow;
	}

	public boolean isTram()
	{
		return tram;
	}

	public boolean isTrolley()
	{
		return trolley;
	}

	public boolean isWalkOnly()
	{
		return walkOnly;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Checks NamedRecord.equals first, then every NavPlan field. Doubles are compared by bit
		// pattern, so NaN equals NaN while 0.0 and -0.0 differ.
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		NavPlan other = (NavPlan) obj;
		if (arriveDepartNowStart != other.arriveDepartNowStart)
			return false;
		if (attrib != other.attrib)
			return false;
		if (bus != other.bus)
			return false;
		if (lowFlow != other.lowFlow)
			return false;
		if (Double.doubleToLongBits(pointALat) != Double
				.doubleToLongBits(other.pointALat))
			return false;
		if (Double.doubleToLongBits(pointALong) != Double
				.doubleToLongBits(other.pointALong))
			return false;
		if (pointAName == null)
		{
			if (other.pointAName != null)
				return false;
		}
		else if (!pointAName.equals(other.pointAName))
			return false;
		if (Double.doubleToLongBits(pointBLat) != Double
				.doubleToLongBits(other.pointBLat))
			return false;
		if (Double.doubleToLongBits(pointBLong) != Double
				.doubleToLongBits(other.pointBLong))
			return false;
		if (pointBName == null)
		{
			if (other.pointBName != null)
				return false;
		}
		else if (!pointBName.equals(other.pointBName))
			return false;
		if (tram != other.tram)
			return false;
		if (trolley != other.trolley)
			return false;
		if (walkOnly != other.walkOnly)
			return false;
		return true;
	}

	/**
	 * Mixes in the same fields that equals compares, so equal plans hash alike. Each boolean adds
	 * 1231 or 1237, and each double folds its 64 bits into 32 by XOR-ing the two halves.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + arriveDepartNowStart;
		result = prime * result + attrib;
		result = prime * result + (bus ? 1231 : 1237);
		result = prime * result + (lowFlow ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(pointALat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pointALong);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((pointAName == null) ? 0 : pointAName.hashCode());
		temp = Double.doubleToLongBits(pointBLat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pointBLong);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((pointBName == null) ? 0 : pointBName.hashCode());
		result = prime * result + (tram ? 1231 : 1237);
		result = prime * result + (trolley ? 1231 : 1237);
		result = prime * result + (walkOnly ? 1231 : 1237);
		return result;
	}

	@Override
	public ContentValues toContentValues(ContentValues values)
	{
		// The superclass columns go in first, and this class's columns are added to the same
		// values object.
		values = super.toContentValues(values);
		values.put("point_a_name", pointAName);
		values.put("point_a_lat", pointALat);
		values.put("point_a_long", pointALong);
		values.put("point_b_name", pointBName);
		values.put("point_b_lat", pointBLat);
		values.put("point_b_long", pointBLong);
		// Booleans become 1 or 0, which the Cursor constructor reads back with != 0.
		values.put("walk_only", walkOnly ? 1 : 0);
		values.put("bus", bus ? 1 : 0);
		values.put("tram", tram ? 1 : 0);
		values.put("trolley", trolley ? 1 : 0);
		values.put("low_flow", lowFlow ? 1 : 0);
		values.put("arrive_depart_now_start", arriveDepartNowStart);
		values.put("attrib", attrib);
		return values;
	}

	public int getArriveDepartNowStart()
	{
		return arriveDepartNowStart;
	}

	@Override
	public String toString()
	{
		// String conversion shows the record name, which is the composed label when the plan was
		// built from NavSettings.
		return getName();
	}

	public int getAttrib()
	{
		return attrib;
	}

	public double getPointALat()
	{
		return pointALat;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The superclass data is written first, matching the super(source) call in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(pointAName);
		dest.writeDouble(pointALat);
		dest.writeDouble(pointALong);
		dest.writeString(pointBName);
		dest.writeDouble(pointBLat);
		dest.writeDouble(pointBLong);
		dest.writeInt(walkOnly ? 1 : 0);
		dest.writeInt(bus ? 1 : 0);
		dest.writeInt(tram ? 1 : 0);
		dest.writeInt(trolley ? 1 : 0);
		dest.writeInt(lowFlow ? 1 : 0);
		dest.writeInt(arriveDepartNowStart);
		dest.writeInt(attrib);
	}

}
