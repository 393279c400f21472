package com.dorritix.acs.deeplinks;

public final class StartCallDeepLinkHandler {

    public final String packageName;

    public final String uriPattern;

    /**
     * The target of the call that the last start-call deep link opened, until the power receiver's
     * terminate-room workaround ends it; null when no such call was started.
     */
    private volatile String callSessionId;

    public StartCallDeepLinkHandler(String packageName) {
        this.packageName = packageName;
        this.uriPattern = ("dorritix://" + packageName + "/startCall").concat("/{calleeId}/{calleeName}");
    }

    public String getCallSessionId() {
        return callSessionId;
    }

    public void setCallSessionId(String callSessionId) {
        this.callSessionId = callSessionId;
    }
}
