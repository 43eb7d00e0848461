/*
 * Favourites database opened through SQLiteOpenHelper. On first use, onCreate runs the offline.sql
 * asset in one transaction through AppInfo.executeScript. With version 1 and an empty onUpgrade,
 * this helper never alters a file that already exists.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's own database of favourites: the tables line, station, sytevik and navplan, created
 * from the asset offline.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "offline.db";
	private static final int DATABASE_VERSION = 1;
	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			AppInfo.executeScript(db, context.getAssets().open("offline.sql"));
		} catch (IOException e) {
			// Rethrown unchecked, because onCreate cannot declare IOException; the failure then
			// reaches whoever opened the database.
			throw new IllegalStateException("offline.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens (and on first use creates) the database.
	 */
	public void prepare() {
		// The helper keeps the returned database open, so the result is not stored here.
		getWritableDatabase();
	}
}
