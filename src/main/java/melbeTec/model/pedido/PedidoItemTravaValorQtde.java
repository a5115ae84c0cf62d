/*
 * Checks a sales order item against the configured sale locks and reports the outcome through a
 * callback instead of returning or throwing. The locks are minimum value (per unit or on the item
 * total), minimum quantity and maximum quantity. Both execute overloads apply the same rules: one
 * reads the values from a PedidoItem and its Produto, the other takes the product, quantity, unit
 * value and total directly. Lock settings come from the Parametros singleton and the bypass
 * permission from ControleAcesso; the three enums hold the setting values and supply their
 * localized labels.
 */
package melbeTec.model.pedido;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Parametros;
import melbeTec.model.produto.Produto;

public class PedidoItemTravaValorQtde {

    public interface PedidoItemTravaValorQtdeListener {
        public void onSucesso();

        public void onTrava(String mensagem);
    }
    public static void execute(PedidoItem pedidoItem, PedidoItemTravaValorQtdeListener listener) {
        // This parses as maximum lock NAO AND ((minimum-quantity lock not SIM AND minimum-value
        // lock NAO) OR the user holds SysModulo_VendaAbaixoMinimo). So the permission skips the
        // minimum checks only while the maximum lock is NAO; with the maximum lock set to SIM,
        // every check below still runs, even for a permitted user.
        if ((Parametros.getInstace().getTravaQtdMaximaVenda() == TravaQuantidadeMaximaVendaTipo.NAO) &&
            (((Parametros.getInstace().getTravaQtdMinimaVenda() != TravaQuantidadeMinimaVendaTipo.SIM) &&
              (Parametros.getInstace().getTravaValorMinimoVenda() == TravaValorMinimoVendaTipo.NAO)) ||
              ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendaAbaixoMinimo))) {
            if (listener != null) {
                listener.onSucesso();
            }

            return;
        }

