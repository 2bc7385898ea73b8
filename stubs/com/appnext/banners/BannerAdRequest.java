package com.appnext.banners;

/** Stand-in for AppNext's banner request (stubs/, see README). */
public class BannerAdRequest {
}
