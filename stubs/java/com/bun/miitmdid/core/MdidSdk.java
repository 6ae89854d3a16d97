// Stand-in for the MIIT device identifier SDK (com.bun.miitmdid.core). It has no vendor id
// service: every id it supplies is this device's Settings.Secure.ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/** Reads the device id and hands it to the listener later on the main looper; returns 0 (ok). */
public class MdidSdk {
    public int InitSdk(Context context, final IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }

            @Override
            public String getVAID() {
                return id;
            }

            @Override
            public String getAAID() {
                return id;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(!TextUtils.isEmpty(id), supplier);
            }
        });
        return 0;
    }
}
