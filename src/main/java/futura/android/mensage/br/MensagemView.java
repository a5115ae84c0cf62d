/*
 * Shows a modal error or warning dialog through a lazily created singleton, and runs an optional
 * callback when the user confirms or the dialog is dismissed. Each show overload reaches
 * show(Activity, String, MensageTipo, OnMensageClickOK), which stores the callback and calls
 * Exibir. Exibir builds the AlertDialog and wires both the OK button and the dismiss listener to
 * the stored callback. The dialog and callback fields are shared by all activities, so a show for
 * another activity replaces both. Activities implementing OnMensagemListener are told when a
 * message opens and when it closes.
 */
package futura.android.mensage.br;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import futura.android.application.br.ApplicationContext;
import futura.android.br.R;
import futura.android.util.br.FuncoesUteis;

public class MensagemView
{
    /**
     * Holds the dialog on screen, or null once it is dismissed. Its owner activity is how
     * duplicate shows are detected.
     */
    private Dialog Mensagem = null;
    private static MensagemView instance = null;
    /**
     * Holds the pending confirm callback. It is cleared after it runs, so each stored callback
     * fires at most once.
     */
    private OnMensageClickOK MensageClickOk = null;

    public static void show(Activity pView, String pMensage, MensageTipo pTipo, OnMensageClickOK pOnMensagemClickOK) {
    {
        if (MensagemView.instance == null)
            MensagemView.instance = new MensagemView();
        // A second message for the same activity while one is on screen is dropped, and the
        // showing dialog keeps its own callback.
        Dialog atual = MensagemView.instance.Mensagem;
        if (atual != null && atual.isShowing() && pView == atual.getOwnerActivity())
            return;
        MensagemView.instance.MensageClickOk = pOnMensagemClickOK;
        MensagemView.instance.Exibir(pView, pMensage, pTipo);
    }}

    public static void show(Activity pView, int pStringResId, MensageTipo pTipo, OnMensageClickOK pOnMensagemClickOK)
    {
        show(pView, pView.getText(pStringResId).toString(), pTipo, pOnMensagemClickOK);
    }

    public static void show(Activity pView, String pMensage, MensageTipo pTipo)
    {
        show(pView, pMensage, pTipo, null);
    }

    public static void show(Activity pView, int pStringResId, MensageTipo pTipo)
    {
        show(pView, pView.getText(pStringResId).toString(), pTipo, null);
    }

    //Exibe a mensagem de erro e finaliza a activity ao confirmar
    public static void showErrorAndFinish(final Activity pActivity, final String pMensage)
    {
        // The activity finishes from the callback. The callback also runs when the dialog is
        // dismissed with the back key, as long as the activity is not already finishing.
        show(pActivity, pMensage, MensageTipo.ERRO, new OnMensageClickOK()
        {
            @Override
            public void OnClickOK()
            {
                pActivity.finish();
            }
        });
    }

    public static void showErrorAndFinish(Activity pActivity, Exception pE)
    {
        showErrorAndFinish(pActivity, FuncoesUteis.getExceptionMessage(pE));
    }

    public static void showErrorAndFinish(Activity pActivity, int pStringResId)
    {
        showErrorAndFinish(pActivity, pActivity.getString(pStringResId));
    }

    private void Exibir(final Activity pView, String mTexto, MensageTipo mTipo)
    {
        // A missing or finishing activity shows nothing, and no callback runs.
        if (pView == null || pView.isFinishing())
            return;
        if (Mensagem != null && Mensagem.isShowing() && pView == Mensagem.getOwnerActivity())
            return;
        MensagemDados mensageDados = new MensagemDados();
        mensageDados.mTexto = mTexto;
        mensageDados.mTipo = mTipo;
        mensageDados.mOnClickOK = MensageClickOk;
        // The listener receives the text, type and callback before the dialog is built.
        if (pView instanceof OnMensagemListener)
        {
            ((OnMensagemListener) pView).OnMensagemViewShow(mensageDados);
        }
        AlertDialog.Builder msgSair = new AlertDialog.Builder(pView);
        msgSair.setTitle(mTipo.toString());
        msgSair.setMessage(mTexto);
        msgSair.setPositiveButton(R.string.Ok,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Clearing the callback after running it keeps the dismiss listener from
                        // calling it a second time.
                        if (Mensagem != null && !pView.isFinishing())
                            Mensagem.dismiss();
                        if (MensageClickOk != null)
                        {
                            MensageClickOk.OnClickOK();
                            MensageClickOk = null;
                        }
                    }
                });
        // This is checked again just before show, because showing a dialog in a finishing
        // activity's window can fail.
        if (pView.isFinishing())
            return;
        Mensagem = msgSair.show();
        // Outside taps are ignored, but the back key still dismisses the dialog, and onDismiss
        // then runs the callback just as OK does.
        Mensagem.setCanceledOnTouchOutside(false);
        // Recording the owner lets show and Exibir recognise a dialog that is already up for the
        // same activity.
        Mensagem.setOwnerActivity(pView);
        Mensagem.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Clearing the reference lets the next show for this activity go through.
                MensagemView.this.Mensagem = null;
                if (!pView.isFinishing())
                {
                    if (MensageClickOk != null)
                    {
                        MensageClickOk.OnClickOK();
                        MensageClickOk = null;
                    }
                }
                // The close notice is sent even when the activity is finishing, unlike the
                // callback.
                if (pView instanceof OnMensagemListener)
                {
                    ((OnMensagemListener) pView).OnMensagemViewClose();
                }
            }

        });
    }

    public interface OnMensageClickOK
    {
        void OnClickOK();
    }

    public interface OnMensagemListener
    {
        void OnMensagemViewShow(MensagemDados pMensagemDados);

        void OnMensagemViewClose();
    }

    public enum MensageTipo
    {
        ERRO(R.string.enum_mensage_tipo_erro),
        AVISO(R.string.enum_mensage_tipo_aviso);

        private int mValue;

        MensageTipo(int pValue)
        {
            this.mValue = pValue;
        }

        /**
         * This localized label becomes the dialog title in Exibir.
         */
        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * Plain carrier handed to OnMensagemViewShow. Its fields are public and are filled in by
     * Exibir.
     */
    public static class MensagemDados
    {
        public String mTexto;
        public MensageTipo mTipo;
        public OnMensageClickOK mOnClickOK;
    }
}
