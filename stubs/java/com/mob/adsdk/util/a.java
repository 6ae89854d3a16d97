// Stand-in for the outside ad SDK's report payload encoder. The real encoding is hidden inside that
// SDK; this stand-in encodes nothing and returns its input unchanged.
package com.mob.adsdk.util;

/** Report payload encoder stand-in: identity. */
public class a {
    public static String a(String s) {
        return s;
    }
}
