/*
 * Holds one shared ServiceHelper, created when this class loads.
 */
package device.ids;

public final class DeviceIdHolder {
    public static final ServiceHelper instance = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return instance;
    }
}
