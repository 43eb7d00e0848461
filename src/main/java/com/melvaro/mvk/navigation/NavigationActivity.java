package com.melvaro.mvk.navigation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ToolbarActivity;
import app.common2.BaseSearchFragment;
import app.navigation.NavStartFragment;

import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;

/**
 * Hosts NavStartFragment in nav_container, with its own toolbar that can switch to a
 * title-and-icon layout.
 */
public class NavigationActivity extends ToolbarActivity {

    @Override
    protected BaseSearchFragment createContentFragment() {
        return new NavStartFragment();
    }

    @Override
    public void initLayout() {
        super.setContentView( R.layout.nav_activity );
    }

    @Override
    protected int getContainerId() {
        return R.id.nav_container;
    }

    @Override
    protected void navigateToMain() {
        final Intent intent = new Intent( this, MainActivity.class );
        // finish() only schedules this activity to close, so the startActivity call below still
        // runs and MainActivity replaces this screen.
        finish();
        startActivity( intent );
    }

    @Override
    public void onNavigationBack() {
        resetToolbar();
    }

    public void resetToolbar() {
    }

    @Override
    public void refreshState() {
        super.refreshState();
        setToolbarEnabled( true );
    }

    @Override
    protected void closeScreen() {
        finish();
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById( R.id.toolbar );
    }

    @Override
    public void showTitle( String title, Drawable drawable, boolean offsetText ) {
        // offsetText is ignored. Every title goes through the secondary toolbar layout.
        showOtherToolbar( title, drawable );
    }

    /**
     * Hides tb_main with INVISIBLE, so it keeps its space, and shows tb_other. The click listener
     * is replaced on each call rather than added, and a tap anywhere on the toolbar closes the
     * screen.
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
        closeScreen();
    }
}
