package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad error (stubs/, see README). */
public class AdError {
}
