package de.cyrobex.Mobile;

import android.content.Context;

import androidx.multidex.a_2;

import org.qtproject.qt5.android.bindings.QtApplication;

/**
 * Adds one startup step, run right after the base context is attached.
 */
public class ApeApplication extends QtApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        a_2.l(this);
    }
}
