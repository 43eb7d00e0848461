/*
 * Abstract NewsBaseFragment subclass that declares nothing beyond a private TAG.
 */
package app.ui;

import app.news.NewsBaseFragment;

public abstract class BaseCursorFragment extends NewsBaseFragment {
    private static final String TAG = BaseCursorFragment.class.getName();
}
