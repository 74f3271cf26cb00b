/*
 * Builds zip files in a temporary folder and checks AndroidNativeCompression.unzip. The checks
 * cover its return value, the files it writes, the charset used to read entry names, and the
 * single error it reports through NativeCalls. That error comes when an entry leaves the target, a
 * write fails or the zip is missing. unzip returns the number of files written, or -1 together
 * with an error call tagged with the given id.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeCompressionTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Before
    public void setUp()
    {
        NativeCalls.CALLS.clear();
    }

    // Each name is followed by its content; a name ending in "/" is a directory entry.
    private String zip(String charset, String... entries) throws IOException
    {
        File file = m_folder.newFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file), Charset.forName(charset)))
        {
            // The varargs are read in pairs, so i steps by 2.
            for (int i = 0; i < entries.length; i += 2)
            {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes("UTF-8"));
                zos.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void unzipCountsAndWritesTheFiles() throws IOException
    {
        File target = new File(m_folder.getRoot(), "out");
        String zip = zip("UTF-8", "docs/", "", "docs/a.txt", "alpha", "docs/b.txt", "beta");

        // The directory entry isn't counted, so three entries give 2.
        assertEquals(2, AndroidNativeCompression.unzip(1, zip, target.getPath(), "UTF-8"));

        assertArrayEquals("alpha".getBytes("UTF-8"), Files.readAllBytes(new File(target, "docs/a.txt").toPath()));
        assertArrayEquals("beta".getBytes("UTF-8"), Files.readAllBytes(new File(target, "docs/b.txt").toPath()));
        assertEquals(0, NativeCalls.CALLS.size());
    }

    @Test
    public void entryNamesAreDecodedWithTheGivenCharset() throws IOException
    {
        File target = new File(m_folder.getRoot(), "out");
        // The name is stored in IBM437, and reading it back with the same charset yields the
        // umlauts again.
        String zip = zip("IBM437", "Grüße.txt", "x");

        assertEquals(1, AndroidNativeCompression.unzip(1, zip, target.getPath(), "IBM437"));

        assertTrue(new File(target, "Grüße.txt").isFile());
    }

    @Test
    public void anEntryClimbingOutOfTheTargetEndsIt() throws IOException
    {
        File target = new File(m_folder.getRoot(), "out");
        String zip = zip("UTF-8", "../evil.txt", "x");

        // The whole call fails with -1, and nothing is written next to the target.
        assertEquals(-1, AndroidNativeCompression.unzip(5, zip, target.getPath(), "UTF-8"));

        assertFalse(new File(m_folder.getRoot(), "evil.txt").exists());
        assertEquals(Arrays.asList("error 5 -1 Zip entry outside of target directory: ../evil.txt"), NativeCalls.CALLS);
    }

    @Test
    public void aFailedWriteReportsAnError() throws IOException
    {
        // Writing to /dev/full fails as on a full disk.
        String zip = zip("UTF-8", "full", "x");

        // Target /dev turns the entry into /dev/full.
        assertEquals(-1, AndroidNativeCompression.unzip(5, zip, "/dev", "UTF-8"));

        assertEquals(1, NativeCalls.CALLS.size());
        assertTrue(NativeCalls.CALLS.get(0).startsWith("error 5 -1 "));
    }

    @Test
    public void aMissingZipReportsAnError()
    {
        String missing = new File(m_folder.getRoot(), "missing.zip").getPath();

        assertEquals(-1, AndroidNativeCompression.unzip(5, missing, m_folder.getRoot().getPath(), "UTF-8"));

        assertEquals(1, NativeCalls.CALLS.size());
        // The message starts with the path of the zip that couldn't be read.
        assertTrue(NativeCalls.CALLS.get(0).startsWith("error 5 -1 " + missing));
    }
}
