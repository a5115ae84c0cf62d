/*
 * Prints a stored order through a configurable layout. print loads the order row and its item rows
 * into maps keyed by upper-case column name, then printInternal renders them. getField reads from
 * the current item while the ITENS section runs and from the order otherwise, and printItem sets
 * that current item for each row in turn. configurePrint follows the section order in mOrdem when
 * present, or a fixed order otherwise, and ends with three line feeds.
 */
package melbeTec.bluetooth;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;

import melbeTec.bluetooth.layout.LayoutOrdem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Imprime um pedido do aparelho no layout informado. Os campos do layout são os nomes (em
 * maiúsculas) das colunas abaixo: ITENS lê o item em impressão, as demais seções lêem o pedido.
 */
public class BluetoothPrinterLayoutVenda extends BluetoothPrinterLayout {

    /**
     * Left joins keep the order even when its company, customer, seller, order type or payment
     * term row is missing; those aliased columns then read as null. The aliases become layout
     * field names, e.g. CLIENTE_RAZAO_SOCIAL.
     */
    private static final String SQL_PEDIDO =
            "select p.*, " +
            "       emp.razao_social empresa_razao_social, emp.fantasia empresa_fantasia, emp.cnpj_cpf empresa_cnpj_cpf, " +
            "       cli.razao_social cliente_razao_social, cli.fantasia cliente_fantasia, cli.cnpj_cpf cliente_cnpj_cpf, " +
            "       ven.razao_social vendedor_razao_social, " +
            "       tp.descricao tipo_pedido_descricao, fp.descricao fatura_prazo_descricao " +
            "from pedido p " +
            "left join cadastro emp on (emp._id = p.fk_empresa) " +
            "left join cadastro cli on (cli._id = p.fk_cadastro) " +
            "left join cadastro ven on (ven._id = p.fk_vendedor) " +
            "left join tipo_pedido tp on (tp._id = p.fk_tipo_pedido) " +
            "left join fatura_prazo fp on (fp._id = p.fk_fatura_prazo) " +
            "where p._id = ?";

    /**
     * valor_total is quantity times unit value, computed in SQL. Rows come in sequencia order,
     * with _id breaking ties.
     */
    private static final String SQL_ITENS =
            "select pi.*, pr.descricao produto_descricao, pr.referencia produto_referencia, " +
            "       (pi.quantidade * pi.valor_unitario) valor_total " +
            "from pedido_item pi " +
            "left join produto pr on (pr._id = pi.fk_produto) " +
            "where pi.fk_pedido = ? " +
            "order by pi.sequencia, pi._id";

    private final Integer mPedidoId;
    private HashMap<String, String> mPedido;
    private final ArrayList<HashMap<String, String>> mItens = new ArrayList<>();
    /**
     * Set only inside printItem and null otherwise, so an ITENS field read outside that loop
     * returns an empty string.
     */
    private HashMap<String, String> mItemAtual;

    public BluetoothPrinterLayoutVenda(BluetoothPrinter mBluetoothPrinter, Integer ID_LAYOUT, Integer PEDIDO_ID) throws Exception {
        super(mBluetoothPrinter, ID_LAYOUT);
        this.mPedidoId = PEDIDO_ID;
    }

    /** Lê o pedido e os itens e imprime; um pedido inexistente é lançado antes de conectar. */
    @Override
    public BluetoothPrinterLayout print() throws Exception {
        super.print();

        Cursor cursor = mBaseDados.selectOrThrow(SQL_PEDIDO, new String[]{String.valueOf(mPedidoId)});
        if (cursor == null)
            throw new ExceptionRes(R.string.pedido_nao_encontrado);
        try {
            mPedido = getLinha(cursor);
        } finally {
            cursor.close();
        }

        // Cleared so printing the same object again does not duplicate the items.
        mItens.clear();
        cursor = mBaseDados.selectOrThrow(SQL_ITENS, new String[]{String.valueOf(mPedidoId)});
        if (cursor != null) {
            try {
                // The row the cursor is on is read before advancing, so the first item is whatever
                // position selectOrThrow returns.
                do {
                    mItens.add(getLinha(cursor));
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        printInternal();
        return this;
    }

    private HashMap<String, String> getLinha(Cursor cursor) {
        HashMap<String, String> linha = new HashMap<>();
        // Upper-casing with Locale.ROOT keeps lookups independent of the device language. A
        // repeated column name overwrites the earlier value.
        for (int i = 0; i < cursor.getColumnCount(); i++)
            linha.put(cursor.getColumnName(i).toUpperCase(Locale.ROOT), getValue(cursor, i));
        return linha;
    }

    @Override
    public String getField(String fieldName, LayoutOrdem.LayoutItemSecao secao) {
        HashMap<String, String> origem = secao == LayoutOrdem.LayoutItemSecao.ITENS ? mItemAtual : mPedido;
        if (origem == null || fieldName == null)
            return "";
        // A field name with no matching column returns null here, unlike the empty string for a
        // missing source or a null name.
        return origem.get(fieldName.toUpperCase(Locale.ROOT));
    }

    @Override
    protected void printItem() {
        for (HashMap<String, String> item : mItens) {
            mItemAtual = item;
            getCabecalho(LayoutOrdem.LayoutItemSecao.ITENS);
        }
        mItemAtual = null;
    }

    /**
     * Com a ordem das seções cadastrada (layout_ordem), imprime nessa ordem; sem ela, na ordem
     * fixa cabeçalho, cliente, vendedor, cabeçalho dos itens, itens, rodapé.
     */
    @Override
    protected void configurePrint() throws Exception {
        if (mOrdem == null) {
            getCabecalho(LayoutOrdem.LayoutItemSecao.CABECALHO);
            getCabecalho(LayoutOrdem.LayoutItemSecao.DADOS_CLIENTE);
            getCabecalho(LayoutOrdem.LayoutItemSecao.DADOS_VENDEDOR);
            getCabecalho(LayoutOrdem.LayoutItemSecao.CABECALHO_ITENS);
            printItem();
            getCabecalho(LayoutOrdem.LayoutItemSecao.RODAPE);
        } else {
            mOrdem.moveToFirst();
            while (!mOrdem.isAfterLast()) {
                // The secao column holds the enum ordinal, so stored numbers must follow the
                // declaration order of LayoutItemSecao.
                LayoutOrdem.LayoutItemSecao secao = LayoutOrdem.LayoutItemSecao.values()[mOrdem.getInt(mOrdem.getColumnIndex("secao"))];
                // ITENS loops over the loaded items; every other section goes through getCabecalho
                // with the order as its field source.
                if (secao == LayoutOrdem.LayoutItemSecao.ITENS)
                    printItem();
                else
                    getCabecalho(secao);
                mOrdem.moveToNext();
            }
            mOrdem.close();
        }

        mBluetoothPrinter.feedLine(3);
    }
}
