// Stand-in for the IronSource ads SDK (ad service can't be had here): receives one ImpressionData per shown ad.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.model.ImpressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData data);
}
