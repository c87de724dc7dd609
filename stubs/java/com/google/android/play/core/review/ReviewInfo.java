// Stand-in for Play in-app review (the Play Store can't be had here): the token of one requested review flow.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
