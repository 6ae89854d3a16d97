/*
 * Reads telephony identifiers by sending a named transaction to a system service's binder through
 * ServiceHelper and reading back a string. It returns an empty string on Android Q and newer, when
 * no interface descriptor resolves, or when the service throws SecurityException. Both parcels are
 * recycled on each return path.
 */
package device.ids;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class TelephonyIdReader {
    public ServiceHelper serviceHelper;

    public TelephonyIdReader(ServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
    }

    public final String getDeviceId() {
        return queryStringTransaction("TRANSACTION_getDeviceId", "iphonesubinfo");
    }

    // Sends the named transaction straight to the system service's binder and reads a string reply.
    public final String queryStringTransaction(String transaction, String service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String descriptor = ServiceHelper.resolveDescriptor(serviceHelper, service);
        if (TextUtils.isEmpty(descriptor)) {
            reply.recycle();
            data.recycle();
            return "";
        }
        // Binder services check this interface token before reading arguments, so it has to be
        // written first.
        data.writeInterfaceToken(descriptor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            data.writeString(ServiceHelper.getContext().getPackageName());
        }
        String result = "";
        // A null result means no reply was received, and the method returns the empty default.
        // readException rethrows any exception the service wrote; only SecurityException is
        // caught, so any other exception propagates to the caller.
        if (ServiceHelper.transact(serviceHelper, service, transaction, data, reply) != null) {
            try {
                reply.readException();
            } catch (SecurityException e) {
                reply.recycle();
                data.recycle();
                return "";
            }
            result = reply.readString();
        }
        reply.recycle();
        data.recycle();
        return result;
    }

    public final String getIccSerialNumber() {
        return queryStringTransaction("TRANSACTION_getIccSerialNumber", "iphonesubinfo");
    }
}
