/*
 * Keeps three cached rule lists in one process-wide instance and uses them to recompute an item's
 * automatic discount. Each list getter calls carregar, which reloads all three lists together when
 * they are older than VALIDADE_LISTAS or the BaseDados instance has changed. aplicarDesconto
 * undoes the item's previous promotion, picks a rule through escolher and seAplica, and applies it
 * with aplicar. It records the rule's id and type on the item only when applying succeeds.
 */
package melbeTec.config.promocao;

import android.database.Cursor;
import android.util.Log;

import futura.android.basedados.br.BaseDados;

import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Descontos automáticos (promoções de pedido_desconto) aplicados aos itens da venda. As regras
 * ativas e vigentes hoje são lidas em três listas: por produto, globais (acima de X) e de
 * variedade (troca de tabela pelo conjunto do pedido). As listas são relidas quando ficam com
 * mais de um minuto, para refletir o que a replicação trouxe, e quando a base atual muda.
 */
public class PedidoDescontoVendaDB {

    private static PedidoDescontoVendaDB instance = null;
    /**
     * Lists older than 60,000 ms are reloaded on the next getter call.
     */
    private static final long VALIDADE_LISTAS = 60 * 1000;

    private ArrayList<PedidoDescontoB> mListaPedidoDescontoProduto = new ArrayList<>();
    private ArrayList<PedidoDescontoB> mListaPedidoDescontoGlobal = new ArrayList<>();
    private ArrayList<PedidoDescontoB> mListaPedidoDescontoGlobalVariedade = new ArrayList<>();
    /**
     * Zero, together with the null mBase, forces a load on the first getter call.
     */
    private long mCarregadoEm = 0;
    private BaseDados mBase = null;

    protected PedidoDescontoVendaDB() {
    }

    public static synchronized PedidoDescontoVendaDB getInstance() {
        if (instance == null)
            instance = new PedidoDescontoVendaDB();
        return instance;
    }

    public ArrayList<PedidoDescontoB> getListaPedidoDescontoProduto() {
        carregar();
        // Callers get the list object itself. A reload assigns a new list, so a reference held
        // from earlier keeps the older rules.
        return mListaPedidoDescontoProduto;
    }

    public ArrayList<PedidoDescontoB> getmListaPedidoDescontoGlobal() {
        carregar();
        return mListaPedidoDescontoGlobal;
    }

    public ArrayList<PedidoDescontoB> getmListaPedidoDescontoGlobalVariedade() {
        carregar();
        return mListaPedidoDescontoGlobalVariedade;
    }

