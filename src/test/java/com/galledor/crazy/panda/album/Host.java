/*
 * Makes a declared service bindable under Robolectric. It creates the service and registers its
 * binder, so later bindService calls for that component receive it.
 */
package com.galledor.crazy.panda.album;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the phone does for the app and Robolectric leaves out: running a declared service that an activity binds. */
final class Host {
    private Host() {
    }

    /** Creates the app's own service and hands its binder to every bindService for it, as the system would. */
    static <T extends Service> T runService(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        // create() runs the service's onCreate before onBind is asked for a binder.
        T service = Robolectric.buildService(cls, intent).create().get();
        // The binder is taken once here, so every bind that matches gets the same instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        return service;
    }
}
