/*
 * Asks for a CPF or CNPJ in an AlertDialog built around a numeric EditText, which
 * getDocumentoPedido prefills from the local database. After show(), the OK button gets its own
 * click handler, so an invalid document keeps the dialog open. The typed text is reduced to
 * digits, then validated and handed to the listener. The Cancel button and a back press both end
 * in onCancel, while touches outside the dialog are ignored.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.validador.CNPJCPFValidator;

/**
 * Pede um CPF ou CNPJ. Com um pedido (id diferente de 0) o campo já vem com o documento do cliente
 * do pedido, quando ele está no aparelho. OK só aceita documento válido e devolve só os números;
 * Cancelar avisa onCancel.
 */
public class CpfCnpjDialog {

    public interface CpfCnpjDialogListener {
        void onSetCpfCnpj(String pCpfCnpj);

        void onCancel();
    }

    /**
     * Joins the pedido to its cadastro and takes one parameter, the pedido _id.
     */
    private static final String SQL_DOCUMENTO_PEDIDO =
            "select c.cnpj_cpf from pedido p inner join cadastro c on (c._id = p.fk_cadastro) where p._id = ?";

    /**
     * Resolves the title resource through the Activity and then delegates.
     */
    public static void show(Activity pActivity, Integer pPedidoID, int pTituloResId, CpfCnpjDialogListener pListener) {
        show(pActivity, pPedidoID, pActivity.getString(pTituloResId), pListener);
    }

    public static void show(final Activity pActivity, Integer pPedidoID, String pTitulo, final CpfCnpjDialogListener pListener) {
        final EditText edDocumento = new EditText(pActivity);
        edDocumento.setInputType(InputType.TYPE_CLASS_NUMBER);
        edDocumento.setHint(R.string.digite_cpf_cnpj);
        edDocumento.setText(getDocumentoPedido(pPedidoID));
        // Places the cursor after any prefilled document, so typing appends to it.
        edDocumento.setSelection(edDocumento.getText().length());

        final AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(pTitulo)
                .setView(edDocumento)
                .setPositiveButton(R.string.Ok, null)
                .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pListener != null)
                            pListener.onCancel();
                    }
                })
                .create();
        // The dialog can only close through OK with a valid document, the Cancel button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        // This fires for a back press. The Cancel button dismisses rather than cancels, so each
        // path reaches onCancel only once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (pListener != null)
                    pListener.onCancel();
            }
        });
        // getButton returns the button only after show(), so the OK handler must be set after this
        // call.
        dialog.show();

        // O OK próprio mantém o diálogo aberto enquanto o documento for inválido.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masks are dropped before validation, so "123.456.789-09" is checked and returned
                // as "12345678909".
                String documento = FuncoesUteis.SomenteNumeros(edDocumento.getText().toString());
                if (!CNPJCPFValidator.getInstance().validaCnpjCpf(documento)) {
                    FuncoesUteis.setTextViewError(edDocumento, R.string.cnpj_cpf_invalido);
                    return;
                }
                // dismiss() does not run the OnCancelListener, so a valid document never also
                // triggers onCancel.
                dialog.dismiss();
                if (pListener != null)
                    pListener.onSetCpfCnpj(documento);
            }
        });
    }

    /**
     * Returns "" instead of null for an empty field. Both null and 0 mean there is no pedido, so
     * no query runs.
     */
    private static String getDocumentoPedido(Integer pPedidoID) {
        if (pPedidoID == null || pPedidoID == 0)
            return "";

        // The cursor is read at its current position without being moved, and a null cursor counts
        // as no document.
        Cursor cursor = BaseDados.getInstance().select(SQL_DOCUMENTO_PEDIDO, new String[]{String.valueOf(pPedidoID)});
        if (cursor == null)
            return "";
        String documento;
        try {
            documento = cursor.getString(0);
        } finally {
            // The cursor is closed even if reading the column throws.
            cursor.close();
        }
        if (documento == null)
            return "";
        // The stored document may carry a mask, and it is stripped before the field is prefilled.
        return Formatadores.getInstance().removeMascara(documento);
    }
}
