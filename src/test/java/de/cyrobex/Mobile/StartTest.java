/*
 * Starts BrisarixActivity through Robolectric's full lifecycle and checks three things: the app
 * object is an ApeApplication, the window has the translucent-status flag, and the content frame
 * holds a child view.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void brisarixActivityComesUpUnderApeApplication()
    {
        BrisarixActivity activity = Robolectric.setupActivity(BrisarixActivity.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof ApeApplication);
        // The flag is a single bit of the flags mask, so any nonzero AND means it is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));
    }
}
