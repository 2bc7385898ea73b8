package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad type (stubs/, see README). */
public interface Ad {
}
