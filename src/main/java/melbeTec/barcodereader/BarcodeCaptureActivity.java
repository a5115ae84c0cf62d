/*
 * Preview frames flow from the camera to onPreviewFrame. There they are handed, one at a time, to
 * a single-thread executor that runs zxing over the capture region. A found code returns to the UI
 * thread, where lidoPelaCamera filters repeats and onCodigoLido delivers it. The preview starts
 * only once the camera is open, the surface exists and reading is on. Because any of these can
 * come last, abrirCamera, surfaceCreated and startCameraRead each check the other two. onResume
 * creates the executor and opens the camera; onPause releases both.
 */
package melbeTec.barcodereader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import melbeTec.view.BaseActivity;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera barcode reader. The subclass gives its layout and, in it, the camera preview
 * (getCameraSourceId: a SurfaceView, or a ViewGroup that receives one), the main layout (a tap
 * focuses) and the capture region (only the part of the frame under it is decoded). Preview frames
 * are decoded with zxing on a background thread; each code read goes to {@link #onCodigoLido},
 * which hands it to onSelectCodBarra while reading is on (startCameraRead / stopCameraRead). The
 * same code seen again by the camera within two seconds is ignored.
 */
public abstract class BarcodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "BarcodeCapture";
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSAO_CAMERA = 4101;
	private static final long INTERVALO_MESMO_CODIGO = 2000;

	/**
	 * Reused for every frame, with the hints set in onCreate, and reset after each decode.
	 */
	private final MultiFormatReader mLeitor = new MultiFormatReader();
	private ExecutorService mDecodificador;
	/**
	 * Set on the preview callback thread and cleared on the decoder thread; volatile makes the
	 * clear visible to the next frame's check.
	 */
	private volatile boolean mDecodificando;

	private SurfaceView mPreview;
	private Camera mCamera;
	private int mCameraRotacao;
	private boolean mSuperficiePronta;
	/**
	 * The permission is asked once per activity instance, so a denial is not asked again on every
	 * onResume.
	 */
	private boolean mPermissaoSolicitada;
	/**
	 * Starts true, so frames are read as soon as the preview runs.
	 */
	private boolean mLendo = true;
	private boolean mFlash;
	private String mUltimoCodigo;
	private long mUltimaLeitura;

	public abstract int getLayoutId();

	public abstract int getMainLayoutId();

	public abstract int getCaptureRegionLayoutId();

	public abstract int getCameraSourceId();

	public abstract void onSelectCodBarra(String pCodigoBarras);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		// Limiting the formats narrows what the reader tries; TRY_HARDER spends more time per
		// frame looking.
		Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);
		dicas.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
				BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
		dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		mLeitor.setHints(dicas);

		View fonte = findViewById(getCameraSourceId());
		if (fonte instanceof SurfaceView) {
			mPreview = (SurfaceView) fonte;
		} else {
			// A view that is not a SurfaceView must be a ViewGroup. The new surface goes at index
			// 0, behind the group's other children.
			mPreview = new SurfaceView(this);
			((ViewGroup) fonte).addView(mPreview, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mPreview.getHolder().addCallback(this);

		findViewById(getMainLayoutId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				focar();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new executor is made on each resume because the one from onPause has been shut down
		// and cannot run tasks again.
		mDecodificador = Executors.newSingleThreadExecutor();
		abrirCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released first, so no new frames are queued while the executor is shut
		// down.
		fecharCamera();
		mDecodificador.shutdownNow();
		super.onPause();
	}

	/**
	 * A code read: handed to onSelectCodBarra while reading is on, ignored otherwise. The camera
	 * path calls this for each decoded frame; a code can also be handed here directly.
	 */
	public void onCodigoLido(String pCodigoBarras) {
		if (!mLendo || pCodigoBarras == null || pCodigoBarras.isEmpty())
			return;
		onSelectCodBarra(pCodigoBarras);
	}

	public boolean isLendo() {
		return mLendo;
	}

	/**
	 * Reading on: the preview runs and codes are delivered.
	 */
	public void startCameraRead() {
		mLendo = true;
		// Clearing the last code lets the same code be read again right after restarting.
		mUltimoCodigo = null;
		// If the camera or surface is not ready yet, abrirCamera or surfaceCreated starts the
		// preview later.
		if (mCamera != null && mSuperficiePronta)
			iniciarPreview();
	}

	/**
	 * Reading off: the preview stops and no code is delivered until startCameraRead.
	 */
	public void stopCameraRead() {
		mLendo = false;
		if (mCamera != null) {
			// The callback is removed before stopping, so no further frames reach onPreviewFrame.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	/**
	 * Turns the torch on or off (when the camera has one); the image is dimmed while it is off.
	 */
	public void setFlash(ImageView pImagem, boolean pLigado) {
		mFlash = pLigado;
		aplicarFlash();
		if (pImagem != null)
			pImagem.setAlpha(pLigado ? 1f : 0.5f);
	}

	private void aplicarFlash() {
		// With no camera the flag is only stored; abrirCamera applies it once the camera opens.
		if (mCamera == null)
			return;
		try {
			Camera.Parameters parametros = mCamera.getParameters();
			List<String> modos = parametros.getSupportedFlashModes();
			// Without torch support nothing changes on the camera, though setFlash still stores
			// the flag and dims the image.
			if (modos != null && modos.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				parametros.setFlashMode(mFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parametros);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "setFlash", e);
		}
	}

	private void focar() {
		if (mCamera == null)
			return;
		try {
			// The empty callback only triggers a single focus pass.
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean sucesso, Camera camera) {
				}
			});
		} catch (RuntimeException e) {
			Log.e(TAG, "autoFocus", e);
		}
	}

	private void abrirCamera() {
		if (mCamera != null)
			return;
		// Without permission it returns; onRequestPermissionsResult calls this again once the
		// permission is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!mPermissaoSolicitada) {
				mPermissaoSolicitada = true;
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSAO_CAMERA);
			}
			return;
		}
		try {
			int cameraId = -1;
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Takes the first back-facing camera. With none, mCamera stays null and no preview
			// ever starts.
			for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
					cameraId = i;
			}
			if (cameraId < 0)
				return;

			mCamera = Camera.open(cameraId);
			int graus;
			switch (getWindowManager().getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_90:  graus = 90;  break;
				case Surface.ROTATION_180: graus = 180; break;
				case Surface.ROTATION_270: graus = 270; break;
				default:                   graus = 0;   break;
			}
			// Example: a sensor at 90 degrees with the display at ROTATION_0 gives 90. With the
			// display at ROTATION_270 it gives (90 - 270 + 360) % 360 = 180.
			mCameraRotacao = (info.orientation - graus + 360) % 360;
			mCamera.setDisplayOrientation(mCameraRotacao);

			Camera.Parameters parametros = mCamera.getParameters();
			List<String> foco = parametros.getSupportedFocusModes();
			if (foco != null && foco.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parametros.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parametros);
			}
			aplicarFlash();

			if (mSuperficiePronta && mLendo)
				iniciarPreview();
		} catch (RuntimeException e) {
			Log.e(TAG, "abrirCamera", e);
			// Releases a camera that was opened before the failure, leaving mCamera null so a
			// later resume can try again.
			fecharCamera();
		}
	}

	private void fecharCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void iniciarPreview() {
		try {
			// Failures here, including setPreviewDisplay's IOException, are only logged.
			mCamera.setPreviewDisplay(mPreview.getHolder());
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "iniciarPreview", e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; a denial leaves the camera closed.
		if (requestCode == PERMISSAO_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			abrirCamera();
	}

	@Override
	public void surfaceCreated(@NonNull SurfaceHolder holder) {
		mSuperficiePronta = true;
		if (mCamera != null && mLendo)
			iniciarPreview();
	}

	@Override
	public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
		mSuperficiePronta = false;
		// The camera stays open; surfaceCreated restarts the preview.
		if (mCamera != null)
			mCamera.stopPreview();
	}

	/**
	 * One preview frame (NV21). Frames that arrive while reading is off or while the previous one
	 * is still being decoded are skipped.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The check on isShutdown skips frames arriving after onPause has shut down the executor.
		if (!mLendo || mDecodificando || data == null || mDecodificador.isShutdown())
			return;
		Camera.Size tamanho = camera.getParameters().getPreviewSize();
		final int largura = tamanho.width;
		final int altura = tamanho.height;
		// At 90 or 270 degrees the screen shows the frame turned, so the region is measured in
		// swapped sizes. A 1280x720 preview is measured as 720x1280.
		final boolean girar = mCameraRotacao == 90 || mCameraRotacao == 270;
		final Rect regiao = getRegiaoCaptura(girar ? altura : largura, girar ? largura : altura);
		// Set before execute, so frames arriving meanwhile are skipped by the check above.
		mDecodificando = true;
		mDecodificador.execute(new Runnable() {
			@Override
			public void run() {
				final String codigo = decodificar(data, largura, altura, girar, regiao);
				// Cleared before the result is posted, so the next frame can start decoding at
				// once.
				mDecodificando = false;
				if (codigo != null) {
					// The repeat filter, onCodigoLido and onSelectCodBarra all run on the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lidoPelaCamera(codigo);
						}
					});
				}
			}
		});
	}

	private void lidoPelaCamera(String pCodigo) {
		long agora = SystemClock.elapsedRealtime();
		// A different code always passes. The same code passes only after 2000 ms on the
		// elapsedRealtime clock, which wall-clock changes do not affect.
		if (pCodigo.equals(mUltimoCodigo) && agora - mUltimaLeitura < INTERVALO_MESMO_CODIGO)
			return;
		mUltimoCodigo = pCodigo;
		mUltimaLeitura = agora;
		onCodigoLido(pCodigo);
	}

	/**
	 * The capture region in frame coordinates (the frame already turned as shown on screen), or
	 * null for the whole frame.
	 */
	private Rect getRegiaoCaptura(int pLargura, int pAltura) {
		View regiao = findViewById(getCaptureRegionLayoutId());
		if (regiao == null || regiao.getWidth() == 0 || mPreview.getWidth() == 0)
			return null;
		int[] posRegiao = new int[2];
		int[] posPreview = new int[2];
		regiao.getLocationInWindow(posRegiao);
		mPreview.getLocationInWindow(posPreview);
		// Scales view pixels to frame pixels. Example: a preview 1080 wide and a turned frame 720
		// wide give 0.667, so a region at x 270 and 540 wide spans 180 to 540.
		float escalaX = (float) pLargura / mPreview.getWidth();
		float escalaY = (float) pAltura / mPreview.getHeight();
		Rect rect = new Rect(
				Math.max(0, (int) ((posRegiao[0] - posPreview[0]) * escalaX)),
				Math.max(0, (int) ((posRegiao[1] - posPreview[1]) * escalaY)),
				Math.min(pLargura, (int) ((posRegiao[0] - posPreview[0] + regiao.getWidth()) * escalaX)),
				Math.min(pAltura, (int) ((posRegiao[1] - posPreview[1] + regiao.getHeight()) * escalaY)));
		// Clamping to the frame can leave an empty rect, which is returned as null so the whole
		// frame is decoded.
		return rect.width() > 0 && rect.height() > 0 ? rect : null;
	}

	/**
	 * Decodes the luminance (Y) plane of an NV21 frame, turned as shown on screen, within pRegiao.
	 * Null when no code is found.
	 */
	private String decodificar(byte[] pDados, int pLargura, int pAltura, boolean pGirar, Rect pRegiao) {
		byte[] dados = pDados;
		int largura = pLargura;
		int altura = pAltura;
		int rotacao = mCameraRotacao;
		// Only the Y plane is copied, width times height bytes. At 90 degrees pixel (x, y) moves
		// to row x and column pAltura-1-y of a pAltura-wide image. At 270 it moves to row
		// pLargura-1-x and column y. At 0 the frame is used as is.
		if (pGirar || rotacao == 180) {
			dados = new byte[pLargura * pAltura];
			for (int y = 0; y < pAltura; y++)
				for (int x = 0; x < pLargura; x++)
					dados[rotacao == 270 ? (pLargura - 1 - x) * pAltura + y
							: rotacao == 180 ? (pAltura - 1 - y) * pLargura + (pLargura - 1 - x)
							: x * pAltura + (pAltura - 1 - y)] = pDados[y * pLargura + x];
			if (pGirar) {
				largura = pAltura;
				altura = pLargura;
			}
		}
		Rect regiao = pRegiao != null ? pRegiao : new Rect(0, 0, largura, altura);
		try {
			PlanarYUVLuminanceSource fonte = new PlanarYUVLuminanceSource(dados, largura, altura,
					regiao.left, regiao.top, regiao.width(), regiao.height(), false);
			return mLeitor.decodeWithState(new BinaryBitmap(new HybridBinarizer(fonte))).getText();
		} catch (ReaderException | IllegalArgumentException e) {
			return null;
		} finally {
			// Clears the reader's state so the next frame starts fresh.
			mLeitor.reset();
		}
	}
}
