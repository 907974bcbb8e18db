package app.answer;

import androidx.fragment.app.Fragment;

/**
 * Base of every page: calls the status-bar hook when the page shows and onRelease when it goes.
 * The pages override the hook under several names; each name is one member here.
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
        applyStatusBar();
        refreshBlockingRequest();
        reportVisibleState();
        refreshAccountBadge();
        loadVisibleData();
    }

    public void applyStatusBar() {
    }

    public void refreshBlockingRequest() {
    }

    public void reportVisibleState() {
    }

    public void refreshAccountBadge() {
    }

    public void loadVisibleData() {
    }

    public void onPageVisible() {
        updateStatusBar();
    }

    public void onRelease() {
    }
}
