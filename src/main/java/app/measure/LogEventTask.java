/*
 * Sends an event bundle to the service, stamped with startTime from when the task was built, and
 * routes the outcome to the callback. If the connection has failed or the call throws, the
 * callback gets a null result.
 */
package app.measure;

import android.os.Bundle;
import android.os.RemoteException;

import util.Checks;

final class LogEventTask extends ServiceTask {
    final MeasurementConnection connection;
    final Bundle bundle;
    final ResultCallback callback;

    LogEventTask(MeasurementConnection connection, Bundle bundle, ResultCallback callback) {
        super(connection, true);
        this.connection = connection;
        this.bundle = bundle;
        this.callback = callback;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).logEvent(bundle, callback, startTime);
    }

    @Override
    protected final  void onFailure() {
        callback.sendResult(null);
    }
}
