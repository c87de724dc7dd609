/*
 * Checks that OpalibActivity's loading overlay is added to the window's decor view above the
 * content. Showing it a second time replaces the message instead of adding another overlay, and
 * hiding it removes the overlay again.
 */
package com.syvevia.opalib.loading;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;
import com.syvevia.opalib.activity.OpalibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.syvevia.opalib.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {
    @Test
    public void showPutsOneOverlayOverTheContentAndHideRemovesIt() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        OpalibActivity.showLoading("Loading");
        OpalibActivity.showLoading("Saving");
        GameLog.lines();
        // The overlay is the decor view's second child, sitting above the one child the view had
        // before; two shows still leave only two children.
        assertEquals(2, root.getChildCount());
        assertEquals("Saving", ((TextView) root.getChildAt(1).findViewById(R.id.messageView)).getText().toString());

        OpalibActivity.hideLoading();
        GameLog.lines();
        assertEquals(1, root.getChildCount());
    }
}
