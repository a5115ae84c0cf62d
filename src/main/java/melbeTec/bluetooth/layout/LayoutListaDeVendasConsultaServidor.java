/*
 * Fetches a product list's header and its items from the server as two queries run one after the
 * other, then passes both result sets to a listener supplied by the caller. executeConsultaLista
 * sets the list id and activity on the header query (LayoutCabecalhoLista) and starts it on the UI
 * thread. When that query succeeds, its callback sets the same id on the item query
 * (LayoutProdutosLista) and starts it. The listener's OnSucesso receives both results only after
 * both queries succeed; a failure in either goes to OnErro, and a header failure means the item
 * query never starts. The SQL text for both queries comes from LayoutQueryLista.
 */
package melbeTec.bluetooth.layout;

import android.app.Activity;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

public class LayoutListaDeVendasConsultaServidor
{
    /**
     * List id used by both queries; it is set only in the constructor.
     */
    private Integer mListaId;
    /**
     * Both query objects are created together with this object and reused on every run; as
     * inner-class instances, each keeps a reference to this object.
     */
    public LayoutCabecalhoLista mLayoutListaLista = new LayoutCabecalhoLista();
    public LayoutProdutosLista mLayoutListaProdutos = new LayoutProdutosLista();
    private Activity mActivity;
    private ILayoutListaConsulta mListener;

    /**
     * SQL text for the server queries; toString returns that text, and it is how each query's
     * getSQL reads it.
     */
    public enum LayoutQueryLista {
        /**
         * Header row for a list, with its price table, company, school and series names. The LEFT
         * JOINs keep the list row even when a related row is missing, leaving those columns null.
         * The lsi subquery groups by its first two columns and sums quantity and quantity times
         * price, and it joins only on the list's own price table. Items of 3 at 10.00 and 1 at
         * 5.00 therefore give LISTA_TOTAL_QTDE 4 and LISTA_TOTAL_PRODUTO 35.00. The text has no
         * WHERE clause; the restriction to one list comes from getFiltro.
         */
        LISTA
            (
                "SELECT  " +
                    "LST.ID                 LISTA_ID, " +
                    "LST.DESCRICAO          LISTA_DESCRICAO, " +
                    "LES.DESCRICAO          LISTA_SERIE, " +
                    "LST.ANO                LISTA_ANO, " +
                    "LST.OBSERVACAO         LISTA_OBS, " +
                    "lsi.TOTAL_QUANTIDADE   LISTA_TOTAL_QTDE, " +
                    "lsi.TOTAL_PRODUTO      LISTA_TOTAL_PRODUTO, " +
                    "LST.FK_TABELA_PRECO    TABELA_PRECO_ID, " +
                    "TP.DESCRICAO           TABELA_PRECO_DESCRICAO, " +
                    "LST.FK_EMPRESA         EMPRESA_ID, " +
                    "EMP.FANTASIA           EMPRESA_FANTASIA, " +
                    "LST.FK_CADASTRO_ESCOLA ESCOLA_ID, " +
                    "CDESC.DESCRICAO        ESCOLA_DESCRICAO " +
                    "FROM PRODUTO_LISTA LST " +
                    "  LEFT JOIN TABELA_PRECO    TP    ON (TP.ID     = LST.FK_TABELA_PRECO) " +
                    "LEFT JOIN CADASTRO        EMP   ON (EMP.ID    = LST.FK_EMPRESA) " +
                    "LEFT JOIN LISTA_ESCOLAR_SERIE LES ON (LES.ID = LST.FK_SERIE) " +
                    "LEFT JOIN CADASTRO_ESCOLA CDESC ON (CDESC.ID  = LST.FK_CADASTRO_ESCOLA) " +
                    "LEFT JOIN (select FK_PRODUTO_LISTA, pp.fk_tabela_preco, sum(li.Quantidade)TOTAL_QUANTIDADE, sum(li.Quantidade * pp.valor)TOTAL_PRODUTO from PRODUTO_LISTA_ITEM li           " +
                    "inner join produto_preco pp on (pp.fk_produto = li.fk_produto)           " +
                    "group by 1,2 )lsi on (lsi.fk_tabela_preco = LST.FK_TABELA_PRECO and lsi.FK_PRODUTO_LISTA = LST.ID) " +
                    ""
            ),

