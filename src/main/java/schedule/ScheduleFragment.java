package schedule;

import android.support.v4.app.Fragment;

/**
 * Opened by the map screens from onRestore with the restored state as its arguments.
 */
public class ScheduleFragment extends Fragment {
}
