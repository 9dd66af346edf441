// Stand-in for EasyPermissions (pub.devrel:easypermissions), which is not served: a small working replacement over the platform's checkSelfPermission/requestPermissions, with only the members the app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. A request whose permissions the user has refused
 * before first shows the rationale; declining it reports every permission as denied.
 */
public class EasyPermissions {

    /**
     * Receives the outcome of a request passed through onRequestPermissionsResult.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6 the install-time grant is all there is.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            notifyAlreadyGranted(activity, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        };
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            showRationale(activity, rationale, request, activity, requestCode, perms);
        } else {
            request.run();
        }
    }

    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode, final String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyGranted(fragment, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || fragment.shouldShowRequestPermissionRationale(perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                fragment.requestPermissions(perms, requestCode);
            }
        };
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            showRationale(fragment.getContext(), rationale, request, fragment, requestCode, perms);
        } else {
            request.run();
        }
    }

    /**
     * Splits the platform's answer into granted and denied lists and hands them to every receiver
     * that is a PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // Unlike EasyPermissions, this stub never runs methods marked @AfterPermissionGranted once
        // every permission is granted; only onPermissionsGranted and onPermissionsDenied are
        // called.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * A denied permission whose rationale the system will no longer show was refused with "don't
     * ask again" (or is blocked by policy).
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), perm) != PackageManager.PERMISSION_GRANTED
                    && !fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    private static void notifyAlreadyGranted(Object receiver, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(requestCode, perms, results, receiver);
    }

    private static void showRationale(Context context, String rationale, final Runnable request,
                                      final Object receiver, final int requestCode, final String[] perms) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] results = new int[perms.length];
                        for (int i = 0; i < results.length; i++) {
                            results[i] = PackageManager.PERMISSION_DENIED;
                        }
                        onRequestPermissionsResult(requestCode, perms, results, receiver);
                    }
                })
                .show();
    }
}
