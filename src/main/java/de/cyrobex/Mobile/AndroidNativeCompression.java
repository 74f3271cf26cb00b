/*
 * Extracts every entry of a zip file into a target directory, decoding entry names with the given
 * charset, and returns the number of files written. Any exception stops the extraction, is
 * reported to native code through error with code -1 and the exception message, and makes the
 * method return -1. This includes an unknown charset, a missing archive, an entry that resolves
 * outside the target, a directory that cannot be created, and a write failure. Files written
 * before the failure are left on disk.
 */
package de.cyrobex.Mobile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidNativeCompression
{
    public static native void error(long callback, int errorCode, String errorMessage);

    public static int unzip(long callback, String zipfilePath, String extractTarget, String charset)
    {
        try
        {
            System.out.println("AndroidNativeCompression unzipping: File '" + zipfilePath + "' with charset '" + charset + "' to '" + extractTarget + "'");
            FileInputStream fis = new FileInputStream(zipfilePath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // Charset.forName throws for an unknown or illegal name, which ends the extraction
            // through the catch block.
            ZipInputStream  zis = new ZipInputStream(bis, Charset.forName(charset));

            // A copy buffer of 16384 bytes, reused for every entry.
            byte[] buffer = new byte[0x4000];

            // The canonical form resolves "..", "." and symbolic links, so the containment check
            // compares real paths.
            String targetRoot = new File(extractTarget).getCanonicalPath();

            int count = 0;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null)
            {
                String path = entry.getName();
                File target = new File(extractTarget, path);

                // Reject entries that would end up outside the extraction directory.
                String targetPath = target.getCanonicalPath();
                // With root /t, an entry "../x" resolves to /x and is rejected. An entry "."
                // resolves to /t itself and passes the equality test. Appending the separator
                // stops /tx from passing as if it were inside /t.
                if (!targetPath.equals(targetRoot) && !targetPath.startsWith(targetRoot + File.separator))
                {
                    throw new SecurityException("Zip entry outside of target directory: " + path);
                }

                File targetParent;

                if (entry.isDirectory())
                {
                    // Don't give this special path to FileOutputStream.
                    targetParent = target;
                }
                else
                {
                    targetParent = target.getParentFile();
                }

                // An already existing directory passes. Otherwise mkdirs must create the directory
                // and all its missing parents.
                if (!targetParent.isDirectory() && !targetParent.mkdirs())
                {
                    throw new FileNotFoundException("Failed to ensure directory: " + targetParent.getAbsolutePath());
                }

                // Directories were already created above and are not counted.
                if (entry.isDirectory())
                {
                    continue;
                }

                // The file is closed however the copy ends.
                try (FileOutputStream fos = new FileOutputStream(target))
                {
                    int len;
                    // A write error is logged and, like any other exception, ends the extraction.
                    while ((len = zis.read(buffer)) != -1)
                    {
                        try
                        {
                            fos.write(buffer, 0, len);
                        }
                        catch(Exception e)
                        {
                            System.out.println("AndroidNativeCompression exception while writing file '" + target.getPath() + "':");
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }
                // Counted only after the file has been written and closed without an exception.
                ++count;

                // Moves past anything left unread in the entry before the next getNextEntry call.
                zis.closeEntry();
            }

            zis.close();

            // An archive that holds only directories, or nothing at all, returns 0.
            return count;
        }
        catch (Exception e)
        {
            System.out.println("AndroidNativeCompression exception while unpacking zip:");
            e.printStackTrace();
            error(callback, -1, e.getMessage());
            return -1;
        }
    }
}
