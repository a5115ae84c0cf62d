package melbeTec.bluetooth;

/**
 * DANFE NFC-e em bobina estreita (32 colunas, QR Code menor).
 */
public class BluetoothPrinterLayoutNFCeEstreito extends BluetoothPrinterLayoutNFCe {

    public BluetoothPrinterLayoutNFCeEstreito(BluetoothPrinter printer, String xml) throws Exception {
        super(printer, xml, true);
    }
}