        /**
         * One row per list item. The price comes from PRODUTO_PRECO for the item's product in the
         * list's price table; with no matching price row, the value and the totals are null.
         * PERCENTUAL_DESCONTO is divided by 100 and applied to the gross total: quantity 2 at
         * 10.00 with discount 5 gives a total of 20, a discount of 20 × 5/100 = 1 and a net of 19.
         */
        LISTA_ITENS(
                "SELECT LIT.FK_PRODUTO                                                   PRODUTO_ID, " +
            " PROD.DESCRICAO                                                   PRODUTO_DESCRICAO, " +
            " LIT.QUANTIDADE                                                   PRODUTO_QTDE, "+
            "LIT.PERCENTUAL_DESCONTO                                          PRODUTO_DESCONTO, " +
            " PrCodBr.CODIGO_BARRA                                             PRODUTO_CODIGO_BARRA, " +
            " PP.VALOR                                                         PRODUTO_VALOR_UNITARIO,  " +
            " (cast(LIT.QUANTIDADE * PP.VALOR as double precision))            PRODUTO_TOTAL,  " +
            " ((LIT.QUANTIDADE * PP.VALOR)* (LIT.PERCENTUAL_DESCONTO / 100))   PRODUTO_TOTAL_DESC, " +
            " ((cast( LIT.QUANTIDADE * PP.VALOR as double precision)) -  " +
            " ((LIT.QUANTIDADE * PP.VALOR)* (LIT.PERCENTUAL_DESCONTO / 100)))  PRODUTO_TOTAL_LIQUIDO " +
            "from PRODUTO_LISTA_ITEM LIT inner join PRODUTO_LISTA L ON (L.ID = LIT.FK_PRODUTO_LISTA) " +
            "left  join PRODUTO PROD on ( LIT.FK_PRODUTO = PROD.ID) " +
            "left  join PRODUTO_CODIGO_BARRA PrCodBr on (PrCodBr.ID = LIT.FK_PRODUTO_COD_BARRA) " +
            "left  join PRODUTO_PRECO PP ON (PP.FK_PRODUTO = LIT.FK_PRODUTO AND PP.FK_TABELA_PRECO = L.FK_TABELA_PRECO)"),
        LAYOUT_ORDEM("");

        String mSQL;

        LayoutQueryLista(String SQL) {
            mSQL = SQL;
        }

        @Override
        public String toString() {
            return mSQL;
        }
    }

