/*
 * Shrinks the shadow display to half the root height, so that the visible frame ends there, then
 * restores it. A global layout is dispatched each time to make KeyboardProvider resize the
 * content's child.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class KeyboardProviderTest
{
    @Test
    public void contentKeepsAboveTheKeyboard()
    {
        BrisarixActivity activity = Robolectric.buildActivity(BrisarixActivity.class).setup().get();
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int screenHeight = child.getRootView().getHeight();

        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screenHeight / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        // Half the height hidden is more than a quarter, so the child takes the visible height.
        assertEquals(screenHeight / 2, child.getLayoutParams().height);

        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screenHeight);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        // With nothing hidden the bottom changes again, and the child goes back to MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child.getLayoutParams().height);
    }
}
