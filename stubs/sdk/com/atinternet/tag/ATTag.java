// Stand-in for AT Internet's tagging SDK (not served by any registry): holds the site set-up the hits are sent for.
package com.atinternet.tag;

import android.content.Context;

public class ATTag {

    private static ATTag sInstance;
    String mSubdomain;
    String mSiteId;
    String mSubSiteId;
    String mLogDomain = "xiti.com";
    boolean mDebug;

    public static ATTag init(Context context, String subdomain, String siteId, String subSiteId) {
        sInstance = new ATTag();
        sInstance.mSubdomain = subdomain;
        sInstance.mSiteId = siteId;
        sInstance.mSubSiteId = subSiteId;
        return sInstance;
    }

    static ATTag getInstance() {
        return sInstance;
    }

    public void setLogDomain(String logDomain) {
        mLogDomain = logDomain;
    }

    public void setModeDebug(boolean debug) {
        mDebug = debug;
    }
}
