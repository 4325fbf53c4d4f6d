/*
 * Removes the callback from the service; it is the counterpart of RegisterCallbackTask. If the
 * connection has failed or the call throws, the callback is given a null result instead.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class UnregisterCallbackTask extends ServiceTask {
    final MeasurementConnection connection;
    final ResultCallback callback;

    UnregisterCallbackTask(MeasurementConnection connection, ResultCallback callback) {
        super(connection, true);
        this.connection = connection;
        this.callback = callback;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).unregisterCallback(callback);
    }

    @Override
    protected final  void onFailure() {
        callback.sendResult(null);
    }
}
