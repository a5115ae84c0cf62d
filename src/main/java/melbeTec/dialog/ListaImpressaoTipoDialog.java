/*
 * Shows a print-setup dialog for an order and passes the chosen print kind, printer type, printer
 * name, paper roll and copy count to a Listener. show() keeps its arguments in static fields and,
 * in a background task, decides through getUtilizaImpressaoLocal() whether local printing is
 * possible; afterwards it builds an instance, whose constructor calls getImpressora(). With local
 * printing and a network connection, the printer list is fetched, getConsultaNotaTipos() looks up
 * the order's fiscal document model, and dataBinding() wires the full form; with local printing
 * but no connection, dataBinding() runs at once with no printer list. Without local printing,
 * dataBindingRemoto() shows a reduced, Bluetooth-oriented form. Choices are saved to shared
 * preferences so the next dialog can restore them.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.google.android.gms.common.util.ArrayUtils;

import futura.android.application.br.ApplicationContext;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorConfig.ReplicadorTipoImpressao;
import futura.android.replicador.br.controle.ReplicadorConfig.ReplicadorTipoPapel;
import futura.android.replicador.br.controle.ReplicadorConfig.ServidorPreferencial;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.InfoUtility;
import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.consulta.NotaFiscalConsultaServidor;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ListaImpressaoTipoDialog {



	/**
	 * Returns true at once when the preferred server is SOMENTE_LOCAL. Otherwise it opens a REST
	 * connection to the configured local address and checks that the server answers an echo call.
	 * It returns false when building the connection throws or when both echo attempts fail. The
	 * call blocks for at least 1000 ms (3000 ms when the first echo fails) plus network time, so
	 * show() runs it on its background task.
	 */
	public static boolean getUtilizaImpressaoLocal()
	{
		boolean retorno = true;
		if (Parametros.getInstace().getServidor_Preferencial() != ServidorPreferencial.SOMENTE_LOCAL) {
			try {

				DSRESTConnection connection = new DSRESTConnection();
				InfoUtility infoUtility = new InfoUtility(ApplicationContext.get());
				connection.setHost(FuncoesUteis.coalesce(Parametros.getParametrosConfigReplicacao().IPLocal));
				connection.setPort(Parametros.getParametrosConfigReplicacao().PortaLocal);
				// With local authentication the stored user and password are sent as they are;
				// otherwise the device ID is put before the user and the client ID before the
				// password, each joined with "@".
				if(Parametros.getParametrosConfigReplicacao().AutenticacaoLocal){
					connection.setUserName(Parametros.getParametrosConfigReplicacao().Usuario);
					connection.setPassword(Parametros.getParametrosConfigReplicacao().Senha);
				}else{
					connection.setUserName(infoUtility.getDeviceID() + "@" + Parametros.getParametrosConfigReplicacao().Usuario);
					connection.setPassword(String.valueOf(Parametros.getParametrosConfigReplicacao().ClienteID) + "@" + Parametros.getParametrosConfigReplicacao().Senha);
				}

				connection.setConnectionTimeout(7500);
				connection.setCommunicationTimeout(10000);

				DSProxy.TfOtr_ServerMethodsUnit ws = new DSProxy.TfOtr_ServerMethodsUnit(connection);
				// The echo is tried twice, first after 1000 ms and again after a further 2000 ms.
				// Only when both attempts fail is the result false and the session closed.
				Thread.sleep(1000);
				try {
					ws.EchoString("Teste");
				}catch(Exception err){

					Thread.sleep(2000);
					try {
						ws.EchoString("Teste");
					}catch(Exception err2){
						ApplicationContext.get();
						retorno = false;
						connection.CloseSession();
					}

				}

			} catch (Exception err) {
				// Any exception while setting up the connection or while sleeping also turns local
				// printing off.
				retorno = false;
			}
		}
		return retorno;
	}

	/**
	 * Print kinds offered to the caller. The int is a string resource that toString() resolves
	 * through the application context, so any list showing these values shows the localized label.
	 * The model ties a fiscal kind to a fiscal document model and is null for PEDIDO and CONTA.
	 * Ordinals are written to preferences, so reordering the constants changes what a saved value
	 * maps to.
	 */
	public enum PedidoImpressaoTipo {
		PEDIDO(R.string.Pedido, null),
		CONTA(R.string.Conta, null),
        NFCE(R.string.nfce, TiposComum.NotaFiscalModelo.NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL),
        SAT(R.string.sat, TiposComum.NotaFiscalModelo.CUPOM_FISCAL_ELETRONICO);

		private final int mValue;
		private final TiposComum.NotaFiscalModelo mModelo;

		PedidoImpressaoTipo(int aValue, TiposComum.NotaFiscalModelo aModelo) {
			mValue = aValue;
			mModelo = aModelo;
		}

		@Override
		public String toString() {
			return ApplicationContext.get().getString(mValue);
		}

		public TiposComum.NotaFiscalModelo getModelo() {
			return mModelo;
		}
	}

	/**
	 * Gets the result: onErro when the fiscal-model query reports an error, and
	 * onGetPedidoImpressaoTipo when OK is pressed with a printer card checked and a valid copy
	 * count.
	 */
	public interface Listener {
		void onErro(final Exception e);
		/**
		 * aNomeImpressora stays null until the printer spinner reports a selection, which never
		 * happens in the remote form, and becomes "" when the selection is cleared.
		 * aTipoPapelImpressao stays null unless the paper spinner has reported a selection.
		 */
		void onGetPedidoImpressaoTipo(PedidoImpressaoTipo tipo, boolean aReimpresssao, String aNomeImpressora, ReplicadorConfig.ReplicadorTipoImpressao aTipoImpressao, Integer aNrOfVias, ReplicadorTipoPapel aTipoPapelImpressao);
	}

	/**
	 * Preference keys. TIPO_IMPRESSAO holds the PedidoImpressaoTipo ordinal, TIPO_IMPRESSORA the
	 * ReplicadorTipoImpressao ordinal, TIPO_IMPRESSORA_FISCAL the ReplicadorTipoPapel ordinal, and
	 * the plain key holds the printer name.
	 */
	private static final String SHARED_ENUM_TIPO_IMPRESSAO = "tipo_impressao_choose_option";
	private static final String SHARED_ENUM_TIPO_IMPRESSORA = "tipo_impressora_choose_option";
	private static final String SHARED_IMPRESSORA = "impressora_choose_option";
	private static final String SHARED_ENUM_TIPO_IMPRESSORA_FISCAL = "tipo_impressora_fiscal_choose_option";

	/**
	 * Static: show() must set it before the constructor reads it. A later show() replaces the
	 * activity, view, listener and order for every live instance.
	 */
	private static Activity mActivity;
	/**
	 * Printer names returned by the local server. The field is null until a non-empty fetch
	 * succeeds, which is why dataBinding() falls back to an empty adapter. Printer spinner
	 * positions index this list.
	 */
	private ArrayList<String> Impressoras;

	private static Listener mListener;
	/**
	 * When true, the copies row is hidden and the OK handlers skip parsing, so mNroDeVias keeps
	 * its value.
	 */
	private static boolean mGourmet;

	private AlertDialog mDialog;

	private ReplicadorConfig.ReplicadorTipoImpressao mTipoImpressaoChoose;
	private PedidoImpressaoTipo mImpressaoTipoChoose;
	private String mImpressoraChoose;
	/**
	 * Inflated layout shared by the constructor, both binding methods, setDefault() and
	 * showInternal().
	 */
	private static View mView;
	private static List<PedidoImpressaoTipo> mImpressaoTipo;
	/**
	 * Copy count sent to the listener. It is overwritten by the parsed field except in gourmet
	 * mode, where it stays at 1.
	 */
	private Integer mNroDeVias = 1;

	private static ListaImpressaoTipoDialog mInstance;

	/**
	 * Print kinds left after matching the order's fiscal model. getImpressora() or
	 * getConsultaNotaTipos() fills it from the list show() creates.
	 */
	private static List<PedidoImpressaoTipo> mTiposOut;

	/**
	 * Fiscal document model already on record for the order, taken from MODELO_DOC_FISCAL; null
	 * when there is none or when the query was skipped.
	 */
	private TiposComum.NotaFiscalModelo mModelo;

	/**
	 * True exactly when mModelo is known; passed to the listener as the reprint flag.
	 */
	private boolean mReimprimir;

	private static Integer mPedidoId;
	/**
	 * Result of the background probe. It is false for SOMENTE_REMOTO or when the local echo fails,
	 * and getImpressora() uses it to choose the full or the reduced form.
	 */
	private static boolean mImpressaoLocal;
	private static ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
	private ReplicadorTipoPapel mBobinaImpressaoChoose;

	/**
	 * Must run only after show() has set mActivity, which is why it is called from onPostExecute.
	 * It inflates a new shared mView, enables the Bluetooth card only when the Bluetooth parameter
	 * is on, and starts loading through getImpressora().
	 */
	public ListaImpressaoTipoDialog(){
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.dialog_lista_impressao, null);

		if(Parametros.getInstace().getUtilizaImpressoraBluetooth() == false){
			CheckableCardView ckBluetooth = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpbluetooth);
			ckBluetooth.setEnabled(false);
		}else{
			CheckableCardView ckBluetooth = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpbluetooth);
			ckBluetooth.setEnabled(true);
		}

		getImpressora();
	}

	/**
	 * Same as the five-argument show() with gourmet mode off.
	 */
	public static void show(Activity aActivity, int pedidoid, PedidoImpressaoTipo[] aImpressaoTipo, Listener aListener) {
		show(aActivity, pedidoid, aImpressaoTipo, aListener, false);
	}


	/**
	 * Copies the array into a fresh list, resets mTiposOut and stores every argument statically.
	 * It then runs the local-server probe off the UI thread; the instance, and with it the whole
	 * dialog flow, is created only in onPostExecute.
	 */
	public static void show(Activity aActivity, int pedidoid, PedidoImpressaoTipo[] aItensImpressaoTipo, Listener aListener, final boolean aGourmet) {
		mActivity = aActivity;
		mPedidoId = pedidoid;
        mImpressaoTipo = new ArrayList<>();
        mImpressaoTipo.addAll(ArrayUtils.toArrayList(aItensImpressaoTipo));
		mListener = aListener;
		mGourmet = aGourmet;
		mTiposOut = new ArrayList<PedidoImpressaoTipo>();

		CustomAsyncTask.execute(aActivity, "", new CustomAsyncTask.CustomAsyncTaskListener() {
			@Override
			public void onPreExecute(){}
			@Override
			public void doInBackground() throws Exception{
				// Both conditions must hold. The && skips the network probe for SOMENTE_REMOTO,
				// and for SOMENTE_LOCAL the probe returns true without connecting.
				mImpressaoLocal =  (Parametros.getInstace().getServidor_Preferencial() != ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO) && getUtilizaImpressaoLocal();
				if (mImpressaoLocal) {
					// The printer fetcher is created only when local printing is on;
					// getImpressora() uses it only in that case.
					mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
				}
			}
			@Override
			public void onErro(Exception e){
			}
			@Override
			public void onSucesso(){
			}
			@Override
			public void onPostExecute()  throws Exception{
				mInstance = new ListaImpressaoTipoDialog();
			}
		});
	}
	
	/**
	 * Wraps the shared view in a titled AlertDialog and keeps it in mDialog, which the Cancel and
	 * OK handlers dismiss. Each binding method wires those handlers before calling this.
	 */
	private void showInternal() {
		AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);

		adb.setTitle(R.string.configuracao_impressao);
		adb.setView(mView);

		mDialog = adb.create();
		mDialog.show();
	}

	/**
	 * commit() writes synchronously. Nothing is stored when preferences are unavailable.
	 */
	private void setSharedPreferenceImpressora(String aImpressora) {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		if (prefs != null) {
			prefs.edit().putString(SHARED_IMPRESSORA, aImpressora).commit();
		}
	}

	private void setSharedPreferenceReplicadorTipoImpressao(ReplicadorTipoImpressao aTipo) {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		if (prefs != null) {
			prefs.edit().putInt(SHARED_ENUM_TIPO_IMPRESSORA, aTipo.ordinal()).commit();
		}
	}

	private void setSharedPreferenceBobinaImpressaoTipo(ReplicadorTipoPapel aTipo) {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		if (prefs != null) {
			prefs.edit().putInt(SHARED_ENUM_TIPO_IMPRESSORA_FISCAL, aTipo.ordinal()).commit();
		}
	}

	/**
	 * Reads the stored ordinal and indexes values(). With nothing stored, it returns the first
	 * constant (index 0).
	 */
	private ReplicadorTipoPapel getSharedPreferenceBobinaImpressaoTipo() {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		return ReplicadorTipoPapel.values()[prefs.getInt(SHARED_ENUM_TIPO_IMPRESSORA_FISCAL, 0)];
	}

	private void setSharedPreferencePedidoImpressaoTipo(PedidoImpressaoTipo aTipo) {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		if (prefs != null) {
			prefs.edit().putInt(SHARED_ENUM_TIPO_IMPRESSAO, aTipo.ordinal()).commit();
		}
	}

	private PedidoImpressaoTipo getSharedPreferencePedidoImpressaoTipo() {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		return PedidoImpressaoTipo.values()[prefs.getInt(SHARED_ENUM_TIPO_IMPRESSAO, 0)];
	}

	private ReplicadorTipoImpressao getSharedPreferenceReplicadorTipoImpressao() {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		return ReplicadorTipoImpressao.values()[prefs.getInt(SHARED_ENUM_TIPO_IMPRESSORA, 0)];
	}

	/**
	 * Returns "" when no printer name has been saved; dataBinding() treats that as no saved
	 * choice.
	 */
	private String getSharedPreferenceImpressora() {
		SharedPreferences prefs = FuncoesUteis.getSharedPreferences();
		return prefs.getString(SHARED_IMPRESSORA, "");
	}

	/**
	 * Called when no printer name is saved. It selects position 0, hides the paper spinner, and
	 * unchecks all four cards, including the order card that dataBinding() has just checked. OK
	 * then reports that no printer is selected until a card is clicked. Each card's original
	 * colour is reset to the OK button's text colour.
	 */
	private void setDefault(){
		Spinner spImpressora = (Spinner) mView.findViewById(R.id.DialogListaImpressao_spImpressora);
		spImpressora.setSelection(0);

		Spinner spBobinas = (Spinner) mView.findViewById(R.id.DialogListaImpressao_spBobina);
		spBobinas.setVisibility(View.GONE);

		CheckableCardView chkPedido   = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardprintpedido);
		CheckableCardView chkImpLaser = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimplaser);
		CheckableCardView chkImpMini  = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpmini);
		CheckableCardView chkImpBluetooth  = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpbluetooth);

		chkPedido.setChecked(false);
		chkImpLaser.setChecked(false);
		chkImpMini.setChecked(false);
		chkImpBluetooth.setChecked(false);

		chkPedido.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpLaser.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpMini.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpBluetooth.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());

	}

	/**
	 * Reduced form, used when local printing is off. No printer list is bound; the printer
	 * spinner, copy field and laser and mini cards are disabled; the kind is fixed to PEDIDO; and
	 * Bluetooth is pre-selected when the parameter allows it. Unlike dataBinding(), this method
	 * shows the dialog even when Bluetooth is off, and getImpressora() then adds a warning.
	 */
	public void dataBindingRemoto(){
		EditText edtNroVia = (EditText) mView.findViewById(R.id.DialogListaImpressao_edNroVias);

		Spinner spImpressora = (Spinner) mView.findViewById(R.id.DialogListaImpressao_spImpressora);

		CheckableCardView chkPedido   = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardprintpedido);
		chkPedido.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());

		Spinner spBobinas = (Spinner) mView.findViewById(R.id.DialogListaImpressao_spBobina);

		CheckableCardView chkImpLaser = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimplaser);
		CheckableCardView chkImpMini  = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpmini);

		CheckableCardView chkImpBluetooth  = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpbluetooth);

		chkImpLaser.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpMini.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpBluetooth.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());


		// PEDIDO is checked and saved up front, so mImpressaoTipoChoose is already set when OK is
		// pressed.
		chkPedido.setChecked(true);
		mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
		setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);

		//Printer
		spImpressora.setEnabled(false);

		//number of copies
		edtNroVia.setEnabled(false);

		//checkboxes
		if(Parametros.getInstace().getUtilizaImpressoraBluetooth()) {
			chkImpBluetooth.setEnabled(true);
		}else{
			chkImpBluetooth.setEnabled(false);
		}

		spBobinas.setEnabled(false);
		spBobinas.setVisibility(View.GONE);
		spImpressora.setVisibility(View.VISIBLE);

		chkImpLaser.setChecked(false);
		chkImpMini.setChecked(false);

		chkImpLaser.setEnabled(false);
		chkImpMini.setEnabled(false);

		// When Bluetooth is not allowed, all three printer cards end up unchecked and disabled, so
		// OK can only report that no printer was chosen.
		if(Parametros.getInstace().getUtilizaImpressoraBluetooth()) {
			chkImpBluetooth.setChecked(true);
			mTipoImpressaoChoose = ReplicadorTipoImpressao.BLUETOOTH;
			setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
		}else{
			chkImpBluetooth.setChecked(false);
		}

		// EVENTOS
		// checked order card
		chkPedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the order card re-applies the same initial state and re-selects
				// Bluetooth when it is allowed.
				chkPedido.setChecked(true);
				mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
				setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);

				spImpressora.setEnabled(false);
				edtNroVia.setEnabled(false);
                if(Parametros.getInstace().getUtilizaImpressoraBluetooth()) {
					chkImpBluetooth.setEnabled(true);
                }else{
					chkImpBluetooth.setEnabled(false);
                }

				spBobinas.setEnabled(false);
				spBobinas.setVisibility(View.GONE);
				spImpressora.setVisibility(View.VISIBLE);

				chkImpLaser.setChecked(false);
				chkImpMini.setChecked(false);

				if(Parametros.getInstace().getUtilizaImpressoraBluetooth()) {
					chkImpBluetooth.setChecked(true);
					mTipoImpressaoChoose = ReplicadorTipoImpressao.BLUETOOTH;
					setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
				}else{
					chkImpBluetooth.setChecked(false);
				}
			}
		});

		// Unchecks the laser and mini cards and records BLUETOOTH; this handler does not set the
		// Bluetooth card's own checked state. With the order card checked, the printer spinner
		// stays visible but disabled; otherwise the paper spinner takes its place.
		View.OnClickListener bluetoothClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				chkImpLaser.setChecked(false);
				chkImpMini.setChecked(false);

				mTipoImpressaoChoose = ReplicadorTipoImpressao.BLUETOOTH;
				setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

				if (chkPedido.isChecked()) {
					spImpressora.setEnabled(false);
					edtNroVia.setEnabled(false);

					spBobinas.setEnabled(false);
					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);

				} else {
					spImpressora.setEnabled(false);
					spImpressora.setVisibility(View.GONE);

					spBobinas.setEnabled(true);
					spBobinas.setVisibility(View.VISIBLE);

					edtNroVia.setEnabled(false);
				}
			}
		};
		chkImpBluetooth.setOnClickListener(bluetoothClick);

		//buttons
		mView.findViewById(R.id.DialogListaImpressao_Cancelar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mView.findViewById(R.id.DialogListaImpressao_Ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one of the three printer cards must be checked; otherwise an error is
				// shown and the dialog closes without calling the listener.
				if (!(chkImpBluetooth.isChecked()) && !(chkImpLaser.isChecked()) && !(chkImpMini.isChecked())) {
					MensagemView.show(mActivity, R.string.Impressao_Nao_Selecionado, MensagemView.MensageTipo.ERRO);
					mDialog.dismiss();
					return;
				}

				try {
					// The copy field is parsed before dismiss(). An empty or non-numeric entry
					// such as "" or "2a" therefore throws, shows nro_vias_invalido and leaves the
					// dialog open for correction.
					if(!mGourmet) mNroDeVias = Integer.valueOf(((EditText) mView.findViewById(R.id.DialogListaImpressao_edNroVias)).getText().toString());

					mDialog.dismiss();
					mListener.onGetPedidoImpressaoTipo(mImpressaoTipoChoose, mReimprimir, mImpressoraChoose, mTipoImpressaoChoose, mNroDeVias, mBobinaImpressaoChoose);
				} catch (Exception e) {
					MensagemView.show(mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
				}
			}
		});

		showInternal();
		// The copies row is hidden in gourmet mode, in line with the OK handler not parsing it
		// then.
		mView.findViewById(R.id.lyNroVias).setVisibility(mGourmet ? View.GONE : View.VISIBLE);
	}


	/**
	 * Full form. It binds the fetched printer names and every ReplicadorTipoPapel, restores the
	 * saved paper type, printer type and printer name, then enables laser, mini, printer and
	 * copies only when a network is present. Handlers keep one printer card checked and swap
	 * between the printer and paper spinners. When neither Bluetooth nor a network is available,
	 * it shows a warning and returns without opening the dialog.
	 */
	public void dataBinding() {
		EditText edtNroVia = (EditText) mView.findViewById(R.id.DialogListaImpressao_edNroVias);
		ArrayList<String> impressoras = getImpressoras();

		Spinner spImpressora = (Spinner) mView.findViewById(R.id.DialogListaImpressao_spImpressora);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, impressoras == null ? new ArrayList<>() : impressoras);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spImpressora.setAdapter(aa);

		//checkboxes
		CheckableCardView chkPedido   = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardprintpedido);
		chkPedido.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());

		Spinner spBobinas = (Spinner) mView.findViewById(R.id.DialogListaImpressao_spBobina);
		ArrayAdapter<ReplicadorTipoPapel> aaBobinas = new ArrayAdapter<ReplicadorTipoPapel>(mActivity, android.R.layout.simple_spinner_item, ReplicadorTipoPapel.values());
		aaBobinas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spBobinas.setAdapter(aaBobinas);

		//recovery the shared configuration of bobinas
		if (getSharedPreferenceBobinaImpressaoTipo() != ReplicadorTipoPapel.values()[0]) {
			ReplicadorTipoPapel pTipo = getSharedPreferenceBobinaImpressaoTipo();
			for (int i = 0; i < spBobinas.getAdapter().getCount(); i++)
				if (spBobinas.getItemAtPosition(i).toString().equals(pTipo.toString()))
					spBobinas.setSelection(i);
		}


		CheckableCardView chkImpLaser = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimplaser);
		CheckableCardView chkImpMini  = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpmini);
		CheckableCardView chkImpBluetooth  = (CheckableCardView) mView.findViewById(R.id.DialogListaImpressao_chkcardimpbluetooth);

		chkImpLaser.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpMini.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());
		chkImpBluetooth.setColorOriginal(((Button) mView.findViewById(R.id.DialogListaImpressao_Ok)).getCurrentTextColor());

		//default selection
		chkPedido.setChecked(true);
		mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
		setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
		//Printer
		spImpressora.setEnabled(true);
		//number of copies
		edtNroVia.setEnabled(true);
		//checkboxes
		if(Parametros.getInstace().getUtilizaImpressoraBluetooth()) {
			chkImpBluetooth.setEnabled(true);
		}else{
			chkImpBluetooth.setEnabled(false);
		}

		// Restores the saved printer type; with nothing stored, ordinal 0 gives the first
		// ReplicadorTipoImpressao constant. A saved BLUETOOTH is ignored when Bluetooth is not
		// allowed, which leaves every card unchecked and mTipoImpressaoChoose unset.
		ReplicadorTipoImpressao pTipo = getSharedPreferenceReplicadorTipoImpressao();
		switch (pTipo) {
			case LASER: {
				if (chkPedido.isChecked()) {
					chkImpLaser.setChecked(true);
					chkImpMini.setChecked(false);
					chkImpBluetooth.setChecked(false);

					mTipoImpressaoChoose = ReplicadorTipoImpressao.LASER;
					setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

					spImpressora.setEnabled(true);
					edtNroVia.setEnabled(true);

					spBobinas.setEnabled(false);
					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);
				}
				break;
			}
			case MINIIMPRESSORA: {
				chkImpLaser.setChecked(false);
				chkImpMini.setChecked(true);
				chkImpBluetooth.setChecked(false);

				mTipoImpressaoChoose = ReplicadorTipoImpressao.MINIIMPRESSORA;
				setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

				if (chkPedido.isChecked()) {
					spImpressora.setEnabled(true);
					edtNroVia.setEnabled(true);

					spBobinas.setEnabled(false);
					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);
				}else{
					spImpressora.setEnabled(false);
					edtNroVia.setEnabled(false);

					spBobinas.setEnabled(false);
					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);
				}
				break;
			}
			case BLUETOOTH: {
				chkImpLaser.setChecked(false);
				chkImpMini.setChecked(false);
				if(Parametros.getInstace().getUtilizaImpressoraBluetooth()){
					chkImpBluetooth.setChecked(true);
					if (chkPedido.isChecked()){
						spImpressora.setEnabled(false);
						edtNroVia.setEnabled(false);

						spBobinas.setEnabled(false);
						spBobinas.setVisibility(View.GONE);
						spImpressora.setVisibility(View.VISIBLE);
					} else {
						spImpressora.setEnabled(false);
						spImpressora.setVisibility(View.GONE);

						spBobinas.setEnabled(true);
						spBobinas.setVisibility(View.VISIBLE);

						edtNroVia.setEnabled(false);
					}
					mTipoImpressaoChoose = ReplicadorTipoImpressao.BLUETOOTH;
					setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
				}else{
					chkImpBluetooth.setChecked(false);
				}

				break;
			}
		}

		//recovery the shared configuration of Printer
		if (!getSharedPreferenceImpressora().equals("")) {
			// Restores the saved printer by name and stops at the first match; a name no longer in
			// the list leaves position 0. When no name is saved, the else branch calls
			// setDefault() instead.
			String ImpChoose = getSharedPreferenceImpressora();
			for (int i = 0; i < spImpressora.getAdapter().getCount(); i++)
				if (ImpChoose.equals(spImpressora.getItemAtPosition(i).toString())) {
					spImpressora.setSelection(i);
					break;
				}
		} else setDefault();

		spImpressora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				// Positions index Impressoras, the list behind the adapter. The name is saved so
				// the next dialog restores it; clearing the selection sets it to "" but leaves the
				// saved value.
				mImpressoraChoose = Impressoras.get(pos);
				setSharedPreferenceImpressora(mImpressoraChoose);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				mImpressoraChoose = "";
			}
		});

		//spinner bobinas
		spBobinas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Spinner positions match ReplicadorTipoPapel.values() because the adapter is
				// built from that array.
				mBobinaImpressaoChoose = ReplicadorTipoPapel.values()[position];
				setSharedPreferenceBobinaImpressaoTipo(mBobinaImpressaoChoose);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

			// Network state is read once here. The click handlers below capture this value and do
			// not check it again.
			boolean isInternet = FuncoesUteis.isConnectedToNetWork(mActivity);

			spImpressora.setEnabled(isInternet);
			edtNroVia.setEnabled(isInternet);
			chkImpLaser.setEnabled(isInternet);
			chkImpMini.setEnabled(isInternet);

			chkPedido.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// First applies the network gate, then overrides it: when Bluetooth is not
					// checked, the printer spinner and copies are enabled even without a network.
					chkPedido.setChecked(true);
					mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
					setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);

					spImpressora.setEnabled(isInternet);
					edtNroVia.setEnabled(isInternet);
					chkImpLaser.setEnabled(isInternet);
					chkImpMini.setEnabled(isInternet);

					spBobinas.setEnabled(false);
					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);

					if (!(chkImpBluetooth.isChecked())) {
						spImpressora.setEnabled(true);
						edtNroVia.setEnabled(true);

						spBobinas.setEnabled(false);
						spBobinas.setVisibility(View.GONE);
						spImpressora.setVisibility(View.VISIBLE);
					}else {
						spImpressora.setEnabled(false);
						spImpressora.setVisibility(View.VISIBLE);

						spBobinas.setEnabled(false);
						spBobinas.setVisibility(View.GONE);

						edtNroVia.setEnabled(false);
					}
				}
			});

			// Checks only the laser card, shows and enables the printer spinner and copies, and
			// records LASER. The card is enabled only with a network, so the handler fires only
			// then.
			View.OnClickListener laserClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkImpLaser.setChecked(true);
					chkImpMini.setChecked(false);
					chkImpBluetooth.setChecked(false);

					spImpressora.setEnabled(true);
					edtNroVia.setEnabled(true);

					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);

					mTipoImpressaoChoose = ReplicadorTipoImpressao.LASER;
					setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
				}
			};
			chkImpLaser.setOnClickListener(laserClick);


		// Same behaviour as the Bluetooth handler in dataBindingRemoto().
		View.OnClickListener bluetoothClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				chkImpLaser.setChecked(false);
				chkImpMini.setChecked(false);

				mTipoImpressaoChoose = ReplicadorTipoImpressao.BLUETOOTH;
				setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

				if (chkPedido.isChecked()) {
					spImpressora.setEnabled(false);
					edtNroVia.setEnabled(false);

					spBobinas.setEnabled(false);
					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);


				} else {
					spImpressora.setEnabled(false);
					spImpressora.setVisibility(View.GONE);

					spBobinas.setEnabled(true);
					spBobinas.setVisibility(View.VISIBLE);

					edtNroVia.setEnabled(false);
				}
			}
		};
		chkImpBluetooth.setOnClickListener(bluetoothClick);

			// The printer spinner and copies are enabled only while the order card is checked; the
			// paper spinner is hidden either way.
			View.OnClickListener miniClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkImpLaser.setChecked(false);
					chkImpMini.setChecked(true);
					chkImpBluetooth.setChecked(false);

					if (chkPedido.isChecked()) {
						spImpressora.setEnabled(true);
						edtNroVia.setEnabled(true);
					} else {
						spImpressora.setEnabled(false);
						edtNroVia.setEnabled(false);
					}

					spBobinas.setVisibility(View.GONE);
					spImpressora.setVisibility(View.VISIBLE);

					mTipoImpressaoChoose = ReplicadorTipoImpressao.MINIIMPRESSORA;
					setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
				}
			};
			chkImpMini.setOnClickListener(miniClick);

			//buttons
			mView.findViewById(R.id.DialogListaImpressao_Cancelar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			mView.findViewById(R.id.DialogListaImpressao_Ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(chkImpBluetooth.isChecked())&&!(chkImpLaser.isChecked()) && !(chkImpMini.isChecked())) {
						MensagemView.show(mActivity, R.string.Impressao_Nao_Selecionado, MensagemView.MensageTipo.ERRO);
						mDialog.dismiss();
						return;
					}

					try {
						if(!mGourmet) mNroDeVias = Integer.valueOf(((EditText) mView.findViewById(R.id.DialogListaImpressao_edNroVias)).getText().toString());

						mDialog.dismiss();
						mListener.onGetPedidoImpressaoTipo(mImpressaoTipoChoose, mReimprimir, mImpressoraChoose, mTipoImpressaoChoose, mNroDeVias, mBobinaImpressaoChoose);
					} catch (Exception e) {
						MensagemView.show(mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
					}
				}
			});

			// All handlers are already wired, but when nothing can print the dialog is never
			// shown.
			if(!Parametros.getInstace().getUtilizaImpressoraBluetooth() && (!isInternet)) {
				MensagemView.show(mActivity, R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
				return;
			}

			showInternal();

			// The order card is enabled only if the caller listed PEDIDO among the allowed kinds.
			chkPedido.setEnabled(mImpressaoTipo.contains(PedidoImpressaoTipo.PEDIDO));
			mView.findViewById(R.id.lyNroVias).setVisibility(mGourmet ? View.GONE : View.VISIBLE);
	}




	/**
	 * Chooses the form from mImpressaoLocal. Local and online: the fetcher runs, and a non-empty
	 * printer list continues through getConsultaNotaTipos() to dataBinding(), while an empty list
	 * or a fetch error only shows ErroImrimirPedido, so no dialog opens. Local but offline:
	 * dataBinding() runs with no printer list. Otherwise the reduced remote form opens with no
	 * reprint flag.
	 */
	public void getImpressora()
	{

		if(mImpressaoLocal) {

			// The callback is set before execute() so that it is in place when the fetch finishes.
			mControleReplicacaoGetImpressoras.setOnFinalizada(new ReplicacaoFinalizada() {
				@Override
				public void OnSucesso() {
					if (mControleReplicacaoGetImpressoras.getImpressoras() != null &&
							mControleReplicacaoGetImpressoras.getImpressoras().size() > 0) {
						setImpressoras(mControleReplicacaoGetImpressoras.getImpressoras());
						getConsultaNotaTipos();
					} else {
						MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);

					}
				}

				@Override
				public void OnErro(String Mensagem) {

					MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
				}
			});

			if (FuncoesUteis.isConnectedToNetWork(mActivity)) {
				mControleReplicacaoGetImpressoras.execute(mActivity);
			}else{
				dataBinding();
			}
		}else{


			AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);

			adb.setTitle(R.string.selecione_impressao);

			// No fiscal query runs on this path, so the model is cleared. As a result the
			// filtering branch is skipped and mTiposOut receives every requested kind.
			mModelo = null;
			mReimprimir = false;

			final PedidoImpressaoTipo[] itens = mImpressaoTipo != null ? (PedidoImpressaoTipo[]) (mImpressaoTipo.toArray(new PedidoImpressaoTipo[0])) : PedidoImpressaoTipo.values();

			if (mModelo != null) {
				for (int i = 0; i < itens.length; i++) {
					final PedidoImpressaoTipo tipo = itens[i];

					if (tipo.getModelo() != null && tipo.getModelo() != mModelo) {
						continue;
					}

					mTiposOut.add(tipo);
				}
			} else {
				mTiposOut = Arrays.asList(itens);
			}

			dataBindingRemoto();
			// The remote form opens even without Bluetooth; this warning then appears with it.
			if(Parametros.getInstace().getUtilizaImpressoraBluetooth() == false) {
				MensagemView.show(mActivity, R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
			}



		}

	}

	private  void setImpressoras(ArrayList<String> impressoras)
	{
		Impressoras = impressoras;

	}
	private ArrayList<String> getImpressoras()
	{
		return Impressoras;
	}

	/**
	 * Asks the server for the order's fiscal document, sets mModelo and mReimprimir from the first
	 * result row, then opens the full form through dataBinding(). A query error goes to the
	 * listener's onErro, and no dialog opens.
	 */
	public void getConsultaNotaTipos()
	{
		final NotaFiscalConsultaServidor consulta = new NotaFiscalConsultaServidor();
		consulta.setPedidoId(mPedidoId);
		consulta.setActivity(mActivity);
		consulta.setOnFinalizada(new ReplicacaoFinalizada() {
			@Override
			public void OnSucesso() {

				AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);

				adb.setTitle(R.string.selecione_impressao);

				final ArrayList<HashMap<String,String>> resultado = consulta.getResultado();
				if(resultado.size() > 0) {
					// MODELO_DOC_FISCAL holds the model's ordinal as text, and a blank value means
					// none. For example, "1" becomes NotaFiscalModelo.values()[1]. Only the first
					// row is read.
					if(!resultado.get(0).get("MODELO_DOC_FISCAL").trim().equals("")) {
						mModelo = TiposComum.NotaFiscalModelo.values()[Integer.valueOf(resultado.get(0).get("MODELO_DOC_FISCAL"))];
					}else{
						mModelo = null;
					}
				}else{
					mModelo = null;
				}

				// A known fiscal model marks the print as a reprint.
				mReimprimir = mModelo != null;
				
				final PedidoImpressaoTipo[] itens = mImpressaoTipo != null ? (PedidoImpressaoTipo[]) (mImpressaoTipo.toArray(new PedidoImpressaoTipo[0])) : PedidoImpressaoTipo.values();

				if (mModelo != null) {
					for (int i = 0; i < itens.length; i++) {
						final PedidoImpressaoTipo tipo = itens[i];

						// Kinds without a model (PEDIDO, CONTA) are always kept, and fiscal kinds
						// only when their model matches the order's. For example, with
						// CUPOM_FISCAL_ELETRONICO the list [PEDIDO, NFCE, SAT] becomes [PEDIDO,
						// SAT], added to the list show() created.
						if (tipo.getModelo() != null && tipo.getModelo() != mModelo) {
							continue;
						}

						mTiposOut.add(tipo);
					}
				} else {
					mTiposOut = Arrays.asList(itens);
				}



				dataBinding();
			}
			
			@Override
			public void OnErro(String aMensagem) {
				mListener.onErro(new Exception(aMensagem));
			}
		});
		// Starts the query; the callbacks above run when it finishes.
		consulta.consultar();
	}

}
