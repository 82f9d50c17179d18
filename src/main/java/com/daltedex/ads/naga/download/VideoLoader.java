/*
 * Downloads one video URL into its cache file, then opens that file for reading. open fetches
 * through the shared OkHttp client into a .tmp sibling, reports percent progress to the listeners,
 * renames the temp file into place, reports 100, and sets source to a read-only RandomAccessFile;
 * if the file already exists, it skips straight to the report and open. open blocks on network
 * I/O, and source is null until it returns; release closes the file.
 */
package com.daltedex.ads.naga.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one video into its cache file, telling the listeners the progress; then its source
 * reads the cached file.
 */
public class VideoLoader {
    public final String url;
    public final File file;
    public final List<DownloadListener> listeners = new ArrayList<>();
    public boolean keepAlive;
    public Source source;

    public VideoLoader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public void open() throws IOException {
        if (!file.isFile()) {
            AdUtils2.ensureDir(file.getParentFile());
            // Writing under a temp name means a partial fetch never looks cached, since isCached
            // and this method only check the final file.
            File temp = new File(file.getPath() + ".tmp");
            Response response = HttpClientHolder.client.newCall(new Request.Builder().url(url).build()).execute();
            InputStream input = null;
            OutputStream output = null;
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("video fetch failed: " + response.code());
                }
                // contentLength is -1 when the server gives no length; progress then stays 0 until
                // the final 100.
                long total = response.body().contentLength();
                input = response.body().byteStream();
                output = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? AdUtils2.calcPercentLong(total, done) : 0;
                    // Only a changed value below 100 is sent, so repeated percentages are skipped
                    // and 100 is reported only after the rename succeeds.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        notifyProgress(temp, progress);
                    }
                }
            } finally {
                AdUtils2.closeSafely(input);
                AdUtils2.closeSafely(output);
                response.close();
            }
            // If the rename fails, the temp file stays and open throws, so no source is set.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        }
        notifyProgress(file, 100);
        source = new Source(new RandomAccessFile(file, "r"));
    }

    public void notifyProgress(File target, int progress) {
        // Iterating over a copy lets a listener add or remove listeners while being notified.
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(target, url, progress);
        }
    }

    public void release() {
        if (source != null) {
            AdUtils2.closeSafely(source.file);
            source = null;
        }
    }

    public static class Source {
        public final RandomAccessFile file;

        public Source(RandomAccessFile file) {
            this.file = file;
        }

        public int read(byte[] buffer, int length) throws IOException {
            return file.read(buffer, 0, length);
        }
    }
}
