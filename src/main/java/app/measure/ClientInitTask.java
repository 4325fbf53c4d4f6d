/*
 * Task that connects the measurement client and then initializes it. execute first chooses which
 * identifiers to forward and then loads the service into the connection. Only when that service is
 * present does it build a ClientParams from the module versions, the ids, the extra params and the
 * app package name, and call initialize. Any exception along the way goes to
 * MeasurementConnection.reportError instead of propagating.
 */
package app.measure;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;

import remote.RemoteWrapper;
import util.Checks;

final class ClientInitTask  extends ServiceTask {
    final MeasurementConnection connection;
    final String appId;
    final String origin;
    final Context context;
    final Bundle params;

    ClientInitTask(MeasurementConnection connection, String appId, String origin, Context context, Bundle params) {
        this.connection = connection;
        this.appId = appId;
        this.origin = origin;
        this.context = context;
        this.params = params;
        super(connection, true);
    }

    @Override
    public final void execute() {
        try {
            String packageName;
            String firebaseAppId;
            String firebaseInstanceId;
            // When shouldPassIds returns false, all three ids are sent as null; otherwise the
            // origin, the appId and the connection's tag are forwarded.
            if (MeasurementConnection.shouldPassIds(this.connection, this.appId, this.origin)) {
                packageName = this.origin;
                firebaseAppId = this.appId;
                firebaseInstanceId = MeasurementConnection.getTag(this.connection);
            } else {
                firebaseInstanceId = null;
                firebaseAppId = null;
                packageName = null;
            }
            Checks.checkNotNull(this.context);
            MeasurementConnection.setService(this.connection, this.connection.loadService(this.context, true));
            // A null service means loading failed, so the task logs a warning and returns without
            // calling initialize.
            if (MeasurementConnection.getService(this.connection) == null) {
                Log.w(MeasurementConnection.getTag(this.connection), "Failed to connect to measurement client.");
                return;
            }
            int localVersion = DynamiteModule.getLocalVersion(this.context, "com.google.android.gms.measurement.dynamite");
            int remoteVersion = DynamiteModule.getRemoteVersion(this.context, "com.google.android.gms.measurement.dynamite");
            // The higher of the two versions is reported; with local 5 and remote 3, maxVersion is
            // 5 and the flag is true.
            int maxVersion = Math.max(localVersion, remoteVersion);
            // the flag tells whether the second version is older than the first
            ClientParams clientParams = new ClientParams(61000L, maxVersion, remoteVersion < localVersion, firebaseInstanceId, firebaseAppId, packageName, this.params, AppPackage.name(this.context));
            Checks.checkNotNull(MeasurementConnection.getService(this.connection)).initialize(RemoteWrapper.wrap(this.context), clientParams, this.startTime);
        } catch (Exception e) {
            MeasurementConnection.reportError(this.connection, e, true, false);
        }
    }
}
