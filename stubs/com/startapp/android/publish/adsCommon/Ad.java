package com.startapp.android.publish.adsCommon;

/** Stand-in for the StartApp SDK's ad type (stubs/, see README). */
public class Ad {
}
