package app.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.MainApplication;
import stubs.transit.TransitServer;

/**
 * A live task's request reaches the transit-server stand-in and its answer comes back to the task.
 * With the request keys hidden the request carries only the last value put (the client id), so
 * no platform can be read from it and the departures come back empty.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        maps.MapsInitializer.initialize(context);
        TransitServer.start(context);
        assertEquals(Integer.valueOf(0), MainApplication.openDatabase(context, state -> { }));
        assertTrue(MainApplication.initialize());
    }

    @Test
    public void departuresRequestGoesOutAndItsAnswerComesBack() throws Exception {
        int before = TransitServer.getReceived().size();
        SmartRefreshTask task = new SmartRefreshTask(11);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertEquals("/analyzer.php?=" + RequestTask.getClientId(), TransitServer.getReceived().get(before));
        assertTrue(task.getItems().isEmpty());
    }
}
