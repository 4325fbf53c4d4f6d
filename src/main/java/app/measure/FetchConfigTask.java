/*
 * Asks the service for configuration by name, and the reply goes to the callback. If the
 * connection has already failed or the call throws, onFailure sends the callback a null result
 * instead.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class FetchConfigTask extends ServiceTask {
    final MeasurementConnection connection;
    final String name;
    final ResultCallback callback;

    FetchConfigTask(MeasurementConnection connection, String name, ResultCallback callback) {
        super(connection, true);
        this.connection = connection;
        this.name = name;
        this.callback = callback;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).fetchConfig(name, callback);
    }

    @Override
    protected final  void onFailure() {
        callback.sendResult(null);
    }
}
