/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry here serves:
 * only the members this app calls. Granted permissions are checked with checkSelfPermission; the
 * others are requested from the system through the activity's result registry, and the results
 * go to the interceptor and then to the callback.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger REQUEST_KEYS = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Runs on the main thread, whichever thread calls it. */
    public void request(OnPermissionCallback callback) {
        // Unlike XXPermissions, which in debug builds throws when a requested permission is not
        // declared in the manifest, this stub checks nothing before it asks.
        IPermissionInterceptor handler = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        Activity activity = findActivity(context);
        List<String> all = new ArrayList<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getDenied(context, all).isEmpty()) {
                handler.grantedPermissionRequest(activity, all, all, true, callback);
                handler.finishPermissionRequest(activity, all, true, callback);
            } else {
                handler.launchPermissionRequest(activity, all, callback);
            }
        });
    }

    public static boolean isGranted(Context context, String[] permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static List<String> getDenied(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions));
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Every name is checked only with checkSelfPermission in this stub, whereas
            // XXPermissions checks special permissions, such as the overlay or all-files access
            // permission, through their own system queries.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("XXPermissions needs an activity's context");
    }

    static void requestFromSystem(Activity activity, List<String> all, IPermissionInterceptor interceptor,
                                  OnPermissionCallback callback) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "xxpermissions#" + REQUEST_KEYS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean never = true;
                    for (String permission : all) {
                        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            never &= !activity.shouldShowRequestPermissionRationale(permission);
                        }
                    }
                    if (denied.isEmpty()) {
                        interceptor.grantedPermissionRequest(activity, all, granted, true, callback);
                    } else {
                        if (!granted.isEmpty()) {
                            interceptor.grantedPermissionRequest(activity, all, granted, false, callback);
                        }
                        interceptor.deniedPermissionRequest(activity, all, denied, never, callback);
                    }
                    interceptor.finishPermissionRequest(activity, all, false, callback);
                });
        launcher[0].launch(all.toArray(new String[0]));
    }
}
