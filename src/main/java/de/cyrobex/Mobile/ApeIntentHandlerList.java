/*
 * Fans each of the three handler calls out to every handler in a copy-on-write list. register
 * skips null and handlers already held, unregister removes one, and each loop walks the snapshot
 * it took when it began, so changes made during a call only affect the next call.
 */
package de.cyrobex.Mobile;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each call on to every registered handler in the order of registration. A handler is held
 * once, and may unregister itself while it is being called: each call runs over the list as it was
 * when the call began.
 */
public class ApeIntentHandlerList
{
    private final CopyOnWriteArrayList<ApeIntentHandler> m_handlers = new CopyOnWriteArrayList<ApeIntentHandler>();

    public void register(ApeIntentHandler handler)
    {
        if (handler != null)
        {
            // addIfAbsent compares with equals, so registering the same handler twice still
            // delivers each event to it only once.
            m_handlers.addIfAbsent(handler);
        }
    }

    public void unregister(ApeIntentHandler handler)
    {
        m_handlers.remove(handler);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The iterator of a CopyOnWriteArrayList never sees later removals, so a handler that
        // unregisters here is still not skipped or repeated in this loop.
        for (ApeIntentHandler handler : m_handlers)
        {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent)
    {
        for (ApeIntentHandler handler : m_handlers)
        {
            handler.onNewIntent(intent);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for (ApeIntentHandler handler : m_handlers)
        {
            handler.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
