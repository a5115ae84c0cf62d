/*
 * Describes one element of a print layout as a persistent record mapped by ORMField annotations to
 * the layout_item table: what kind of content it is, which section and row and column it sits in,
 * its size limit, whether it prints, its font and its number formatting. Each column value is held
 * in a TrackableField. Enum-typed columns have paired Integer accessors that convert to and from
 * the constant's position in its enum. The owning layout is held as a whole Layout object, with an
 * Integer accessor pair that reads its id or loads a layout by id.
 */
package melbeTec.bluetooth.layout;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.bluetooth.layout.Layout.LayoutFontSize;
import melbeTec.bluetooth.layout.LayoutOrdem.LayoutItemSecao;

@ORMTable(TableName = "layout_item")
public class LayoutItem extends BaseCadastro
{
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    /**
     * Foreign key to the owning layout, kept as a Layout object; getLayoutInteger and
     * setLayoutInteger give its id form.
     */
    @ORMField(FieldName = "fk_layout", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Layout> Layout;

    @ORMField(FieldName = "tipocampo", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<LayoutItemTipoCampo> TipoCampo;

    @ORMField(FieldName = "secao", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<LayoutItemSecao> Secao;

    @ORMField(FieldName = "linha", Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Linha;

    @ORMField(FieldName = "coluna", Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Coluna;

    @ORMField(FieldName = "descricao", Tamanho = 50, Tipo = BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao;

    @ORMField(FieldName = "campo", Tamanho = 200, Tipo = BaseDadosFieldTipo.STRING)
    private TrackableField<String> Campo;

    @ORMField(FieldName = "tamanho_maximo", Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> TamanhoMaximo;

    @ORMField(FieldName = "imprime", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> Imprime;

    @ORMField(FieldName = "fonte", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<LayoutFontSize> Fonte;

    @ORMField(FieldName = "opcao", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<LayoutItemOpcoes> Opcao;

    /**
     * Kinds of content an item can hold. getTipoCampoInteger stores a constant's position, so new
     * constants belong at the end: inserting or reordering them changes what already stored
     * numbers mean.
     */
    public enum LayoutItemTipoCampo {
        TEXTO,
        CAMPO,
        TRACO,
        HORA_ATUAL,
        DATA_ATUAL,
        CAMPO_VALIDO,
        MISTO,
        TEXTO_ASC,
        CODIGO_BARRAS_TEXTO,
        CODIGO_BARRAS_CAMPO,
    }

    /**
     * Number formatting choices for an item, stored by position in the same way as
     * LayoutItemTipoCampo, so the same ordering rule applies.
     */
    public enum LayoutItemOpcoes {
        NENHUMA,
        NUMERO_SEM_DECIMAL,
        NUMERO_COM_UMA_CASA_DECIMAL,
        NUMERO_COM_DUAS_CASAS_DECIMAIS,
        NUMERO_COM_TRES_CASAS_DECIMAIS,
        NUMERO_COM_QUATRO_CASAS_DECIMAIS,
        NUMERO_COM_CINCO_CASAS_DECIMAIS,
        NUMERO_POR_EXTENSO,
        NUMERO_POR_EXTENSO_QUEBRA_LINHA,
    }

    /**
     * Every field gets a non-null starting value, so the ordinal getters do not throw on a fresh
     * item, and setLayoutInteger has a Layout instance to load into. A new item is a CAMPO in the
     * CABECALHO section, with printing off, font S17CPP and option NENHUMA.
     */
    public LayoutItem() {
        Id = new TrackableField<Integer>(0);
        Layout = new TrackableField<Layout>(new Layout());
        TipoCampo = new TrackableField<LayoutItemTipoCampo>(LayoutItemTipoCampo.CAMPO);
        Secao = new TrackableField<LayoutOrdem.LayoutItemSecao>(LayoutItemSecao.CABECALHO);
        Linha = new TrackableField<Integer>(0);
        Coluna = new TrackableField<Integer>(0);
        Descricao = new TrackableField<String>("");
        Campo = new TrackableField<String>("");
        TamanhoMaximo = new TrackableField<Integer>(0);
        Imprime = new TrackableField<Boolean>(false);
        Fonte = new TrackableField<Layout.LayoutFontSize>(LayoutFontSize.S17CPP);
        Opcao = new TrackableField<LayoutItemOpcoes>(LayoutItemOpcoes.NENHUMA);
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
     * Returns null only when no Layout object is held; otherwise it returns whatever id that
     * object reports.
     */
    public Integer getLayoutInteger() {
        if (Layout.get() == null)
            return null;
        else
            return Layout.get().getId();
    }

    /**
     * Loads the given id into the Layout object already held instead of storing a new one, so any
     * other holder of that same instance sees the result. Exceptions, including the one thrown
     * when no Layout is held, are printed and never reach the caller.
     */
    public void setLayoutInteger(Integer value) {
        try {
            Layout.get().LoadDB(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LayoutItemTipoCampo getTipoCampo() {
        return TipoCampo.get();
    }

    public void setTipoCampo(LayoutItemTipoCampo tipoCampo) {
        this.TipoCampo.set(tipoCampo);
    }

    /**
     * Returns the constant's position in LayoutItemTipoCampo; for example TEXTO gives 0, CAMPO
     * gives 1 and TRACO gives 2.
     */
    public Integer getTipoCampoInteger() {
        return TipoCampo.get().ordinal();
    }

    /**
     * Inverse of getTipoCampoInteger: value indexes values(), so a number outside 0..9 throws
     * ArrayIndexOutOfBoundsException and null throws on unboxing.
     */
    public void setTipoCampoInteger(Integer value) {
        this.TipoCampo.set(LayoutItemTipoCampo.values()[value]);
    }

    public LayoutOrdem.LayoutItemSecao getSecao() {
        return Secao.get();
    }

    public void setSecao(LayoutOrdem.LayoutItemSecao secao) {
        this.Secao.set(secao);
    }

    public Integer getSecaoInteger() {
        return Secao.get().ordinal();
    }

    /**
     * Maps against the order of LayoutOrdem.LayoutItemSecao, which LayoutOrdem uses in the same
     * way, so both classes depend on that declaration order.
     */
    public void setSecaoInteger(Integer value) {
        this.Secao.set(LayoutOrdem.LayoutItemSecao.values()[value]);
    }

    public Integer getLinha() {
        return Linha.get();
    }

    public void setLinha(Integer linha) {
        this.Linha.set(linha);
    }

    public Integer getColuna() {
        return Coluna.get();
    }

    public void setColuna(Integer coluna) {
        this.Coluna.set(coluna);
    }

    public String getDescricao() {
        return Descricao.get();
    }

    public void setDescricao(String descricao) {
        this.Descricao.set(descricao);
    }

    public String getCampo() {
        return Campo.get();
    }

    public void setCampo(String campo) {
        this.Campo.set(campo);
    }

    public Integer getTamanhoMaximo() {
        return TamanhoMaximo.get();
    }

    public void setTamanhoMaximo(Integer tamanhoMaximo) {
        this.TamanhoMaximo.set(tamanhoMaximo);
    }

    public Boolean getImprime() {
        return Imprime.get();
    }

    public void setImprime(Boolean imprime) {
        this.Imprime.set(imprime);
    }

    public LayoutFontSize getFonte() {
        return Fonte.get();
    }

    public void setFonte(LayoutFontSize fonte) {
        this.Fonte.set(fonte);
    }

    public Integer getFonteInteger() {
        return Fonte.get().ordinal();
    }

    /**
     * Indexes LayoutFontSize.values(), whose order is declared in Layout, so a stored number is
     * only as stable as that enum's order.
     */
    public void setFonteInteger(Integer value) {
        this.Fonte.set(LayoutFontSize.values()[value]);
    }

    public LayoutItemOpcoes getOpcao() {
        return Opcao.get();
    }

    public void setOpcao(LayoutItemOpcoes opcao) {
        this.Opcao.set(opcao);
    }

    public Integer getOpcaoInteger() {
        return Opcao.get().ordinal();
    }

    /**
     * Accepts 0..8 for the nine LayoutItemOpcoes constants; for example 2 gives
     * NUMERO_COM_UMA_CASA_DECIMAL.
     */
    public void setOpcaoInteger(Integer value) {
        this.Opcao.set(LayoutItemOpcoes.values()[value]);
    }
}
