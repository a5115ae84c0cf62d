/*
 * Drives a Bluetooth receipt printer by queuing ESC/POS byte commands in memory and sending them
 * in one burst. Text cells, line feeds, resets, and QR or barcode images are appended to
 * mStringBuffer through writeText, writeByte, feedLine and reset. The QR and barcode images are
 * rendered to bitmaps and handed to the inherited printImage. Nothing reaches the device until
 * printContent writes the whole list to the output stream. openConnection must run before
 * printing: it opens an RFCOMM socket, sets the streams and starts a background thread that reads
 * the printer's newline-separated replies, which closeConnection later stops.
 */
package melbeTec.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.google.zxing.BarcodeFormat;

import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bluetooth.layout.LayoutItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class GenericBluetoothPrinter extends BluetoothPrinter {
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    /**
     * Pending output, one entry per write, sent in insertion order. Each array is stored by
     * reference, so changing it before printContent changes what is sent; printContent replaces
     * the list rather than clearing it.
     */
    ArrayList<byte[]> mStringBuffer = new ArrayList<>();
    private OutputStream mBaseOutputStream;
    private InputStream mInputStream;
    private Thread mWorkerThread;
    /**
     * Reader-thread state: bytes of the current reply line collect in mReadBuffer up to
     * mReadBufferPosition, and mStopWorker is volatile so a stop set by closeConnection on another
     * thread is seen by the loop.
     */
    private byte[] mReadBuffer;
    private int mReadBufferPosition;
    private volatile boolean mStopWorker;

    private String mStatus;

    private int mWidth;
    private int mHeight;

    /**
     * Only logs adapter state changes. The cases are the BluetoothAdapter STATE_ constants (10
     * off, 11 turning on, 12 on, 13 turning off), and the Integer.MIN_VALUE default sends an
     * intent without the extra to the default branch.
     */
    private final BroadcastReceiver mBroadcastReceiverBluetooth = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -2147483648)) {
                    default:
                        return;
                    case 13:
                        Log.d("RECEIVE_123_123", "IMPRESSORA ESTÁ DEIXANDO OFF");
                        return;
                    case 10:
                        Log.d("RECEIVE_123_123", "IMPRESSORA ESTÁ OFFLINE");
                        return;
                    case 11:
                        Log.d("RECEIVE_123_123", "IMPRESSORA ESTÁ DEIXANDO ON");
                        return;
                    case 12:
                        Log.d("RECEIVE_123_123", "IMPRESSORA ESTÁ ONLINE");
                        return;
                }
            }
        }
    };

    /**
     * Registers no state receiver; only the three-argument constructor does.
     */
    public GenericBluetoothPrinter() {
    }

    public GenericBluetoothPrinter(Activity activity, BluetoothPrinterListener listener, String macAddress) {
        super(activity, listener, macAddress);

        // Registration happens at construction, so state changes are logged even before any
        // connection is opened.
        activity.registerReceiver(mBroadcastReceiverBluetooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Queues one fixed-width text cell: ESC @, then each caller command, then the text bytes. The
     * text is cut or space-padded to exactly width characters and placed after an optional newline
     * and padLeft spaces. Example: text "ABC", width 5, padLeft 2, newLine true gives "\n  ABC  ".
     * A null padLeft or width fails on unboxing and is reported through callBluetoothPrinterError.
     * A null text still queues the reset and commands but no text.
     */
    public BluetoothPrinter writeText(String text, Integer fontSize, Integer padLeft, Integer width, boolean newLine, byte[]... command) {
        try {
            // Starting every cell with ESC @ clears the modes left by an earlier cell's commands,
            // so only this call's commands shape this text.
            mStringBuffer.add(new byte[]{BluetoothPrinter.ESCParams.ESC.get(), BluetoothPrinter.ESCParams.ARROBA.get()});

            //no inicio, adiciona uma linha "reset" pra voltar o formato original
            String prefixo = "";

            if (newLine) {
                prefixo = "\n";
            }

            for (byte[] c : command)
                mStringBuffer.add(c);

            for (int i = 0; i < padLeft; i++)
                prefixo += " ";

            if(text == null) return this;

            // Example: "ABCDEFG" with width 5 becomes "ABCDE".
            if (text.length() > width) {
                text = text.substring(0, width);
            }

            //garante que o texto sera o mesmo tanto pra impresso em fnt1 qnt fnt2
            while (text.length() != width && text.length() <= width)
                text = text + " ";

            // The prefix is added after padding, so the newline and padLeft spaces are not counted
            // in width.
            String strFinal = prefixo + text;

            // Only the result of getStrSemAcento is sent, encoded with the platform default
            // charset of getBytes().
            String strSemAcento = FuncoesUteis.getStrSemAcento(strFinal);
            mStringBuffer.add(strSemAcento.getBytes());
        } catch (Exception e) {
            debugLog("Erro writeText : " + e.getMessage());
            callBluetoothPrinterError(e.getMessage());
        }

        return this;
    }

    /**
     * Picks the text to print for a layout field, then delegates to the other writeText. With an
     * item, the text first goes through formataDataSqliteStringToDate. If the field name contains
     * "VALOR" or "QUANTIDADE" (a case-sensitive match) and the text parses as a Float, the
     * currency format replaces that result. An empty final choice falls back to the raw text.
     */
    public BluetoothPrinter writeText(String text, LayoutItem item, Integer fontSize, Integer padLeft, Integer width, boolean newLine, byte[]... command) {
        if (text == null)
            text = "";

        String textFinal = "";

        textFinal = item != null ? Formatadores.getInstance().formataDataSqliteStringToDate(text) : "";

        // Example: field "VALOR_TOTAL" with text "12.5" parses to 12.5f and is printed through
        // formataMoeda. Text "abc" fails to parse and keeps the date-formatting result.
        if (item != null && (item.getCampo().contains("valor".toUpperCase()) || item.getCampo().contains("quantidade".toUpperCase()))) {
            Float i = 0f;
            try {
                i = Float.valueOf(text);
                textFinal = Formatadores.getInstance().formataMoeda(i);
            } catch (Exception e) {
                //texto ou data :D
            }
        }

        // With no item, textFinal stays "" and the raw text is used unchanged.
        if (!textFinal.equalsIgnoreCase(""))
            writeText(textFinal, fontSize, padLeft, width, newLine, command);
        else
            writeText(text, fontSize, padLeft, width, newLine, command);

        return this;
    }

    /**
     * Writes every queued array in order, starts a fresh list, then flushes. The final reset() is
     * only queued into the new list, so it goes out at the start of the next print. A stream
     * exception propagates to the caller, and the old list is kept because the replacement is
     * never reached.
     */
    public BluetoothPrinter printContent() throws Exception {

        for (int i = 0; i < mStringBuffer.size(); i++) {
            mOutputStream.write(mStringBuffer.get(i), 0, mStringBuffer.get(i).length);
        }

        mStringBuffer = new ArrayList<>();

        mOutputStream.flush();
        reset();

        return this;
    }

    @Override
    public BluetoothPrinter openConnection() {
        // Returns early so a second call does not open another socket.
        if (IsConnected()) {
            return this;
        }

        try {
            mDevice = getDevice();

            // The service UUID comes from getUUID(). connect() blocks until the link is up or
            // fails, and any failure lands in the catch, which reports it and still returns this.
            mSocket = mDevice.createRfcommSocketToServiceRecord(UUID.fromString(getUUID()));
            mSocket.connect();
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            // Started only after mInputStream is set, because the reader thread polls that stream.
            beginListenForData();

            debugLog("Bluetooth aberto");
        } catch (Exception e) {
            debugLog("Exception: " + e.getMessage());
            callBluetoothPrinterError(e.getMessage());
        }

        return this;
    }

    // le as respostas da impressora, separadas por quebra de linha
    void beginListenForData() {
        // Starts a thread that polls available() in a loop, reads each chunk and splits it at byte
        // 10 (line feed). Bytes of a line gather in mReadBuffer. When a line feed arrives they are
        // decoded with getCharSet() and the position returns to zero. Once a line passes 1024
        // bytes, further bytes are dropped until the next line feed. The loop ends on
        // interruption, when mStopWorker is set, or on an IOException.
        try {
            // new Handler() binds to the calling thread's Looper and throws when that thread has
            // none; the catch below then returns without starting the reader.
            final Handler handler = new Handler();
            final byte delimiter = 10;
            this.mStopWorker = false;
            this.mReadBufferPosition = 0;
            this.mReadBuffer = new byte[1024];
            this.mWorkerThread = new Thread(new Runnable() {
                public void run() {
                    while ((!Thread.currentThread().isInterrupted()) && (!mStopWorker)) {
                        try {
                            int available = mInputStream.available();
                            if (available > 0) {
                                byte[] data = new byte[available];
                                mInputStream.read(data);
                                for (int i = 0; i < available; i++) {
                                    byte b = data[i];
                                    if (b == delimiter) {
                                        byte[] line = new byte[mReadBufferPosition];
                                        System.arraycopy(mReadBuffer, 0, line, 0, line.length);
                                        String str = new String(line, getCharSet());
                                        mReadBufferPosition = 0;
                                    } else if (mReadBufferPosition < mReadBuffer.length) {
                                        mReadBuffer[(mReadBufferPosition++)] = b;
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A read error ends the loop; reading resumes only if
                            // beginListenForData is called again.
                            mStopWorker = true;
                        }
                    }
                }
            });
            this.mWorkerThread.start();
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no socket was ever created. The stop flag is set before closing so the
     * reader loop exits. Errors are reported through callBluetoothPrinterError, not thrown.
     */
    public BluetoothPrinter closeConnection() {
        try {
            if (mSocket == null)
                return this;

            mStopWorker = true;
            mSocket.close();
            mOutputStream.close();
            mInputStream.close();
        } catch (Exception e) {
            debugLog("closeConnection:" + e.getMessage());
            callBluetoothPrinterError(e.getMessage());
        }

        return this;
    }

    /**
     * Queues ESC @, two line feeds and a 500 by 500 pixel QR bitmap from encodeAsBitmap, sent
     * through printImage. Failures go to the listener and the method still returns this, so the
     * declared exception never leaves this body.
     */
    public BluetoothPrinter createQRCode(String text, QRCodeSize qrCodeSize) throws Exception {
        try {

            reset();

            feedLine(2);

            int tamanho = 500;

            Bitmap bitmap = encodeAsBitmap(text, tamanho);
            printImage(bitmap, tamanho, tamanho, 1, true, false);

            return this;
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onBluetoothFail(e.getMessage());
            }
            return this;
        }
    }

    /**
     * Same flow with a 350-pixel square and no leading line feeds.
     */
    public BluetoothPrinter createQRCodeMini(String texto, QRCodeSize qrCodeSize) throws Exception {
        try {
            reset();

            int tamanho = 350;

            Bitmap bitmap = encodeAsBitmap(texto, tamanho);
            printImage(bitmap, tamanho, tamanho, 1, true, false);

            return this;
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onBluetoothFail(e.getMessage());
            }
            return this;
        }
    }

    /**
     * Queues a reset and a barcode bitmap, always encoded as CODE_128, 500 pixels wide and 500 / 5
     * = 100 high.
     */
    public BluetoothPrinter createBarCode(BarcodeType barcodeType, BarcodeSize barcodeSize, String code) {
        try {
            reset();

            int largura = 500;
            int altura = largura / 5;


            Bitmap bitmap = encodeAsBitmap(code, largura, altura, BarcodeFormat.CODE_128);
            printImage(bitmap, largura, altura, 1, true, false);

            return this;
        } catch (Exception e) {
            // Errors go to the listener; the inner catch reports a second failure thrown by the
            // listener itself.
            try {
                if (mListener != null) {
                    mListener.onBluetoothFail(e.getMessage());
                }
                return this;
            } catch (Exception e1) {
                if (mListener != null) {
                    mListener.onBluetoothFail(e1.getMessage());
                }
                return this;
            }
        }
    }

    /**
     * Smaller variant: a 400 by 100 CODE_128 bitmap.
     */
    public BluetoothPrinter createBarCodeMini(BarcodeType barcodeType, BarcodeSize barcodeSize, String code) {
        try {

            reset();

            int fixo = 400;
            int y = 100;

            Bitmap bitmap = encodeAsBitmap(code, fixo, y, BarcodeFormat.CODE_128);
            printImage(bitmap, fixo, y, 1, true, false);

            return this;

        } catch (Exception e) {
            try {
                if (mListener != null) {
                    mListener.onBluetoothFail(e.getMessage());
                }
                return this;
            } catch (Exception e1) {
                if (mListener != null) {
                    mListener.onBluetoothFail(e1.getMessage());
                }
                return this;
            }
        }
    }

    /**
     * Queues one LF byte per line; zero or a negative count adds nothing, and nothing is sent
     * until printContent.
     */
    @Override
    public BluetoothPrinter feedLine(int lines) throws Exception {
        // default_command = LF
        for (int i = 0; i < lines; i++)
            writeByte(new byte[]{BluetoothPrinter.ESCParams.LF.get()});

        return this;
    }

    /**
     * Only queues ESC @, which returns the printer to its initial modes once sent.
     */
    @Override
    public BluetoothPrinter reset() throws Exception {
        writeByte(new byte[]{BluetoothPrinter.ESCParams.ESC.get(), BluetoothPrinter.ESCParams.ARROBA.get()});
        return this;
    }

    /**
     * Appends the array itself, not a copy.
     */
    public BluetoothPrinter writeByte(byte[] b) throws Exception {
        mStringBuffer.add(b);
        return this;
    }
}
