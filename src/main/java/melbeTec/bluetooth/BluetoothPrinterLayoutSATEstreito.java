package melbeTec.bluetooth;

/**
 * Extrato do CF-e SAT em bobina estreita (32 colunas, código de barras e QR Code menores).
 */
public class BluetoothPrinterLayoutSATEstreito extends BluetoothPrinterLayoutSAT {

    public BluetoothPrinterLayoutSATEstreito(BluetoothPrinter printer, String xml) throws Exception {
        super(printer, xml, true);
    }
}
