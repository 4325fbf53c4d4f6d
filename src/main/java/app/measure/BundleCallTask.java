package app.measure;

import android.os.Bundle;
import android.os.RemoteException;

import util.Checks;

/**
 * Holds the caller's bundle itself, so changes made to it before execute runs are what gets sent.
 */
final class BundleCallTask  extends ServiceTask {
    final MeasurementConnection owner3;
    final Bundle bundle;

    BundleCallTask(MeasurementConnection MeasureMentconn, Bundle bundle) {
        this.owner3 = MeasureMentconn;
        this.bundle = bundle;
        super(MeasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner3))).sendBundle(bundle, this.startTime);
    }
}
