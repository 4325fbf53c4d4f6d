/*
 * Turns each Application activity lifecycle callback into a task that is posted to the measurement
 * connection. Each task captures its timestamps when it is created. Every callback returns right
 * after posting except onActivitySaveInstanceState, which waits on a result callback and merges
 * any state the service returns into the activity's outgoing bundle.
 */
package app.measure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	final MeasurementConnection connection;

	LifecycleCallbacks(MeasurementConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		MeasurementConnection.post(connection, new ActivityCreatedTask(this, savedInstanceState, activity));
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		MeasurementConnection.post(connection, new ActivityDestroyedTask(this, activity));
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		MeasurementConnection.post(connection, new ActivityPausedTask(this, activity));
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		MeasurementConnection.post(connection, new ActivityResumedTask(this, activity));
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		ResultCallback callback = new ResultCallback();
		MeasurementConnection.post(connection, new ActivitySaveStateTask(this, activity, callback));
		// waits briefly for the saved state from the service
		Bundle serviceState = callback.awaitBundle(50L);
		// A null result leaves the outgoing bundle untouched; otherwise putAll adds the service's
		// keys and overwrites any existing keys with the same name.
		if (serviceState != null) {
			bundle.putAll(serviceState);
		}
	}

	@Override
	public final void onActivityStarted(Activity activity) {
		MeasurementConnection.post(connection, new ActivityStartedTask(this, activity));
	}

	@Override
	public final void onActivityStopped(Activity activity) {
		MeasurementConnection.post(connection, new ActivityStoppedTask(this, activity));
	}

}
