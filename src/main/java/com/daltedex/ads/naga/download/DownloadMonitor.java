package com.daltedex.ads.naga.download;

/** Why a download failed, in the order AdUtils2.reportDownloadResult maps to error codes. */
public class DownloadMonitor {
    public enum Failure {
        NO_DOWNLOAD_MGR, NO_LOCAL_FILE, NO_PKG_INFO, NO_STATUS, STATUS_FAILED, DELETE_BY_USR, RENAME_FAILED,
        COLUMN_INDEX, NAGA_EXCEPTION;

        public String detail;
    }
}
