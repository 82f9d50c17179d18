package com.daltedex.ads.naga.download;

/** One stats beacon: the JSON posted to url; a retried beacon waits longer each time. */
public class ReportTask {
    public boolean retry;
    public String url;
    public String content;
    public int delayLevel;
}
