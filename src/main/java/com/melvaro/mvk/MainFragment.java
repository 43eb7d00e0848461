/*
 * Home screen fragment. It inflates the main layout and wires each tile to a handler that either
 * attaches a child fragment through placeHolderListener, starts an activity, or shows a dialog. It
 * keeps the navigation and near-places tiles in step with the network and location state from
 * MainApplication. It listens for those changes only while it is resumed and on top of the back
 * stack. The language flags store the chosen code in the default shared preferences and pass it to
 * every registered LanguageListener.
 */
package com.melvaro.mvk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.main.ImageHeaderFragment;
import app.main.MainApplication;
import app.news.NewsScreen;
import app.news.NewsPanel;
import app.main.NetworkType;
import app.poi.PoiType;
import placetype.PlaceType;
import favourite.FavouriteFragment;
import station.StationFragment;
import station.VirtualStationFragment;

import app.location.LocationListener;
import app.screens.InfoFragment;

import com.melvaro.mvk.navigation.NavigationActivity;
import com.melvaro.mvk.nearplaces.PlaceListFragment;
import com.melvaro.mvk.nearplaces.PlaceMapFragment;
import com.melvaro.mvk.settings.MVKCustomPreferences;
import com.melvaro.mvk.timetable.TimetableFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainFragment extends ImageHeaderFragment implements LocationListener {
    @FunctionalInterface
    public interface LanguageListener {
        void onLanguageChanged( String language );
    }

    /**
     * Only one of the two navigation variants is VISIBLE at a time. createContentView sets them
     * from isNetworkAvailable, and onNetworkChanged updates them later.
     */
    private View onlineNavigationView;
    private View offlineNavigationView;
    /**
     * These three views are switched by onActiveChanged: the near-places tile and the inactive
     * text are shown in opposite states, and the GPS tile changes its background colour.
     */
    private View nearPlacesGpsView;
    private View nearPlacesView;
    private TextView nearPlacesInactiveView;
    /**
     * Created in createContentView and returned by createPanel, so createPanel yields null if the
     * base class asks for it before the content view exists.
     */
    private NewsPanel navigationBanner;

    /**
     * Notified in insertion order by saveLanguage; addLanguageListener keeps each listener in the
     * list once.
     */
    private List<LanguageListener> languageListeners = new ArrayList<>();


    private static final String TAG = MainFragment.class.getName();

    public MainFragment() {
    }

    /**
     * Starts the preferences activity and returns true so the click counts as handled.
     * requireNonNull throws if the fragment is not attached to an activity.
     */
    private boolean onSettingsMenuItemClick( MenuItem item ) {
        final Intent intent = new Intent( getActivity(), MVKCustomPreferences.class );
        Objects.requireNonNull( getActivity() ).startActivity( intent );
        return true;
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        inflater.inflate( R.menu.main, menu );
        menu.findItem( R.id.action_settings ).setOnMenuItemClickListener( item -> onSettingsMenuItemClick( item ) );

        // The search item is still handed to the base class but hidden, so the home screen shows
        // no search action.
        final MenuItem searchItem = menu.findItem( R.id.action_search );
        setSearchMenuItem( searchItem );
        searchItem.setVisible( false );

        super.onCreateOptionsMenu( menu, inflater );
    }


    @Override
    public NewsScreen createPanel() {
        return navigationBanner;
    }

    @Override
    public void onLocationChanged( Location location ) {

    }

    private void registerPlacesListener() {
        MainApplication.addLocationCallback( this );
    }

    private void unregisterPlacesListener() {
        MainApplication.setLocationCallback( this );
    }

    private void registerConnectivityListener() {
        MainApplication.addNetworkListener( this );
    }

    private void unregisterConnectivityListener() {
        MainApplication.removeNetworkListener( this );
    }

    /**
     * Undoes the registrations made in onResume, so no network or location callbacks reach this
     * fragment while it is paused.
     */
    @Override
    public void onPause() {
        unregisterConnectivityListener();
        unregisterPlacesListener();
        super.onPause();
    }

    public void addLanguageListener( LanguageListener languageListener ) {
        // contains compares with equals, so adding the same listener twice leaves a single entry
        // and it is notified once per change.
        if ( !languageListeners.contains( languageListener ) )
            languageListeners.add( languageListener );
    }

    /**
     * Writes the code under "pref_language" with apply, which updates the in-memory preferences at
     * once and writes to disk in the background. It then calls each listener with the same code,
     * for example "hu" after the Hungarian flag is tapped.
     */
    private void saveLanguage( String language ) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( MainApplication.getAppContext() );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString( "pref_language", language );
        editor.apply();
        for ( LanguageListener ll : languageListeners )
            ll.onLanguageChanged( language );
    }

    @Override
    protected String getFragmentTag() {
        return MainFragment.class.getSimpleName();
    }

    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // attachToRoot is false because the caller attaches the returned view to the container.
        final View result = inflater.inflate( R.layout.main_fragment, container, false );
        {
            // info
            final ConstraintLayout row0Image = result.findViewById( R.id.main_row_0_image );
            row0Image.setOnClickListener( view -> onInfoClick( view ) );

            // The banner needs the inflated root to find its views, and it must exist before
            // createPanel hands it to the base class.
            navigationBanner = new NewsPanel( getActivity(), result );
            navigationBanner.applyAdapter();

            // near places
            nearPlacesGpsView = result.findViewById( R.id.main_layout_near_place_with_gps );
            nearPlacesGpsView.setOnClickListener( view -> onNearPlacesGpsClick( view ) );

            nearPlacesView = result.findViewById( R.id.main_near_places );
            nearPlacesView.setOnClickListener( view -> onNearPlacesClick( view ) );
            nearPlacesInactiveView = result.findViewById( R.id.main_near_places_inactive );

            // navigation
            offlineNavigationView = result.findViewById( R.id.main_navigation_offline );
            onlineNavigationView = result.findViewById( R.id.main_navigation_online );
            // Initial state only. When offline, for example, the offline variant is VISIBLE and
            // the online one GONE; onNetworkChanged keeps them current afterwards.
            offlineNavigationView.setVisibility( MainApplication.isNetworkAvailable() ? View.GONE : View.VISIBLE );
            onlineNavigationView.setVisibility( !MainApplication.isNetworkAvailable() ? View.GONE : View.VISIBLE );

            final View navigationView = result.findViewById( R.id.main_layout_navigation );
            navigationView.setOnClickListener( view -> onNavigationClick( view ) );

            // timetable
            final View timeTableView = result.findViewById( R.id.main_time_table );
            timeTableView.setOnClickListener( view -> onTimeTableClick( view ) );

            // stations
            final View stationsView = result.findViewById( R.id.main_stations );
            stationsView.setOnClickListener( view -> onStationsClick( view ) );

            // qr reader
            final View qrReaderView = result.findViewById( R.id.main_layout_qr_reader );
            qrReaderView.setOnClickListener( view -> onQrReaderClick( view ) );

            // sales points
            final View salesPointsView = result.findViewById( R.id.main_layout_sales_points );
            salesPointsView.setOnClickListener( view -> onSalesPointsClick( view ) );

            // favourites
            final View favouritesView = result.findViewById( R.id.main_layout_favorites );
            favouritesView.setOnClickListener( view -> onFavoritesClick( view ) );

            // Each flag passes a fixed language code (de, en or hu) to saveLanguage.
            result.findViewById( R.id.mpr_flag_de ).setOnClickListener( view -> onLanguageDeClick( view ) );
            result.findViewById( R.id.mpr_flag_uk ).setOnClickListener( view -> onLanguageEnClick( view ) );
            result.findViewById( R.id.mpr_flag_hu ).setOnClickListener( view -> onLanguageHuClick( view ) );
        }
        return result;
    }

    @Override
    protected int computeImageHeader( int numberOfRowCount ) {
        return 0;
    }

    @Override
    public void onResume() {
        // Registers for changes first, then syncs the near-places views with the current tracking
        // state, which may have changed while the fragment was paused.
        registerConnectivityListener();
        registerPlacesListener();
        onActiveChanged( MainApplication.isLocationTracking() );
        super.onResume();
    }

    @Override
    protected void onImageHeaderChanged() {
        setupViews();
    }

    protected void refreshContent() {
        setupViews();
    }

    // The root screen shows the main toolbar again.
    @Override
    protected void setupViews() {
        removePlaceHolder();
    }

    /**
     * Each tile handler below builds a fresh fragment and passes it to placeHolderListener, which
     * shows it as a child of this screen.
     */
    private void onInfoClick( View view ) {
        final InfoFragment fragment = new InfoFragment();
        placeHolderListener.onChildAttached( fragment );
    }

    /**
     * The GPS tile and the near-places tile lead to the same screen.
     */
    private void onNearPlacesGpsClick( View view ) {
        showNearPlaces();
    }

    private void onNearPlacesClick( View view ) {
        showNearPlaces();
    }

    private void onNavigationClick( View view ) {
        openNavigation();
    }

    private void onTimeTableClick( View view ) {
        openTimeTable();
    }

    private void onStationsClick( View view ) {
        openStations();
    }

    private void onQrReaderClick( View view ) {
        showQrDialog();
    }

    private void onSalesPointsClick( View view ) {
        openSalesPoints();
    }

    private void onFavoritesClick( View view ) {
        openFavorites();
    }

    private void onLanguageDeClick( View view ) {
        saveLanguage( "de" );
    }

    private void onLanguageEnClick( View view ) {
        saveLanguage( "en" );
    }

    private void onLanguageHuClick( View view ) {
        saveLanguage( "hu" );
    }

    protected void openFavorites() {
        final FavouriteFragment fragment = new FavouriteFragment();
        placeHolderListener.onChildAttached( fragment );
    }

    protected void openNavigation() {
        final Intent intent = new Intent( getActivity(), NavigationActivity.class );
        Objects.requireNonNull( getActivity() ).startActivity( intent );
    }

    /**
     * Online, every place type is passed and a map is opened. Offline, the places come from
     * PlaceType.fromTypes() and a list is opened. Both cases pass the same four sales-point POI
     * kinds. The bundle keys match the ones used by showNearPlacesList and showNearPlacesMap.
     */
    protected void openSalesPoints() {
        final Bundle bundle = new Bundle();
        Fragment f = null;
        if ( MainApplication.isNetworkAvailable() ) {
            bundle.putParcelableArray( "placeSet", PlaceType.toArray() );
            bundle.putParcelableArray( "poiSet", PoiType.toArray( PoiType.PoiKind.SalesPoint, PoiType.PoiKind.SalesPointLeaseOnly, PoiType.PoiKind.SalesPointTicketOnly, PoiType.PoiKind.Host ) );
        } else {
            bundle.putParcelableArray( "placeSet", PlaceType.fromTypes() );
            bundle.putParcelableArray( "poiSet", PoiType.toArray( PoiType.PoiKind.SalesPoint, PoiType.PoiKind.SalesPointLeaseOnly, PoiType.PoiKind.SalesPointTicketOnly, PoiType.PoiKind.Host ) );
        }
        bundle.putString( "frametitle", getResources().getString( R.string.main_sales_points_cdesc ) );

        if ( MainApplication.isNetworkAvailable() ) {
            f = new PlaceMapFragment();
        } else {
            f = new PlaceListFragment();
        }
        f.setArguments( bundle );
        placeHolderListener.onChildAttached( f );
    }

    protected void openTimeTable() {
        final TimetableFragment fragment = new TimetableFragment();
        placeHolderListener.onChildAttached( fragment );
    }

    protected void openStations() {
        final StationFragment fragment = new StationFragment();
        placeHolderListener.onChildAttached( fragment );
    }

    /**
     * Both branches pass the full place and POI sets under the same title; only the fragment
     * differs, a map when online and a list when offline.
     */
    protected void showNearPlaces() {
        if ( MainApplication.isNetworkAvailable() ) {
            final PlaceType[] placeSet = PlaceType.toArray();
            final PoiType pois[] = PoiType.getAll();
            showNearPlacesMap( placeSet, pois, getResources().getString( R.string.near_places ) );
        } else {
            final PlaceType[] placeSet = PlaceType.toArray();
            final PoiType pois[] = PoiType.getAll();
            showNearPlacesList( placeSet, pois, getResources().getString( R.string.near_places ) );
        }
    }

    /**
     * The receiving fragment reads its arguments under the keys "placeSet", "poiSet" and
     * "frametitle".
     */
    private void showNearPlacesList( PlaceType[] placeSet, PoiType pois[], String title ) {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArray( "placeSet", placeSet );
        bundle.putParcelableArray( "poiSet", pois );
        bundle.putString( "frametitle", title );
        final Fragment f = new PlaceListFragment();
        f.setArguments( bundle );
        placeHolderListener.onChildAttached( f );
    }

    private void showNearPlacesMap( PlaceType[] placeSet, PoiType pois[], String title ) {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArray( "placeSet", placeSet );
        bundle.putParcelableArray( "poiSet", pois );
        bundle.putString( "frametitle", title );
        final Fragment f = new PlaceMapFragment();
        f.setArguments( bundle );
        placeHolderListener.onChildAttached( f );
    }

    @Override
    public void onBackStackChanged() {
        if ( !isTopFragment() ) {
            unregisterPlacesListener();
            unregisterConnectivityListener();
        } else {
            registerPlacesListener();
            registerConnectivityListener();
        }
        super.onBackStackChanged();
        onNetworkChanged( MainApplication.getNetworkState() );
    }

    @Override
    public void onNetworkChanged( NetworkType networkType ) {
        super.onNetworkChanged( networkType );
        offlineNavigationView.setVisibility( networkType == NetworkType.offline ? View.VISIBLE : View.GONE );
        onlineNavigationView.setVisibility( networkType == NetworkType.offline ? View.GONE : View.VISIBLE );
        onActiveChanged( MainApplication.isLocationTracking() );
    }

    @Override
    public void onActiveChanged( boolean locationTracking ) {
        final boolean visible = MainApplication.isNetworkAvailable();
        nearPlacesInactiveView.setVisibility( ( locationTracking && visible ) ? View.GONE : View.VISIBLE );
        nearPlacesView.setVisibility( ( locationTracking && visible ) ? View.VISIBLE : View.GONE );
        nearPlacesGpsView.setBackgroundColor( getResources().getColor( ( locationTracking && visible ) ? R.color.mvk_bright_blue : R.color.mvk_grey ) );
    }

    /**
     * The dialog is dismissed before parsing. The numeric input type limits entry to digits but
     * not to a length, so empty text or a number beyond int range, such as 99999999999, throws in
     * parseInt; the catch then drops it and no station opens.
     */
    private void onQrCodeEntered( EditText editText, DialogInterface dialog, int which ) {
        dialog.dismiss();
        try {
            final int id = Integer.parseInt( editText.getText().toString() );
            final Bundle bundle = new Bundle();
            bundle.putInt( "stationId", id );
            final VirtualStationFragment fragment = new VirtualStationFragment();
            setupChildFragment( fragment, bundle );
        } catch ( Exception e ) {
        }
    }

    /**
     * The entered number is read only from the positive button; it is handed on as the "stationId"
     * argument of a VirtualStationFragment.
     */
    protected void showQrDialog() {
        final EditText editText = new EditText( getContext() );
        editText.setInputType( InputType.TYPE_CLASS_NUMBER );
        new AlertDialog.Builder( getContext() )
                .setTitle( R.string.qr_fragment_title )
                .setMessage( R.string.qr_message )
                .setView( editText )
                .setPositiveButton( R.string.ok, ( dialog, which ) -> onQrCodeEntered( editText, dialog, which ) )
                .show();
    }


}
