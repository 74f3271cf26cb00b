package de.cyrobex.Mobile;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each call on to every registered handler in the order of registration. A handler is held
 * once, and may unregister itself while it is being called.
 */
public class ApeIntentHandlerList
{
    private final List<ApeIntentHandler> m_handlers = new ArrayList<ApeIntentHandler>();

    public synchronized void register(ApeIntentHandler handler)
    {
        if (handler != null && !m_handlers.contains(handler))
        {
            m_handlers.add(handler);
        }
    }

    public synchronized void unregister(ApeIntentHandler handler)
    {
        m_handlers.remove(handler);
    }

    // A copy, so that a handler unregistering during the call does not disturb the loop.
    private synchronized List<ApeIntentHandler> handlers()
    {
        return new ArrayList<ApeIntentHandler>(m_handlers);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (ApeIntentHandler handler : handlers())
        {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent)
    {
        for (ApeIntentHandler handler : handlers())
        {
            handler.onNewIntent(intent);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for (ApeIntentHandler handler : handlers())
        {
            handler.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
