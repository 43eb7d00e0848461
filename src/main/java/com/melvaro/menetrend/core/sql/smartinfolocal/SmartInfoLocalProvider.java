/*
 * Answers departure-board queries for one stop or several stops from the locally stored timetable.
 * The two static methods format a date, stop ids and an operator id into one large SQL template
 * that joins journeys, patterns, routes, lines, versioned validity and operating days. They run it
 * with rawQuery on MainApplication's database and hand the open cursor back. The provider
 * overrides only name the view, key column and projection for BaseContentProvider, and the static
 * block registers the smartinfolocal paths on the shared matcher.
 */
package com.melvaro.menetrend.core.sql.smartinfolocal;

import app.provider.BaseContentProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;
import java.util.List;

import app.transit.SmartInfoLocalContract;
import app.transit.SmartInfoLocal;

import app.main.MainApplication;

import app.station.StationItem;

/**
 * Its static queries read the local database directly, not through the content resolver.
 */
public class SmartInfoLocalProvider extends BaseContentProvider implements SmartInfoLocalContract {
	
	private static final String LOG_TAG = SmartInfoLocalProvider.class.getName();
	
	
	static {
		// Registers the list path as code 1 and the numeric-id path as code 2 on the matcher
		// shared with the other providers.
		uriMatcher.addURI(AUTHORITY, "smartinfolocal", 1);
		uriMatcher.addURI(AUTHORITY, "smartinfolocal/#", 2);
	}

	/**
	 * Names the view used by BaseContentProvider. The two static queries below read the base
	 * tables instead.
	 */
	@Override
	protected String getTableName() {
		return "v_prirera_offline_alter";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
	 	return SmartInfoLocal.COLUMNS;
	}

	@Override
	public boolean onCreate() {
		return false;
	}
	
