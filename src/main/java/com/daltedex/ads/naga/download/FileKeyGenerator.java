package com.daltedex.ads.naga.download;

/** Names a cached file: the prefix, then the MD5 of the URL. */
public class FileKeyGenerator {
    public final String prefix;

    public FileKeyGenerator(String prefix) {
        this.prefix = prefix;
    }

    public String generate(String url) {
        return prefix + "_" + AdUtils2.md5Hex(url);
    }
}
