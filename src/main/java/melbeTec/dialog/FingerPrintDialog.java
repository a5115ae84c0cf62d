package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import melbeTec.controleacesso.FingerPrintAuth;

/**
 * Leitura da digital para o login: liga o sensor com a chave do login informado e, no sucesso,
 * devolve o controle ao LoginDialog (onSucess), que faz o login sem senha. Por padrão a leitura
 * aparece num diálogo com o andamento; com setFingerPrintShowing(false) o sensor fica ligado sem
 * diálogo.
 */
public class FingerPrintDialog {

    private boolean mFingerPrintShowing = true;
    private AlertDialog mDialog;
    private FingerPrintAuth mFingerPrintAuth;

    public void setFingerPrintShowing(boolean pFingerPrintShowing) {
        mFingerPrintShowing = pFingerPrintShowing;
    }

    /**
     * Não faz nada sem sensor utilizável ou com uma leitura deste diálogo já na tela.
     */
    public void showFingerPrintAuth(final Activity pActivity, final LoginDialog pLoginDialog, String pLogin) {
        if (mDialog != null && mDialog.isShowing())
            return;

        // Uma leitura anterior ainda ligada (sem diálogo) é desligada antes da nova.
        if (mFingerPrintAuth != null && !mFingerPrintAuth.isCanceled())
            mFingerPrintAuth.cancelAuth();

        final FingerPrintAuth fingerPrintAuth = new FingerPrintAuth(pActivity);
        if (!fingerPrintAuth.HardwareIsFingerPrint())
            return;
        mFingerPrintAuth = fingerPrintAuth;
        fingerPrintAuth.setLogin(pLogin);

        TextView tvStatus = null;
        if (mFingerPrintShowing) {
            View view = pActivity.getLayoutInflater().inflate(R.layout.dialog_fingerprint, null);
            tvStatus = view.findViewById(R.id.FingerPrint_tvStatus);

            mDialog = new AlertDialog.Builder(pActivity)
                    .setTitle(R.string.autenticacao_por_digital)
                    .setView(view)
                    .setNegativeButton(R.string.Cancelar, null)
                    .create();
            mDialog.setCanceledOnTouchOutside(false);
            // Fechar o diálogo, por qualquer caminho, desliga o sensor.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!fingerPrintAuth.isCanceled())
                        fingerPrintAuth.cancelAuth();
                }
            });
        }

        final TextView status = tvStatus;
        fingerPrintAuth.setLoginListener(new FingerPrintAuth.OnLoginAuthListener() {
            @Override
            public void onSucess() {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                pLoginDialog.onSucess();
            }

            @Override
            public void onError(String pErro) {
                // O diálogo fica aberto mostrando o erro; o usuário tenta de novo ou cancela.
                if (status != null)
                    status.setText(pErro);
                pLoginDialog.onError(pErro);
            }
        });

        if (mDialog != null && mFingerPrintShowing)
            mDialog.show();

        fingerPrintAuth.Auth();
    }
}
