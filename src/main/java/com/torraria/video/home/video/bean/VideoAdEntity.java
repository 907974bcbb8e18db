package com.torraria.video.home.video.bean;

import com.lannevel.union.sdk.UnionDrawVideoAd;

import java.io.Serializable;

/** A page of the video feed: a video, or a draw ad between videos. */
public class VideoAdEntity implements Serializable {
    public static int SHORT_VIDEO_TYPE = 1;
    public static int SHORT_VIDEO_AD_TYPE = 2;
    public int type;
    public SmallVideoEntity smallVideoEntity;
    public transient UnionDrawVideoAd ads;

    public VideoAdEntity(SmallVideoEntity smallVideoEntity, int type) {
        this.smallVideoEntity = smallVideoEntity;
        this.type = type;
    }
}
