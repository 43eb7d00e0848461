/*
 * Runs the main screen on top of BaseNavigationActivity, supplying its container, layout, root
 * fragment and toolbar, and switches the toolbar between its tb_main and tb_other children. A
 * language change reported by MainFragment restarts the activity by finishing it and starting a
 * fresh copy. Placeholder calls from the base class show a title and icon in tb_other; hiding the
 * placeholder brings tb_main back.
 */
package com.melvaro.mvk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.ImageHeaderFragment;
import app.main.BaseNavigationActivity;

public class MainActivity extends BaseNavigationActivity {
    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected void onLocaleChanged() {
        // The intent is built before finish() so that a fresh MainActivity starts while this one
        // is torn down.
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    @Override
    public void initServices() {
        super.setContentView(R.layout.main_activity);
    }

    @Override
    protected ImageHeaderFragment createRootFragment() {
        MainFragment mf = new MainFragment();
        // The locale passed by the listener reaches restart but is not used there; only the
        // restart matters.
        mf.addLanguageListener((v) -> restart(v));
        return mf;
    }

    private void restart(String locale) {
        onLocaleChanged();
    }

    public void showOtherToolbar(String title, Drawable icon) {
        ViewGroup toolbar = this.getToolbar();
        // A new listener is set on every call, and showMainToolbar never clears it, so after the
        // first placeholder any toolbar click opens home.
        toolbar.setOnClickListener(v -> {
            onToolbarClick(v);
        });
        // INVISIBLE rather than GONE keeps the hidden view's layout space, so the two toolbar
        // children can overlap without shifting.
        toolbar.findViewById(R.id.tb_main).setVisibility(View.INVISIBLE);
        View tbOther = toolbar.findViewById(R.id.tb_other);
        tbOther.setVisibility(View.VISIBLE);

        ImageView iv = tbOther.findViewById(R.id.tb_icon);
        TextView tv = tbOther.findViewById(R.id.tb_text);
        iv.setImageDrawable(icon);
        tv.setText(title);
    }

    private void onToolbarClick(View v) {
        openHome();
    }

    public void showMainToolbar() {
        Toolbar toolbar = this.getToolbar();
        // Any expanded action view is collapsed before tb_main is shown again.
        toolbar.collapseActionView();
        toolbar.findViewById(R.id.tb_main).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.tb_other).setVisibility(View.INVISIBLE);
    }

    @Override
    public Toolbar getToolbar(){
        return findViewById(R.id.toolbar);
    }

    @Override
    public void setPlaceHolder(String title, Drawable icon, boolean arrowFlag) {
        showOtherToolbar(title, icon);
    }

    @Override
    public void hidePlaceHolder() {
        showMainToolbar();
    }
}
