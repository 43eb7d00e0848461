/*
 * Runs a background query for places near a location and returns those that pass the type filters
 * and lie within the seek radius, nearest first. doInBackground asks the near-places content
 * provider for rows inside a bounding box around the location. It builds a NearPlace for each row
 * with its distance from the source and keeps the rows that matchesFilters accepts and whose
 * distance is at most the radius. It then sorts the kept places with DistanceComparator.
 */
package app.places;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;

import app.main.MainApplication;
import app.poi.PoiType;
import placetype.PlaceType;
import places.nearby.NearPlace;
import places.nearby.NearPlacesContract;

import com.melvaro.menetrend.core.sql.nearplaces.NearPlacesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class NearPlacesTask extends AsyncTask<Location, Void, List<NearPlace>> {

    private static final String TAG = NearPlacesTask.class.getName();

    private Context context;
    /**
     * Both filter sets are held by reference, not copied, so matchesFilters sees any change the
     * caller makes to them before doInBackground reads them.
     */
    private Set<PoiType> poiFilter;
    private Set<PlaceType> placeFilter;
    public NearPlacesTask(Context ctx, Set<PoiType> poiSet, Set<PlaceType> placeSet) {
        context = ctx;
        poiFilter = poiSet;
        placeFilter = placeSet;
    }
    /**
     * Differences within 1e-9 are equal. Otherwise the sign of the difference is the result, so
     * 0.4 apart gives 1 and -0.4 apart gives -1.
     */
    static class DistanceComparator implements Comparator<NearPlace> {
        @Override
        public int compare(NearPlace first, NearPlace second) {
            double diff = first.getDistance() - second.getDistance();
            // Using signum instead of casting diff directly stops small gaps such as 0.4 from
            // truncating to 0, which would make different distances compare as equal.
            return (int) (
                    java.lang.Math.abs(diff) <= 1e-9 ?
                            0 : Math.signum(diff)
            );
        }
    }

    // Places with a POI type are judged by the POI filter only
    protected boolean matchesFilters(NearPlace place ) {
        // A null or empty place filter rejects every place without a POI type. A null or empty POI
        // filter rejects every place that has one.
        boolean accept = false;
        if(placeFilter != null && !placeFilter.isEmpty())
            accept = placeFilter.contains(place.getPlaceType());
        if(place.getPoiType() == null)
            return accept;
        if(poiFilter != null && !poiFilter.isEmpty())
            return poiFilter.contains(place.getPoiType());
        return false;
    }
    protected static float getRadius() {
       // The setting is read on each call, so a changed radius applies to the next task. One call
       // feeds both the bounding box and the distance cut.
       return (float) MainApplication.getSeekRadius();
    }
    @Override
    protected List<NearPlace> doInBackground(Location... params) {
        NearPlace place;
        Location source = params[0];
        List<NearPlace> result;
        ContentResolver resolver = context.getContentResolver();
        Float radius = getRadius();
        // The box selection only narrows the rows fetched; the exact distance check in the loop
        // below still decides which rows are kept.
        String boundingBoxSelection =
                NearPlacesProvider.buildBoundingBoxSelection(source.getLatitude(),
                        source.getLongitude(), radius);
        Cursor cursor = resolver.query(
                NearPlacesContract.contentUri,
                null,
                boundingBoxSelection,
                null, null
        );

        // The row count is an upper bound for the list size, since filtering can only drop rows.
        result = new ArrayList<NearPlace>(cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                do {
                    place = new NearPlace(cursor, source);
                    if (matchesFilters(place) && place.getDistance() <= radius) result.add(place);
                } while (cursor.moveToNext());
            }
            if (result.size() > 0)
                Collections.sort(result, new DistanceComparator());
        } finally {
            // Closing in finally releases the cursor even when building a NearPlace or sorting
            // throws.
            cursor.close();
        }
        return result;
    }
}
