/*
 * Stand-in for Google Play services' DynamiteModule (Play services can't be had here): answers the
 * versions of a module. The measurement module is bundled with the app (version 1); this host has
 * no Play services, so no remote copy of any module (version 0).
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class DynamiteModule {
    private DynamiteModule() {
    }

    /** The local (bundled) version of the module. */
    public static int a(Context context, String moduleName) {
        return "com.google.android.gms.measurement.dynamite".equals(moduleName) ? 1 : 0;
    }

    /** The remote (Play services) version of the module. */
    public static int c(Context context, String moduleName) {
        return 0;
    }
}
