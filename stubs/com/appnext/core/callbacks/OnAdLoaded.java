package com.appnext.core.callbacks;

/** Stand-in for an AppNext callback (stubs/, see README). */
public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