    /**
     * Lists scheduled arrivals at one stop on the day of date, from that moment on. %1$s is the
     * formatted date and is reused throughout. %2$s is stationId, placed inside an IN list, and
     * %3$d is volanId. context is not used. DefaultLocale is suppressed because String.format here
     * runs with the default locale.
     */
    @SuppressLint("DefaultLocale")
    public static Cursor queryLocalInfo(Context context, Integer stationId, Integer volanId, Date date){
    	// Every row gets _id 1, since Android cursor adapters need an _id column. The arrival time
    	// adds duration_from_start minutes to the journey's departure on that day, so a departure
    	// at 08:10 with 12 minutes gives 08:22. Network, route and line versions must all be valid
    	// on the day, and a null validity_end means open-ended. The last filter uses the result
    	// aliases kocsiallas_id and volan_id, which SQLite resolves in WHERE, so renaming those
    	// aliases changes the filter. Rows are ordered by stop number, then by arrival.
    	String sql = "SELECT"
    			+" 1                                     AS _id"
    			+",r.note                                AS note"
    			+",r.[name]                              AS nyomvonal_nev"
    			+",datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute') AS menetrendi_erkezes"
    			+",NULL                                  AS alacsony_tipus"
    			+",li.id_vehicle_type                    AS jarmu_tipus_id"
    			+",sp.ref_service_pattern_id             AS nyomvonal_id"
    			+",vj.ref_vehicle_journey_id             AS jarat_id"
    			+",strftime('%%s', datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute')) -  strftime('%%s', DATETIME('%1$s')) AS menetrendi_varakozas_masodperc"
    			+",(strftime('%%s', datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute')) -   strftime('%%s', DATETIME('%1$s'))) / 60 AS menetrendi_varakozas_perc"
    			+",NULL                                  AS megalloban"
    			+",p.[name] || ', ' || sp2.note AS megallo_nev"
    			+",vj.id_operator                        AS volan_id"
    			+",p.ref_point_id                        AS kocsiallas_id"
    			+",sp2.number                            AS kocsiallas_szam"
    			+",li.name                               AS vonal_nev"
                + " FROM vehicle_journeys                  AS vj"
                + " INNER JOIN journey_patterns                  AS jp ON  jp.id_journey_pattern = vj.id_journey_pattern"
                + " INNER JOIN routes                            AS r ON  r.id_route = jp.id_route "
                + " INNER JOIN timetable_versions                  AS rnv ON  rnv.id_timetable_version = r.id_timetable_version"
                + " INNER JOIN lines                             AS li ON  li.id_line = r.id_line "
                + " INNER JOIN timetable_versions                  AS lnv ON  lnv.id_timetable_version = li.id_timetable_version"
                + " INNER JOIN service_patterns                  AS sp ON  sp.id_service_pattern = jp.id_service_pattern"
                + " INNER JOIN stop_points_in_service_patterns   AS spisp ON  spisp.id_service_pattern = sp.id_service_pattern"
                + " INNER JOIN stop_points                       AS sp2 ON  sp2.id_point = spisp.id_point"
                + " INNER JOIN timing_patterns                   AS tp ON  tp.id_timing_pattern = jp.id_timing_pattern"
                + " INNER JOIN timing_points_in_timing_patterns  AS tpitp ON  tpitp.id_timing_pattern = tp.id_timing_pattern"
                + " INNER JOIN timing_points                     AS tp2 ON  tp2.id_point = tpitp.id_point"
                + " INNER JOIN points                            AS p ON  p.id_point = sp2.id_point AND p.id_point = tp2.id_point"
                + " INNER JOIN locations                         AS l ON  l.id_point = p.id_point"
                + " INNER JOIN network_versions                  AS pnv ON  pnv.id_network_version = p.id_network_version"
                + " INNER JOIN timetable_versions                AS tv ON  tv.id_timetable_version = vj.id_timetable_version"
                + " INNER JOIN big_mistake                       AS bm ON  bm.ref_vehicle_journey_id = vj.ref_vehicle_journey_id"
                + " INNER JOIN operating_days                    AS od ON  od.ref_fordaverzio_id = bm.ref_fordaverzio_id"
                + " INNER JOIN operating_day_types_basic         AS odtb ON  odtb.id_operating_day = od.id_operating_day AND odtb.id_day_type_basic = vj.id_day_type_basic"
                + " WHERE   1 = 1  AND od.datum = DATE('%1$s')"
                + " AND date(pnv.validity_start) <= DATE('%1$s') AND (DATE('%1$s') <= date(pnv.validity_end) OR date(pnv.validity_end) IS NULL)"
                + " AND date(rnv.validity_start) <= DATE('%1$s') AND (DATE('%1$s') <= date(rnv.validity_end) OR date(rnv.validity_end) IS NULL)"
                + " AND date(lnv.validity_start) <= DATE('%1$s') AND (DATE('%1$s') <= date(lnv.validity_end) OR date(lnv.validity_end) IS NULL)"
                + " AND datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute') >= datetime('%1$s') " 
                + " and kocsiallas_id in (%2$s) and volan_id=%3$d  order by kocsiallas_szam, menetrendi_erkezes";

        // Every %1$s slot receives the same string, so DATE_FORMAT must produce text that SQLite
        // DATE() and datetime() can parse. Otherwise od.datum is compared with NULL and no rows
        // return.
        sql = String.format(sql, SmartInfoLocal.DATE_FORMAT.format(date), stationId, volanId);
		// A journey is kept only when operating_days, reached through big_mistake's fordaverzio
		// id, has a row dated that day whose operating day also lists the journey's basic day
		// type. All values are already in the SQL text, so no bind arguments are passed, and the
		// open cursor goes back to the caller to close. A null stationId is written as null, and
		// kocsiallas_id IN (null) matches no row.
		return MainApplication.getDatabase().rawQuery(sql, null);
    }

