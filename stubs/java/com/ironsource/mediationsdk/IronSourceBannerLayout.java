// Stand-in for the IronSource ads SDK (ad service can't be had here): a banner view showing a plain grey placeholder.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        boolean wide = size == ISBannerSize.SMART
                && activity.getResources().getConfiguration().screenWidthDp >= 600;
        float density = activity.getResources().getDisplayMetrics().density;
        // The minimum size is what a WRAP_CONTENT layout measures to.
        setMinimumWidth(Math.round((wide ? 728 : 320) * density));
        setMinimumHeight(Math.round((wide ? 90 : 50) * density));
        setBackgroundColor(Color.DKGRAY);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    BannerListener getBannerListener() {
        return listener;
    }
}
