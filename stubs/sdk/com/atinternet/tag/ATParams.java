// Stand-in for AT Internet's hit parameters (not served by any registry): builds a hit and logs the URL it would send.
package com.atinternet.tag;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps hit parameters in the map itself; xt_sendTag appends them to a URL built from ATTag.init's
 * site values and logs it, or drops it before init.
 */
public class ATParams extends HashMap<String, String> {

    public enum clicType { action, navigation, download, exit }

    public void setPage(String page) {
        put("p", page);
    }

    public void xt_click(String chapter, String name, clicType type) {
        put("p", chapter == null ? name : chapter + "::" + name);
        put("click", type.name().substring(0, 1).toUpperCase());
        put("type", "click");
    }

    public void xt_sendTag() {
        ATTag tag = ATTag.getInstance();
        if (tag == null) {
            Log.w("ATInternet", "ATTag.init was not called: hit dropped");
            return;
        }
        StringBuilder url = new StringBuilder("https://").append(tag.mSubdomain).append('.').append(tag.mLogDomain)
                .append("/hit.xiti?s=").append(tag.mSiteId).append("&s2=").append(tag.mSubSiteId);
        for (Map.Entry<String, String> entry : entrySet()) {
            url.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        Log.i("ATInternet", "hit " + url);
    }
}
