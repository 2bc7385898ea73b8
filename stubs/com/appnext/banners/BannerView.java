/* Stand-in for AppNext's banner (stubs/, see README): a plain view. */
package com.appnext.banners;

import android.content.Context;
import android.widget.TextView;

public class BannerView extends TextView {
    private String placementId;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(BannerAdRequest request) {
        setText("AppNext banner " + placementId);
    }
}
