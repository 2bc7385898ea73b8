/* Stand-in for Facebook Audience Network's banner (stubs/, see README): a plain view. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
        setText("Facebook banner " + placementId);
    }
}
