// Stand-in for lib.permission.runtime.PermissionHelper (a repackaged EasyPermissions), which is not served: the same working replacement, handing on to the EasyPermissions stand-in.
package lib.permission.runtime;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Same API as EasyPermissions, under the name the album screen uses.
 */
public class PermissionHelper {

    public interface PermissionCallbacks extends EasyPermissions.PermissionCallbacks {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(fragment, rationale, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        return EasyPermissions.somePermissionPermanentlyDenied(fragment, perms);
    }
}
