// Stand-in for PermissionsDispatcher 2.x's PermissionRequest (not served here).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
