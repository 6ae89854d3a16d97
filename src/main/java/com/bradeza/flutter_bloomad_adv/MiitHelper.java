/*
 * Looks up device identifiers through MdidSdk and hands the OAID to a caller-supplied
 * AppIdsUpdater. getDeviceIds starts the SDK with this object as its IIdentifierListener, and the
 * SDK then calls OnSupport, which reads the ids from the IdSupplier and forwards only the OAID.
 */
package com.bradeza.flutter_bloomad_adv;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        // The InitSdk return code is only logged; the ids arrive through OnSupport, not through
        // this value.
        int nres = CallFromReflect(cxt);
        long timeUsed = System.currentTimeMillis() - timeStart;
        Log.d(getClass().getSimpleName(), "return value: " + nres);
    }

    private int CallFromReflect(Context cxt){
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends the callback without notifying the listener, so no OAID is
        // delivered in that case.
        if(_supplier == null)
        {
            return;
        }
        // Exceptions while reading ids are printed and not rethrown.
        try{
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            if(_listener != null){
                _listener.OnIdsAvalid(oaid);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 获取oaid接口类
     */
    public interface AppIdsUpdater {
        /**
         * 获取oaid
         * @param oaid
         */
        void OnIdsAvalid(String oaid);
    }
}
