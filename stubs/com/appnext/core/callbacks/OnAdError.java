package com.appnext.core.callbacks;

/** Stand-in for an AppNext callback (stubs/, see README). */
public interface OnAdError {
    void adError(String error);
}
