package com.daltedex.ads.naga.download;

/** An ad's video: its URL, its length in ms and its cover image. */
public class VideoInfo {
    public String url;
    public int duration;
    public String coverUrl;
}
