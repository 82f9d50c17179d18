package com.daltedex.ads.naga.download;

/** Why a download did not start; the toast and the start report rely on the first two ordinals. */
public enum DownloadError {
    ERROR_NO_NET_BEFORE_DOWNLOAD, ERROR_NO_DOWNLOAD_MGR, ERROR_CANCELLED_BY_DIALOG
}
