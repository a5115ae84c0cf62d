/*
 * Decides whether a sales order item, or a list of items, may go ahead given its stock. It reports
 * the outcome only through a CalculoEstoqueListener and never by return value. The single-item
 * entry first checks the order type's gera_estoque flag. Both entries then read the stock setting
 * from Parametros: NAO_VALIDA and SOMENTE_CALCULA accept at once, AVISA goes to confirmar and
 * BLOQUEIA goes to bloquear. Those helpers call onPreExecute, test each item for a missing balance
 * and then for a balance below the quantity, and end in onResult, a confirmation request whose
 * acceptance calls onResult, or onError.
 */
package melbeTec.controle;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Formatadores;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

import java.util.ArrayList;

public class ControleEstoqueVenda {

    /**
     * Passed to onShowConfirmacao; only calling onConfirmacao lets a warned check end in onResult,
     * so if the user declines, nothing more is reported.
     */
    public interface CalculoEstoqueConfirmacaoListener {
        void onConfirmacao ();
    }

    /**
     * A check normally ends in onResult, onError or onShowConfirmacao, and onPreExecute comes
     * first only on the AVISA and BLOQUEIA paths.
     */
    public interface CalculoEstoqueListener {
        void onPreExecute ();
        void onResult ();
        void onError (String pMensagem);
        void onShowConfirmacao (CalculoEstoqueConfirmacaoListener pListener, String pMensagem);
    }

    public void calcularEstoque (PedidoItem pItem, Pedido pPedido, final CalculoEstoqueListener pResult) {

        // Any null argument ends the call silently, with no callback at all.
        if ((pItem == null) || (pPedido == null) || (pResult == null)) {
            return;
        }

        Integer tipoPedido = pPedido.getTipoPedidoInteger();

        // A missing or zero order type skips stock validation and succeeds at once.
        if ((tipoPedido == null) || (tipoPedido == 0)) {
            pResult.onResult();
            return;
        }

        String geraEstoque;

        try {
            geraEstoque = BaseDados.getInstance().getLoockup(String.valueOf(tipoPedido)
                    , "tipo_pedido"
                    , "_id"
                    , "gera_estoque"
                    , "");
        }
        catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, the order type counts as stock-generating, so validation still
            // runs.
            geraEstoque = "S";
        }

        // Only the exact value "N" skips validation; any other value goes on to the configured
        // check.
        if (geraEstoque.equals("N")) {
            pResult.onResult();
            return;
        }

        ParametrosTipos.CalculoEstoqueVendaTipo calculoEstoque = Parametros.getInstace().getCalculoEstoqueVenda();

