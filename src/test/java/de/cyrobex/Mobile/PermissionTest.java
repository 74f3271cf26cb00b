/*
 * Checks that AndroidPermission prefixes a short name with "android.permission." when requesting
 * it, when checking whether it is granted and when asking whether to show a rationale. Each check
 * is made against Robolectric's shadow activity, application and package manager.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest
{
    /**
     * Field initializers run for each test instance, so every test gets a fresh activity, with no
     * permission granted.
     */
    private final BrisarixActivity m_activity = Robolectric.buildActivity(BrisarixActivity.class).setup().get();
    private final AndroidPermission m_permission = new AndroidPermission(m_activity, 2);

    @Test
    public void requestAsksAndroidForTheFullName()
    {
        // 7 is passed on to Android unchanged as the request code.
        m_permission.requestPermission("CAMERA", 7);

        ShadowActivity.PermissionsRequest request = shadowOf(m_activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, request.requestedPermissions);
    }

    @Test
    public void grantedAndRationaleUseTheFullName()
    {
        assertFalse(m_permission.granted("CAMERA"));
        shadowOf(m_activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(m_permission.granted("CAMERA"));

        assertFalse(m_permission.shouldShowRationale("CAMERA"));
        // Only after the package manager's shadow says so does shouldShowRationale turn true,
        // showing that the call reads it.
        shadowOf(m_activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        assertTrue(m_permission.shouldShowRationale("CAMERA"));
    }
}
