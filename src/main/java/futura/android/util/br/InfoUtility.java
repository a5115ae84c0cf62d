package futura.android.util.br;

import android.content.Context;
import android.provider.Settings;

/**
 * Device information.
 */
public class InfoUtility {

    private final Context mContext;

    public InfoUtility(Context pContext) {
        mContext = pContext;
    }

    /**
     * The device's ANDROID_ID, which identifies this device (per app signing key) to the server.
     */
    public String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
