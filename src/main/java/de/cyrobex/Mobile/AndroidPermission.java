/*
 * Checks, requests and asks about rationale for Android runtime permissions by short name,
 * prefixing "android.permission." so that "CAMERA" becomes "android.permission.CAMERA". A request
 * returns at once, and its outcome arrives later at the activity's onRequestPermissionsResult with
 * the same request code.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AndroidPermission
{
    private Activity m_qtActivity;
    private long m_handler;

    AndroidPermission(Activity qtActivity, long handler)
    {
        m_qtActivity    = qtActivity;
        m_handler       = handler;
    }

    private String permissionString(String permission)
    {
        return "android.permission." + permission;
    }

    public boolean granted(String permission)
    {
        return ContextCompat.checkSelfPermission(m_qtActivity, permissionString(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, int requestCode)
    {
        ActivityCompat.requestPermissions(m_qtActivity, new String[]{permissionString(permission)}, requestCode);
    }

    /**
     * ActivityCompat returns true when the user has denied the permission before without choosing
     * not to be asked again.
     */
    public boolean shouldShowRationale(String permission)
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(m_qtActivity, permissionString(permission));
    }
}
