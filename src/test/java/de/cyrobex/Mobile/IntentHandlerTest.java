/*
 * Checks that BrisarixActivity passes activity results, new intents and permission results to its
 * registered handlers, once each, until a handler is unregistered. Also checks that
 * ApeIntentHandlerList lets a handler remove itself in the middle of a dispatch. Recorder logs
 * each call as one string, so whole sequences can be compared.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest
{
    /**
     * Logs each call as a line of text. The result line holds the request code, result code and
     * the data's action.
     */
    static class Recorder implements ApeIntentHandler
    {
        final List<String> calls = new ArrayList<String>();

        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            calls.add("result " + requestCode + " " + resultCode + " " + data.getAction());
        }

        public void onNewIntent(Intent intent)
        {
            calls.add("intent " + intent.getAction());
        }

        public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            calls.add("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        }
    }

    @Test
    public void registeredHandlerGetsEachCallUntilUnregistered()
    {
        ActivityController<BrisarixActivity> controller = Robolectric.buildActivity(BrisarixActivity.class).setup();
        BrisarixActivity activity = controller.get();
        Recorder handler = new Recorder();
        activity.register(handler);
        // Registered twice, yet the expected log holds each event once.
        activity.register(handler);

        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 5);
        // RESULT_OK is -1, which is why the log reads "result 5 -1 picked".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
        Intent next = new Intent("next");
        controller.newIntent(next);
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});

        assertEquals(Arrays.asList("result 5 -1 picked", "intent next", "permissions 7 [android.permission.CAMERA] [0]"), handler.calls);
        // The activity also takes the new intent as its own.
        assertSame(next, activity.getIntent());

        activity.unregister(handler);
        controller.newIntent(new Intent("later"));
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        // Still three entries: the intent and permissions result after unregister never reach the
        // handler.
        assertEquals(3, handler.calls.size());
    }

    @Test
    public void handlerMayUnregisterItselfWhileCalled()
    {
        final ApeIntentHandlerList list = new ApeIntentHandlerList();
        Recorder second = new Recorder();
        Recorder first = new Recorder()
        {
            @Override
            public void onNewIntent(Intent intent)
            {
                super.onNewIntent(intent);
                // Removing itself during the loop doesn't disturb that loop: second still gets a,
                // and first gets no b.
                list.unregister(this);
            }
        };
        list.register(first);
        list.register(second);

        list.onNewIntent(new Intent("a"));
        list.onNewIntent(new Intent("b"));

        assertEquals(Arrays.asList("intent a"), first.calls);
        assertEquals(Arrays.asList("intent a", "intent b"), second.calls);
    }
}
