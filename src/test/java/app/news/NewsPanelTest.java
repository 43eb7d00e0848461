/*
 * Tests the news panel on a launched MainActivity. The first test checks that news is requested at
 * start, again after 60 seconds, and in Hungarian after the flag is tapped. The second sets news
 * items directly and follows them through the banner, the info panel, a row tap that opens the
 * detail screen via a parcelled intent, and lists that shrink or empty.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaro.mvk.AppLauncher;
import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;
import com.melvaro.mvk.news.NewsDetailActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.main.MainApplication;
import app.news.Constraint.ConstraintType;
import stubs.transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPanelTest {

    private static long newsRequests() {
        // Counts the news requests, those to the news path with a query string, in the server's
        // received log.
        return TransitServer.getReceived().stream().filter(r -> r.startsWith(TransitServer.NEWS_PATH + "?")).count();
    }

    @Test
    public void newsAreReadFromTheServerAtStartEveryIntervalAndInANewLanguage() throws Exception {
        MainActivity main = AppLauncher.launch();
        AppLauncher.await(() -> newsRequests() > 0);
        long before = newsRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 60 seconds of main-looper time at least one further news request must arrive.
        AppLauncher.await(() -> newsRequests() > before);

        main.findViewById(R.id.mpr_flag_hu).performClick();
        // The flag tap starts a new MainActivity, which is built from that intent so it can
        // request news in the new language.
        Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppLauncher.await(() -> {
            List<String> received = TransitServer.getReceived();
            // Only the latest request is checked, since it must be a news request with =hu.
            String last = received.get(received.size() - 1);
            return last.startsWith(TransitServer.NEWS_PATH) && last.contains("=hu");
        });
    }

    @Test
    public void bannerAlternatesWithTheFirstTitleInfoListsTheNewsAndARowOpensTheDetail() throws Exception {
        MainActivity main = AppLauncher.launch();
        // item 2 also carries a constraint whose JSON could not be read (no type, no id)
        MainApplication.getDataManager().setItems(Arrays.asList(NewsRepositoryTest.item(5),
                NewsRepositoryTest.item(2, NewsRepositoryTest.constraint(ConstraintType.Line, 7, "7"),
                        new Constraint(new JSONObject()))));
        ListView list = main.findViewById(R.id.layer_list);
        // Items 5 and 2 both appear, including item 2 with its unreadable constraint.
        AppLauncher.await(() -> list.getAdapter().getCount() == 2);
        TextView banner = main.findViewById(R.id.news_header_text);
        // The banner first shows item 5's title and then switches to the online text.
        AppLauncher.await(() -> "n5".contentEquals(banner.getText()));
        AppLauncher.await(() -> main.getString(R.string.news_online).contentEquals(banner.getText()));

        // The row image opens the info fragment with its panel expanded and the same two news
        // rows; back closes it again.
        main.findViewById(R.id.main_row_0_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View info = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                info.<SlidingUpPanelLayout>findViewById(R.id.sliding_layer).getPanelState());
        AppLauncher.await(() -> info.<ListView>findViewById(R.id.layer_list).getAdapter().getCount() == 2);
        main.onBackPressed();

        // Row 1 is item 2, so the started activity must be the detail screen.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the system carries the intent to the detail screen in a parcel
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Writing and reading the intent through a Parcel checks that the NewsItem extra survives
        // the trip with id 2.
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the intent has been read back from it.
        parcel.recycle();
        assertEquals(2, (int) ((NewsItem) delivered.getParcelableExtra("newsDetailActivity.param")).getId());

        // the detail screen reads the item again; the answer's fields can't be read (their keys are
        // hidden), so the screen keeps its empty views
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NewsDetailActivity screen = Robolectric.buildActivity(NewsDetailActivity.class, delivered).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen stays open even though it could not fill its views.
        assertFalse(screen.isFinishing());
        assertEquals("", screen.<TextView>findViewById(R.id.news_detail_title).getText().toString());

        // a tap on the second row as the news run down to one, before the list has been told,
        // opens nothing; news that run out empty the list
        MainApplication.getDataManager().setItems(Arrays.asList(NewsRepositoryTest.item(5)));
        // The tap on row 1 comes after the items shrink to one, so it must start no activity.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, list.getCount());
        // An empty item list leaves the list with no rows once the looper has run.
        MainApplication.getDataManager().setItems(Arrays.asList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
    }
}
