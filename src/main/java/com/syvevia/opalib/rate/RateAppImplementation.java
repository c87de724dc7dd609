/*
 * Runs the Google Play in-app review in two chained asynchronous steps. launch asks a
 * ReviewManager for a ReviewInfo, and only on success does launchReview start the review flow with
 * that same manager on OpalibActivity.mainActivity. A failure at either step is only logged at
 * debug level; nothing is returned or reported to the caller.
 */
package com.syvevia.opalib.rate;

import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.syvevia.opalib.activity.OpalibActivity;

@SuppressWarnings("FieldCanBeLocal")
public class RateAppImplementation implements BaseRateAppImplementation {

    private static final String TAG = "Opalib";

    @Override
    public void launch() {
        final ReviewManager manager = ReviewManagerFactory.create(OpalibActivity.mainActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // The ReviewInfo must come from the same manager's requestReviewFlow before
                // launchReviewFlow can use it.
                launchReview(manager, reviewInfo);
            } else {
                Log.d(TAG, "Failed to request review flow: " + task.getException().getMessage());
            }
        });
    }

    private static void launchReview(ReviewManager manager, ReviewInfo reviewInfo) {
        Task<Void> flow = manager.launchReviewFlow(OpalibActivity.mainActivity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Success only means the flow ended; the Play API does not reveal whether a review
                // was actually left.
                Log.d(TAG, "Finished app review");
            } else {
                Log.d(TAG, "Failed app review: " + task.getException().getMessage());
            }
        });
    }
}
