/*
 * Task that sends a stored Bundle to the connection's service; execute fetches the service through
 * MeasurementConnection.getService and passes the bundle together with the inherited startTime.
 */
package app.measure;

import android.os.Bundle;
import android.os.RemoteException;

import util.Checks;

final class BundleCallTask  extends ServiceTask {
    final MeasurementConnection connection;
    final Bundle bundle;

    BundleCallTask(MeasurementConnection connection, Bundle bundle) {
        this.connection = connection;
        this.bundle = bundle;
        super(connection, true);
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(this.connection)).sendBundle(bundle, this.startTime);
    }
}
