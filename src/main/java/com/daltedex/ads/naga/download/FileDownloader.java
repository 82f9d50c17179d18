/*
 * Downloads one URL into a file on the calling thread, resuming from the file's current length
 * when it can. Start, throttled progress, completion and failure are reported by posting task
 * objects to TaskExecutor. A resume is kept only if the server answers 206 with a parsable total
 * in Content-Range. Otherwise the request is repeated without Range and the file is deleted, so
 * the body is written from scratch. Setting canceled stops the read loop, and every post checks
 * the flag first.
 */
package com.daltedex.ads.naga.download;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileDownloader implements Runnable {
    public interface DownloadCallback {
    }

    public DownloadCallback callback;

    public volatile boolean canceled = false;

    public String url;
    public File file;
    public String tag;

    public FileDownloader(String url, File file, String tag) {
        this.url = url;
        this.file = file;
        this.tag = tag;
    }

    @Override
    public void run() {
        // The existing file length is the resume offset; for example, 1000 bytes on disk sends
        // "Range: bytes=1000-".
        long downloaded = FileUtils.fileLength(file);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();
        if (downloaded != 0) {
            requestBuilder.addHeader("Range", String.format(Locale.US, "bytes=%d-", downloaded));
        }

        Call downloadCall = HttpClientHolder.client.newCall(requestBuilder.build());

        BufferedSink sink = null;
        BufferedSource source = null;
        long contentLength = -1L;

        try {
            Response response = downloadCall.execute();

            // a resumed download only counts when the server answers with partial content
            String contentRange = downloaded != 0 && response.code() == 206 ? response.header("Content-Range") : null;
            contentLength = -1L;

            if (contentRange != null) {
                try {
                    int index = contentRange.lastIndexOf('/');
                    if (index != -1) {
                        // For "bytes 1000-4999/5000" the part after the last slash is the full
                        // size, 5000, not the remaining bytes, so progress stays relative to the
                        // whole file.
                        contentLength = Long.parseLong(contentRange.substring(index + 1));
                    }
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }

            // Reached on a fresh download, or when the ranged answer was not 206 or had no usable
            // total.
            if (contentLength == -1L) {
                if (downloaded != 0) {
                    // The ranged call is cancelled and a full request sent; the file is deleted
                    // and the counter reset, so appending starts at byte 0.
                    downloadCall.cancel();

                    requestBuilder.removeHeader("Range");
                    downloadCall = HttpClientHolder.client.newCall(requestBuilder.build());

                    response = downloadCall.execute();

                    FileUtils.deleteFile(file);
                    downloaded = 0;
                }

                // Falls back to Content-Length, which is -1 when the server sends none.
                contentLength = response.body().contentLength();
            }

            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }

            // Without a known size, progress cannot be computed, so a failure with zero sizes is
            // posted instead of downloading.
            if (contentLength == -1L) {
                response.close();
                RuntimeException exception = new RuntimeException("无法获取文件大小");

                DownloadFailedTask task = new DownloadFailedTask(this, exception, 0L, 0L);
                if (!canceled) {
                    TaskExecutor.execute(task);
                }

                return;
            }

            DownloadStartTask startTask = new DownloadStartTask(this, contentLength, downloaded);
            if (!canceled) {
                TaskExecutor.execute(startTask);
            }

            source = response.body().source();
            // appendingSink writes after the bytes already on disk, which matches either the
            // resumed offset or the empty file left by the delete above.
            sink = Okio.buffer(Okio.appendingSink(file));

            long lastSize = -1;

            long preTime = SystemClock.elapsedRealtime();
            while (!canceled) {
                // Reads up to 4096 bytes straight into the sink's buffer; -1 means the body has
                // ended.
                long readCount = source.read(sink.buffer(), 4096L);
                if (readCount == -1) {
                    break;
                }

                sink.emitCompleteSegments();

                downloaded += readCount;

                int progress = AdUtils2.calcPercentLong(contentLength, downloaded);
                long nowTime = SystemClock.elapsedRealtime();
                long duration = nowTime - preTime;

                // Progress is posted only when the computed value grew and more than 800 ms have
                // passed. For example, 40 at 500 ms is skipped, while 41 at 900 ms is posted and
                // resets the timer.
                if (progress > lastSize && duration > 800) {
                    StatusTask statusTask = new StatusTask(this, contentLength, downloaded);
                    if (!canceled) {
                        TaskExecutor.execute(statusTask);
                    }

                    preTime = SystemClock.elapsedRealtime();
                    lastSize = progress;
                }

                sink.flush();
            }

            DownloadUpdateTask updateTask = new DownloadUpdateTask(this, contentLength);
            // Completion is posted only when the loop ended at the end of the body; if it stopped
            // because of a cancel, nothing more is posted.
            if (canceled) {
                return;
            }
            TaskExecutor.execute(updateTask);
        } catch (IOException e) {
            // On an I/O error the last position is posted as a status before the failure, so
            // listeners see how far the download got.
            StatusTask statusTask = new StatusTask(this, contentLength, downloaded);
            if (!canceled) {
                TaskExecutor.execute(statusTask);
            }

            DownloadFailedTask task = new DownloadFailedTask(this, e, contentLength, downloaded);
            if (!canceled) {
                TaskExecutor.execute(task);
            }
        } finally {
            // The sink is flushed and then closed even if the flush throws, and the source is
            // closed in its own try, so one failure does not skip the other.
            try {
                if (sink != null) {
                    try {
                        sink.flush();
                    } finally {
                        sink.close();
                    }
                }
            } catch (IOException e) {
                // do nothing
            }
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    }
}
