/*
 * Its constructor accepts a ServiceHelper and keeps no state.
 */
package device.ids;

public final class ServiceStub {
    public ServiceStub(ServiceHelper serviceHelper) {
    }
}
