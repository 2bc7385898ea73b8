/* Stand-in for Facebook Audience Network's ad error (stubs/, see README). */
package com.facebook.ads;

public class AdError {
}
