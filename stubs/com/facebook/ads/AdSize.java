package com.facebook.ads;

/** Stand-in for Facebook Audience Network's banner sizes (stubs/, see README). */
public enum AdSize {
    BANNER_HEIGHT_50
}
