package melbeTec.bd.produto;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import melbeTec.model.produto.ProdutoKit;
import melbeTec.model.produto.ProdutoKitItem;

/**
 * Leitura do kit (produto_kit) de um produto, com os seus itens.
 */
public class ProdutoKitDB {

    protected static ProdutoKitDB instance = null;

    protected ProdutoKitDB() {
    }

    public static ProdutoKitDB getInstance() {
        if (instance == null)
            instance = new ProdutoKitDB();
        return instance;
    }

    /**
     * Carrega em pKit o kit do produto e os itens dele. Retorna false quando o produto não tem kit
     * ou o kit não tem itens.
     */
    public boolean LoadProdutoKit(Integer pProdutoId, ProdutoKit pKit) throws Exception {
        pKit.ClearProdutoKitItens();
        if (pProdutoId == null)
            return false;

        BaseDados bd = BaseDados.getInstance();
        Cursor c = bd.select("select _id from produto_kit where fk_produto = ? order by _id", new String[]{String.valueOf(pProdutoId)});
        if (c == null)
            return false;
        try {
            if (!c.moveToFirst() || !pKit.LoadDB(c.getInt(0)))
                return false;
        } finally {
            c.close();
        }

        Cursor itens = bd.select("select _id from produto_kit_item where fk_produto_kit = ? order by _id", new String[]{String.valueOf(pKit.getId())});
        if (itens == null)
            return false;
        try {
            if (itens.moveToFirst()) {
                do {
                    ProdutoKitItem item = new ProdutoKitItem();
                    if (item.LoadDB(itens.getInt(0)))
                        pKit.AddProdutoKitItens(item);
                } while (itens.moveToNext());
            }
        } finally {
            itens.close();
        }
        return !pKit.getProdutoKitItens().isEmpty();
    }
}
