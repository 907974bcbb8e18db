/*
 * Shows the video tab: a pager with a followed-videos page and a recommend page when the user is
 * logged in, or only the recommend page when not, with a title indicator above it. reloadPage
 * fills the titles, builds the indicator and then the pages. It runs when the view is created, and
 * again when the login state flips while the tab is shown. Visibility hints, resume and pause
 * start or stop playback on the page now on screen. A login change that arrives while the tab is
 * hidden is held in a flag until the tab is shown again. Listening for account changes starts in
 * onCreateView and ends in onDestroyView.
 */
package app.answer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.JZVideoPlayer;

import com.lannevel.box.R;
import com.torraria.video.customview.CustomViewPager;
import com.torraria.video.home.video.SmallVideoPlayer;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class VideoTabFragment extends BaseTrackedFragment implements AccountManager.AccountListener {

    private boolean userVisible;
    private boolean firstShow = true;
    /**
     * Set when the login state changes while this tab is hidden. The next onBecomeVisible rebuilds
     * the pages instead of starting playback, and reloadPage clears it.
     */
    private boolean pendingReload = false;
    private View rootView;
    private CustomViewPager viewPager;
    private MagicIndicator tabIndicator;
    private ArrayList<BaseTrackedFragment> tabFragments;
    private ArrayList<String> tabTitles;
    /**
     * Login state last acted on. accountStateChange rebuilds only when the live state differs from
     * this value.
     */
    private boolean loggedIn = false;
    private RecommendVideoFragment recommendFragment;
    private AttentionVideoFragment attentionFragment;
    private List<VideoAdEntity> videoList;
    /**
     * Read from the arguments and passed to every new recommend page as its starting position.
     */
    private int initPosition;
    private String clickFrom = "tab_bottom_video";

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("jdoe", "request getInitPosition :" + initPosition);

        try {
            // Without arguments the defaults stay: position 0, no video list, and the bottom-tab
            // source.
            if (null == getArguments()) {
                return;
            }
            initPosition = getArguments().getInt("initPosition", 0);
            videoList = (List<VideoAdEntity>) getArguments().getSerializable("tempVideoList");
            // A missing "click_from" key keeps the default. Any exception above is swallowed, so
            // fields assigned before it keep their new values.
            clickFrom = getArguments().getString("click_from", clickFrom);
        } catch (Exception e) {
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("VideoTabFragment", "videoTabFragment isVisibleToUser=" + isVisibleToUser);

        // A hint that arrives before onCreateView inflates the layout reaches only the superclass.
        // userVisible and the player's static flag keep their old values.
        if (rootView == null) {
            return;
        }

        userVisible = isVisibleToUser;
        SmallVideoPlayer.videoVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (firstShow) {
                firstShow = false;
            }
            onBecomeVisible();
        } else {
            pausePlay();
        }
        // The hint is passed to the page on screen so that the child follows its parent's
        // visibility. The bounds check keeps a stale current index from reading past a rebuilt,
        // shorter list.
        if (viewPager != null && tabFragments != null && viewPager.getCurrentItem() < tabFragments.size()) {
            BaseTrackedFragment fragment = tabFragments.get(viewPager.getCurrentItem());
            fragment.setUserVisibleHint(userVisible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("VideoTabFragment", "videoTabFragment onResume");
        // Resume restarts playback only when this tab is the one shown, while onPause stops it
        // every time.
        if (getUserVisibleHint()) {
            onBecomeVisible();
        }
    }

    private void reloadFollowed() {
        if (null != attentionFragment) {
            attentionFragment.reloadFollowed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay();
    }

    private void onBecomeVisible() {
        try {
            Logger.log("VideoTabFragment", "userVisible:");
            // A deferred reload takes the place of playback, because reloadPage rebuilds the pages
            // but does not call startPlay.
            if (pendingReload) {
                reloadPage();
            } else {
                startPlay();
                reloadFollowed();
            }
        } catch (Exception e) {
            Logger.error("VideoTabFragment", "onResume error:" + e.getMessage());
        }
    }

    public void startPlay() {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                // Page indexes follow setupPages. When logged in, index 0 is the followed page and
                // index 1 is the recommend page. When logged out, the recommend page is the only
                // page. Any exception, such as viewPager still being null, is logged and playback
                // is skipped.
                if (viewPager.getCurrentItem() == 1) {
                    if (null != recommendFragment) {
                        recommendFragment.startPlay();
                    }
                } else {
                    if (null != attentionFragment) {
                        attentionFragment.startPlay();
                    }
                }
            } else {
                if (null != recommendFragment) {
                    recommendFragment.startPlay();
                }
            }

        } catch (Exception e) {
            Logger.error("jdoe", "startPlay error:" + e.getMessage());
        }
    }

    private void pausePlay() {
        try {
            stopPlay();
        } catch (Exception e) {
            Logger.error("VideoTabFragment", "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
        }
    }

    private void stopPlay() {
        try {

            // Releases every player first, then drops the current page's player reference, using
            // the same index mapping as startPlay.
            JZVideoPlayer.releaseAllVideos();
            if (AccountManager.getInstance().isLoggedIn()) {
                if (viewPager.getCurrentItem() == 1) {
                    if (null != recommendFragment) {
                        recommendFragment.player = null;
                    }
                } else {
                    if (null != attentionFragment) {
                        attentionFragment.player = null;
                    }
                }
            } else {
                if (null != recommendFragment) {
                    recommendFragment.player = null;
                }
            }
        } catch (Exception e) {
            Logger.error("jdoe", "stopPlay error:" + e.getMessage());
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A full-screen player is taken back first; the page's own cleanup runs either way.
        JZVideoPlayer.backPress();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        JZVideoPlayer.releaseAllVideos();
        // Undoes the registration made in onCreateView, so a destroyed view no longer gets account
        // changes.
        AccountManager.getInstance().removeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_first, container, false);
        // Caches the state that the first layout is built for, which accountStateChange compares
        // against later.
        loggedIn = AccountManager.getInstance().isLoggedIn();
        bindViews();
        registerAccountListener();
        return rootView;
    }

    private void bindViews() {
        tabIndicator = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.vp_container);
        reloadPage();
    }

    private void setupPages() {
        // The adapter is given this list, so it has to be filled before TabPagerAdapter is created
        // below.
        tabFragments = new ArrayList<>();
        tabFragments.clear();

        if (AccountManager.getInstance().isLoggedIn()) {
            recommendFragment = RecommendVideoFragment.newInstance(initPosition, videoList, clickFrom);
            attentionFragment = AttentionVideoFragment.newInstance(0, null, clickFrom);
            tabFragments.add(attentionFragment);
            tabFragments.add(recommendFragment);
        } else {
            recommendFragment = RecommendVideoFragment.newInstance(initPosition, videoList, clickFrom);
            tabFragments.add(recommendFragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        IndicatorBinder.bind(tabIndicator, viewPager);

        if (AccountManager.getInstance().isLoggedIn()) {
            Logger.log("reloadPage", "setCurrentItem 1");
            // Logged-in users start on the recommend tab at index 1, not the followed tab at index
            // 0.
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void updateAccountInfo() {
    }

    private void registerAccountListener() {
        AccountManager.getInstance().addListener(this);
    }

    @Override
    public void accountStateChange() {
        // Only a real switch between logged in and logged out does anything. Repeated notices with
        // the same state are ignored.
        if (loggedIn != AccountManager.getInstance().isLoggedIn()) {
            loggedIn = AccountManager.getInstance().isLoggedIn();
            if (getUserVisibleHint()) {
                reloadPage();
            } else {
                // reloadPage until tab activated
                pendingReload = true;
            }
        }
    }

    private void reloadPage() {
        // Cleared first, so a reload started by any caller also settles a pending one.
        pendingReload = false;
        // 重新获取view
        tabIndicator = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.vp_container);
        Logger.log("reloadPage", "reloadPage");
        if (null == tabTitles) {
            tabTitles = new ArrayList<>();
        }
        tabTitles.clear();
        // The indicator stays hidden while only the recommend tab exists. Titles are added in page
        // order, followed first, so each title's index matches its page's index.
        tabIndicator.setVisibility(View.GONE);
        if (AccountManager.getInstance().isLoggedIn()) {
            //已登录，显示关注视频
            tabTitles.add(getString(R.string.small_video_attention));
            tabIndicator.setVisibility(View.VISIBLE);
        }
        //添加推荐视频tab
        tabTitles.add(getString(R.string.small_video_recommend));
        // The titles must be complete before setupIndicator runs, because its navigator adapter
        // reads tabTitles for both its count and its text.
        setupIndicator();
        setupPages();
    }

    /**
     * getCount and getPageTitle read the outer fields when they are called, so they follow the
     * newest lists that reloadPage and setupPages built.
     */
    public class TabPagerAdapter extends VideoPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, tabFragments);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager drop and rebuild all pages on
            // a data change, which bypasses the ID comparison in VideoPagerAdapter.
            return POSITION_NONE;
        }
    }

    private void setupIndicator() {
        MagicNavigator magicNavigator = new MagicNavigator(getActivity());
        magicNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionTitleView colorTransitionPagerTitleView = new ColorTransitionTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xFFFFFFFF);
                //两项点开选中的颜色一样
                colorTransitionPagerTitleView.setSelectedColor(0xFFFFFFFF);
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(16.0F);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so a tap moves the pager to the page at the
                        // same position as that title.
                        viewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public PagerIndicatorView getIndicator(Context context) {
                LineIndicatorView indicator = new LineIndicatorView(context);
                indicator.setMode(2);
                // The line is 20 dp wide and 2 dp tall, converted to pixels for the screen density
                // of the current context.
                indicator.setLineWidth(DensityUtils.dpToPx(context, 20.0F));
                indicator.setLineHeight(DensityUtils.dpToPx(context, 2.0F));
                indicator.setColors(0xFFFFFFFF);
                return indicator;
            }
        });
        tabIndicator.setNavigator(magicNavigator);
    }

}
