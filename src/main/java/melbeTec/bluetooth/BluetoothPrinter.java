package melbeTec.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import br.com.syrotix.genericmodel.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import futura.android.application.br.ExceptionRes;

import melbeTec.bluetooth.layout.LayoutItem;

import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Base dos drivers de impressora Bluetooth (ESC/POS). Os drivers acumulam os comandos num buffer
 * (writeText, writeByte...) e printContent grava tudo em mOutputStream, o fluxo do socket RFCOMM
 * aberto por openConnection no aparelho pareado cujo nome (ou endereço) é o informado.
 */
public abstract class BluetoothPrinter {

    /** Avisos da impressora: falha de conexão/gravação, ou impressão concluída. */
    public interface BluetoothPrinterListener {
        void onBluetoothFail(String errorMesage);

        void onSucesso();
    }

    /** Bytes dos comandos ESC/POS usados pelos drivers e pelas fontes do layout. */
    public enum ESCParams {
        LF(10),
        ESC(27),
        GS(29),
        EXCLAMACAO(33),
        ARROBA(64),
        UPPER_H(72),
        LOWER_H(104),
        N_UM(1);

        private final byte mByte;

        ESCParams(int valor) {
            mByte = (byte) valor;
        }

        public byte get() {
            return mByte;
        }
    }

    public enum BarcodeType {
        CODE128
    }

    public enum BarcodeSize {
        PEQUENO,
        GRANDE
    }

    public enum QRCodeSize {
        PEQUENO,
        GRANDE
    }

    /** Serial Port Profile: o serviço RFCOMM das impressoras Bluetooth. */
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private static final String CHARSET = "ISO-8859-1";
    private static final String TAG = "BluetoothPrinter";

    protected Activity mActivity;
    protected BluetoothPrinterListener mListener;
    protected OutputStream mOutputStream;
    private String mDeviceName;

    public BluetoothPrinter() {
    }

    public BluetoothPrinter(Activity activity, BluetoothPrinterListener listener, String deviceName) {
        mActivity = activity;
        mListener = listener;
        mDeviceName = deviceName;
    }

    // ------------------------------------------------------------------ drivers

    public abstract BluetoothPrinter openConnection();

    public abstract BluetoothPrinter closeConnection();

    /** Texto com padLeft espaços à esquerda, cortado/completado até width; newLine quebra a linha antes. */
    public abstract BluetoothPrinter writeText(String text, Integer fontSize, Integer padLeft, Integer width, boolean newLine, byte[]... command);

    /** Como writeText, formatando datas SQLite e, nos campos VALOR/QUANTIDADE, números como moeda. */
    public abstract BluetoothPrinter writeText(String text, LayoutItem item, Integer fontSize, Integer padLeft, Integer width, boolean newLine, byte[]... command);

    public abstract BluetoothPrinter printContent() throws Exception;

    public abstract BluetoothPrinter createQRCode(String value, QRCodeSize size) throws Exception;

    public abstract BluetoothPrinter createQRCodeMini(String value, QRCodeSize size) throws Exception;

    public abstract BluetoothPrinter createBarCode(BarcodeType type, BarcodeSize size, String value);

    public abstract BluetoothPrinter createBarCodeMini(BarcodeType type, BarcodeSize size, String value);

    public abstract BluetoothPrinter feedLine(int lines) throws Exception;

    public abstract BluetoothPrinter reset() throws Exception;

    public abstract BluetoothPrinter writeByte(byte[] buffer) throws Exception;

    // ------------------------------------------------------------------ comuns

    public void open() {
        openConnection();
    }

    public boolean isConnected() {
        return IsConnected();
    }

    /** Conectado enquanto openConnection tiver obtido o fluxo de saída do socket. */
    protected boolean IsConnected() {
        return mOutputStream != null;
    }

    /** Traço de '-' com tamanho colunas, a partir da coluna informada. */
    public void writeTraco(Integer coluna, Integer tamanho, boolean novaLinha) {
        StringBuilder traco = new StringBuilder();
        for (int i = 0; i < tamanho; i++)
            traco.append('-');
        writeText(traco.toString(), 0, coluna, tamanho, novaLinha, new byte[]{});
    }

