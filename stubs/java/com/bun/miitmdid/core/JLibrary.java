// Stand-in for the MIIT device identifier SDK's library entry (com.bun.miitmdid.core).
package com.bun.miitmdid.core;

import android.content.Context;

/** Library entry stand-in: the stand-in SDK has no native part to load. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
