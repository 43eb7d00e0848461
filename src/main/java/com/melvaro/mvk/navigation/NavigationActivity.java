/*
 * Activity hosting the route planner, with NavStartFragment as its root fragment. initServices
 * sets the layout, creates a fresh NavSettings and fills it from the launch extras. Through
 * NavPlanner.Host, fragments read those settings and read or store the latest DirectionsTask
 * result. A placeholder request swaps the toolbar to an icon-and-title layout, and tapping the
 * toolbar then finishes the activity.
 */
package com.melvaro.mvk.navigation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.BaseSearchFragment;
import app.main.BaseNavigationActivity;
import app.navigation.NavStartFragment;
import app.navplan.data.NavPlan;
import app.navplan.model.NavPlanner;
import app.navplan.model.NavSettings;
import app.smart.DirectionsTask;

import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;

public class NavigationActivity extends BaseNavigationActivity implements NavPlanner.Host {

    /**
     * Created in initServices, so it is null before that call.
     */
    private NavSettings settings;
    /**
     * Null until a fragment stores a result through setResults.
     */
    private DirectionsTask results;

    @Override
    protected BaseSearchFragment createRootFragment() {
        return new NavStartFragment();
    }

    @Override
    public void initServices() {
        super.setContentView( R.layout.nav_activity );
        settings = new NavSettings();
        // Must follow the NavSettings creation, since readExtras writes its endpoints and flags
        // into it.
        readExtras( getIntent().getExtras() );
    }

    /**
     * A saved plan ("nav_plan") or a destination ("pb_name", "pb_latitude", "pb_longitude")
     * the planner was opened with.
     */
    private void readExtras( Bundle extras ) {
        if ( extras == null )
            return;
        // A saved plan fills both endpoints, the transport flags, the timing and the mode. If
        // "pb_name" is also present, the second block overwrites the destination afterwards.
        final NavPlan plan = extras.getParcelable( "nav_plan" );
        if ( plan != null ) {
            setEndpoint( settings.getOrigin(), plan.getPointAName(), plan.getPointALat(), plan.getPointALong() );
            setEndpoint( settings.getDestination(), plan.getPointBName(), plan.getPointBLat(), plan.getPointBLong() );
            settings.walkOnly = plan.isWalkOnly();
            settings.bus = plan.isBus();
            settings.tram = plan.isTram();
            settings.trolley = plan.isTrolley();
            settings.lowFloor = plan.isLowFlow();
            settings.timing = NavSettings.TimingMode.fromIndex( plan.getArriveDepartNowStart() );
            settings.navMode = NavSettings.NavMode.fromIndex( plan.getAttrib() );
        }
        // Only the presence of the name is checked. A missing coordinate key makes getFloat return
        // 0, which is then used as the coordinate.
        if ( extras.containsKey( "pb_name" ) )
            setEndpoint( settings.getDestination(), extras.getString( "pb_name" ), extras.getFloat( "pb_latitude" ), extras.getFloat( "pb_longitude" ) );
    }

    /**
     * Replaces the endpoint's location with a new Location rather than editing the old one; the
     * float coordinates from the extras are widened to double.
     */
    private static void setEndpoint( NavSettings.Endpoint point, String name, double latitude, double longitude ) {
        point.name = name;
        point.location = new Location( "gprov" );
        point.location.setLatitude( latitude );
        point.location.setLongitude( longitude );
    }

    @Override
    public NavSettings getSettings() {
        return settings;
    }

    @Override
    public DirectionsTask getResults() {
        return results;
    }

    @Override
    public void setResults( DirectionsTask results ) {
        this.results = results;
    }

    @Override
    protected int getContainerId() {
        return R.id.nav_container;
    }

    @Override
    protected void onLocaleChanged() {
        final Intent intent = new Intent( this, MainActivity.class );
        finish();
        startActivity( intent );
    }

    @Override
    public void hidePlaceHolder() {
        resetToolbar();
    }

    public void resetToolbar() {
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        setToolbarEnabled( true );
    }

    @Override
    protected void openHome() {
        finish();
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById( R.id.toolbar );
    }

    @Override
    public void setPlaceHolder( String title, Drawable drawable, boolean offsetText ) {
        showOtherToolbar( title, drawable );
    }

    /**
     * tb_main becomes INVISIBLE, so it keeps its layout space under tb_other. The click listener
     * on the whole toolbar stays set after this call, so any later tap on it leaves the activity
     * through openHome.
     */
    public void showOtherToolbar( String title, Drawable drawable ) {
        final ViewGroup viewGroup = getToolbar();
        viewGroup.setOnClickListener( view -> onCloseClick( view ) );
        final View mainView = viewGroup.findViewById( R.id.tb_main );
        mainView.setVisibility( View.INVISIBLE );
        final View otherView = viewGroup.findViewById( R.id.tb_other );
        otherView.setVisibility( View.VISIBLE );

        final ImageView imageView = otherView.findViewById( R.id.tb_icon );
        final TextView textView = otherView.findViewById( R.id.tb_text );
        imageView.setImageDrawable( drawable );
        textView.setText( title );
        setToolbarEnabled( true );
    }

    private void onCloseClick( View view ) {
        openHome();
    }
}
