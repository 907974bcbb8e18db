/*
 * Reports page enter and leave events, with time spent, for fragments whose subclass names the
 * page. onResume or a true visibility hint triggers an enter; onPause or a false hint triggers a
 * leave. An enterTime of 0 means not entered, so a leave without an enter, or a second leave,
 * reports nothing.
 */
package app.answer;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class BaseTrackedFragment extends CoreFragment {
    /**
     * 页面名称
     */
    public String pageName = "";
    /**
     * 是否第一次返回前台
     */
    public boolean firstResume = true;
    /**
     * 进入页面的时间戳
     */
    protected long enterTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. A visibility hint arriving before onCreate finds pageName empty and
        // tracks nothing.
        pageName = getPageName();
    }

    @Override
    public void onResume() {
        super.onResume();
        firstResume = false;
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            enterPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            leavePage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visibility) {
        super.setUserVisibleHint(visibility);
        if (!TextUtils.isEmpty(pageName)) {
            if (visibility) {
                enterPage();
            } else {
                    leavePage();
                }

        }
    }

    
    private void enterPage() {
        enterTime = System.currentTimeMillis();
        Logger.log("BaseFragment", "enterPage:" + pageName);
        HashMap<String, String> params = new HashMap<>();
        if (getPageParams() != null) {
            params.putAll(getPageParams());
        }
        // The hook receives the mutable params before tracking, so a subclass can add entries to
        // the enter or leave event.
        onPageStateChanged(true, params);
        EventTracker.trackPageEnter(pageName, params);
    }

    
    private void leavePage() {
        if (enterTime == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (getPageParams() != null) {
            params.putAll(getPageParams());
        }
        onPageStateChanged(false, params);
        // Entering at 10000 ms and leaving at 13500 ms gives duration "3500".
        long duration = System.currentTimeMillis() - enterTime;
        Logger.log("BaseFragment", "leavePage:" + pageName + "===duration==" + duration + "======key_extra_scene_info===" + params.get("local_click_from"));
        params.put("duration", String.valueOf(duration));
        EventTracker.trackPageLeave(pageName, params);
        enterTime = 0;
    }

    
    protected abstract String getPageName();

    
    protected HashMap<String, String> getPageParams() {
        return null;
    }

    
    public void onPageStateChanged(boolean isEnter, HashMap<String, String> params) {

    }

    @Override
    public void onRelease() {
        StatusBarHelper.with(this).cancel();
    }
}
