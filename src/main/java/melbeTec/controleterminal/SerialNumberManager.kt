/*
 * Builds a device identifier of the form "<lowercased manufacturer>:<id>", choosing where the id
 * comes from by manufacturer and SDK level, unless a value is already held in shared preferences
 * under "SerialNumberManager". needsReadPhoneStatePermission lets callers request READ_PHONE_STATE
 * before serial is first read.
 */
package melbeTec.controleterminal

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings

import futura.android.application.br.ApplicationContext
import futura.android.util.br.FuncoesUteis

import java.util.Locale

class SerialNumberManager {

    /**
     * Read once at construction; a non-empty value is returned by serial unchanged and makes
     * needsReadPhoneStatePermission false.
     */
    private var storedSerial: String = FuncoesUteis.getStringSharedpreferences("SerialNumberManager")

    val needsReadPhoneStatePermission: Boolean
        get() {
            // Build.getSerial() is used on SDK 26 to 28 and needs READ_PHONE_STATE
            return (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.P && storedSerial.isEmpty())
        }

    // permission Manifest.permission.READ_PHONE_STATE required on SDK 26--28
    @get:SuppressLint("MissingPermission")
    val serial: String by lazy {
        if (storedSerial != "") {
            storedSerial
        } else {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            var serial = if (manufacturer == "samsung") {
                @SuppressLint("PrivateApi")
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java, String::class.java)

                // SystemProperties.get returns the given default for an unset key, so "Error"
                // marks a missing key and leads to the ril.serialnumber lookup; if both are
                // missing the id is "Error".
                var serialNumber = get.invoke(c, "sys.serialnumber", "Error") as String
                if (serialNumber == "Error") {
                    serialNumber = get.invoke(c, "ril.serialnumber", "Error") as String
                }
                serialNumber
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Settings.Secure.getString(
                    ApplicationContext.get().contentResolver,
                    Settings.Secure.ANDROID_ID
                )!!

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()!!
            } else {
                Build.SERIAL!!
            }

            // Only freshly computed ids get the manufacturer prefix, and serial, being lazy, runs
            // this block at most once per instance.
            storedSerial = "$manufacturer:${serial}"
            storedSerial
        }
    }
}
