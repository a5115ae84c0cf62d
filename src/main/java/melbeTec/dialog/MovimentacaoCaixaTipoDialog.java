/*
 * Shows a print-configuration dialog for a cash movement and reports the OK choice through a
 * Listener. show stores the activity, the register id and the listener in static fields and builds
 * a ControleReplicacaoGetImpressoras in the background. After that step it constructs the
 * instance, whose constructor inflates the view and goes through getImpressora and dataBinding to
 * showInternal, which displays the dialog. The constructor reads the static activity, so show must
 * run before any instance is made. An error in the background step goes to the listener's onErro.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;

public class MovimentacaoCaixaTipoDialog {

    /**
     * Static state shared between show and the constructor; each call to show overwrites it.
     */
    private static ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
    private static MovimentacaoCaixaTipoDialog mInstance;
    private static Activity mActivity;
    private static View mView;
    private static Integer mCaixaId;
    private static Listener mListener;
    private boolean mReimprimir;
    private AlertDialog mDialog;
    private ArrayList<String> Impressoras;


    /**
     * The dialog appears only after the background step finishes; nothing is returned to the
     * caller.
     */
    public static void show(Activity activity, int CaixaId, Listener pListener) {
        mActivity = activity;
        mCaixaId = CaixaId;
        mListener = pListener;
        CustomAsyncTask.execute(mActivity, "", new CustomAsyncTask.CustomAsyncTaskListener() {

            @Override
            public void onPreExecute() {}

            @Override
            public void doInBackground() throws Exception {
                mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
            }

            @Override
            public void onPostExecute() throws Exception {
                mInstance = new MovimentacaoCaixaTipoDialog();
            }

            @Override
            public void onErro(Exception e) {
                mListener.onErro(e);
            }

            @Override
            public void onSucesso() {}
        });
    }

    public MovimentacaoCaixaTipoDialog() {
        // Inflated without a parent because AlertDialog.Builder attaches the view through setView.
        // The Bluetooth card's base color is taken from the OK button's text color.
        mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_movimentacaocaixa_impresso, null);
        ((CheckableCardView) mView.findViewById(R.id.DialogMovimentacaoImpressao_chkcardimpbluetooth)).setColorOriginal(((Button) mView.findViewById(R.id.DialogMovimentacaoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView) mView.findViewById(R.id.DialogMovimentacaoImpressao_chkcardimpbluetooth)).setEnabled(true);
        getImpressora();
    }

    private void showInternal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.configuracao_impressao);
        builder.setView(mView);
        mDialog = builder.create();
        mDialog.show();
    }

    public void dataBinding() {

        // Cancel only closes the dialog. OK closes it and then notifies the listener, which
        // receives no printer choice.
        mView.findViewById(R.id.DialogMovimentacaoImpressao_Cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mView.findViewById(R.id.DialogMovimentacaoImpressao_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mListener.onGetMovimentacaoImpressaoTipo();
            }
        });

        showInternal();
    }

    private void setImpressoras(ArrayList<String> aImpressoras) {
        this.Impressoras = aImpressoras;
    }


    /**
     * Does no printer lookup here; it only binds the buttons and shows the dialog.
     */
    public void getImpressora() {
        dataBinding();
    }


    /**
     * Callbacks for the caller: OK was pressed, or the background step in show failed.
     */
    public interface Listener {
        void onGetMovimentacaoImpressaoTipo();

        void onErro(Exception ex);
    }
}
