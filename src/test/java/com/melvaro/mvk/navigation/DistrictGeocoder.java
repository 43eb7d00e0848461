/*
 * Answers Geocoder calls from one static list of addresses that the tests fill. Reverse lookups
 * ignore the point and return the head of the list. Name lookups filter the list by street
 * substring and an inclusive box, then hand the matches straight to the listener within the same
 * call.
 */
package com.melvaro.mvk.navigation;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform geocoder for the tests: the addresses a test gives it, found by street name within
 * the given box (the bounded name search AddressSearchTask makes) or as the first ones near a point.
 */
@Implements(Geocoder.class)
public class DistrictGeocoder {
    /**
     * Static and shared by every test in the run; NavigationTest clears it before each test, so
     * entries last for one test only.
     */
    static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a new list, so changes the caller makes don't reach addresses; with maxResults 1
        // and three entries, only the first entry comes back.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, double south, double west,
            double north, double east, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        // Each address must have a thoroughfare, because contains is called on it. The box edges
        // count as inside. Once maxResults matches are found, later addresses are skipped.
        for (Address address : addresses)
            if (found.size() < maxResults && address.getThoroughfare().contains(name)
                    && address.getLatitude() >= south && address.getLatitude() <= north
                    && address.getLongitude() >= west && address.getLongitude() <= east)
                found.add(address);
        // The listener is called before this method returns, even when nothing matched, and then
        // gets an empty list.
        listener.onGeocode(found);
    }
}
