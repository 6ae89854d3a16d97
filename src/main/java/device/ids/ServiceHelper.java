/*
 * Looks up system service binders through the hidden ServiceManager by reflection and caches them
 * per name. It issues raw binder transactions whose codes it reads from the interface's Stub class
 * by field name. Each public call returns null when any reflective step or the binder call fails.
 */
package device.ids;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Reaches system services by their binder (android.os.ServiceManager) and runs their transactions. */
public final class ServiceHelper {
    private final Map<String, IBinder> binders = new HashMap<>();

    ServiceHelper() {
    }

    public static Context getContext() {
        try {
            // Calls ActivityThread.currentApplication reflectively; any failure yields null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String resolveDescriptor(ServiceHelper helper, String service) {
        IBinder binder = helper.getBinder(service);
        try {
            return binder == null ? null : binder.getInterfaceDescriptor();
        } catch (Exception e) {
            return null;
        }
    }

    // The transaction code is the named constant of the service interface's Stub; answers the binder when it ran.
    public static IBinder transact(ServiceHelper helper, String service, String transaction, Parcel data, Parcel reply) {
        IBinder binder = helper.getBinder(service);
        try {
            // The Stub class name is the descriptor plus $Stub, so an interface x.IFoo gives
            // x.IFoo$Stub. A null binder throws inside the try and so yields null.
            Field field = Class.forName(binder.getInterfaceDescriptor() + "$Stub").getDeclaredField(transaction);
            field.setAccessible(true);
            int code = field.getInt(null);
            return binder.transact(code, data, reply, 0) ? binder : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Synchronized so concurrent lookups share one map. A null answer is stored but still reads as
     * missing, so each later call retries the lookup.
     */
    private synchronized IBinder getBinder(String service) {
        IBinder binder = binders.get(service);
        if (binder == null) {
            try {
                binder = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, service);
            } catch (Exception e) {
                return null;
            }
            binders.put(service, binder);
        }
        return binder;
    }
}
