package com.daltedex.ads.naga.download;

/** Posts a beacon; a failed one that may retry is scheduled again one delay level later. */
public class ReportRunnable implements Runnable {
    public final ReportTask report;

    public ReportRunnable(ReportTask report) {
        this.report = report;
    }

    @Override
    public void run() {
        try {
            AdUtils2.httpRequest(report.url, report.content);
        } catch (Exception e) {
            if (report.retry) {
                report.delayLevel++;
                AdUtils2.scheduleReport(report);
            }
        }
    }
}
