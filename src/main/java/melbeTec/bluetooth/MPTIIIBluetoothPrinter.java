/*
 * Drives a Bluetooth receipt printer by queuing ESC/POS byte arrays in mStringBuffer and sending
 * them in one batch. Text, line feed, reset, QR code and barcode methods only append to the queue,
 * and printContent writes it in order and flushes. openConnection must come first, because it sets
 * the output stream and starts a worker thread that reads the printer's replies until
 * closeConnection sets the stop flag. The connection, text and code methods catch their errors and
 * report them instead of throwing.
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

public class MPTIIIBluetoothPrinter extends BluetoothPrinter
{
	/**
	 * Bytes waiting for printContent, sent in insertion order; printContent swaps in a new empty
	 * list after sending.
	 */
	ArrayList<byte[]> mStringBuffer = new ArrayList<>();
	
	private BluetoothDevice mDevice;
	private BluetoothSocket mSocket;
	private OutputStream mBaseOutputStream;
	private InputStream mInputStream;
	
	private Thread mWorkerThread;
	/**
	 * Holds the reply bytes of the current line on the worker thread. Once its 1024 bytes are
	 * full, further bytes are dropped until a line feed resets the position.
	 */
	private byte[] mReadBuffer;
	private int mReadBufferPosition;
	/**
	 * Volatile so that closeConnection, running on another thread, can end the worker loop.
	 */
	private volatile boolean mStopWorker;
	
	private int mWidth, mHeight;
	private String mStatus;
	
	/**
	 * Only logs adapter power changes, and the no-argument constructor never registers it.
	 */
	private final BroadcastReceiver mBroadcastReceiverBluetooth = new BroadcastReceiver() 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	        final String action = intent.getAction();

	        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) 
	        {
	            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
	            
	            switch (state) 
	            {
		            case BluetoothAdapter.STATE_OFF:
		            	Log.d("RECEIVE_123_123","IMPRESSORA ESTÁ OFFLINE");
		            	break;
		            case BluetoothAdapter.STATE_ON:
		            	Log.d("RECEIVE_123_123","IMPRESSORA ESTÁ ONLINE");
		            	break;
		            case BluetoothAdapter.STATE_TURNING_OFF:
		            	Log.d("RECEIVE_123_123","IMPRESSORA ESTÁ DEIXANDO OFF");
		            	break;
		            case BluetoothAdapter.STATE_TURNING_ON:
		            	Log.d("RECEIVE_123_123","IMPRESSORA ESTÁ DEIXANDO ON");
		            	break;
	            }
	        }
	    }
	};
	
	public MPTIIIBluetoothPrinter()
	{
		
	}
	
	public MPTIIIBluetoothPrinter(Activity activity, BluetoothPrinterListener listener, String macBT)
	{
		super(activity, listener, macBT);
		activity.registerReceiver(mBroadcastReceiverBluetooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	public BluetoothPrinter writeText(String texto, Integer size, Integer padLeft, Integer width,boolean newLine, byte[] ... buffers) 
	{
		try
		{
			mStringBuffer.add( new byte[]{ESCParams.ESC.get(), ESCParams.ARROBA.get()});
						
			String space = "";
			if(newLine)
				space += "\n";
			
			for (byte[] b : buffers) 
				mStringBuffer.add(b);
			
			for(int i = 0; i < padLeft.intValue(); i++)
				space += " ";
			
			mStringBuffer.add(new byte[]{});
			
			mStringBuffer.add(new byte[]{});
			
			if(texto == null)
				return this;
			
			if(texto.length() > width)
				texto = texto.substring(0, width);
        	
            while(texto.length() != width && texto.length() <= width.intValue())
            	texto += " ";
            
            // getBytes() encodes with the platform default charset.
            String strSemAcento = FuncoesUteis.getStrSemAcento(space+texto);
            mStringBuffer.add(strSemAcento.getBytes());
		}
		catch(Exception ex)
		{
			debugLog("Erro writeText : "+ex.getMessage());
			callBluetoothPrinterError(ex.getMessage());
		}
		return this;
	}
	
	@Override
	public BluetoothPrinter writeText(String texto,LayoutItem objItem, Integer size, Integer padLeft, Integer width,boolean newLine, byte[] ... buffers)
	{
		String strValorStringConvertidoNoObjeto = texto == null ? "" : texto;
		String strValorAuxiliarFormatado = objItem != null ? Formatadores.getInstance().formataDataSqliteStringToDate(strValorStringConvertidoNoObjeto) : "";
					
		if (objItem !=null && (objItem.getCampo().contains("valor" .toUpperCase()) || objItem.getCampo().contains("quantidade" .toUpperCase()))) 
		{
			Float fpValorAuxiliarFormatado = 0f;
			
			try 
			{
				fpValorAuxiliarFormatado = Float.valueOf(strValorStringConvertidoNoObjeto);
				strValorAuxiliarFormatado = Formatadores.getInstance().formataMoeda(fpValorAuxiliarFormatado);
			}
			catch (Exception e) 
			{/*Nao convertido*/}
		}
		
		if (!strValorAuxiliarFormatado.equalsIgnoreCase("")) 
			writeText(strValorAuxiliarFormatado, size, padLeft, width, newLine, buffers);
		else
			writeText(strValorStringConvertidoNoObjeto, size, padLeft, width, newLine, buffers);
		
		return this;
	}

	@Override
	public BluetoothPrinter printContent() throws Exception 
	{
		for(int i=0; i < mStringBuffer.size(); i++)
			mOutputStream.write(mStringBuffer.get(i), 0, mStringBuffer.get(i).length);
		
		mStringBuffer = new ArrayList<>();
		
		mOutputStream.flush();
		
		this.reset();
		
		return this;
	}
	
	@Override
	public BluetoothPrinter openConnection() 
	{
		if (IsConnected()) 
			return this;
		
		try
		{
			mDevice = getDevice();
			mSocket = mDevice.createRfcommSocketToServiceRecord(UUID.fromString(getUUID()));
			mSocket.connect();
	        
	        mOutputStream = mSocket.getOutputStream();
	        mInputStream = mSocket.getInputStream();			
	        beginListenForData();
	        
	        debugLog("Bluetooth aberto");
		}
		catch(Exception ex)
		{
			debugLog("Exception: "+ex.getMessage());
			callBluetoothPrinterError(ex.getMessage());
		}
		return this;
	}
	
	/**
	 * Polls available() in a loop and splits the received bytes into lines at byte 10 (line feed),
	 * decoding each line with getCharSet(). An IOException stops the loop.
	 */
	void beginListenForData() 
	{
        try 
        {
            // new Handler() throws when the calling thread has no Looper; the catch below absorbs
            // that and no worker starts.
            final Handler handler = new Handler();
            final byte delimiter = 10;

            mStopWorker = false;
            mReadBufferPosition = 0;
            mReadBuffer = new byte[1024];

            mWorkerThread = new Thread(new Runnable() 
            {
                public void run()
                {
                    while (!Thread.currentThread().isInterrupted() && !mStopWorker)
                    {
                        try 
                        {
                            int bytesAvailable = mInputStream.available();
                            
                            if (bytesAvailable > 0) 
                            {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) 
                                {
                                    byte b = packetBytes[i];

                                    if (b == delimiter) 
                                    {
                                        byte[] encodedBytes = new byte[mReadBufferPosition];
                                        System.arraycopy(mReadBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, getCharSet());

                                        mReadBufferPosition = 0;
                                    }
                                    else if (mReadBufferPosition < mReadBuffer.length)
                                        mReadBuffer[mReadBufferPosition++] = b;
                                }
                            }
                        } 
                        catch (IOException ex) 
                        {
                            mStopWorker = true;
                        }
                        
                    }
                }
            });

            mWorkerThread.start();
        } 
        catch (NullPointerException e) 
        {
            e.printStackTrace();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

	@Override
	public BluetoothPrinter closeConnection() 
	{
		try
		{
			if(mSocket == null)
				return this;
			
			mStopWorker = true;
			mSocket.close();
			mOutputStream.close();
			mInputStream.close();
		}
		catch(Exception ex)
		{
			debugLog("closeConnection:"+ex.getMessage());
			callBluetoothPrinterError(ex.getMessage());
		}
		return this;
	}

	@Override
	public BluetoothPrinter createQRCode(String value, QRCodeSize cor) throws Exception {
		try 
		{
			this.reset();
			this.feedLine(2);
			this.writeByte(new byte[]{});
			printImage(encodeAsBitmap(value, 500), 500, 500, 1, true, false);
			this.writeByte(new byte[]{});
			return this;
		} 
		catch (Exception e) 
		{
			if(mListener != null)
				mListener.onBluetoothFail(e.getMessage());
		}
		return this;
	}
	
	@Override
	public BluetoothPrinter createQRCodeMini(String value, QRCodeSize cor) throws Exception {
		try 
		{
			this.reset();
			this.writeByte(new byte[]{});
			printImage(encodeAsBitmap(value, 350), 350, 350, 1, true, false);
			this.writeByte(new byte[]{});
			return this;
		} 
		catch (Exception e) 
		{
			if(mListener != null)
				mListener.onBluetoothFail(e.getMessage());
		}
		return this;
	}

	@Override
	public BluetoothPrinter createBarCode(BarcodeType tipo, BarcodeSize barsize, String value) 
	{
		try 
		{
			this.reset();
			this.feedLine(2);
			this.writeByte(new byte[]{});
			printImage(encodeAsBitmap(value, 500, 100, BarcodeFormat.CODE_128), 500, 100, 1, true, false);
		} 
		catch (Exception e) 
		{
			try
			{
				if(mListener != null)
					mListener.onBluetoothFail(e.getMessage());
			}
			catch(Exception e1)
			{
				if(mListener != null)
					mListener.onBluetoothFail(e1.getMessage());
			}	
		}
		return this;
	}
	
	@Override
	public BluetoothPrinter createBarCodeMini(BarcodeType tipo, BarcodeSize barsize,String value) 
	{
		try 
		{
			this.reset();
			this.feedLine(2);
			this.writeByte(new byte[]{});
			printImage(encodeAsBitmap(value, 400, 100, BarcodeFormat.CODE_128), 400, 100, 1, true, false);
			this.writeByte(new byte[]{});
			
		} 
		catch (Exception e) 
		{
			try
			{
				if(mListener != null)
					mListener.onBluetoothFail(e.getMessage());
			}
			catch(Exception e1)
			{
				if(mListener != null)
					mListener.onBluetoothFail(e1.getMessage());
			}	
		}
		return this;
	}
	
	@Override
	public BluetoothPrinter feedLine(int numeroDeLinhas) throws Exception
	{
		byte[] bytes = new byte[1];
		bytes[0] = ESCParams.LF.get();
		
		for(int i = 0; i < numeroDeLinhas; i++)
			writeByte(bytes);
		
		return this;
	}
	
	@Override
	public BluetoothPrinter reset() throws Exception
	{
		writeByte(new byte[]{ESCParams.ESC.get(), ESCParams.ARROBA.get()});
		return this;
	}

	@Override
	public BluetoothPrinter writeByte(byte[] buffer) throws Exception 
	{
		mStringBuffer.add(buffer);
		return this;
	}
}
