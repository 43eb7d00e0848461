package app.screens;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvaro.mvk.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.news.NewsBaseFragment;
import app.news.NewsScreen;
import app.news.NewsPanel;

/**
 * The info tile's screen: the news that the main screen's banner carries, with the news list
 * opened.
 */
public class InfoFragment extends NewsBaseFragment {

    private NewsPanel newsPanel;

    @Override
    protected String getFragmentTag() {
        return InfoFragment.class.getSimpleName();
    }

    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        final View result = inflater.inflate( R.layout.info_fragment, container, false );
        newsPanel = new NewsPanel( getActivity(), result );
        newsPanel.applyAdapter();
        return result;
    }

    @Override
    protected void setupViews() {
        updatePlaceHolder( getResources().getString( R.string.main_info ),
                ContextCompat.getDrawable( getActivity(), R.drawable.news_up_icon ), false );
    }

    @Override
    public NewsScreen createPanel() {
        return newsPanel;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // The panel's slide listener is set by now, so it learns that the list is open.
        newsPanel.getPanel().setPanelState( SlidingUpPanelLayout.PanelState.EXPANDED );
    }
}
