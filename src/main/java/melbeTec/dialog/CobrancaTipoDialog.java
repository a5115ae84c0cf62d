/*
 * Lists every CobrancaTipo value as a dialog item, in enum order, and reports the one that is
 * tapped. The label lookup, getDescricaoResId, is package-visible so that ContaCorrenteDialog can
 * reuse it in its title.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

/**
 * Escolha do tipo de cobrança (carteira ou bancária) da conta gerada na baixa do pedido. Fechar
 * sem escolher não avisa nada.
 */
public class CobrancaTipoDialog {

    public interface Listener {
        void onGetCobrancaTipo(TiposComum.CobrancaTipo cobrancaTipo);
    }

    public static void show(Activity pActivity, final Listener pListener) {
        // Row positions match the indexes in tipos, so which indexes it directly: tapping the
        // second row returns values()[1].
        final TiposComum.CobrancaTipo[] tipos = TiposComum.CobrancaTipo.values();
        String[] descricoes = new String[tipos.length];
        for (int i = 0; i < tipos.length; i++)
            descricoes[i] = pActivity.getString(getDescricaoResId(tipos[i]));

        new AlertDialog.Builder(pActivity)
                .setTitle(R.string.selecione_tipo_cobranca)
                .setItems(descricoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pListener.onGetCobrancaTipo(tipos[which]);
                    }
                })
                .show();
    }

    static int getDescricaoResId(TiposComum.CobrancaTipo pCobrancaTipo) {
        switch (pCobrancaTipo) {
            case BANCARIA:
                return R.string.cobranca_tipo_bancaria;
            case CARTEIRA:
            // Any value other than BANCARIA, not only CARTEIRA, gets the carteira label.
            default:
                return R.string.cobranca_tipo_carteira;
        }
    }
}
