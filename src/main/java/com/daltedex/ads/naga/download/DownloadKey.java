package com.daltedex.ads.naga.download;

/** A download listener's key: the APK URL and the package (or request id) it is for. */
public class DownloadKey {
    public final String url;
    public final String packageName;

    public DownloadKey(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadKey)) {
            return false;
        }
        DownloadKey other = (DownloadKey) o;
        return url.equals(other.url) && packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        return url.hashCode() * 31 + packageName.hashCode();
    }
}
