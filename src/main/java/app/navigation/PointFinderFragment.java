/*
 * Lets the user choose one route endpoint, A or B, in one of three ways: by typing a search
 * pattern, by picking the current location, or by opening a map picker. createContentView inflates
 * the layout and wires the search field, result list, left panel and right panel to handlers in
 * this class. Each text edit is forwarded to the inherited onSearchTextChanged. The base class
 * hands results back through showCursorResults or showAdapterResults, and each of these swaps the
 * list adapter. The inherited isPointA flag picks the A or B icon and is passed on to the map
 * screen as an argument.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaro.mvk.R;
import com.melvaro.mvk.nearplaces.PlaceCursorAdapter;

import java.util.Objects;

import app.main.MainApplication;
import app.navplan.model.BasePointFragment;
import app.navplan.model.GeocodeTask;
import navigation.NearPlacesNavigation;

/**
 * Views are kept in fields so that the inherited result callbacks and the lifecycle methods can
 * reach them after createContentView has run.
 */
public class PointFinderFragment extends BasePointFragment {
    private static final String TAG = PointFinderFragment.class.getName();

    protected View leftPanel;
    protected ImageView myPlaceIcon;
    protected EditText searchInput;
    protected ListView resultList;
    protected ImageView abSwitchIcon;
    protected TextView myPlaceText;
    /**
     * Starts true so that the first focus change on the search field wipes whatever text the field
     * held. onSearchFocusChanged then sets it false, and later focus changes keep the text.
     */
    protected boolean clearOnFocus = true;
    private ImageView deleteButton;
    /**
     * Time of the last accepted right-panel click, in milliseconds on the elapsedRealtime clock.
     * The starting value of 0 lets the first click through once the device has been up for more
     * than a second.
     */
    private long lastClickTime = 0;

