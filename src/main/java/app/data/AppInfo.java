/*
 * Prepares the timetable SQLite database. open checks for the file and, only when the system
 * property db.create.mode holds the Integer 1, installs it from the SQL asset. It then opens the
 * file read-write and runs update, which sends the stored db_version to the server and may apply a
 * downloaded SQL script. The listener hears 0, then 3 if installing, then 1, then 2 and 3 for an
 * update. The outcome stays in the static status, and the static loaders read the date range and
 * version from any open database.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.smart.UpdateChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The timetable database. On first start (db.create.mode 1) it is installed from the asset
 * mvk.sql; then the update check runs and the database is opened. The states reported to the
 * ProgressListener are 0/1 check version, 2 download changes, 3 install changes.
 */
public class AppInfo {
	private static final String TAG = AppInfo.class.getName();
	public static final String DATABASE_NAME = "mvk.db";
	public static final String DATABASE_ASSET = "mvk.sql";
	public static final int STATUS_OK = 0;
	public static final int STATUS_NO_DATABASE = 1;
	public static final int STATUS_OPEN_FAILED = 2;

	/**
	 * Static, so it reflects the last open call made by any caller.
	 */
	private static Integer status = STATUS_OK;
	private final SQLiteDatabase database;

	public interface ProgressListener {
		void onProgress(int state);
	}

	/**
	 * The dates the timetable covers; valid when today is inside them.
	 */
	public static class DateRange {
		public Date start;
		public Date end;
		public boolean valid;
	}

	public static class VersionInfo {
		public int major;
		public int minor;
		public int patch;
	}

	private AppInfo(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Installs the database when it is missing, checks for an update and opens it. Returns null
	 * when it can't be opened; getStatus then tells why.
	 */
	public static AppInfo open(Context context, ProgressListener listener) {
		listener.onProgress(0);
		File file = context.getDatabasePath(DATABASE_NAME);
		if (!file.exists()) {
			// The property must hold an Integer object equal to 1; a String such as "1" fails
			// equals, and a missing file is then reported as STATUS_NO_DATABASE.
			if (!Integer.valueOf(1).equals(System.getProperties().get("db.create.mode"))) {
				status = STATUS_NO_DATABASE;
				return null;
			}
			listener.onProgress(3);
			if (!install(context, file)) {
				status = STATUS_NO_DATABASE;
				return null;
			}
		}
		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (RuntimeException e) {
			Log.e(TAG, "open failed", e);
			status = STATUS_OPEN_FAILED;
			return null;
		}
		// A failed update is only logged inside update, so the open still ends with STATUS_OK.
		update(db, listener);
		status = STATUS_OK;
		return new AppInfo(db);
	}

	/**
	 * Asks the server (UpdateChecker) whether a newer timetable exists; when it answers newVersion,
	 * downloads the SQL changes it names and installs them. A failed check or download keeps the
	 * installed timetable.
	 */
	private static void update(SQLiteDatabase db, ProgressListener listener) {
		listener.onProgress(1);
		VersionInfo version = loadVersionInfo(db);
		// The constructor takes patch first and major last.
		UpdateChecker checker = new UpdateChecker(version.patch, version.minor, version.major);
		if (!checker.checkForUpdate() || checker.getResult() != UpdateChecker.UpdateResult.newVersion)
			return;
		try {
			listener.onProgress(2);
			// executeScript closes the stream through readText once it has read it.
			InputStream changes = new URL(checker.getUpdateUrl()).openStream();
			listener.onProgress(3);
			executeScript(db, changes);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "update " + checker.getLatestVersion() + " failed", e);
		}
	}

	/**
	 * On failure the half-built file is closed and deleted, so the next open installs again from
	 * scratch; the finally closes the database on success as well.
	 */
	private static boolean install(Context context, File file) {
		// The databases directory may not exist yet on first start.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			executeScript(db, context.getAssets().open(DATABASE_ASSET));
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "install failed", e);
			db.close();
			SQLiteDatabase.deleteDatabase(file);
			return false;
		} finally {
			if (db.isOpen())
				db.close();
		}
	}

	/**
	 * Runs the SQL statements of a script (each ends with ';' at the end of a line, lines starting
	 * with "--" are comments) in one transaction.
	 */
	static void executeScript(SQLiteDatabase db, InputStream in) throws IOException {
		// The whole script is read into memory before the transaction starts.
		String script = readText(in);
		db.beginTransaction();
		try {
			StringBuilder statement = new StringBuilder();
			// The lines "create table t(" and "a int);" form one statement, because only a line
			// ending in ';' sends what has gathered; a ';' inside a line does not split, and text
			// after the last ';' is never run.
			for (String line : script.split("\n")) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith("--"))
					continue;
				statement.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// If execSQL throws, setTransactionSuccessful is skipped and the script's earlier
			// statements are rolled back too.
			db.endTransaction();
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reading stops at the first read that returns no bytes; the finally closes the stream
			// even when reading throws.
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * 0 when the last open succeeded.
	 */
	public static Integer getStatus() {
		return status;
	}

	public SQLiteDatabase getWritableDatabase() {
		return database;
	}

	/**
	 * Takes the first and last datum of the rows for volanId. Because yyyy-MM-dd text sorts like
	 * the dates, the validity test compares strings and includes both end days. With no rows, min
	 * is null and the range stays empty with valid false.
	 */
	public static DateRange loadDateRange(SQLiteDatabase db, String volanId) {
		DateRange range = new DateRange();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Cursor cursor = db.rawQuery("select min(datum), max(datum) from v_jaratok where volan_id=?",
				new String[] {volanId});
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				String first = cursor.getString(0);
				String last = cursor.getString(1);
				range.start = format.parse(first);
				range.end = format.parse(last);
				String today = format.format(new Date());
				range.valid = today.compareTo(first) >= 0 && today.compareTo(last) <= 0;
			}
		} catch (ParseException e) {
			Log.e(TAG, "date range", e);
		} finally {
			cursor.close();
		}
		return range;
	}

	/**
	 * Without a db_version row, all three numbers stay 0.
	 */
	public static VersionInfo loadVersionInfo(SQLiteDatabase db) {
		VersionInfo info = new VersionInfo();
		Cursor cursor = db.rawQuery("select major, minor, patch from db_version", null);
		try {
			if (cursor.moveToFirst()) {
				info.major = cursor.getInt(0);
				info.minor = cursor.getInt(1);
				info.patch = cursor.getInt(2);
			}
		} finally {
			cursor.close();
		}
		return info;
	}
}
