// Stand-in for Qt 5's org.qtproject.qt5.android.bindings.QtApplication (Qt's Java bindings, which no
// registry serves). Qt is not rebuilt: this is a plain Application.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

/**
 * Has none of Qt's delegate-forwarding members.
 */
public class QtApplication extends Application
{
}
