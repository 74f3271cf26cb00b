// Stand-in for the app's C++ core, which implements every native method of the bridges and is not
// here. The Shadow* classes beside this one replace those natives under Robolectric; each call is
// recorded here by name and arguments (for example "dateSet 7 2026 3 14") and does nothing else.
// Tests play the native side: they read and clear CALLS.
package nativeside;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NativeCalls
{
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private NativeCalls()
    {
    }

    /**
     * Each argument is appended as its String.valueOf text, so null reads null and a View or
     * Message cannot be recovered from CALLS.
     */
    static void record(String name, Object... args)
    {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args)
        {
            call.append(' ').append(arg);
        }
        CALLS.add(call.toString());
    }
}
