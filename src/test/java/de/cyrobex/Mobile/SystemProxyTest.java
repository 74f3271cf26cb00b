/*
 * Checks that AndroidSystemProxy.search reads http.proxyHost and http.proxyPort and reports them
 * through the native detected call. It also checks that search returns false and records nothing
 * when no host is set or the URL is null or contains a space. Each test starts with CALLS empty
 * and both properties cleared, and the old values are put back afterwards.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import nativeside.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemProxyTest
{
    private String m_host;
    private String m_port;

    @Before
    public void setUp()
    {
        NativeCalls.CALLS.clear();
        // clearProperty returns the previous value, so this saves and clears in one step.
        m_host = System.clearProperty("http.proxyHost");
        m_port = System.clearProperty("http.proxyPort");
    }

    @After
    public void tearDown()
    {
        restore("http.proxyHost", m_host);
        restore("http.proxyPort", m_port);
    }

    private static void restore(String key, String value)
    {
        // setProperty throws on a null value, so a property that was absent before is cleared
        // again instead.
        if (value == null)
        {
            System.clearProperty(key);
        }
        else
        {
            System.setProperty(key, value);
        }
    }

    @Test
    public void anHttpProxyIsDetected()
    {
        System.setProperty("http.proxyHost", "proxy.test");
        System.setProperty("http.proxyPort", "3128");

        assertTrue(AndroidSystemProxy.search("http://example.com/"));

        assertEquals(Arrays.asList("detected proxy.test 3128 1"), NativeCalls.CALLS);
    }

    @Test
    public void noProxyOrNoUsableUrlFindsNothing()
    {
        assertFalse(AndroidSystemProxy.search("http://example.com/"));
        System.setProperty("http.proxyHost", "proxy.test");
        assertFalse(AndroidSystemProxy.search(null));
        assertFalse(AndroidSystemProxy.search("http://bad url/"));

        assertEquals(0, NativeCalls.CALLS.size());
    }
}
