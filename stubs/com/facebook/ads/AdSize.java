/* Stand-in for Facebook Audience Network's banner sizes (stubs/, see README). */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
