/*
 * A Qt application subclass that installs MultiDex right after its base context is attached,
 * before further classes are loaded.
 */
package de.cyrobex.Mobile;

import android.content.Context;

import androidx.multidex.MultiDex;

import org.qtproject.qt5.android.bindings.QtApplication;

public class ApeApplication extends QtApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
