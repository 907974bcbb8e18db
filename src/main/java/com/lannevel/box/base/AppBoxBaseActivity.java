package com.lannevel.box.base;

import androidx.appcompat.app.AppCompatActivity;

import app.answer.EventTracker;

/** Base of the app box's screens: reports entering and leaving the page by its name. */
public abstract class AppBoxBaseActivity extends AppCompatActivity {
    public abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackPageEnter(getPageName(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPageLeave(getPageName(), null);
    }
}