    public void callBluetoothPrinterSucess() {
        if (mListener != null)
            naTelaDaActivity(new Runnable() {
                @Override
                public void run() {
                    mListener.onSucesso();
                }
            });
    }

    protected void callBluetoothPrinterError(final String mensagem) {
        if (mListener != null)
            naTelaDaActivity(new Runnable() {
                @Override
                public void run() {
                    mListener.onBluetoothFail(mensagem);
                }
            });
    }

    /** A impressão roda em segundo plano e os listeners mostram mensagens: os avisos vão à thread da tela. */
    private void naTelaDaActivity(Runnable aviso) {
        if (mActivity != null)
            mActivity.runOnUiThread(aviso);
        else
            aviso.run();
    }

    protected void debugLog(String mensagem) {
        Log.d(TAG, mensagem);
    }

    protected String getCharSet() {
        return CHARSET;
    }

    protected String getUUID() {
        return SPP_UUID;
    }

    /** O aparelho pareado cujo nome ou endereço é o configurado. */
    protected BluetoothDevice getDevice() throws Exception {
        BluetoothAdapter adapter = null;
        if (mActivity != null) {
            BluetoothManager manager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null)
                adapter = manager.getAdapter();
        }
        if (adapter == null)
            adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null || !adapter.isEnabled())
            throw new ExceptionRes(R.string.printing_bluetooth_desligado);

        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (mDeviceName != null && (mDeviceName.equalsIgnoreCase(device.getName()) || mDeviceName.equalsIgnoreCase(device.getAddress())))
                return device;
        }

        throw new ExceptionRes(R.string.printing_impressora_nao_pareada, mDeviceName == null ? "" : mDeviceName);
    }

    /** QR Code quadrado de tamanho pixels. */
    protected Bitmap encodeAsBitmap(String conteudo, int tamanho) throws Exception {
        return encodeAsBitmap(conteudo, tamanho, tamanho, BarcodeFormat.QR_CODE);
    }

    protected Bitmap encodeAsBitmap(String conteudo, int largura, int altura, BarcodeFormat formato) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matriz = new MultiFormatWriter().encode(conteudo, formato, largura, altura, hints);

        Bitmap bitmap = Bitmap.createBitmap(matriz.getWidth(), matriz.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matriz.getHeight(); y++)
            for (int x = 0; x < matriz.getWidth(); x++)
                bitmap.setPixel(x, y, matriz.get(x, y) ? Color.BLACK : Color.WHITE);
        return bitmap;
    }

    /**
     * Imagem em modo raster (GS v 0), redimensionada para largura x altura pontos. alinhamento é o
     * n de ESC a (0 esquerda, 1 centro, 2 direita); quebraLinha avança uma linha depois; negativo
     * imprime os pontos claros no lugar dos escuros.
     */
    protected void printImage(Bitmap imagem, int largura, int altura, int alinhamento, boolean quebraLinha, boolean negativo) throws Exception {
        Bitmap bitmap = Bitmap.createScaledBitmap(imagem, largura, altura, false);
        int bytesLinha = (largura + 7) / 8;
        byte[] comando = new byte[8 + bytesLinha * altura];
        comando[0] = ESCParams.GS.get();
        comando[1] = 'v';
        comando[2] = '0';
        comando[3] = 0;
        comando[4] = (byte) (bytesLinha % 256);
        comando[5] = (byte) (bytesLinha / 256);
        comando[6] = (byte) (altura % 256);
        comando[7] = (byte) (altura / 256);

        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                int pixel = bitmap.getPixel(x, y);
                int luz = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if ((luz < 128) != negativo)
                    comando[8 + y * bytesLinha + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }

        writeByte(new byte[]{ESCParams.ESC.get(), 'a', (byte) alinhamento});
        writeByte(comando);
        writeByte(new byte[]{ESCParams.ESC.get(), 'a', 0});
        if (quebraLinha)
            writeByte(new byte[]{ESCParams.LF.get()});
    }
}
