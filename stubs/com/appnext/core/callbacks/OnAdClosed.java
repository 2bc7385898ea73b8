package com.appnext.core.callbacks;

/** Stand-in for an AppNext callback (stubs/, see README). */
public interface OnAdClosed {
    void onAdClosed();
}