    /**
     * Runs the same query as queryLocalInfo, but for several stops at once, so the two SQL
     * templates must be changed together. stations must not be empty, because setLength(-1) would
     * throw.
     */
    @SuppressLint("DefaultLocale")
    public static Cursor queryLocalInfoByStops(Context context, List<StationItem> stations, Integer volanId, Date date){
        // Ids are comma-joined for the IN list, so stops 12 and 15 give "12,15".
        StringBuffer ids = new StringBuffer();
        // Stops enter the IN list in list order, but the result order comes only from ORDER BY.
        for (StationItem stationItem : stations) {
            // Duplicate stops are harmless, since IN ignores repeats.
            ids.append(stationItem.getId());
            ids.append(',');
        }
        // Removes the trailing comma.
        ids.setLength(ids.length() - 1);

        // Each row is one journey's scheduled call at one stop point. The points join requires the
        // service pattern's stop point and the timing pattern's timing point to be the same point.
        // As a result, only stops that are also timing points of the journey appear, and they
        // carry that point's duration_from_start. The tv and l joins add no columns or filters,
        // but as inner joins they still drop journeys whose timetable version or point has no
        // matching row.
        String sql = "SELECT "
                +" 1                                     AS _id"
                +",r.note                                AS note"
                +",r.[name]                              AS nyomvonal_nev"
                +",datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute') AS menetrendi_erkezes"
                +",NULL                                  AS alacsony_tipus"
                +",li.id_vehicle_type                    AS jarmu_tipus_id"
                +",sp.ref_service_pattern_id             AS nyomvonal_id"
                +",vj.ref_vehicle_journey_id             AS jarat_id"
                +",strftime('%%s', datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute')) -  strftime('%%s', DATETIME('%1$s')) AS menetrendi_varakozas_masodperc"
                +",(strftime('%%s', datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute')) -   strftime('%%s', DATETIME('%1$s'))) / 60 AS menetrendi_varakozas_perc"
                +",NULL                                  AS megalloban"
                +",p.[name] || ', ' || sp2.note AS megallo_nev"
                +",vj.id_operator                        AS volan_id"
                +",p.ref_point_id                        AS kocsiallas_id"
                +",sp2.number                            AS kocsiallas_szam"
                +",li.name                               AS vonal_nev"
                + " FROM vehicle_journeys                  AS vj"
                + " INNER JOIN journey_patterns                  AS jp ON  jp.id_journey_pattern = vj.id_journey_pattern"
                + " INNER JOIN routes                            AS r ON  r.id_route = jp.id_route "
                + " INNER JOIN timetable_versions                  AS rnv ON  rnv.id_timetable_version = r.id_timetable_version"
                + " INNER JOIN lines                             AS li ON  li.id_line = r.id_line "
                + " INNER JOIN timetable_versions                  AS lnv ON  lnv.id_timetable_version = li.id_timetable_version"
                + " INNER JOIN service_patterns                  AS sp ON  sp.id_service_pattern = jp.id_service_pattern"
                + " INNER JOIN stop_points_in_service_patterns   AS spisp ON  spisp.id_service_pattern = sp.id_service_pattern"
                + " INNER JOIN stop_points                       AS sp2 ON  sp2.id_point = spisp.id_point"
                + " INNER JOIN timing_patterns                   AS tp ON  tp.id_timing_pattern = jp.id_timing_pattern"
                + " INNER JOIN timing_points_in_timing_patterns  AS tpitp ON  tpitp.id_timing_pattern = tp.id_timing_pattern"
                + " INNER JOIN timing_points                     AS tp2 ON  tp2.id_point = tpitp.id_point"
                + " INNER JOIN points                            AS p ON  p.id_point = sp2.id_point AND p.id_point = tp2.id_point"
                + " INNER JOIN locations                         AS l ON  l.id_point = p.id_point"
                + " INNER JOIN network_versions                  AS pnv ON  pnv.id_network_version = p.id_network_version"
                + " INNER JOIN timetable_versions                AS tv ON  tv.id_timetable_version = vj.id_timetable_version"
                + " INNER JOIN big_mistake                       AS bm ON  bm.ref_vehicle_journey_id = vj.ref_vehicle_journey_id"
                + " INNER JOIN operating_days                    AS od ON  od.ref_fordaverzio_id = bm.ref_fordaverzio_id"
                + " INNER JOIN operating_day_types_basic         AS odtb ON  odtb.id_operating_day = od.id_operating_day AND odtb.id_day_type_basic = vj.id_day_type_basic"
                + " WHERE   1 = 1  AND od.datum = DATE('%1$s')"
                + " AND date(pnv.validity_start) <= DATE('%1$s') AND (DATE('%1$s') <= date(pnv.validity_end) OR date(pnv.validity_end) IS NULL)"
                + " AND date(rnv.validity_start) <= DATE('%1$s') AND (DATE('%1$s') <= date(rnv.validity_end) OR date(rnv.validity_end) IS NULL)"
                + " AND date(lnv.validity_start) <= DATE('%1$s') AND (DATE('%1$s') <= date(lnv.validity_end) OR date(lnv.validity_end) IS NULL)"
                + " AND datetime(DATE('%1$s') || ' ' || vj.departure , tpitp.duration_from_start || ' minute') >= datetime('%1$s') "
                + " and kocsiallas_id in (%2$s) and volan_id=%3$d  order by kocsiallas_szam, menetrendi_erkezes";

        // In the template %%s reaches SQLite as %s, so strftime gives Unix seconds. The wait is
        // the arrival's seconds minus the moment's seconds, and the minute column divides that by
        // 60 as integers. Example: an arrival at 08:22:00 with the date at 08:10:30 gives 690
        // seconds and 11 minutes. Because the last time filter keeps only arrivals at or after the
        // moment, both waits are never negative.
        sql = String.format(sql, SmartInfoLocal.DATE_FORMAT.format(date), ids.toString(), volanId);
        // volanId is compared with vj.id_operator through the volan_id alias. A null volanId is
        // written as null, and volan_id=null matches no row. A null validity_start drops the row,
        // since only the end may be NULL. An offset that crosses midnight still works: 23:50 plus
        // 15 minutes gives 00:05 on the next day, which passes the time filter. menetrendi_erkezes
        // comes back as datetime text, so ordering by it is chronological.
        return MainApplication.getDatabase().rawQuery(sql, null);
    }
}
