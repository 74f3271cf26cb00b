/*
 * A Qt activity subclass that installs MultiDex when its base context is attached and requests a
 * translucent status bar on API 21 or later. It forwards activity results, new intents and
 * permission results to a list of registered handlers, after calling the superclass in each case.
 * Every override wraps its work in a try block that swallows any exception, so a failing handler
 * neither crashes the activity nor prevents the superclass call that came before it. handleIntent
 * reads a message id from the intent extras, trying one key and then another.
 */
package de.cyrobex.Mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import org.qtproject.qt5.android.bindings.QtActivity;

public class ApeActivity extends QtActivity
{
    private  static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
    private  static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";
    private  static final String EXTRA_FROM = "google.message_id";

    /**
     * Created in the constructor, so handlers can be registered before onCreate runs.
     */
    private ApeIntentHandlerList m_intentHandler = null;

    public ApeActivity()
    {
        m_intentHandler = new ApeIntentHandlerList();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Uses the application context, the one retrieved from the base context just attached by
        // the superclass call.
        MultiDex.install(getApplicationContext());
    }

    public void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        try
        {
            String messageId = null;

            // An intent without extras leaves messageId null.
            Bundle data = intent.getExtras();
            if (data != null)
            {
                messageId = data.getString(EXTRA_MESSAGE_ID_KEY);
                if (messageId == null)
                {
                    // Looked up only when the first key is absent or maps to a null string.
                    messageId = data.getString(EXTRA_MESSAGE_ID_KEY_SERVER);
                }
            }
        }
        catch (Exception e)
        {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // The superclass handles the result first, then every registered handler receives it.
            super.onActivityResult(requestCode, resultCode, data);
            if (m_intentHandler != null)
            {
                m_intentHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception e)
        {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        catch (Exception e)
        {}
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        try {
            super.onNewIntent(intent);
            handleIntent(intent);
            // setIntent makes later getIntent calls return this new intent rather than the one
            // that launched the activity.
            setIntent(intent);
            if (m_intentHandler != null) {
                m_intentHandler.onNewIntent(intent);
            }
        }
        catch (Exception e)
        {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (m_intentHandler != null)
            {
                // The same request code that was given to AndroidPermission.requestPermission
                // comes back here with the grant results.
                m_intentHandler.onPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Delegates to the handler list, and does nothing if the list is null.
     */
    public void register(ApeIntentHandler handler)
    {
        if (m_intentHandler != null)
        {
            m_intentHandler.register(handler);
        }
    }

    public void unregister(ApeIntentHandler handler)
    {
        if(m_intentHandler != null)
        {
            m_intentHandler.unregister(handler);
        }
    }
}
