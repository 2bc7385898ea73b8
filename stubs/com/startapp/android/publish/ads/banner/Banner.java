package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.TextView;

/** Stand-in for the StartApp SDK's banner (stubs/, see README): a plain view. */
public class Banner extends TextView {
    public Banner(Activity activity) {
        super(activity);
        setText("StartApp banner");
    }
}
