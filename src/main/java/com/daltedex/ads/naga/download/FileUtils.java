/*
 * Static file and byte helpers: delete a file, read its length, compute an MD5 digest of its
 * contents, and encode bytes as lowercase hex. Failures come back as false, 0 or null and are
 * never thrown.
 */
package com.daltedex.ads.naga.download;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtils {
    /**
     * Returns false when the file does not exist or a SecurityException occurs. Otherwise it
     * returns the result of File.delete.
     */
    public static boolean deleteFile(@NonNull File file) {
        try {
            if (file.exists()) {
                return file.delete();
            }
        } catch (SecurityException ignored) {}
        return false;
    }

    /**
     * A null file, a missing file or a SecurityException all give 0.
     */
    public static long fileLength(File file) {
        try {
            if (file != null && file.exists()) return file.length();
        } catch (SecurityException ignored) {}
        return 0;
    }

    /**
     * Reads the file in 8192-byte chunks and returns the 16-byte MD5 digest. A null or missing
     * file, or any exception, gives null. The stream is closed in finally on every path.
     */
    public static byte[] computeMd5(File file) {
        if(file == null || !file.exists())
            return null;
        FileInputStream fis = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if(messageDigest == null) {
                return null;
            } else {
                fis = new FileInputStream(file);
                int tmp = 8192;
                byte[] buffer = new byte[tmp];
                int len;
                while((len = fis.read(buffer, 0, tmp)) > 0) {
                    messageDigest.update(buffer, 0, len);
                }
                return messageDigest.digest();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if(fis!=null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Returns null for null or empty input. Each byte becomes two lowercase chars, high nibble
     * first. Example: byte -91 & 0xFF = 165, 165 >>> 4 = 10 gives 'a', and 165 & 0x0F = 5 gives
     * '5', so the result is "a5".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        char[] HEX_DIGITS_HIGH = "0123456789abcdef".toCharArray();
        char[] buf = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            buf[i * 2] = HEX_DIGITS_HIGH[v >>> 4];
            buf[i * 2 + 1] = HEX_DIGITS_HIGH[v & 0x0F];
        }
        return new String(buf);
    }

    /**
     * Same encoding as bytesToHex, but an empty array gives "" instead of null. Only null input
     * gives null.
     */
    public static String bytesToHexChars(byte[] b) {
        if (b == null) {
            return null;
        }
        int tmpInt;
        int length = b.length;
        char[] out;
        String result = null;
        if (length + 0 > b.length) {
            result =  null;
        } else {
            length *= 2;
            out = new char[length];
            tmpInt = 0;
            for (int i = 0; i < b.length; i++) {
                // The & 0xff mask keeps negative bytes in 0..255, so both table indexes stay
                // within 0..15.
                int a = b[i + 0] & 0xff;
                out[tmpInt++] = HEX_DIGITS[a >> 4];
                out[tmpInt++] = HEX_DIGITS[a & 0x0f];
            }
            result =  new String(out, 0, length);
        }
        return result;
    }
}
