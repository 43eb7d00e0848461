package app.main;

import android.support.v7.widget.Toolbar;

/**
 * The toolbar defaults return quietly when getToolbar gives null. setToolbarEnabled needs a
 * non-null getActionBarCompat.
 */
public interface ToolbarHost {
    Toolbar getToolbar();
    android.support.v7.app.a_2 getActionBarCompat();
    void setupToolbar(Toolbar paramToolbar);

    default void setToolbarEnabled(boolean enabled) {
        getActionBarCompat().s(enabled);
        getActionBarCompat().t(enabled);
    }

    default void initToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        // setupToolbar is only ever called with a non-null toolbar.
        setupToolbar(toolbar);
    }

    default void setNavigationIcon(int iconId) {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(iconId);
    }
}
