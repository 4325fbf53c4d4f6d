/*
 * Base for the measurement tasks: it stamps both clock readings when built, then run either
 * executes the service call or falls back to onFailure.
 */
package app.measure;

import android.os.RemoteException;

abstract class ServiceTask implements Runnable {

    final long startTime;
    final long endTime;
    final MeasurementConnection owner;
    final boolean reportErrors;

    ServiceTask(MeasurementConnection owner, boolean reportErrors) {
        this.owner = owner;
        startTime = owner.clock.currentTime();
        endTime = owner.clock.elapsedTime();
        this.reportErrors = reportErrors;
    }

    abstract void execute() throws RemoteException;

    protected void onFailure() {

    }

    @Override
    public final void run() {
        // A failed connection skips the call and reports nothing; a thrown call is reported first,
        // then falls back the same way.
        if (MeasurementConnection.hasFailed(owner)) {
            onFailure();
            return;
        }
        try {
            execute();
        } catch (Exception th) {
            MeasurementConnection.reportError(owner, th, false, reportErrors);
            onFailure();
        }
    }
}
