package melbeTec.bluetooth;

import android.app.Activity;

/**
 * Monta o driver da impressora Bluetooth configurada: getInstance().setActivity(...)
 * .setDeviceName(...).setPrinterDeviceType(...).setPrinterDeviceListener(...).build(). Cada build
 * cria um driver novo, ainda sem conexão.
 */
public class BluetoothPrinterBuilder {

    /**
     * Guardado pelo ordinal (parametros), então novas constantes entram só no fim.
     * GENERIC_TEXT: GenericBluetoothPrinter; GENERIC_TWO: GenericTwoBluetoothPrinter (códigos de
     * barras e QR Code pelos comandos da impressora); MPT_III: MPTIIIBluetoothPrinter.
     */
    public enum BluetoothPrinterType {
        GENERIC_TEXT,
        GENERIC_TWO,
        MPT_III
    }

    private static BluetoothPrinterBuilder mInstance;

    private Activity mActivity;
    private String mDeviceName;
    private BluetoothPrinterType mPrinterType = BluetoothPrinterType.GENERIC_TEXT;
    private BluetoothPrinter.BluetoothPrinterListener mListener;

    private BluetoothPrinterBuilder() {
    }

    public static BluetoothPrinterBuilder getInstance() {
        if (mInstance == null)
            mInstance = new BluetoothPrinterBuilder();
        return mInstance;
    }

    public BluetoothPrinterBuilder setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public BluetoothPrinterBuilder setDeviceName(String deviceName) {
        mDeviceName = deviceName;
        return this;
    }

    public BluetoothPrinterBuilder setPrinterDeviceType(BluetoothPrinterType printerType) {
        mPrinterType = printerType;
        return this;
    }

    public BluetoothPrinterBuilder setPrinterDeviceListener(BluetoothPrinter.BluetoothPrinterListener listener) {
        mListener = listener;
        return this;
    }

    public BluetoothPrinter build() {
        switch (mPrinterType == null ? BluetoothPrinterType.GENERIC_TEXT : mPrinterType) {
            case GENERIC_TWO:
                return new GenericTwoBluetoothPrinter(mActivity, mListener, mDeviceName);
            case MPT_III:
                return new MPTIIIBluetoothPrinter(mActivity, mListener, mDeviceName);
            case GENERIC_TEXT:
            default:
                return new GenericBluetoothPrinter(mActivity, mListener, mDeviceName);
        }
    }
}