    /**
     * Nothing is prepared here; all view lookup and listener wiring happens in createContentView.
     */
    @Override
    protected void setupViews() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_pointfinder, container, false);

        leftPanel = view.findViewById(R.id.npf_left_panel);
        leftPanel.setOnClickListener(this::onMyPlaceClicked);

        myPlaceIcon = view.findViewById(R.id.npf_my_place_icon);
        myPlaceText = view.findViewById(R.id.npf_my_place_text);
        deleteButton = view.findViewById(R.id.npf_delete);
        deleteButton.setOnClickListener(this::onDeleteClicked);

        // The panel first reflects the location-tracking flag read at inflation time.
        // onActiveChanged changes it afterwards.
        updateMyPlaceState(MainApplication.isLocationTracking());

        View panel = view.findViewById(R.id.npf_right_panel);
        panel.setOnClickListener(this::onRightPanelClicked);
        searchInput = view.findViewById(R.id.npf_pattern);
        // The focus request runs 100 ms later from the view's message queue. requestSearchFocus
        // checks isAdded because the fragment may have been detached before the post runs.
        searchInput.postDelayed(this::requestSearchFocus, 100);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this callback forwards text, so programmatic setText calls in
                // clearSearchText and onSearchFocusChanged also reach onSearchTextChanged.
                PointFinderFragment.this.onSearchTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnFocusChangeListener(this::onSearchFocusChanged);
        resultList = view.findViewById(R.id.npf_list);
        resultList.setOnItemClickListener(this::onResultItemClicked);

        abSwitchIcon = view.findViewById(R.id.npf_a_b);
        // The same A or B drawable choice is repeated in PointFinderMapFragment, so both screens
        // show the same letter for one endpoint.
        abSwitchIcon
                .setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                        isPointA ? R.drawable.pont_a : R.drawable.pont_b));
        return view;
    }

    private void onMyPlaceClicked(View view) {
        // The localized my-place label is handed to the base class as the display name for the
        // current-location choice.
        selectMyPlace(getResources().getString(R.string.nav_my_place));
    }

    private void onDeleteClicked(View view) {
        clearSearchText();
    }

    private void onRightPanelClicked(View view) {
        openNextScreen();
    }

    private void updateMyPlaceState(boolean enabled) {
        // A disabled panel does not deliver clicks, so onMyPlaceClicked cannot run while location
        // tracking is off.
        leftPanel.setEnabled(enabled);

        int color;
        if (enabled) {
            myPlaceIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                    R.drawable.poi_current_location));
            color = Color.BLACK;
        } else {
            myPlaceIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                    R.drawable.poi_current_location));
            color = Color.GRAY;
        }
        // The text turns black when enabled and grey when disabled, which is the only visible sign
        // of the state besides the panel's enabled flag.
        myPlaceText.setTextColor(color);
    }

    @Override
    public void onActiveChanged(boolean bActive) {
        // The flag the base class passes in becomes the enabled state of the my-place panel
        // directly.
        updateMyPlaceState(bActive);
    }

    private void requestSearchFocus() {
        // The keyboard is forced open only when the screen is still shown and the field actually
        // took focus.
        if (isAdded() && searchInput.requestFocus()) {
            Activity activity = getActivity();
            Objects.requireNonNull(activity);
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden again by onResultItemClicked and onPause, which both call
            // hideSoftInputFromWindow with the field's window token.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected String getFragmentTag() {
        return PointFinderFragment.class.getSimpleName();
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        // The initial text is cleared the first time the field gets focus
        if (clearOnFocus) {
            searchInput.setText("");
            clearOnFocus = false;
            // Black replaces whatever colour the initial text was shown in, so typed text is drawn
            // differently from the prefilled text.
            searchInput.setTextColor(Color.BLACK);
        }
    }

    private void onResultItemClicked(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed before the choice is dispatched, so it does not stay over the
        // next screen.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                0);

        // The item type depends on which adapter is installed: showCursorResults gives cursor rows
        // and showAdapterResults gives Place objects. Any other type is ignored and the click does
        // nothing beyond closing the keyboard.
        Object object = resultList.getItemAtPosition(position);
        if (object instanceof Cursor) {
            Cursor cursor = (Cursor) object;
            NearPlacesNavigation item = new NearPlacesNavigation(cursor);
            chooseNearPlace(item);
        } else if (object instanceof GeocodeTask.Place) {
            GeocodeTask.Place place = (GeocodeTask.Place) object;
            choosePlace(place);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // searchInput is still null if createContentView never ran, and then there is no window
        // token to hide the keyboard from.
        if (searchInput != null) {
            Activity activity = getActivity();
            Objects.requireNonNull(activity);
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void clearSearchText() {
        // The base class is cleared first. Emptying the field afterwards still triggers the text
        // watcher and sends an empty pattern to onSearchTextChanged.
        super.clearSearchText();
        searchInput.setText("");
    }

    @Override
    protected void showEmptyLocationToast() {
        Toast.makeText(getActivity(), getResources().getString(R.string.nav_location_empty),
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showCursorResults(Cursor cursor) {
        // A new adapter is built for every cursor, and it replaces whatever list adapter was
        // installed before.
        PlaceCursorAdapter cursorAdapter =
                new PlaceCursorAdapter(getActivity(), cursor, R.layout.nav_near_places_list_item);
        resultList.setAdapter(cursorAdapter);
    }

    @Override
    protected void showAdapterResults(ArrayAdapter<GeocodeTask.Place> adapter) {
        resultList.setAdapter(adapter);
    }

    protected void openNextScreen() {
        // Ignore repeated clicks within one second
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: a click at 5000 ms is accepted, one at 5600 ms gives 600, which is less than
        // 1000, and is dropped, and one at 6100 ms gives 1100 and is accepted. Dropped clicks
        // leave lastClickTime unchanged.
        if (elapsedRealtime - lastClickTime < 1000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        Bundle bundle = new Bundle();
        // PointFinderMapFragment.onCreate reads this flag under the same "pointId" key, so the two
        // keys must stay identical.
        bundle.putBoolean("pointId", isPointA);
        setupChildFragment(new PointFinderMapFragment(), bundle);
    }
}
