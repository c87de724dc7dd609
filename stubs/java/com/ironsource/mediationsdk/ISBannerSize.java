// Stand-in for the IronSource ads SDK (ad service can't be had here): the banner sizes a layout can be created with.
package com.ironsource.mediationsdk;

public enum ISBannerSize {
    /** 320x50 dp. */
    BANNER,
    /** 320x50 dp, or 728x90 dp on a screen at least 600 dp wide. */
    SMART
}
