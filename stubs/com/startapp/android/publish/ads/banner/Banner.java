/* Stand-in for the StartApp SDK's banner (stubs/, see README): a plain view. */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Activity activity) {
        super(activity);
        setText("StartApp banner");
    }
}
