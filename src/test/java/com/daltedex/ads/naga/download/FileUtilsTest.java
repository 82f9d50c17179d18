/*
 * Checks FileUtils.computeMd5 and bytesToHex on a three-byte temporary file, and that a missing
 * file gives null from computeMd5 and an empty array gives null from bytesToHex.
 */
package com.daltedex.ads.naga.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The APK check of a finished download rests on the file's MD5 in hex. */
public class FileUtilsTest {
    /**
     * TemporaryFolder creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfAFileInHex() throws Exception {
        File file = tmp.newFile("a.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        byte[] md5 = FileUtils.computeMd5(file);
        // A 16-byte digest gives 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.bytesToHex(md5));
        assertNull(FileUtils.computeMd5(new File(tmp.getRoot(), "missing.apk")));
        assertNull(FileUtils.bytesToHex(new byte[0]));
    }
}
