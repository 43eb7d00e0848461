/*
 * Drives a sliding news panel: a java.util.Timer periodically picks the text for the panel's strip
 * and redraws it through the handler, while the list shows the panel's NewsAdapter. onCreate reads
 * the tick interval, onViewCreated builds the panel through createPanel and wires the list, and
 * onResume, onPause and back-stack changes start and stop the timer and the network listener
 * together. currentText, changeCounter and panelExpanded are shared between the timer thread,
 * network callbacks and panel callbacks. refreshView picks showOffline while the panel is expanded
 * and showOnline while it is collapsed, and each of these then branches on network availability.
 */
package app.news;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.main.BaseSearchFragment;
import app.main.NetworkListener;
import app.main.NetworkType;
import app.main.MainApplication;

public abstract class NewsBaseFragment extends BaseSearchFragment
		implements
			NetworkListener,
			SlidingUpPanelLayout.PanelSlideListener {

	private final static String TAG = NewsBaseFragment.class.getName();
	/**
	 * Seconds between text changes. It is set in onCreate, which must run before startTimer
	 * because scheduling unboxes it.
	 */
	private Integer intervalSec;
	private Timer timer;
	/**
	 * Counts collapsed ticks while online, and its parity alternates the strip text.
	 */
	private int changeCounter;
	private NewsAdapter adapter;
	public NewsScreen panel;
	protected boolean panelExpanded;
	private String currentText;

	private void onItemClicked(AdapterView<?> parent, View view, int position,
			long id) {
		onItemSelected(position, id);
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	protected boolean onBackKeyPressed() {
		if (panel == null) {
			return false;
		}
		// Returns true only when it collapsed an expanded panel, which consumes the back press;
		// otherwise the caller handles it.
		if (panel.getPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			panel.getPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Stops the ticks and network callbacks while the fragment is not in front, and onResume
		// restarts both.
		MainApplication.removeNetworkListener(this);
		stopTimer();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainApplication.addNetworkListener(this);
		startTimer();
	}

	public void updateSelection(Constraint.ConstraintType type, Integer id,
			String name) {
		if (panel != null) {
			panel.updateConstraint(type, id, name);
		}
	}

	/**
	 * Runs on the Timer thread, so it only chooses currentText and posts refreshView to the
	 * handler for the view work.
	 */
	protected void changeNews() {
		if (!MainApplication.isNetworkAvailable()) {
			currentText = panel.getOfflineText();
		} else {
			// while collapsed, every second tick shows the current item's title
			if (isPanelExpanded() || (changeCounter++ % 2 == 0)) {
				// Example while collapsed and online: counter 0 shows getOnlineText and becomes 1,
				// and the next tick shows the current item's title and makes it 2. While expanded
				// the counter is neither read nor advanced, because || short-circuits.
				currentText = panel.getOnlineText();
			} else {
				NewsItem item = panel.getCurrentItem();
				if (item != null)
					currentText = item.getTitle();
				else
					currentText = panel.getOnlineText();
			}
		}
		handler.post(() -> {
			refreshView();
		});
	}

	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();
		// Only the fragment on top of the back stack keeps the timer and the network listener
		// running.
		if (isTopFragment()) {
			startTimer();
			MainApplication.addNetworkListener(this);
		} else {
			MainApplication.removeNetworkListener(this);
			stopTimer();
		}
	}

	public abstract NewsScreen createPanel();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// panel must be set before setupList, which reads it throughout.
		panel = createPanel();
		setupList();
		MainApplication.addNetworkListener(this);
	}

	@Override
	public void onNetworkChanged(NetworkType networkType) {
		// Uses the same mapping as setupList and changeNews: offline selects getOfflineText, any
		// other network type selects getOnlineText.
		currentText = networkType == NetworkType.offline
				? panel.getOfflineText()
				: panel.getOnlineText();
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshView();
			}
		});
	}

	protected void setupList() {
		panelExpanded = false;
		// Sets the initial strip text, chosen by the current network state, before the first tick.
		currentText = MainApplication.isNetworkAvailable() ? panel.getOnlineText()
				: panel.getOfflineText();
		panel.getPanel().addPanelSlideListener(this);
		// The reset makes the first collapsed tick show getOnlineText.
		changeCounter = 0;

		ListView list = panel.getListView();
		list.setClickable(true);
		list.setFocusable(false);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener((parent, view, position, id) -> {
			onItemClicked(parent, view, position, id);
		});
		// The adapter is stored before startTimer so that startTimer can register it with the
		// repository.
		list.setAdapter(adapter = panel.getNewsAdapter());
		startTimer();
		panel.refreshList();
		refreshView();
	}

	protected boolean isPanelExpanded() {
		return panelExpanded;
	}

	protected void onItemSelected(int position, long id) {
		panel.selectItem(position, id);
	}

	/**
	 * Registers the adapter on every call but creates a Timer only when none exists, so repeated
	 * starts schedule a single task.
	 */
	protected void startTimer() {
		if (adapter != null)
			adapter.register();
		if (timer != null)
			return;
		timer = new Timer();
		// first run after intervalSec milliseconds, then every intervalSec seconds
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// Exceptions are logged and dropped because an uncaught exception in a
					// TimerTask ends the Timer's thread and with it every later tick.
					changeNews();
				} catch (Exception e) {
					Log.e(TAG,
							String.format("changenews error:%s", e.getMessage()));
				}
			}
		}, intervalSec, TimeUnit.MILLISECONDS.convert(intervalSec,
				TimeUnit.SECONDS));
	}

	@Override
	public void onPanelStateChanged(View panel,
			SlidingUpPanelLayout.PanelState previousState,
			SlidingUpPanelLayout.PanelState newState) {
		// Only the fully expanded and collapsed states change the flag; intermediate states such
		// as dragging keep the last value.
		switch (newState) {
			case EXPANDED :
				panelExpanded = true;
				refreshView();
				break;
			case COLLAPSED :
				panelExpanded = false;
				refreshView();
				break;
			default :
				break;
		}
	}

	protected void stopTimer() {
		if (adapter != null)
			adapter.unregister();
		if (timer == null)
			return;
		// A cancelled Timer cannot schedule again, so the field is cleared and startTimer can
		// build a new one.
		timer.cancel();
		timer = null;
	}

	/**
	 * Used while the panel is expanded: hides the icon, then shows either the online layout with
	 * plain online text or the offline layout with the offline text rendered as HTML.
	 */
	protected void showOffline() {
		// There is nothing to update before the panel layout exists.
		if (panel.getPanel() == null)
			return;
		panel.getIconView().setVisibility(View.GONE);
		if (MainApplication.isNetworkAvailable()) {
			panel.getTextView().setText(panel.getOnlineText());
			panel.getOfflineLayout().setVisibility(View.GONE);
			panel.getOnlineLayout().setVisibility(View.VISIBLE);
		} else {
			panel.getTextView().setText(
					Html.fromHtml(panel.getOfflineText()));
			panel.getOfflineLayout().setVisibility(View.VISIBLE);
			panel.getOnlineLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Used while collapsed: when online the strip shows currentText with the online icon, colours
	 * and background, and when offline it shows the offline text whatever currentText holds.
	 */
	protected void showOnline() {
		if (MainApplication.isNetworkAvailable()) {
			panel.getIconView().setImageDrawable(panel.getOnlineIcon());
			panel.getContainer().setBackground(
					panel.getOnlineBackgroundTint());
			panel.getTextView().setText(currentText);
			panel.getContainer().setBackground(
					panel.getOnlineBackgroundDrawable());
			panel.getTextView().setTextColor(panel.getOnlineTextColor());
			panel.getIconImage().setImageDrawable(
					panel.getOnlineStateIcon());
		} else {
			panel.getIconView().setImageDrawable(panel.getOfflineIcon());
			panel.getContainer().setBackground(panel.getOfflineBackground());
			panel.getTextView().setText(panel.getOfflineText());
			panel.getTextView().setTextColor(panel.getOfflineTextColor());
			panel.getContainer().setBackground(panel.getOnlineBackground());
			panel.getIconImage().setImageDrawable(
					panel.getOfflineStateIcon());
		}
		panel.getIconView().setVisibility(View.VISIBLE);
	}

	protected void refreshView() {
		// Panel callbacks call this directly, while the timer and network callbacks post it
		// through the handler, since it changes views.
		if (isPanelExpanded()) {
			showOffline();
		} else {
			showOnline();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent value leaves the default of 30 seconds, which startTimer turns into a 30000 ms
		// period.
		intervalSec = (Integer) System.getProperties()
				.get("news.change.interval.sec");
		if (intervalSec == null) {
			intervalSec = 30;
		}
	}

}
