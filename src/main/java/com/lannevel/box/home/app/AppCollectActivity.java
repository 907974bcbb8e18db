package com.lannevel.box.home.app;

/** The collected apps' state that the app center reads: new collections since it last showed. */
public class AppCollectActivity {
    public static int aefsa;
}