        try {
            // Exceptions thrown by the helpers, or by the listener's own callbacks, are caught
            // below and reported through onError with the exception's message.
            switch (calculoEstoque) {
                case NAO_VALIDA:
                    pResult.onResult();
                    break;
                case SOMENTE_CALCULA:
                    pResult.onResult();
                    break;
                case AVISA:
                    confirmar(pItem, pResult);
                    break;
                case BLOQUEIA:
                    bloquear(pItem, pResult);
                    break;
            }
        }
        catch (Exception e) {
            pResult.onError(e.getMessage());
        }
    }
    /**
     * Unlike the single-item entry, this one does not consult the order type, so the stock setting
     * alone decides.
     */
    public void calcularEstoque (ArrayList<PedidoItem> pItens, final CalculoEstoqueListener pResult) {

        if ((pItens == null) || (pResult == null)) {
            return;
        }

        ParametrosTipos.CalculoEstoqueVendaTipo calculoEstoque = Parametros.getInstace().getCalculoEstoqueVenda();

        try {
            switch (calculoEstoque) {
                case NAO_VALIDA:
                    pResult.onResult();
                    break;
                case SOMENTE_CALCULA:
                    pResult.onResult();
                    break;
                case AVISA:
                    confirmar(pItens, pResult);
                    break;
                case BLOQUEIA:
                    bloquear(pItens, pResult);
                    break;
            }
        }
        catch (Exception e) {
            pResult.onError(e.getMessage());
        }
    }

    /**
     * Builds one combined message from every failing item, so the user confirms once for the whole
     * list. An empty list gives no message and goes straight to onResult.
     */
    private void confirmar (ArrayList<PedidoItem> pItens, final CalculoEstoqueListener pResult) {

        pResult.onPreExecute();

        String erro = "";

        for (PedidoItem pedidoItem : pItens) {
            // The null test must come first because isSaldoNegativo subtracts from the balance,
            // and a null balance would fail on unboxing. The else keeps each item to one message.
            if (isSaldoNull(pedidoItem)) {
                erro += ApplicationContext.get().getString(R.string.erro_calculo_estoque_produto_x
                        , pedidoItem.getProdutoDescricao());
            }
            else
            if (isSaldoNegativo(pedidoItem)) {
                erro += ApplicationContext.get().getString(R.string.erro_estoque_negativo_produto_x
                        , pedidoItem.getProdutoDescricao());
            }
        }

        if (erro.equals("")) {
            pResult.onResult();
            return;
        }

        erro += " "  + ApplicationContext.get().getString(R.string.confirmacao_deseja_continuar);

        pResult.onShowConfirmacao(new CalculoEstoqueConfirmacaoListener() {
            @Override
            public void onConfirmacao() {
                pResult.onResult();
            }
        }, erro);
    }

    /**
     * Same scan as confirmar, but any failing item turns the result into onError with the combined
     * message, with no way to continue.
     */
    private void bloquear (ArrayList<PedidoItem> pItens, final CalculoEstoqueListener pResult) {

        pResult.onPreExecute();

        String erro = "";

        for (PedidoItem pedidoItem : pItens) {
            if (isSaldoNull(pedidoItem)) {
                erro += ApplicationContext.get().getString(R.string.erro_calculo_estoque_produto_x
                        , pedidoItem.getProdutoDescricao());
            }
            else
            if (isSaldoNegativo(pedidoItem)) {
                erro += ApplicationContext.get().getString(R.string.erro_estoque_negativo_produto_x
                        , pedidoItem.getProdutoDescricao());
            }
        }

        if (erro.equals("")) {
            pResult.onResult();
            return;
        }

        pResult.onError(erro);
    }

    private void confirmar (PedidoItem pItem, final CalculoEstoqueListener pResult) {

        pResult.onPreExecute();

        String mensagem = null;

        if (isSaldoNull(pItem)) {
            mensagem = ApplicationContext.get().getString(R.string.erro_calculo_estoque_produto_x_confirmacao
                    , pItem.getProdutoDescricao());
        }

        // Runs only when no missing-balance message was set, which also keeps the subtraction away
        // from a null balance.
        if ((mensagem == null) && (isSaldoNegativo(pItem))) {
            mensagem = ApplicationContext.get().getString(R.string.erro_estoque_negativo_produto_x_confirmacao
                    , pItem.getProduto().getDescricao()
                    , Formatadores.getInstance().formataMoeda(pItem.getEstoque()));
        }

        if (mensagem == null) {
            pResult.onResult();
            return;
        }

        pResult.onShowConfirmacao(new CalculoEstoqueConfirmacaoListener() {
            @Override
            public void onConfirmacao() {
                pResult.onResult();
            }
        }, mensagem);
    }

    /**
     * The negative-balance message shows both the stock and the requested quantity, each formatted
     * by formataMoeda.
     */
    private void bloquear (PedidoItem pItem, final CalculoEstoqueListener pResult) {

        pResult.onPreExecute();

        String mensagem = null;

        if (isSaldoNull(pItem)) {
            mensagem = ApplicationContext.get().getString(R.string.erro_calculo_estoque_produto_x_bloqueio
                    , pItem.getProduto().getDescricao());
        }

        if ((mensagem == null) && (isSaldoNegativo(pItem))) {
            mensagem = ApplicationContext.get().getString(R.string.erro_estoque_negativo_produto_x_bloqueio
                    , pItem.getProduto().getDescricao()
                    , Formatadores.getInstance().formataMoeda(pItem.getEstoque())
                    , Formatadores.getInstance().formataMoeda(pItem.getQuantidade()));
        }

        if (mensagem == null) {
            pResult.onResult();
            return;
        }

        pResult.onError(mensagem);
    }

    private boolean isSaldoNull (PedidoItem pItem) {
        return (pItem.getEstoque() == null);
    }

    private boolean isSaldoNegativo (PedidoItem pItem) {
        // Stock 3 and quantity 5 give -2, which is true. Stock 5 and quantity 5 give 0, which is
        // false, so taking the whole balance is allowed.
        return ((pItem.getEstoque() - pItem.getQuantidade()) < 0);
    }
}
