// Stand-in for PermissionsDispatcher 2.x's GrantableRequest (not served here).
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
