package com.dorritix.acs.deeplinks;

public final class StartCallDeepLinkHandler {

    public final String packageName;

    public final String uriPattern;

    public StartCallDeepLinkHandler(String packageName) {
        this.packageName = packageName;
        this.uriPattern = ("dorritix://" + packageName + "/startCall").concat("/{calleeId}/{calleeName}");
    }
}
