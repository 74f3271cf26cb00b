/*
 * Opens a local file in another app: FileProvider turns the path into a content URI under the
 * given authority, and a view intent carrying the MIME type is started with temporary read
 * permission on that URI.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AndroidFileProvider

{
    public static void open(Activity activity, String authority, String path, String mime)
    {
        System.out.println("AndroidFileProvider openning: " + path + " - " + mime);

        Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
