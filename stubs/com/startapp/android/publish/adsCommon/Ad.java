/* Stand-in for the StartApp SDK's ad type (stubs/, see README). */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
