package com.daltedex.ads.naga;

/**
 * What the host app gives at init: its app id, channel, OAID and token. {@code serverUrl}, when
 * set, sends every request the SDK makes to that server instead of the hosts the code names (the
 * ad-server stand-in on 127.0.0.1 in tests and the example).
 */
public class NagaOptions {
    private final String appId;
    private final String appChannel;
    private final String oaid;
    private final String token;
    private final String serverUrl;

    public NagaOptions(String appId, String appChannel, String oaid, String token, String serverUrl) {
        this.appId = appId;
        this.appChannel = appChannel;
        this.oaid = oaid;
        this.token = token;
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getOaid() {
        return oaid;
    }

    public String getToken() {
        return token;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
