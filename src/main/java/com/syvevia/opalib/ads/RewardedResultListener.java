package com.syvevia.opalib.ads;

/**
 * Receives the one result of a shown rewarded video.
 */
public interface RewardedResultListener {
    void execute(int result);
}
