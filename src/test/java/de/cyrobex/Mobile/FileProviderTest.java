/*
 * Checks that AndroidFileProvider.open turns a path under the app's files directory into a content
 * URI of the given authority. It starts an ACTION_VIEW intent carrying that URI, the MIME type and
 * a read grant.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest
{
    @Test
    public void openStartsAViewIntentWithAContentUri()
    {
        BrisarixActivity activity = Robolectric.buildActivity(BrisarixActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "report.pdf");

        AndroidFileProvider.open(activity, "de.brisarix.dua.schueler.fileprovider", file.getPath(), "application/pdf");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("de.brisarix.dua.schueler.fileprovider", uri.getAuthority());
        assertEquals("application/pdf", intent.getType());
        // Without this flag the receiving app couldn't read the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
