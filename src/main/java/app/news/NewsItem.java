/*
 * Holds one news entry or list header and answers whether it is tied to a given line or station
 * constraint. An item is built from JSON, from explicit values or from a Parcel. JSON keys and the
 * date pattern are system properties read when the class loads, and one static SimpleDateFormat
 * and one static Calendar are shared by all instances for parsing, parcelling and formatting. The
 * Parcel constructor must read fields in the order writeToParcel writes them, with dates
 * travelling as formatted text. loaded tells whether parsing ran to the end.
 */
package app.news;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.news.Constraint.ConstraintType;

@SuppressLint("DefaultLocale")
public class NewsItem implements Parcelable {

	private static final String TAG = NewsItem.class.getName();

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat formatter;
	private static Calendar calendar;
	private static final String DATE_FORMAT = System.getProperty("nidf");
	private static final String ID_KEY = System.getProperty("niin");
	private static final String TITLE_KEY = System.getProperty("nit");
	private static final String SOURCE_KEY = System.getProperty("nity");
	private static final String SUBTITLE_KEY = System.getProperty("nist");
	private static final String BODY_KEY = System.getProperty("nite");
	private static final String PUBLISH_TIME_KEY = System.getProperty("nimt");
	private static final String VALID_FROM_KEY = System.getProperty("nivf");
	private static final String VALID_TO_KEY = System.getProperty("nivt");
	private static final String LINK_KEY = System.getProperty("niu");
	private static final String CONSTRAINTS_KEY = System.getProperty("nic");
	private Integer id;
	private String title;
	private String source;
	private String subtitle;
	private String body;
	private Date publishTime;
	private Date validFrom;
	private Date validTo;
	private String link;
	/**
	 * Starts as an immutable empty list, so items without constraints match nothing and need no
	 * null checks.
	 */
	private List<Constraint> constraints = Collections.emptyList();
	/**
	 * Stays false until the JSON or Parcel constructor has read every field; the explicit
	 * constructor leaves it false.
	 */
	private boolean loaded;
	private NewsType type = NewsType.news;

	public enum NewsType {
		news, header
	}

	public boolean hasConstraintNamed(ConstraintType type,
			String name) {
		// A null name never matches, and constraints without a name are skipped.
		if (name == null)
			return false;
		for (Constraint c : constraints) {
			if (c.getName() == null)
				continue;
			// compareTo returning 0 means the two strings are equal.
			if (c.getType() == type
					&& c.getName().compareTo(name) == 0) {
				return true;
			}
		}
		return false;
	}

	public Integer getId() {
		return id;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public NewsType getType() {
		return type;
	}

	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	static {
		// This block runs after DATE_FORMAT is set because static initialisers run in textual
		// order; placing it above that field would pass null to SimpleDateFormat.
		formatter = new SimpleDateFormat(DATE_FORMAT);
		calendar = Calendar.getInstance();
	}

	public NewsItem(int id, String title, String subtitle, String body,
			String source, Date vFrom, Date vTo, Date pTime, String link,
			NewsType type) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.body = body;
		this.source = source;
		this.publishTime = pTime;
		this.validFrom = vFrom;
		this.validTo = vTo;
		this.link = link;
		this.constraints = Collections.emptyList();
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public NewsItem(Parcel in) {
		try {
			id = in.readInt();
			title = in.readString();
			subtitle = in.readString();
			source = in.readString();
			// Dates are rebuilt by parsing the text that writeToParcel formatted, so only the
			// detail kept by DATE_FORMAT survives the round trip.
			publishTime = formatter.parse(in.readString());
			validFrom = formatter.parse(in.readString());
			validTo = formatter.parse(in.readString());
			link = in.readString();
			body = in.readString();
			int count = in.readInt();
			// Each constraint reads its own three fields in turn, so the count written first tells
			// how many to read.
			constraints = new ArrayList<>(count);
			for (int i = 0; i < count; ++i) {
				Constraint item = new Constraint(in);
				constraints.add(item);
			}
			type = NewsType.valueOf(in.readString());
			loaded = true;
		} catch (Exception e) {
			loaded = false;
		}
	}

	public NewsItem(JSONObject json) {
		try {
			id = json.getInt(ID_KEY);
			title = json.getString(TITLE_KEY);
			subtitle = json.getString(SUBTITLE_KEY);
			source = json.getString(SOURCE_KEY);
			publishTime = formatter
					.parse(json.getString(PUBLISH_TIME_KEY));
			validFrom = formatter
					.parse(json.getString(VALID_FROM_KEY));
			validTo = formatter.parse(json.getString(VALID_TO_KEY));
			// Storing "" rather than leaving it null lets BaseNewsDetailActivity hide the source
			// view.
			link = json.has(LINK_KEY) ? json.getString(LINK_KEY) : "";
			body = json.has(BODY_KEY)
					? json.getString(BODY_KEY)
					: "";
			// Without a constraints array the empty list stays. Each element goes through
			// Constraint's JSON constructor, which logs its own errors, so a bad element still
			// becomes an entry.
			JSONArray carr = json.has(CONSTRAINTS_KEY)
					? json.getJSONArray(CONSTRAINTS_KEY)
					: null;
			if (carr != null) {
				constraints = new ArrayList<Constraint>(
						carr.length());
				for (int i = 0; i < carr.length(); ++i) {
					Constraint item = new Constraint(
							carr.getJSONObject(i));
					constraints.add(item);
				}
			}
			loaded = true;
		} catch (Exception e) {
			// On failure loaded stays false, and fields parsed before the failing key keep their
			// values.
			Log.e(TAG, String.format("JSOn error:%s", e.getMessage()));
		}
	}

	/**
	 * Reads the hour and minute of publishTime through the shared calendar, so 9 hours 5 minutes
	 * gives 09:05.
	 */
	public String formatTime() {
		calendar.setTime(publishTime);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return String.format("%02d:%02d", hour, minute);
	}

	public String formatDate() {
		calendar.setTime(publishTime);
		// Calendar.MONTH counts from 0, hence the +1; the third month and fifth day give 03.05.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return String.format("%02d.%02d", month, day);
	}

	public String formatYear() {
		calendar.setTime(publishTime);
		int year = calendar.get(Calendar.YEAR);
		// The year is padded with spaces to width 4 and followed by a dot.
		return String.format("%4d.", year);
	}

	public String getBody() {
		return body;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * Works like hasConstraintNamed but compares ids: a null id matches nothing, constraints
	 * without an id are skipped, and compareTo 0 means the values are equal.
	 */
	public boolean hasConstraintId(ConstraintType type,
			Integer id) {
		if (id == null)
			return false;
		for (Constraint c : constraints) {
			if (c.getId() == null)
				continue;
			if (c.getType() == type
					&& c.getId().compareTo(id) == 0)
				return true;
		}
		return false;
	}

	public boolean matchesConstraint(ConstraintType type,
			Integer id, String name) {
		// Either test can match: a Line constraint with id 5 matches the query (Line, 5, null),
		// while a Station constraint with the same id matches neither test.
		return hasConstraintId(type, id) || hasConstraintNamed(type, name);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Precondition: id and the three dates must be set, because id is unboxed here and each
		// date is formatted.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(source);
		dest.writeString(formatter.format(publishTime));
		dest.writeString(formatter.format(validFrom));
		dest.writeString(formatter.format(validTo));
		dest.writeString(link);
		dest.writeString(body);
		dest.writeInt(constraints.size());
		// same order as the Parcel constructor reads: constraints, then type
		for (Constraint c : constraints) {
			c.writeToParcel(dest, flags);
		}
		dest.writeString(type.name());
	}

}
