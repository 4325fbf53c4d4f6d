/*
 * Passes a name, a value and a flag to the service's sendData, and the reply goes to the callback.
 * If the connection has already failed or the call throws, onFailure hands the callback null
 * instead.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class SendDataTask extends ServiceTask {
    final MeasurementConnection connection;
    final String name;
    final String value;
    final boolean flag;
    final ResultCallback callback;

    SendDataTask(MeasurementConnection connection, String name, String value, boolean flag, ResultCallback callback) {
        super(connection, true);
        this.connection = connection;
        this.name = name;
        this.value = value;
        this.flag = flag;
        this.callback = callback;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).sendData(name, value, flag, callback);
    }

    @Override
    protected final  void onFailure() {
        callback.sendResult(null);
    }
}
