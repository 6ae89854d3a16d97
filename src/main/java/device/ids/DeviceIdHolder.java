package device.ids;

public final class DeviceIdHolder {
    public static final ServiceHelper instance = new ServiceHelper((byte) 0);

    public static ServiceHelper getInstance() {
        return instance;
    }
}
