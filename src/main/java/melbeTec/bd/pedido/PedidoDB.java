/*
 * Loads, saves and deletes orders with their items through the BaseDados instance, used via one
 * lazily created PedidoDB. getPedido fills a Pedido and its items, Save writes the header, the
 * items and the item deletions in one transaction, and Delete removes the order and its change
 * rows.
 */
package melbeTec.bd.pedido;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

public class PedidoDB{

    protected static PedidoDB instance = null;
    protected PedidoDB() {
    }

    public static PedidoDB getInstance() {
        if (instance == null) {
            instance = new PedidoDB();
        }
        return instance;
    }

    /**
     * Items are cleared first, so a header that is not found leaves an empty item list. The
     * finally block closes the cursor and restores BROWSING even if an item load throws.
     */
    public void getPedido(Integer iId, Pedido pPedido) throws Exception {

        //Limpa os itens do pedido
        pPedido.LimpaItens();

        if (pPedido.LoadDB(iId)) {

            Cursor c = BaseDados.getInstance().select(""
                            + "select _id from pedido_item"
                            + " where fk_pedido = ?"
                            + " order by sequencia"

                    , new String[]{String.valueOf(iId)}
            );

            try {

                pPedido.setState(BaseCadastro.BaseCadastroState.LOADING);

                if ((c != null) && c.moveToFirst()) {

                    do {

                        PedidoItem mPedidoItem = new PedidoItem();

                        mPedidoItem.LoadDB(c.getInt(0));
                        pPedido.AddItem(mPedidoItem);

                    } while (c.moveToNext());

                }

            } finally {
                if (c != null)
                    c.close();
                pPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
            }

        }

    }

    /**
     * A result equal to getCodigoErro() throws with the last error. Otherwise the change rows for
     * the order and its items are removed, so they no longer count as DADOS_PENDENTE.
     */
    public void Delete(Integer id) throws Exception {

        BaseDados bd = BaseDados.getInstance();

        int r = bd.delete("pedido", "_id = ?", new String[]{String.valueOf(id)});

        if (r == bd.getCodigoErro())
            throw new Exception(FuncoesUteis.formatDoisPontos(R.string.erro_deletar_pedido, bd.getUltimoErro().Menssage));
        //Deleta da tabela de change
        bd.delete("change", "table_name = ? and pk_value = ?", new String[]{"pedido", String.valueOf(id)});
        bd.delete("change", "table_name = ? and pk_master_value = ?", new String[]{"pedido_item", String.valueOf(id)});

    }

    /**
     * Restores the previous replication flag in finally, even when the delete throws.
     */
    public void Delete(Integer id, Boolean replicar) throws Exception {

        BaseDados bd = BaseDados.getInstance();
        Boolean replic = bd.getReplicacao();

        try {
            bd.setReplicacao(replicar);
            Delete(id);
        } finally {
            bd.setReplicacao(replic);
        }
    }

    /**
     * The header is saved first so that getId supplies each item's fk_pedido. Deleted items with
     * id 0 are skipped. Any exception rolls back everything and is rethrown.
     */
    public void Save(Pedido pPedido) throws Exception {

        BaseDados bd = BaseDados.getInstance();

        try {

            bd.StartTransaction();

            //Grava Pedido
            pPedido.setControleItens(pPedido.getPedidoItens().size());
            pPedido.Save();

            //Grava Itens
            for(PedidoItem itm : pPedido.getPedidoItens()) {
                itm.setFk_pedidoInteger(pPedido.getId());
                itm.Save();
            }

            //Deleta Itens
            for(PedidoItem itm : pPedido.getPedidoItensDeletados())
            {
                if (itm.getId() != 0)
                    itm.Delete();
            }

            bd.CommitTransaction();

        }
        catch (Exception e) {

            bd.RollbackTransaction();
            throw e;
        }

    }

}
