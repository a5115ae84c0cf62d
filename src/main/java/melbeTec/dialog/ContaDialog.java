/*
 * Builds one plain-text message from the server's account object and its parcel array, then shows
 * it in an AlertDialog with a single OK button. Missing text fields become empty and missing
 * amounts become 0, so gaps in the server data don't stop the dialog from showing.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.util.br.Formatadores;

/**
 * Mostra a conta a receber gerada na baixa do pedido (documento e total) com suas parcelas
 * (número, vencimento, valor), nas colunas da conta e das parcelas do servidor. pOnDismiss roda
 * quando o diálogo fecha, de qualquer forma.
 */
public class ContaDialog {

    public static void show(Activity pActivity, TJSONObject pConta, TJSONArray pParcelas, DialogInterface.OnDismissListener pOnDismiss) {
        Formatadores formatadores = Formatadores.getInstance();
        StringBuilder texto = new StringBuilder();

        // The field names are the upper-case column names sent by the server.
        texto.append(pActivity.getString(R.string.conta_documento)).append(": ").append(coalesce(pConta.getString("DOCUMENTO"))).append('\n');
        texto.append(pActivity.getString(R.string.conta_valor_total)).append(": R$ ").append(formatadores.formataMoeda(valor(pConta, "VALOR_TOTAL"))).append("\n\n");
        texto.append(pActivity.getString(R.string.parcelas)).append(":\n");

        for (int i = 0; i < pParcelas.size(); i++) {
            TJSONObject parcela = pParcelas.getJSONObject(i);
            Integer nroParcela = parcela.getInt("NRO_PARCELA");
            // A parcel without NRO_PARCELA is numbered by its position from 1: the third item, i =
            // 2, shows as 3.
            texto.append(nroParcela == null ? i + 1 : nroParcela)
                    .append(" - ").append(coalesce(formatadores.formataDataSqliteStringToDate(parcela.getString("DATA_VENCIMENTO"))))
                    .append(" - R$ ").append(formatadores.formataMoeda(valor(parcela, "VALOR_PARCELA")))
                    .append('\n');
        }

        AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(R.string.conta_gerada)
                .setMessage(texto.toString())
                .setPositiveButton(R.string.Ok, null)
                .create();
        // OK has a null click listener, so it only closes the dialog, and pOnDismiss is the only
        // place that reacts to the close.
        dialog.setOnDismissListener(pOnDismiss);
        dialog.show();
    }

    private static float valor(TJSONObject pObjeto, String pCampo) {
        Double valor = pObjeto.getDouble(pCampo);
        // A null from getDouble counts as 0. For example, a parcel without VALOR_PARCELA shows the
        // formatted zero amount.
        return valor == null ? 0f : valor.floatValue();
    }

    private static String coalesce(String pValor) {
        // Keeps the text "null" out of the message when a field is absent.
        return pValor == null ? "" : pValor;
    }
}