    /**
     * Only stores its inputs; no query runs until executeConsultaLista is called.
     */
    public LayoutListaDeVendasConsultaServidor(Integer listaId, Activity activity, ILayoutListaConsulta listener) {
        mListaId = listaId;
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Entry point. The callback is registered before the query starts, so a finished header query
     * always leads to either the item query or OnErro. consultar is posted with runOnUiThread,
     * which queues it when called off the UI thread and runs it at once on the UI thread; the
     * method can therefore return before any result exists.
     */
    public void executeConsultaLista() {
        mLayoutListaLista.setListaId(mListaId);
        mLayoutListaLista.setActivity(mActivity);
        mLayoutListaLista.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                executeConsultaProdutosLista();
            }

            @Override
            public void OnErro(String message) {
                mListener.OnErro(message);
            }
        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutListaLista.consultar();
            }
        });
    }

    /**
     * Second step, reached only from the header query's success callback. It calls consultar
     * directly, on whatever thread that callback runs on. On success it reads both queries'
     * getResultado together and hands them to the listener in a single call.
     */
    private void executeConsultaProdutosLista() {
        mLayoutListaProdutos.setListaId(mListaId);
        mLayoutListaProdutos.setActivity(mActivity);
        mLayoutListaProdutos.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                mListener.OnSucesso(mLayoutListaLista.getResultado(), mLayoutListaProdutos.getResultado());
            }

            @Override
            public void OnErro(String message) {
                mListener.OnErro(message);
            }
        });

        mLayoutListaProdutos.consultar();
    }

    /***************************************************************************************************************************
     *****************************************               Consulta.    *******************************************
     **************************************************************************************************************************/
    public class LayoutProdutosLista extends BaseConsultaServidor {
        /**
         * Id of the list whose items are fetched; it is null until setListaId is called and is set
         * back to null by limparFiltro.
         */
        private TrackableField<Integer> mListaId = new TrackableField<Integer>(null);

        /**
         * Declares the result columns with their formats; each name matches a column alias
         * selected by LISTA_ITENS.
         */
        public LayoutProdutosLista(){
            addCampo("PRODUTO_ID",ReplicadorBaseCmd.FormatTipo.INTEGER);
            addCampo("PRODUTO_DESCRICAO",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("PRODUTO_QTDE",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("PRODUTO_DESCONTO",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("PRODUTO_CODIGO_BARRA",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("PRODUTO_VALOR_UNITARIO",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("PRODUTO_TOTAL",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("PRODUTO_TOTAL_DESC",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("PRODUTO_TOTAL_LIQUIDO",ReplicadorBaseCmd.FormatTipo.FLOAT);
            mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
        }

        @Override
        protected String getFiltro() {
            // Builds an equality condition on LIT.FK_PRODUTO_LISTA from the current list id using
            // BaseDadosUtil.SetFiltroInteger.
            return BaseDadosUtil.SetFiltroInteger("LIT.FK_PRODUTO_LISTA", "", getListaId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        @Override
        protected String getOrdem() {
            return null;
        }

        @Override
        protected String getSQL() {
            return LayoutQueryLista.LISTA_ITENS.toString();
        }

        @Override
        public void limparFiltro() {
            setListaId(null);
        }

        public Integer getListaId() {
            return mListaId.get();
        }

        public void setListaId(Integer listaId) {
            this.mListaId.set(listaId);
        }

        @Override
        protected String getGroupBy() {
            return null;
        }

        @Override
        protected String getHaving() {
            return null;
        }
    }

    /**
     * Header query. It has the same shape as LayoutProdutosLista, but it reads
     * LayoutQueryLista.LISTA and filters on LST.ID.
     */
    public class LayoutCabecalhoLista extends BaseConsultaServidor
    {
        private TrackableField<Integer> mListaId = new TrackableField<Integer>(null);

        /**
         * Each declared name matches a column alias selected by LISTA, with integer ids, string
         * names and float totals.
         */
        public LayoutCabecalhoLista(){
            addCampo("LISTA_ID",ReplicadorBaseCmd.FormatTipo.INTEGER);
            addCampo("LISTA_DESCRICAO",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("LISTA_SERIE",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("LISTA_ANO",ReplicadorBaseCmd.FormatTipo.INTEGER);
            addCampo("LISTA_OBS",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("LISTA_TOTAL_QTDE",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("LISTA_TOTAL_PRODUTO",ReplicadorBaseCmd.FormatTipo.FLOAT);
            addCampo("TABELA_PRECO_ID",ReplicadorBaseCmd.FormatTipo.INTEGER);
            addCampo("TABELA_PRECO_DESCRICAO",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("EMPRESA_ID",ReplicadorBaseCmd.FormatTipo.INTEGER);
            addCampo("EMPRESA_FANTASIA",ReplicadorBaseCmd.FormatTipo.STRING);
            addCampo("ESCOLA_ID",ReplicadorBaseCmd.FormatTipo.INTEGER);
            addCampo("ESCOLA_DESCRICAO",ReplicadorBaseCmd.FormatTipo.STRING);
            mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
        }

        @Override
        protected String getFiltro() {
            // Builds an equality condition on LST.ID from the current list id; the id is null
            // again after limparFiltro.
            return BaseDadosUtil.SetFiltroInteger("LST.ID", "", getListaId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        @Override
        protected String getOrdem() {
            return null;
        }

        @Override
        protected String getSQL() {
            return LayoutQueryLista.LISTA.toString();
        }

        @Override
        public void limparFiltro() {
            setListaId(null);
        }

        public Integer getListaId() {
            return mListaId.get();
        }

        public void setListaId(Integer listaId) {
            this.mListaId.set(listaId);
        }

        @Override
        protected String getGroupBy() {
            return null;
        }

        @Override
        protected String getHaving() {
            return null;
        }
    }

    /**
     * Receives the combined result. OnSucesso gets the header rows first and the item rows second;
     * OnErro gets the message from whichever query failed.
     */
    public interface ILayoutListaConsulta
    {
        void OnSucesso(ArrayList<HashMap<String, String>> resultado, ArrayList<HashMap<String, String>> itens);

        void OnErro(String errorMessage);
    }
}
