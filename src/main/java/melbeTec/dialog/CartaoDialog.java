/*
 * Turns the generic EscolhaConsultaServidor picker into a card picker. The query is filtered by
 * company and card type, and the picker's three outcomes are mapped onto the two listener methods.
 */
package melbeTec.dialog;

import androidx.fragment.app.FragmentActivity;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import melbeTec.replicador.consulta.CartaoConsultaServidor;

/**
 * Escolha do cartão (crédito ou débito) de um pagamento, entre os cartões do servidor da empresa
 * (ou sem empresa). Fechar sem escolher devolve o cartão 0.
 */
public class CartaoDialog {

    public interface Listener {
        void onGetCartao(int cartaoID);

        void onErro(Exception E);
    }

    public static void show(FragmentActivity pActivity, Integer pEmpresaID, TiposComum.CartaoTipo pTipo, final Listener pListener) {
        CartaoConsultaServidor consulta = new CartaoConsultaServidor();
        // If setEmpresaInteger rejects the company ID, the error goes to onErro and no picker is
        // shown.
        try {
            consulta.setEmpresaInteger(pEmpresaID);
        } catch (Exception e) {
            pListener.onErro(e);
            return;
        }
        consulta.setTipo(pTipo);

        EscolhaConsultaServidor.show(pActivity, consulta, pActivity.getString(R.string.selecione_cartao), R.string.nenhum_cartao_encontrado,
                new EscolhaConsultaServidor.Listener() {
                    @Override
                    public void onEscolha(int pId) {
                        pListener.onGetCartao(pId);
                    }

                    @Override
                    public void onCancelar() {
                        // A cancel comes back as onGetCartao(0), so callers must read 0 as "no
                        // card" and not as a card ID.
                        pListener.onGetCartao(0);
                    }

                    @Override
                    public void onErro(Exception pErro) {
                        pListener.onErro(pErro);
                    }
                });
    }
}