    /**
     * Synchronized so concurrent getters do not load at the same time. The new lists are assigned
     * only after the cursor has been read, so an exception before that keeps the previous lists.
     */
    private synchronized void carregar() {
        if (mBase == BaseDados.getInstance() && System.currentTimeMillis() - mCarregadoEm < VALIDADE_LISTAS)
            return;
        ArrayList<PedidoDescontoB> produto = new ArrayList<>();
        ArrayList<PedidoDescontoB> global = new ArrayList<>();
        ArrayList<PedidoDescontoB> variedade = new ArrayList<>();

        // The date has backslashes between year, month and day and is compared as text with
        // data_inicio and data_final, so stored dates must use the same layout. A rule with only
        // one of the two dates null never matches.
        String hoje = new SimpleDateFormat("yyyy\\MM\\dd").format(new Date());
        Cursor c = BaseDados.getInstance().select(
                "select * from pedido_desconto where status = ?"
                        + " and ((data_inicio is null and data_final is null) or (data_inicio <= ? and data_final >= ?))"
                        + " order by tipo, trtb_quantidade desc, acimax_quantidade desc, quantidade_variedade desc",
                new String[]{String.valueOf(PedidoDesconto.PedidoDescontoStatus.Ativo.ordinal()), hoje, hoje});
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        PedidoDescontoB d = ler(c);
                        // Rows with an unknown tipo are skipped. continue in a do-while still
                        // evaluates moveToNext, so the loop advances.
                        if (d == null)
                            continue;
                        switch (d.tipo) {
                            case XQtdProdutosTrocaTabela:
                            case VariedadeProdutosXTrocaTabela:
                            case XValorTrocaTabela:
                                // Variety-type rules are kept only as company-wide rules; one tied
                                // to a product is dropped.
                                if (d.fkProduto == 0)
                                    variedade.add(d);
                                break;
                            case PercentualDescontoEcommerce:
                            case MultiProduto_DescontoXAcimaDeYProdutos:
                                break;
                            default:
                                // Any other type tied to a product goes to the product list.
                                // Without a product, only the two above-X types become global
                                // rules and the rest are dropped.
                                if (d.fkProduto != 0)
                                    produto.add(d);
                                else if (d.tipo == ParametrosTipos.PedidoDescontoTipo.AcimaXDescontoY
                                        || d.tipo == ParametrosTipos.PedidoDescontoTipo.AcimaXtrocaTabela)
                                    global.add(d);
                                break;
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        mListaPedidoDescontoProduto = produto;
        mListaPedidoDescontoGlobal = global;
        mListaPedidoDescontoGlobalVariedade = variedade;
        mCarregadoEm = System.currentTimeMillis();
        mBase = BaseDados.getInstance();
    }

    private static int inteiro(Cursor c, String coluna) {
        int i = c.getColumnIndex(coluna);
        // A missing column or SQL NULL reads as 0, which the rules treat as unset: no product, any
        // company or any source table.
        return (i < 0 || c.isNull(i)) ? 0 : c.getInt(i);
    }

    private static float decimal(Cursor c, String coluna) {
        int i = c.getColumnIndex(coluna);
        return (i < 0 || c.isNull(i)) ? 0f : c.getFloat(i);
    }

    private static PedidoDescontoB ler(Cursor c) {
        int tipo = inteiro(c, "tipo");
        if (tipo < 0 || tipo >= ParametrosTipos.PedidoDescontoTipo.values().length)
            return null;
        PedidoDescontoB d = new PedidoDescontoB();
        d.id = inteiro(c, "_id");
        d.tipo = ParametrosTipos.PedidoDescontoTipo.values()[tipo];
        d.fkEmpresa = inteiro(c, "fk_empresa");
        d.fkProduto = inteiro(c, "fk_produto");
        d.produtoDesconto = decimal(c, "produto_desconto");
        d.levexQuantLeve = decimal(c, "levex_quant_leve");
        d.levexQuantPague = decimal(c, "levex_quant_pague");
        d.acimaxQuantidade = decimal(c, "acimax_quantidade");
        d.acimaxDesconto = decimal(c, "acimax_desconto");
        d.trtbQuantidade = decimal(c, "trtb_quantidade");
        d.trtbTabelaOrigem = inteiro(c, "trtb_fk_tabela_origem");
        d.trtbTabelaDestino = inteiro(c, "trtb_fk_tabela_destino");
        d.quantidadeVariedade = inteiro(c, "quantidade_variedade");
        d.tabelaOrigemVariedade = inteiro(c, "fk_tabela_origem_variedade");
        d.tabelaPrecoVariedade = inteiro(c, "fk_tabela_preco_variedade");
        d.valorXValor = decimal(c, "valor_xvalor");
        d.tabelaOrigemXValor = inteiro(c, "fk_tabela_orgm_xvalor");
        d.tabelaDestinoXValor = inteiro(c, "fk_tabela_dstn_xvalor");
        return d;
    }

    /**
     * Refaz o desconto automático do item: o desconto de promoção anterior é desfeito e a regra
     * que vale agora (a dada, ou a primeira que se aplica entre as de produto, de variedade e
     * globais, nesta ordem) é aplicada e marcada no item. O desconto digitado pelo usuário só é
     * trocado quando uma promoção se aplica.
     */
    public void aplicarDesconto(Pedido pPedido, PedidoItem pItem, PedidoDescontoB pDesconto) {
        // Items without a product are left untouched, including any earlier automatic discount.
        if (pPedido == null || pItem == null || pItem.getProdutoInteger() == null)
            return;
        try {
            // The old promotion is undone first, so when no rule applies now the item keeps its
            // table price or has no discount.
            desfazer(pItem);
            // A rule passed in is applied without the seAplica check.
            PedidoDescontoB desconto = pDesconto != null ? pDesconto : escolher(pPedido, pItem);
            // The item is marked only when aplicar reports success, so a table swap with no price
            // row leaves the item unmarked.
            if (desconto != null && aplicar(desconto, pPedido, pItem))
                pItem.setDescontoAutomatico(desconto.id, desconto.tipo.ordinal());
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the item may end with its old promotion
            // undone and no new one applied.
            Log.e("PedidoDescontoVendaDB", "aplicarDesconto", e);
        }
    }

    private static boolean trocaTabela(ParametrosTipos.PedidoDescontoTipo tipo) {
        return tipo == ParametrosTipos.PedidoDescontoTipo.AcimaXtrocaTabela
                || tipo == ParametrosTipos.PedidoDescontoTipo.XQtdProdutosTrocaTabela
                || tipo == ParametrosTipos.PedidoDescontoTipo.VariedadeProdutosXTrocaTabela
                || tipo == ParametrosTipos.PedidoDescontoTipo.XValorTrocaTabela;
    }

    private void desfazer(PedidoItem item) throws Exception {
        if (item.getDescAuto() == null)
            return;
        Integer tipo = item.getDescAutoTipo();
        // A table-swap type is reverted by reloading the price from the item's own table, and a
        // missing price row leaves the swapped unit value. Every other type, including an unknown
        // stored type, clears the discount value.
        if (tipo != null && tipo >= 0 && tipo < ParametrosTipos.PedidoDescontoTipo.values().length
                && trocaTabela(ParametrosTipos.PedidoDescontoTipo.values()[tipo])) {
            Float preco = getPreco(item.getProdutoInteger(), item.getTabelaPrecoInteger());
            if (preco != null)
                item.setUnitValor(preco);
        } else {
            item.setDescontoValor(0);
        }
        item.setDescontoAutomatico(null, null);
    }

    private PedidoDescontoB escolher(Pedido pedido, PedidoItem item) {
        // A missing company becomes 0, which matches only rules with no company.
        int empresa = pedido.getEmpresaInteger() == null ? 0 : pedido.getEmpresaInteger();
        int produto = item.getProdutoInteger();
        // Product rules are checked against the item's own quantity; variety and global rules use
        // the whole order.
        for (PedidoDescontoB d : getListaPedidoDescontoProduto())
            if (d.fkProduto == produto && daEmpresa(d, empresa) && seAplica(d, pedido, item, false))
                return d;
        for (PedidoDescontoB d : getmListaPedidoDescontoGlobalVariedade())
            if (daEmpresa(d, empresa) && seAplica(d, pedido, item, true))
                return d;
        for (PedidoDescontoB d : getmListaPedidoDescontoGlobal())
            if (daEmpresa(d, empresa) && seAplica(d, pedido, item, true))
                return d;
        return null;
    }

    private static boolean daEmpresa(PedidoDescontoB d, int empresa) {
        return d.fkEmpresa == 0 || d.fkEmpresa == empresa;
    }

    private static float quantidadeTotal(Pedido pedido) {
        float total = 0;
        for (PedidoItem i : pedido.getPedidoItens())
            total += i.getQuantidade() == null ? 0 : i.getQuantidade();
        return total;
    }

    private static boolean tabelaConfere(int origem, PedidoItem item) {
        // Origin 0 accepts any table; otherwise the item must already be on that table.
        return origem == 0 || (item.getTabelaPrecoInteger() != null && item.getTabelaPrecoInteger() == origem);
    }

    /**
     * A condição da regra: as "acima de X" usam a quantidade do item (ou do pedido, nas globais)
     * e as de variedade usam o pedido inteiro.
     */
    private static boolean seAplica(PedidoDescontoB d, Pedido pedido, PedidoItem item, boolean global) {
        // With global true the quantity is summed over all items. A global AcimaXDescontoY rule at
        // 10 units therefore passes for items of 4 and 6 units in the same order.
        float quantidade = global ? quantidadeTotal(pedido) : (item.getQuantidade() == null ? 0 : item.getQuantidade());
        switch (d.tipo) {
            case PercentualDesconto:
            case ValorDesconto:
                return d.produtoDesconto > 0;
            case LeveXPagueY:
                // Requires paying for fewer units than are taken. Take 3, pay 2 passes from 3
                // units.
                return d.levexQuantLeve > d.levexQuantPague && quantidade >= d.levexQuantLeve;
            case AcimaXDescontoY:
                return quantidade >= d.acimaxQuantidade && d.acimaxDesconto > 0;
            case AcimaXtrocaTabela:
                return quantidade >= d.trtbQuantidade && d.trtbTabelaDestino != 0 && tabelaConfere(d.trtbTabelaOrigem, item);
            case XQtdProdutosTrocaTabela:
                return quantidadeTotal(pedido) >= d.quantidadeVariedade && d.tabelaPrecoVariedade != 0
                        && tabelaConfere(d.tabelaOrigemVariedade, item);
            case VariedadeProdutosXTrocaTabela: {
                HashSet<Integer> produtos = new HashSet<>();
                for (PedidoItem i : pedido.getPedidoItens())
                    produtos.add(i.getProdutoInteger());
                return produtos.size() >= d.quantidadeVariedade && d.tabelaPrecoVariedade != 0
                        && tabelaConfere(d.tabelaOrigemVariedade, item);
            }
            case XValorTrocaTabela: {
                float total = 0;
                for (PedidoItem i : pedido.getPedidoItens())
                    total += i.getTotalUnitBruto();
                return total >= d.valorXValor && d.tabelaDestinoXValor != 0 && tabelaConfere(d.tabelaOrigemXValor, item);
            }
            default:
                return false;
        }
    }

    private boolean aplicar(PedidoDescontoB d, Pedido pedido, PedidoItem item) throws Exception {
        float quantidade = item.getQuantidade() == null ? 0 : item.getQuantidade();
        switch (d.tipo) {
            case PercentualDesconto:
                item.setDescontoPercentual(Math.min(d.produtoDesconto, 100f));
                return true;
            case ValorDesconto:
                // Per-unit value times quantity, capped at the item's gross total: 2.00 off on 4
                // units gives 8.00.
                item.setDescontoValor(Math.min(d.produtoDesconto * quantidade, item.getTotalUnitBruto()));
                return true;
            case LeveXPagueY: {
                // Free units are whole take-groups times (take - pay). Take 3, pay 2 with 7 units
                // gives floor(7/3) = 2 groups and 2 free units. At 5.00 each the discount is
                // 10.00, capped at the gross total.
                float gratis = (float) Math.floor(quantidade / d.levexQuantLeve) * (d.levexQuantLeve - d.levexQuantPague);
                float unitario = item.getUnitValor() == null ? 0 : item.getUnitValor();
                item.setDescontoValor(Math.min(gratis * unitario, item.getTotalUnitBruto()));
                return true;
            }
            case AcimaXDescontoY:
                item.setDescontoPercentual(Math.min(d.acimaxDesconto, 100f));
                return true;
            case AcimaXtrocaTabela:
                // Table swaps replace the unit price and return false when the destination table
                // has no price for the product.
                return trocarPreco(item, d.trtbTabelaDestino);
            case XQtdProdutosTrocaTabela:
            case VariedadeProdutosXTrocaTabela:
                return trocarPreco(item, d.tabelaPrecoVariedade);
            case XValorTrocaTabela:
                return trocarPreco(item, d.tabelaDestinoXValor);
            default:
                return false;
        }
    }

    private boolean trocarPreco(PedidoItem item, int tabela) throws Exception {
        Float preco = getPreco(item.getProdutoInteger(), tabela);
        if (preco == null)
            return false;
        item.setUnitValor(preco);
        return true;
    }

    private static Float getPreco(Integer produto, Integer tabela) {
        // A null product or table, or table 0, gives no price. Otherwise the first matching
        // produto_preco row is used.
        if (produto == null || tabela == null || tabela == 0)
            return null;
        Cursor c = BaseDados.getInstance().select("select valor from produto_preco where fk_produto = ? and fk_tabela_preco = ?",
                new String[]{String.valueOf(produto), String.valueOf(tabela)});
        if (c == null)
            return null;
        try {
            return c.moveToFirst() ? c.getFloat(0) : null;
        } finally {
            c.close();
        }
    }
}
