/*
 * Registers the callback with the measurement service; it is the counterpart of
 * UnregisterCallbackTask. If the connection has failed or registration throws, the callback
 * receives a null result instead.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class RegisterCallbackTask extends ServiceTask {
    final MeasurementConnection connection;
    final ResultCallback callback;

    RegisterCallbackTask(MeasurementConnection connection, ResultCallback callback) {
        super(connection, true);
        this.connection = connection;
        this.callback = callback;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).registerCallback(callback);
    }

    @Override
    protected final  void onFailure() {
        callback.sendResult(null);
    }
}
