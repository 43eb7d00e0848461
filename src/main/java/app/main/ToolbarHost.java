package app.main;

import android.support.v7.widget.Toolbar;

/**
 * The toolbar defaults return quietly when getToolbar gives null. setToolbarEnabled needs a
 * non-null getSupportActionBar.
 */
public interface ToolbarHost {
    Toolbar getToolbar();
    android.support.v7.app.ActionBar getSupportActionBar();
    void setSupportActionBar(Toolbar paramToolbar);

    default void setToolbarEnabled(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        getSupportActionBar().setDisplayShowHomeEnabled(enabled);
    }

    default void initToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        // setSupportActionBar is only ever called with a non-null toolbar.
        setSupportActionBar(toolbar);
    }

    default void setNavigationIcon(int iconId) {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(iconId);
    }
}
