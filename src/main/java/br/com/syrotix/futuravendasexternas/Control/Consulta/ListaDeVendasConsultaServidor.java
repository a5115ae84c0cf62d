/*
 * Builds the server query behind the sales list view: each product list with its price table,
 * company, series, year, discount and totals summed from its items. Three trackable filter fields
 * shape getFiltro and getOrdem: company, school and list type. limparFiltro resets all three to
 * null. Results come back as formatted JSON with the nine columns registered in the constructor.
 */
package br.com.syrotix.futuravendasexternas.Control.Consulta;

import bindroid.trackable.TrackableField;

import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ListaDeVendasConsultaServidor extends BaseConsultaServidor {
    /**
     * Held in TrackableField, so reads and writes go through get and set. All three fields start
     * as null, and null means no restriction.
     */
    private TrackableField<Integer> mEmpresa = new TrackableField<>(null);
    private TrackableField<Integer> mEscola = new TrackableField<>(null);
    private TrackableField<TiposComum.TProdutoLista> mTipoLista = new TrackableField<>(null);

    /**
     * Only these nine columns are registered. EMPRESA_ID, TOTAL_QUANTIDADE and TOTAL_PRODUTO are
     * selected by getSQL but have no addCampo entry.
     */
    public ListaDeVendasConsultaServidor() {
        addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("TABELA_PRECO_ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("LKP_TABELA_PRECO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("DESCRICAO", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("LKP_EMPRESA", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("TOTAL_LIQUIDO", ReplicadorBaseCmd.FormatTipo.FLOAT);
        addCampo("ANO", ReplicadorBaseCmd.FormatTipo.INTEGER);
        addCampo("LKP_SERIE", ReplicadorBaseCmd.FormatTipo.STRING);
        addCampo("DESCONTO_PERCENTUAL", ReplicadorBaseCmd.FormatTipo.FLOAT);

        mConsulta.setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA_JSON);
    }

    @Override
    protected String getFiltro() {
        // Active status is always required, compared with the ordinal of TListVendStts_Ativo, so
        // clearing the filters never brings inactive lists back.
        String filtro = BaseDadosUtil.SetFiltroInteger("lst.status", "", TiposComum.TListaVendaStatus.TListVendStts_Ativo.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        if (getTipoLista() != null) {
            // The list type is matched by enum ordinal, so stored tipo values follow the
            // declaration order of TProdutoLista.
            filtro = BaseDadosUtil.SetFiltroInteger("lst.tipo", filtro, getTipoLista().ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        if (getEmpresa() != null) {
            // For school lists a null fk_empresa also passes. For company 5 the added condition is
            // ((lst.fk_empresa = 5) or (lst.fk_empresa is null)). Every other list type, and a
            // null type, needs an exact company match.
            if(getTipoLista() != null && getTipoLista() == TiposComum.TProdutoLista.PrLst_ListaEscolar) {
                filtro = BaseDadosUtil.SetFiltro("((lst.fk_empresa = " + getEmpresa() + ") or (lst.fk_empresa is null))", filtro);
            } else {
                filtro = BaseDadosUtil.SetFiltroInteger("lst.fk_empresa", filtro, getEmpresa(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            }
        }
        if (getEscola() != null) {
            filtro = BaseDadosUtil.SetFiltroInteger("lst.fk_cadastro_escola", filtro, getEscola(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }

        return filtro;
    }

    @Override
    protected String getOrdem() {
        // School lists are ordered by year, series and description. Every other case, a null type
        // included, puts the highest ID first.
        if(getTipoLista() != null && getTipoLista() == TiposComum.TProdutoLista.PrLst_ListaEscolar) {
            return "LST.ANO, LST.FK_SERIE, LST.DESCRICAO";
        }
        return "LST.ID desc ";
    }

    @Override
    protected String getSQL() {
        // TOTAL_LIQUIDO applies the list discount to the item total: with TOTAL_PRODUTO 200 and
        // DESCONTO_PERCENTUAL 10 it is 200 - (200 * 10) / 100 = 180. The lsi subquery sums
        // quantity, and quantity times price, per list and price table. It joins only on the
        // list's own price table, so a list with no priced items gets null totals through the left
        // join.
        return "     select LST.ID AS ID " +
                "    ,    LST.DESCRICAO AS DESCRICAO" +
                "    ,     TP.ID TABELA_PRECO_ID" +
                "    ,     TP.DESCRICAO LKP_TABELA_PRECO" +
                "    ,     EMP.FANTASIA LKP_EMPRESA" +
                "    ,     EMP.ID EMPRESA_ID" +
                "    ,     lsi.TOTAL_QUANTIDADE" +
                "    ,     lsi.TOTAL_PRODUTO" +
                "    ,     (lsi.TOTAL_PRODUTO - ((lsi.TOTAL_PRODUTO * LST.DESCONTO_PERCENTUAL)/100))TOTAL_LIQUIDO" +
                "    ,     LES.DESCRICAO LKP_SERIE" +
                "    ,     LST.ANO" +
                "    ,     LST.DESCONTO_PERCENTUAL" +
                "          from PRODUTO_LISTA LST " +
                "LEFT JOIN TABELA_PRECO TP on (TP.ID = LST.FK_TABELA_PRECO) " +
                "LEFT JOIN CADASTRO EMP ON (EMP.ID = LST.FK_EMPRESA) " +
                "LEFT JOIN LISTA_ESCOLAR_SERIE LES ON (LES.ID = LST.FK_SERIE) " +
                "left join (select FK_PRODUTO_LISTA, pp.fk_tabela_preco, sum(li.Quantidade)TOTAL_QUANTIDADE, sum(li.Quantidade * pp.valor)TOTAL_PRODUTO from PRODUTO_LISTA_ITEM li inner join produto_preco pp on (pp.fk_produto = li.fk_produto) group by 1,2 )lsi on (lsi.fk_tabela_preco = LST.FK_TABELA_PRECO and lsi.FK_PRODUTO_LISTA = LST.ID)";
    }

    @Override
    public void limparFiltro() {
        // The active-status condition does not depend on these fields, so it still applies after
        // clearing.
        setEmpresa(null);
        setEscola(null);
        setTipoLista(null);
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }


    public Integer getEmpresa() {
        return mEmpresa.get();
    }

    public void setEmpresa(final Integer integer) {
        mEmpresa.set(integer);
    }

    public Integer getEscola() {
        return mEscola.get();
    }

    public void setEscola(final Integer integer) {
        mEscola.set(integer);
    }

    public TiposComum.TProdutoLista getTipoLista() {
        return mTipoLista.get();
    }

    public void setTipoLista(final TiposComum.TProdutoLista tipoLista) {
        mTipoLista.set(tipoLista);
    }
}
