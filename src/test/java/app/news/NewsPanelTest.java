package app.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaro.mvk.AppLauncher;
import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;
import com.melvaro.mvk.news.NewsDetailActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.main.MainApplication;
import app.news.Constraint.ConstraintType;
import stubs.transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPanelTest {

    private static long newsRequests() {
        return TransitServer.getReceived().stream().filter(r -> r.startsWith(TransitServer.NEWS_PATH + "?")).count();
    }

    @Test
    public void newsAreReadFromTheServerAtStartEveryIntervalAndInANewLanguage() throws Exception {
        MainActivity main = AppLauncher.launch();
        AppLauncher.await(() -> newsRequests() > 0);
        long before = newsRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppLauncher.await(() -> newsRequests() > before);

        main.findViewById(R.id.mpr_flag_hu).performClick();
        Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppLauncher.await(() -> {
            List<String> received = TransitServer.getReceived();
            String last = received.get(received.size() - 1);
            return last.startsWith(TransitServer.NEWS_PATH) && last.contains("=hu");
        });
    }

    @Test
    public void bannerAlternatesWithTheFirstTitleInfoListsTheNewsAndARowOpensTheDetail() throws Exception {
        MainActivity main = AppLauncher.launch();
        MainApplication.getDataManager().setItems(Arrays.asList(NewsRepositoryTest.item(5),
                NewsRepositoryTest.item(6, NewsRepositoryTest.constraint(ConstraintType.Line, 7, "7"))));
        ListView list = main.findViewById(R.id.layer_list);
        AppLauncher.await(() -> list.getAdapter().getCount() == 2);
        TextView banner = main.findViewById(R.id.news_header_text);
        AppLauncher.await(() -> "n5".contentEquals(banner.getText()));
        AppLauncher.await(() -> main.getString(R.string.news_online).contentEquals(banner.getText()));

        main.findViewById(R.id.main_row_0_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View info = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                info.<SlidingUpPanelLayout>findViewById(R.id.sliding_layer).getPanelState());
        AppLauncher.await(() -> info.<ListView>findViewById(R.id.layer_list).getAdapter().getCount() == 2);
        main.onBackPressed();

        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, (int) ((NewsItem) detail.getParcelableExtra("newsDetailActivity.param")).getId());
    }
}
