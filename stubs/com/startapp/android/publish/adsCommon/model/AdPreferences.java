/* Stand-in for the StartApp SDK's ad request preferences (stubs/, see README). */
package com.startapp.android.publish.adsCommon.model;

public class AdPreferences {
    private String adTag;

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }

    public String getAdTag() {
        return adTag;
    }
}