        // Each failed rule throws an ExceptionRes built from a string resource, the product
        // description and the limit. The catch turns it into onTrava, so only the first failure is
        // reported, in this order: value, minimum quantity, maximum quantity.
        try {
            switch (Parametros.getInstace().getTravaValorMinimoVenda()) {
                case NAO: {
                    break;
                }
                case VALOR_UNITARIO: {
                    // Compares the unit price with the product minimum; for example, a minimum of
                    // 10.00 and a unit value of 9.50 locks the sale.
                    if (pedidoItem.getUnitValor() < pedidoItem.getProduto().getValorMinimoVenda()) {
                        throw new ExceptionRes(R.string.erro_trava_venda_valor_unitario, pedidoItem.getProdutoDescricao(), pedidoItem.getProduto().getValorMinimoVenda());
                    }

                    break;
                }
                case VALOR_TOTAL: {
                    // Uses the same product minimum but compares it with the item's net total; for
                    // example, a minimum of 10.00 with 3 units at 4.00 (total 12.00) passes here
                    // even though each unit is below it.
                    if (pedidoItem.getTotalLiquido() < pedidoItem.getProduto().getValorMinimoVenda()) {
                        throw new ExceptionRes(R.string.erro_trava_venda_valor_total, pedidoItem.getProdutoDescricao(), pedidoItem.getProduto().getValorMinimoVenda());
                    }

                    break;
                }
            }

            if ((Parametros.getInstace().getTravaQtdMinimaVenda() == TravaQuantidadeMinimaVendaTipo.SIM) && (pedidoItem.getQuantidade() < pedidoItem.getProduto().getQuantidadeMinimaVenda())) {
                throw new ExceptionRes(R.string.erro_trava_venda_qtd_minima, pedidoItem.getProdutoDescricao(), pedidoItem.getProduto().getQuantidadeMinimaVenda());
            }

            // A product maximum of 0 or less means no cap. With a maximum of 10, a quantity of 12
            // locks and a quantity of 10 passes.
            if ((Parametros.getInstace().getTravaQtdMaximaVenda() == TravaQuantidadeMaximaVendaTipo.SIM) && (pedidoItem.getProduto().getQuantidadeMaximaVenda() > 0) && (pedidoItem.getQuantidade() > pedidoItem.getProduto().getQuantidadeMaximaVenda())) {
                throw new ExceptionRes(R.string.erro_trava_venda_qtd_maxima, pedidoItem.getProdutoDescricao(), pedidoItem.getProduto().getQuantidadeMaximaVenda());
            }

            if (listener != null) {
                listener.onSucesso();
            }
        }
        catch (Exception e) {
            if (listener != null) {
                listener.onTrava(e.getMessage());
            }
        }
    }

	/**
	 * Same rules and order as the PedidoItem overload but fed with raw values: valor is checked
	 * for VALOR_UNITARIO, total for VALOR_TOTAL, and messages use produto.getDescricao().
	 */
	public static void execute(Produto produto, float quantidade, float valor, float total, PedidoItemTravaValorQtdeListener listener) {
        if ((Parametros.getInstace().getTravaQtdMaximaVenda() == TravaQuantidadeMaximaVendaTipo.NAO) &&
            (((Parametros.getInstace().getTravaQtdMinimaVenda() != TravaQuantidadeMinimaVendaTipo.SIM) &&
              (Parametros.getInstace().getTravaValorMinimoVenda() == TravaValorMinimoVendaTipo.NAO)) ||
              ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendaAbaixoMinimo))) {
            if (listener != null) {
                listener.onSucesso();
            }

            return;
        }

        try {
            switch (Parametros.getInstace().getTravaValorMinimoVenda()) {
                case NAO: {
                    break;
                }
                case VALOR_UNITARIO: {
                    if (valor < produto.getValorMinimoVenda()) {
                        throw new ExceptionRes(R.string.erro_trava_venda_valor_unitario, produto.getDescricao(), produto.getValorMinimoVenda());
                    }

                    break;
                }
                case VALOR_TOTAL: {
                    if (total < produto.getValorMinimoVenda()) {
                        throw new ExceptionRes(R.string.erro_trava_venda_valor_total, produto.getDescricao(), produto.getValorMinimoVenda());
                    }

                    break;
                }
            }

            if ((Parametros.getInstace().getTravaQtdMinimaVenda() == TravaQuantidadeMinimaVendaTipo.SIM) && (quantidade < produto.getQuantidadeMinimaVenda())) {
                throw new ExceptionRes(R.string.erro_trava_venda_qtd_minima, produto.getDescricao(), produto.getQuantidadeMinimaVenda());
            }

            if ((Parametros.getInstace().getTravaQtdMaximaVenda() == TravaQuantidadeMaximaVendaTipo.SIM) && (produto.getQuantidadeMaximaVenda() > 0) && (quantidade > produto.getQuantidadeMaximaVenda())) {
                throw new ExceptionRes(R.string.erro_trava_venda_qtd_maxima, produto.getDescricao(), produto.getQuantidadeMaximaVenda());
            }

            if (listener != null) {
                listener.onSucesso();
            }
        }
        catch (Exception e) {
            if (listener != null) {
                listener.onTrava(e.getMessage());
            }
        }
	}

	/**
	 * mString is a string resource id that toString() resolves on each call through
	 * ApplicationContext, so printing a value needs the application context to be available.
	 */
	public enum TravaQuantidadeMaximaVendaTipo {
        NAO(R.string.nao),
        SIM(R.string.sim);

        int mString;

        TravaQuantidadeMaximaVendaTipo(int string) {
            this.mString = string;
        }

        public String toString() {
            return (ApplicationContext.get().getString(mString));
        }
    }

    /**
     * Only SIM turns the minimum-quantity check on; the early exit in execute tests for "not SIM".
     */
    public enum TravaQuantidadeMinimaVendaTipo {
        NAO(R.string.nao),
        SIM(R.string.sim);

        int mString;

        TravaQuantidadeMinimaVendaTipo(int string) {
            this.mString = string;
        }

        public String toString() {
            return (ApplicationContext.get().getString(mString));
        }

    }

    /**
     * NAO disables the minimum-value lock; the other two values choose whether execute compares
     * the unit price or the item total.
     */
    public enum TravaValorMinimoVendaTipo {
        NAO(R.string.nao),
        VALOR_TOTAL(R.string.sim_valor_total),
        VALOR_UNITARIO(R.string.sim_valor_unitario);

        int mString;

        TravaValorMinimoVendaTipo(int string) {
            this.mString = string;
        }

        public String toString() {
            return (ApplicationContext.get().getString(mString));
        }
    }

}
