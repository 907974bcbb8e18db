package com.lannevel.union.sdk.utils;

/** How many video and banner ads have loaded in this run. */
public class UnionRewardAdCountUtils {
    private static int count;

    public static synchronized void addRewardAdCount() {
        count++;
    }
}
