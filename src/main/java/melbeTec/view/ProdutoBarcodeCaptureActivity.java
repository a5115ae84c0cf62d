package melbeTec.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import melbeTec.barcodereader.BarcodeCaptureActivity;

/**
 * Reads one barcode with the camera and hands it to the listener given to execute (product
 * search, locating an order item); the screen closes after the first code.
 */
public class ProdutoBarcodeCaptureActivity extends BarcodeCaptureActivity {

	public interface OnCaptureListener {
		void onCapture(String pesquisa);
	}

	/**
	 * Static so execute can hand the listener to the screen it starts; kept until a code is read
	 * or the screen is closed.
	 */
	private static OnCaptureListener sListener;

	private boolean mFlash;

	public static void execute(FragmentActivity pActivity, OnCaptureListener pListener) {
		sListener = pListener;
		pActivity.startActivity(new Intent(pActivity, ProdutoBarcodeCaptureActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.screengaps_activity_produto_barcode_capture;
	}

	@Override
	public int getMainLayoutId() {
		return R.id.ProdutoBarcodeCaptureActivity_lyMain;
	}

	@Override
	public int getCaptureRegionLayoutId() {
		return R.id.ProdutoBarcodeCaptureActivity_lyCaptureRegion;
	}

	@Override
	public int getCameraSourceId() {
		return R.id.ProdutoBarcodeCaptureActivity_camSrcPreview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FuncoesUteis.setBarcodeLineAnimation(findViewById(R.id.ProdutoBarcodeCaptureActivity_lyLinha));
		final ImageView flash = (ImageView) findViewById(R.id.ProdutoBarcodeCaptureActivity_imgFlash);
		setFlash(flash, false);
		flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFlash = !mFlash;
				setFlash(flash, mFlash);
			}
		});
	}

	@Override
	public void onSelectCodBarra(String pCodigoBarras) {
		OnCaptureListener listener = sListener;
		sListener = null;
		stopCameraRead();
		finish();
		if (listener != null)
			listener.onCapture(pCodigoBarras);
	}

	@Override
	protected void onDestroy() {
		if (isFinishing())
			sListener = null;
		super.onDestroy();
	}
}
