// Stand-in for the MIIT device identifier SDK's helper entry (com.bun.miitmdid.core).
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;

/** Static entry to MdidSdk; logs the result code when asked to. */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        int code = new MdidSdk().InitSdk(context, listener);
        if (isLog) {
            Log.d("MdidSdkHelper", "InitSdk: " + code);
        }
        return code;
    }
}
