/*
 * Saves and loads an order under check together with its items. Saving runs inside a transaction
 * that is rolled back and rethrown on failure. Loading fills a PedidoConferencia supplied by the
 * caller, first the header and then its items from pedido_item in sequence order.
 */
package melbeTec.bd.pedido;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.pedido.PedidoConferencia;
import melbeTec.model.pedido.PedidoConferenciaItem;

public class PedidoConferenciaDB {

    public static void salvar(PedidoConferencia pedidoConferencia) throws Exception {
        BaseDados db = BaseDados.getInstance();
        db.StartTransaction();
        try {
            pedidoConferencia.Save();
            db.CommitTransaction();
        } catch (Exception ex) {
            db.RollbackTransaction();
            throw ex;
        }

    }

    public static void getPedido(Integer pedidoId, PedidoConferencia pedido) throws Exception {

        // Items are cleared first, so a reused object never keeps items from an earlier order,
        // even when this load then fails.
        pedido.limparItens();
        if (pedido.LoadDB(pedidoId)) {
            BaseDados db = BaseDados.getInstance();
            // Only item ids are read here, ordered by sequencia; each item then loads its own data
            // by id.
            Cursor cursor = db.select("select _id from pedido_item where fk_pedido = ? order by sequencia", new String[]{String.valueOf(pedidoId)});
            try {
                // LOADING is set while items are added. The finally block always restores BROWSING
                // and closes the cursor, even if an item load throws.
                pedido.setState(BaseCadastro.BaseCadastroState.LOADING);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PedidoConferenciaItem pedItem = new PedidoConferenciaItem();
                        pedItem.LoadDB(cursor.getInt(0));
                        pedido.addItem(pedItem);
                    } while (cursor.moveToNext());
                }
            } finally {
                pedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // An order id with no header row raises ExceptionRes with pedido_nao_encontrado.
            throw new ExceptionRes(R.string.pedido_nao_encontrado);
        }
    }
}
