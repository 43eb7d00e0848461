/*
 * Keeps one shared poller that refreshes vehicle positions for one line and direction while any
 * listener is registered. register records the line and direction, replays the latest task to the
 * new listener and starts a Timer when the first listener arrives. On each tick, fetch creates a
 * new LineVehicleTask, and its completion calls notifyListeners. unregister stops the timer when
 * the last listener leaves, and stopTimer also clears the line and direction.
 */
package app.smart;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.main.AppUtils;
import app.main.Direction;
import app.main.MainApplication;

public class VehiclePoller {

	private static final String LOG_TAG = "";
	private static VehiclePoller INSTANCE;
	private Timer timer = null;
	protected volatile LineVehicleTask latestTask = null;
	protected int refreshInterval = 25; //seconds
	private Set<Listener> listeners = new HashSet<Listener>();
	private String line; //current line
	private Direction direction; //current line direction

	public static Timer scheduleTask(TimerTask task, int delay, int interval, TimeUnit unit) {
		Timer timer = new Timer();
		// Timer.schedule with a period runs at fixed delay on the timer's own thread. For 25
		// seconds, the first run comes after 0 ms and the later runs about every 25000 ms.
		timer.schedule(task, unit.toMillis(delay), unit.toMillis(interval));
		return timer;
	}

	public static synchronized VehiclePoller getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VehiclePoller();
		}
		return INSTANCE;
	}

	private VehiclePoller() {
		refreshInterval = AppUtils.getIntProperty("binf.request.interval.sec", 5, 100, this.refreshInterval);
	}

	private void startTimer() {
		if (MainApplication.isNetworkAvailable() && this.timer == null) {
			this.timer = scheduleTask(new TimerTask() {
				@Override
				public void run() {
					VehiclePoller.this.fetch();
				}

			}, 0, refreshInterval, TimeUnit.SECONDS);
		}
	}

	private void stopTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		} else if (this.timer == null) {
			return;
		}
		this.line = null;
		this.direction = null;
	}

	public synchronized void register(VehiclePoller.Listener listener, String newline, Direction newdirection) {
		if (listeners.contains(listener) || newline == null || newdirection == null) {
			return;
		}
		// All listeners share one line and direction. A different pair is only logged, and it then
		// replaces the current pair for every listener.
		if (line != null && !line.equals(newline)) {
			Log.w(LOG_TAG, String.format("different line in BInfRequest:%s, %s", this.line, newline));
		}
		if (direction != null && !direction.equals(newdirection)) {
			Log.w(LOG_TAG, String.format("different direction in BInfRequest:%s, %s", this.direction, newdirection));
		}
		line = newline;
		direction = newdirection;
		listeners.add(listener);
		// The replayed task may still be running, so its vehicle list can still be null here.
		if (latestTask != null) {
			listener.onUpdate(latestTask);
		}
		if (listeners.size() == 1) {
			startTimer();
		}

	}

	public LineVehicleTask getLatestTask() {
		return latestTask;
	}

	protected void fetch() {
		if (!MainApplication.isNetworkAvailable()) {
			// Going offline stops the timer but keeps the listeners. Polling resumes only when a
			// later register brings the listener count to exactly one.
			stopTimer();
			return;
		}
		if (listeners.size() == 0) {
			return;
		}
		latestTask = new LineVehicleTask(line, direction) {
			@Override
			protected void onPostExecute(JSONObject response) {
				super.onPostExecute(response);
				notifyListeners();
			}

		};

	}

	protected void notifyListeners() {
		for (VehiclePoller.Listener next : listeners) {
			next.onUpdate(latestTask);
		}
	}

	public synchronized void unregister(VehiclePoller.Listener listener) {
		if (listeners.size() == 0) {
			return;
		}
		listeners.remove(listener);
		if (listeners.size() == 0) {
			stopTimer();
		} else {
			return;
		}
	}

	public interface Listener {

		void onUpdate(LineVehicleTask latestTask);
	}

}
