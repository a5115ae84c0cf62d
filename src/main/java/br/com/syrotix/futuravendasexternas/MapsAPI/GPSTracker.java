package br.com.syrotix.futuravendasexternas.MapsAPI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.futuravendasexternas.R;

/**
 * Whether the device can give a location: asks the LocationManager, when built, if the GPS or the
 * network location provider is on. showSettingsAlert offers the location settings when neither is.
 */
public class GPSTracker {

    private final Activity mActivity;
    private final boolean mCanGetLocation;

    public GPSTracker(Activity pActivity) {
        mActivity = pActivity;
        LocationManager locationManager = (LocationManager) pActivity.getSystemService(Context.LOCATION_SERVICE);
        mCanGetLocation = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean canGetLocation() {
        return mCanGetLocation;
    }

    /**
     * Asks to turn the location on; the positive button opens the system location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.screengaps_gps_desativado)
                .setMessage(R.string.screengaps_gps_ativar_mensagem)
                .setPositiveButton(R.string.screengaps_gps_configuracoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.Cancelar, null)
                .show();
    }
}
