package app.answer;

import androidx.fragment.app.Fragment;

/**
 * Base of every page: calls the status-bar hook when the page shows and onRelease when it goes.
 */
public abstract class CoreFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            updateStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            updateStatusBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRelease();
    }

    /** The status-bar hook, run while the page is visible. */
    public void updateStatusBar() {
    }

    public void onRelease() {
    }
}
