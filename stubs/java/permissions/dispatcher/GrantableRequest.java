// Stand-in for PermissionsDispatcher's permissions.dispatcher.GrantableRequest (the library is not in the
// build): the action parked until its permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
