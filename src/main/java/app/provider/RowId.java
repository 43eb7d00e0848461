/*
 * Holds an optional integer row id read from a cursor's _ID column, so the id can be compared,
 * hashed, sent through a Parcel and written back into ContentValues.
 */
package app.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class RowId implements Parcelable {

	private Integer id;

	public RowId() {}
	public RowId(Cursor cursor) {
		// getColumnIndex returns -1 when the cursor has no _ID column, and that index is passed to
		// getInt unchecked.
		this.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
	}
	public RowId(Parcel in) {
		this.id = in.readInt();
	}
	public RowId(Integer id) {
		this.id = id;
	}

	public static final Parcelable.Creator<RowId> CREATOR = new Parcelable.Creator<RowId>() {
		@Override
		public RowId createFromParcel(Parcel in) {
			return new RowId(in);
		}
		@Override
		public RowId[] newArray(int size) {
			return new RowId[size];
		}
	};
	public Integer getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RowId other = (RowId) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, which keeps hashCode consistent with equals. A null id
		// hashes to 31*1+0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public ContentValues toContentValues(ContentValues cv) {
		if(cv == null)
			cv = new ContentValues();
		cv.put(BaseColumns._ID, this.getId());
		return cv;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeInt unboxes the id, so it must be non-null here. The Parcel constructor reads the
		// same single int back.
		dest.writeInt(this.getId());
	}

}
