/*
 * Places one layout section at a position within a layout, as a persistent record mapped by
 * ORMField annotations to the layout_order table. It also declares LayoutItemSecao, the list of
 * sections that LayoutItem uses as well. The section has an Integer accessor pair based on the
 * constant's position in that enum. The owning layout has an id accessor pair that reads the id or
 * loads a layout by id.
 */
package melbeTec.bluetooth.layout;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "layout_ordem")
public class LayoutOrdem extends BaseCadastro
{
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    @ORMField(FieldName = "fk_layout", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Layout> Layout;

    @ORMField(FieldName = "secao", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<LayoutItemSecao> Secao;

    @ORMField(FieldName = "ordem", Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Ordem;

    protected LayoutItemSecao[] mLayoutItemSecoes;

    /**
     * Sections are stored by position, both here through getSecaoInteger and by LayoutItem, so new
     * sections belong at the end; for example CABECALHO is 0, FATURA is 1 and ITENS is 2.
     */
    public enum LayoutItemSecao
    {
        CABECALHO,
        FATURA,
        ITENS,
        CALCULO_IMPOSTO,
        TRANSPORTADORA,
        DADOS_ADICIONAIS,
        RODAPE,
        CABECALHO_ITENS,
        PAGAMENTOS,
        CABECALHO_FATURA,
        CABECALHO_CHEQUE,
        CHEQUE,
        DADOS_CLIENTE,
        DADOS_VENDEDOR,
        OUTROS_TOTALIZADORES,
        CABECALHO_PAGAMENTOS,
        CABECALHO_CONVENIO,
        CONVENIO,
        CABECALHO_CONVENIO_2,
        CONVENIO_2,
        SERVICO,
        DADOS,
        CABECALHO_PRE_BAIXA,
        PRE_BAIXA,
        CABECALHO_SANGRIAS,
        SANGRIAS,
        RODAPE_SANGRIAS,
        CABECALHO_VENDAS,
        VENDAS,
        RODAPE_VENDAS,
        CABECALHO_RECEBIMENTOS,
        RECEBIMENTOS,
        RODAPE_RECEBIMENTOS,
        CABECALHO_SALDO,
        SALDO,
        RODAPE_SALDO,
        ETIQUETA_1,
        ETIQUETA_2,
        ETIQUETA_3,
        ETIQUETA_4,
        ETIQUETA_5,
        ETIQUETA_6,
        ETIQUETA_7,
        ETIQUETA_8,
        ETIQUETA_9,
        ETIQUETA_10,
        CABECALHO_DEVOLUCAO,
        CABECALHO_DEVOLUCAO_ITEM,
        DEVOLUCAO_ITEM,
        GERAL,
        PEDIDO,
        CABECALHO_PEDIDO
    }

    /**
     * Starts with id 0, section CABECALHO, order 0 and a new Layout object, so setLayoutInteger
     * has an instance to load into.
     */
    public LayoutOrdem() {
        Id = new TrackableField<Integer>(0);
        Layout = new TrackableField<Layout>(new Layout());
        Secao = new TrackableField<LayoutItemSecao>(LayoutItemSecao.CABECALHO);
        Ordem = new TrackableField<Integer>(0);
    }

    public void setLayoutOrdem() {

    }

    public LayoutItemSecao[] getLayoutOrdem() {
        return mLayoutItemSecoes;
    }

    /******************************************************************************
     *                              GETTERS / SETTERS
     ******************************************************************************/
    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        this.Id.set(id);
    }

    public Layout getLayout() {
        return Layout.get();
    }

    public void setLayout(Layout layout) {
        this.Layout.set(layout);
    }

    /**
     * A missing field, a missing Layout, a null id and an id of 0 all count as no layout and give
     * null; any other id is returned as is.
     */
    public Integer getLayoutInteger() {
        if (Layout == null || Layout.get() == null || Layout.get().getId() == null || Layout.get().getId() == 0)
            return null;
        else
            return Layout.get().getId();
    }

    /**
     * A null id is ignored and the current Layout is kept. Otherwise the id is loaded into the
     * Layout object already held, and any exception is printed instead of being passed on.
     */
    public void setLayoutInteger(Integer value) {
        if (value != null) {
            try {
                Layout.get().LoadDB(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LayoutItemSecao getSecao() {
        return Secao.get();
    }

    public void setSecao(LayoutItemSecao secao) {
        this.Secao.set(secao);
    }

    public Integer getSecaoInteger() {
        return Secao.get().ordinal();
    }

    /**
     * value indexes LayoutItemSecao.values(), so it must lie in 0..51 and must not be null.
     */
    public void setSecaoInteger(Integer value) {
        this.Secao.set(LayoutItemSecao.values()[value]);
    }

    public Integer getOrdem() {
        return Ordem.get();
    }

    public void setOrdem(Integer ordem) {
        this.Ordem.set(ordem);
    }
}
