/*
 * Provides a full-screen loading overlay inflated from the "loading_layout" resource, which is
 * looked up by name at runtime. show attaches the overlay above the activity's content with a 300
 * ms fade-in the first time, and updates its message on every call. hide fades it out over 300 ms
 * and detaches it once the fade ends. Its context must be an Activity, because both methods cast
 * it to find the view they attach to.
 */
package com.syvevia.opalib.loading;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingLayout extends RelativeLayout {

    // -------------------------------------------------------------------------------
    // Initialization

    public LoadingLayout(Context context) {
        super(context);
        setup();
    }

    /**
     * The layout id is resolved by name; getIdentifier returns 0 when no layout has that name, and
     * inflating id 0 throws.
     */
    private void setup() {
        @SuppressLint("DiscouragedApi")
        int layoutId = getContext().getResources().getIdentifier(
                "loading_layout",
                "layout",
                getContext().getPackageName()
        );
        View.inflate(getContext(), layoutId, this);
    }

    // -------------------------------------------------------------------------------
    // Functions

    public void show(String message) {
        clearAnimation();

        if(getParent() == null) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Attaches to the view two levels above the activity's content frame, so the overlay
            // sits outside that frame and spans its ancestor with MATCH_PARENT.
            ViewGroup parent = (ViewGroup) ((Activity)getContext()).findViewById(android.R.id.content).getParent().getParent();
            // Already attached to the root view
            if (parent.indexOfChild(this) >= 0) {
                return;
            }
            parent.addView(this, layoutParams);

            // Fades in only on first attach; when the overlay is already shown, later calls just
            // replace the message.
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(300);
            startAnimation(anim);
        }

        // The inflated layout must contain a view with the id "messageView"; otherwise
        // findViewById returns null and setText throws.
        @SuppressLint("DiscouragedApi")
        int messageTextViewId = getResources().getIdentifier("messageView", "id", getContext().getPackageName());
        TextView messageView = findViewById(messageTextViewId);
        messageView.setText(message);
    }

    /**
     * Has no effect when the overlay is not attached, so calling hide twice, or before show, does
     * nothing.
     */
    public void hide() {
        if (getParent() == null) {
            return;
        }

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);

        final LoadingLayout self = this;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finds the same ancestor that show used, and removes the overlay only once the
                // fade-out has finished, so the fade stays visible.
                ViewGroup parent = (ViewGroup) ((Activity)getContext()).findViewById(android.R.id.content).getParent().getParent();
                if (self != null && parent != null) {
                    parent.removeView(self);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        clearAnimation();
        startAnimation(anim);
    }
}
