// Stand-in for Qt 5's org.qtproject.qt5.android.bindings.QtActivity (Qt's Java bindings, which no
// registry serves). Qt is not rebuilt: the activity only gets one plain FrameLayout as its content
// view, standing for the surface on which the Qt side places its views.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class QtActivity extends Activity
{
    /**
     * Qt's class overrides many more callbacks, but only onCreate is overridden here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
