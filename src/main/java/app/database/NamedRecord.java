/*
 * Adds a name column to the row-id record and carries it through cursor reads, ContentValues
 * writes, parcels, equality and hashing. Each path chains to the RowId superclass first and then
 * handles the name, so id state and name travel together.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.provider.RowId;

public class NamedRecord extends RowId {
	@SuppressWarnings("unused")
	private static final String TAG = NamedRecord.class.getName();

	public static final String DB_NAME = "name";

	public static final Parcelable.Creator<NamedRecord> CREATOR = new Parcelable.Creator<NamedRecord>()
	{
		@Override
		public NamedRecord createFromParcel(Parcel parcel)
		{
			return new NamedRecord(parcel);
		}

		@Override
		public NamedRecord[] newArray(int size)
		{
			return new NamedRecord[size];
		}
	};
	private String name;

	public NamedRecord(Cursor cursor)
	{
		super(cursor);
		this.name = cursor.getString(cursor.getColumnIndex(DB_NAME));
	}

	public NamedRecord(Parcel parcel)
	{
		super(parcel);
		// Must read in the same order that writeToParcel writes: superclass fields first, then the
		// name.
		this.name = parcel.readString();
	}

	/**
	 * Sets only the name; the id state is whatever RowId's no-argument constructor leaves.
	 */
	public NamedRecord(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	@Override
	public boolean equals(Object other){
		if (this == other)
			return true;
		if (!super.equals(other))
			return false;
		if (getClass() != other.getClass())
			return false;
		NamedRecord otherRecord = (NamedRecord) other;
		if (name == null) {
			if (otherRecord.name != null)
				return false;
		}
		else if (!name.equals(otherRecord.name))
			return false;
		return true;
	}

	@Override
	public int hashCode(){
		final int PRIME = 31;
		int result = super.hashCode();
		// Combines the superclass hash with the name's hash, and a null name counts as 0: for a
		// super hash of 1 and a name hash of 5 this gives 1*31+5 = 36.
		return result * PRIME + (name == null ? 0 : name.hashCode());
	}

	@Override
	public ContentValues toContentValues(ContentValues values){
		ContentValues record = super.toContentValues(values);
		record.put(DB_NAME, this.name);
		return record;
	}

	@Override
	public String toString(){
		return new StringBuffer(", id:").append(getId())
				.append(", name:").append(name).toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
	}

}
