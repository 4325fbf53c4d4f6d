package app.measure;

import android.os.Bundle;

/**
 * What ClientInitTask sends the measurement service when it initializes it. The three ids are
 * null unless the connection passes them.
 */
public final class ClientParams {
    public final long clientVersion;
    public final int moduleVersion;
    public final boolean remoteOlder;
    public final String firebaseInstanceId;
    public final String firebaseAppId;
    public final String packageName;
    public final Bundle params;
    public final String appPackage;

    ClientParams(long clientVersion, int moduleVersion, boolean remoteOlder, String firebaseInstanceId, String firebaseAppId, String packageName, Bundle params, String appPackage) {
        this.clientVersion = clientVersion;
        this.moduleVersion = moduleVersion;
        this.remoteOlder = remoteOlder;
        this.firebaseInstanceId = firebaseInstanceId;
        this.firebaseAppId = firebaseAppId;
        this.packageName = packageName;
        this.params = params;
        this.appPackage = appPackage;
    }
}
