package com.torraria.video.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.R;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.answer.AppConfig;
import app.answer.BaseTrackedFragment;
import app.answer.ConfigListener;
import app.answer.TabRouter;
import app.answer.VideoPagerAdapter;

/**
 * The home screen: four pages chosen by TabRouter in a pager, and a bottom bar of four tabs.
 * A MessageEvent with code 2 switches to the page of its key. The pages follow the server's config
 * as it comes in.
 */
public class HomeActivity extends AppCompatActivity implements ConfigListener {
    public static final List<String> TAB_KEYS = Arrays.asList("key_answer_page", "key_h5_page", "key_task_page", "key_my_page");
    /** True on screens taller than 16:9, where the video feed has room below the video. */
    public static boolean isVideoHeightBig;
    private CustomViewPager viewPager;
    private LinearLayout tabBar;
    /** The config's review mode that the pages were built for. */
    private int pagesReviewing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        isVideoHeightBig = dm.heightPixels * 9 > dm.widthPixels * 16;
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        showPages();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        EventBus.getDefault().register(this);
        AppConfig.addListener(this);
    }

    /**
     * Builds the pages and tab titles of the config's mode; a rebuild keeps the pages of the same
     * class in both modes, with their pending work, and removes the pages it replaces.
     */
    private void showPages() {
        pagesReviewing = AppConfig.reviewing;
        VideoPagerAdapter old = (VideoPagerAdapter) viewPager.getAdapter();
        List<BaseTrackedFragment> pages = new ArrayList<>();
        for (int i = 0; i < TAB_KEYS.size(); i++) {
            Bundle args = new Bundle();
            String name = TabRouter.getPageClassName(i, args);
            pages.add(old != null && old.getItem(i).getClass().getName().equals(name) ? (BaseTrackedFragment) old.getItem(i)
                    : (BaseTrackedFragment) Fragment.instantiate(this, name, args));
        }
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), pages));
        if (old != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < old.getCount(); i++) {
                if (!pages.contains(old.getItem(i)) && (old.getItem(i).isAdded() || old.getItem(i).isDetached())) {
                    removal.remove(old.getItem(i));
                }
            }
            removal.commitNow();
        }
        int[] titles = {R.string.tab_answer, AppConfig.reviewing == 1 ? R.string.tab_video : R.string.tab_h5,
                R.string.tab_task, AppConfig.reviewing == 1 ? R.string.tab_mine : R.string.tab_my};
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int position = i;
            TextView tab = (TextView) tabBar.getChildAt(i);
            tab.setText(titles[i]);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position, false));
        }
        selectTab(viewPager.getCurrentItem());
    }

    /** The server's config has come in: a change of mode rebuilds the pages. */
    @Override
    public void onConfigChanged() {
        if (pagesReviewing != AppConfig.reviewing) {
            showPages();
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    /** Switches to the page of a tab key; an unknown key changes nothing. */
    public void switchTab(String key) {
        int position = TAB_KEYS.indexOf(key);
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.code == 2) {
            switchTab(event.value);
        }
    }

    @Override
    protected void onDestroy() {
        AppConfig.removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
