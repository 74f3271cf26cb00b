/*
 * Callback contract with one method per kind of event. The permission result carries the
 * permission names and their grant codes as two parallel arrays.
 */
package de.cyrobex.Mobile;

import android.content.Intent;

/**
 * Receives the activity results, new intents and permission results that ApeActivity passes on.
 */
public interface ApeIntentHandler
{
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
