package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Looks up the device's advertising id (OAID). This build carries no OAID provider, so the look-up
 * answers the way a device without one does: through onError, on a worker thread like the provider.
 */
public class DeviceIdHelper {

    /** Answer of a device that offers no OAID service. */
    private static final String NOT_SUPPORTED = "device not supported";

    private final DeviceIdCallback callback;

    public DeviceIdHelper(DeviceIdCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        new Thread(() -> callback.onError(NOT_SUPPORTED)).start();
    }

    public interface DeviceIdCallback {
        void onSuccess(@NonNull String oaid);

        void onError(@NonNull String code);
    }
}
