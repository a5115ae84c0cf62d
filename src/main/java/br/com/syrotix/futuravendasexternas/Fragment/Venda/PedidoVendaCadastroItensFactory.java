/*
 * Picks the item-entry fragment for a sales order from the typing model configured in the
 * Parametros singleton. DIGITACAO_MOD1 and DIGITACAO_MOD2 each map to one fragment class.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import melbeTec.model.geral.Parametros;

public class PedidoVendaCadastroItensFactory {

    public static AbsPedidoVendaCadastroItensFrag build() throws Exception {
        AbsPedidoVendaCadastroItensFrag pedidoVendaItensFrag;
        Parametros parametros;
        parametros = Parametros.getInstace();
        // Escolhe o fragment conforme o modelo de digitação configurado
        switch (parametros.getVendaModeloDigitacao()) {
            case DIGITACAO_MOD1:
                pedidoVendaItensFrag = new PedidoVendaCadastroItensFrag();
                break;
            case DIGITACAO_MOD2:
                pedidoVendaItensFrag = new PedidoVendaCadastroItensMod2Frag();
                break;
            // Any other typing model makes build throw an exception, so callers must handle the
            // failure.
            default: {
                throw new Exception("Tipo de digitação não implementado");
            }
        }
        return pedidoVendaItensFrag;
    }

}
