/* Stand-in for AppNext's banner request (stubs/, see README). */
package com.appnext.banners;

public class BannerAdRequest {
}
