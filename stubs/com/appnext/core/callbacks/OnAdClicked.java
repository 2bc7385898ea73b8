/* Stand-in for an AppNext callback (stubs/, see README). */
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
