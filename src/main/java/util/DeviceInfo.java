package util;

import android.os.Build;

/**
 * Facts about the device for the feedback header.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Manufacturer and model, e.g. "Samsung SM-G991B"; the model alone when it already starts with
     * the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
