/*
 * Caches byte content on disk under hashed file names. Writes go through put, which streams into a
 * temporary file, renames it into place and then calls trim. read loads the whole file into
 * memory. contains and getFilePath only map a key to a file and do no I/O beyond a file check.
 */
package com.daltedex.ads.naga.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files in one directory, named by the MD5 of their key. After each write the oldest files go
 * until the directory fits in maxSize.
 */
public class DiskCache implements CacheHandle {
    public final File directory;
    public final long maxSize;

    public DiskCache(File directory, long maxSize) throws IOException {
        // Makes sure the directory exists before any file is named under it; an IOException from
        // this stops construction.
        AdUtils2.ensureDir(directory);
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public File fileOf(String key) {
        // The hex MD5 gives every key a fixed-length, filesystem-safe name, and equal keys always
        // map to the same file.
        return new File(directory, AdUtils2.md5Hex(key));
    }

    public boolean contains(String key) {
        // A null key is never cached, so read also returns null for it instead of hashing null.
        return key != null && fileOf(key).isFile();
    }

    /**
     * Returns null when the key is missing or the file cannot be read; a partial read is never
     * returned.
     */
    public byte[] read(String key) {
        if (!contains(key)) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream input = null;
        try {
            input = new FileInputStream(fileOf(key));
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            AdUtils2.closeSafely(input);
        }
    }

    public boolean write(String key, byte[] data) {
        return put(key, new ByteArrayInputStream(data));
    }

    /**
     * Synchronized so that concurrent puts, and the trims they trigger, run one at a time. The
     * input stream is not closed here; the caller owns it.
     */
    @Override
    public synchronized boolean put(String key, InputStream input) {
        File file = fileOf(key);
        // Writing to a ".tmp" sibling first means the key's own file only changes when the rename
        // succeeds.
        File temp = new File(directory, file.getName() + ".tmp");
        OutputStream output = null;
        try {
            output = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
            output.close();
            // Nulled after an explicit close so finally does not close it twice. A failing close
            // is caught below, where the temporary file is deleted.
            output = null;
            if (!temp.renameTo(file)) {
                return false;
            }
            trim();
            return true;
        } catch (IOException e) {
            temp.delete();
            return false;
        } finally {
            AdUtils2.closeSafely(output);
        }
    }

    @Override
    public String getFilePath(String key) {
        // Returns the path whether or not the file exists, so callers can check or write it
        // themselves.
        return fileOf(key).getPath();
    }

    /**
     * Trimming counts every file in the directory, including leftover ".tmp" files. It deletes
     * oldest-modified first until the total is at most maxSize. For example, with maxSize 100, an
     * old 60-byte file and a newer 50-byte file give 110, so only the 60-byte one goes, leaving
     * 50.
     */
    public void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
