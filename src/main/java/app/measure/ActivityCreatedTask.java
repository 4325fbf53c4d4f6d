/*
 * Forwards an activity-created event to the measurement service and passes on only the nested
 * bundle the service saved under its screen-service key.
 */
package app.measure;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final  class ActivityCreatedTask extends ServiceTask {
    final LifecycleCallbacks callbacks;
    final Bundle savedState;
    final Activity activity;

    ActivityCreatedTask(LifecycleCallbacks callbacks, Bundle savedInstanceState, Activity activity) {
        super(callbacks.connection, true);
        this.callbacks = callbacks;
        this.savedState = savedInstanceState;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // A null saved state passes null. Otherwise a new bundle is sent, empty unless the saved
        // state holds a Bundle under that key, so no other saved keys reach the service.
        Bundle bundle = null;
        if (savedState != null) {
            bundle = new Bundle();
            if (savedState.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = savedState.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        }
        Checks.checkNotNull(MeasurementConnection.getService(callbacks.connection)).onActivityCreated(RemoteWrapper.wrap(activity), bundle, endTime);
    }
}
