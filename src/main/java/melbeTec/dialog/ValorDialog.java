/*
 * Shows an alert with one numeric field prefilled from the starting amount and reports the result
 * through the caller's Listener. OK parses the text and calls onValor; if parsing fails, it shows
 * an error and calls onCancelar. Cancel, and any cancel of the dialog itself, also call
 * onCancelar, so each closing ends in one of the two callbacks.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.Formatadores;
import futura.android.mensage.br.MensagemView;

import java.util.Locale;

/**
 * Pede um valor em dinheiro (ponto ou vírgula como separador), já preenchido com pValorInicial. OK devolve o número digitado (vazio
 * é 0); Cancelar, ou fechar, avisa onCancelar.
 */
public class ValorDialog {

    public interface Listener {
        void onValor(float pValor);

        void onCancelar();
    }

    public static void show(final Activity pActivity, String pTitulo, float pValorInicial, final Listener pListener) {
        final EditText edValor = new EditText(pActivity);
        edValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Zero starts with an empty field; any other amount gets two decimals in Locale.US, so
        // 12.5 shows as "12.50" with a dot on any device locale.
        edValor.setText(pValorInicial == 0 ? "" : String.format(Locale.US, "%.2f", pValorInicial));
        edValor.setSelection(edValor.getText().length());
        // With the cursor at the end, focusing the field selects its whole text, so typing
        // replaces the prefilled amount.
        edValor.setSelectAllOnFocus(true);

        AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(pTitulo)
                .setView(edValor)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        float valor;
                        try {
                            valor = Formatadores.getInstance().StringToFloat(edValor.getText().toString());
                        } catch (java.text.ParseException e) {
                            // The caller never receives an unparsed value: a bad entry is reported
                            // here and handled like a cancel.
                            MensagemView.show(pActivity, R.string.valor_dialog_invalido, MensagemView.MensageTipo.ERRO);
                            pListener.onCancelar();
                            return;
                        }
                        pListener.onValor(valor);
                    }
                })
                .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        pListener.onCancelar();
                    }
                })
                .create();
        // Back or a touch outside cancels the dialog without a button click, so this listener
        // reports those closings.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pListener.onCancelar();
            }
        });
        dialog.show();
    }
}
