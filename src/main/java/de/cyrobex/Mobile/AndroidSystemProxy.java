/*
 * Asks the JVM's default ProxySelector which proxy applies to a URL. If the first proxy it returns
 * has a socket address, its host, port and type are reported to native code through detected, and
 * the method returns true. In every other case, including a null URL, a malformed URL or any
 * exception, it returns false without calling detected.
 */
package de.cyrobex.Mobile;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

public class AndroidSystemProxy
{
    public static native void detected(String host, int port, int type);

    public static boolean search(String url)
    {
        try
        {
            if(url != null)
            {
                ProxySelector selector = ProxySelector.getDefault();
                if(selector != null)
                {
                    // A URL that is not valid URI syntax throws URISyntaxException, which is
                    // caught and leads to false.
                    List<Proxy> proxies = selector.select(new URI(url));
                    if(proxies != null && proxies.size() > 0)
                    {
                        // Only the first proxy in the list is considered. A DIRECT entry has a
                        // null address and so yields false.
                        Proxy proxy = proxies.get(0);
                        if(proxy != null)
                        {
                            // An address that is not an InetSocketAddress throws
                            // ClassCastException, which is caught and leads to false.
                            InetSocketAddress address = (InetSocketAddress) proxy.address();
                            if(address != null)
                            {
                                System.out.println("AndroidSystemProxy proxy detected");
                                // The type is sent as the ordinal of Proxy.Type, where DIRECT is
                                // 0, HTTP is 1 and SOCKS is 2. getHostString returns the host
                                // without a reverse lookup.
                                detected(address.getHostString(), address.getPort(), proxy.type().ordinal());
                                return true;
                            }
                        }
                    }
                }
            }
            System.out.println("AndroidSystemProxy no proxies found");
        }
        catch(Exception e)
        {
            System.out.println("AndroidSystemProxy exception:" + e.toString());
        }

        return false;
    }
}
