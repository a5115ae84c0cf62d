/*
 * Represents one row of the pedido_desconto table as an object whose columns each live in a
 * TrackableField, with getters and setters that read and write those wrappers. Links to a company,
 * a product and several price tables are held as loaded objects. Each link has an "Integer"
 * accessor pair that converts between the object and its numeric id. Those Integer setters load
 * the linked record by id and reject missing or inactive records, except while the base record's
 * state is LOADING, when failures are only logged. Status and type also have Integer forms that
 * convert through the enum ordinal.
 */
package melbeTec.config.promocao;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.ParametrosTipos.PedidoDescontoTipo;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.TabelaPreco;
import melbeTec.model.produto.TabelaPreco.TabelaPrecoStatus;

import java.sql.Time;
import java.util.Date;

/**
 * Bound to the pedido_desconto table through ORMTable; getState(), inherited from BaseCadastro,
 * decides whether a failed lookup in the Integer setters below is thrown or only logged.
 */
@ORMTable(TableName = "pedido_desconto")
public class PedidoDesconto extends BaseCadastro {

    /**
     * Primary key column _id; the constructor starts it at 0.
     */
    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id;

    /**
     * Defaults to Ativo; getStatusInteger and setStatusInteger expose it as the enum ordinal, so
     * the order of PedidoDescontoStatus constants is part of that mapping.
     */
    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<PedidoDescontoStatus> Status;
    /**
     * Defaults to AcimaXDescontoY in the constructor; like Status it also has an ordinal-based
     * Integer form.
     */
    @ORMField(FieldName = "tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<PedidoDescontoTipo> Tipo;

    /**
     * The column holds an integer, but the field holds a CadastroLoockup; getEmpresaInteger and
     * setEmpresaInteger convert between the two.
     */
    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<CadastroLoockup> Empresa;

    /**
     * Origin and destination price tables, paired under the trtb column prefix; each is a separate
     * TabelaPreco instance loaded by its own Integer setter.
     */
    @ORMField(FieldName = "trtb_fk_tabela_origem", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TrocaTabelaTabelaPrecoOrigem;
    @ORMField(FieldName = "trtb_fk_tabela_destino", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TrocaTabelaTabelaPrecoDestino;

    /**
     * Unlike most price-table links here, this one has a getter, an object setter and an Integer
     * pair, and it is loaded and checked the same way as the others.
     */
    @ORMField(FieldName = "fk_tabela_preco_desconto", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TabelaPrecoDesconto;

    /**
     * Only an Integer getter, an object setter and an Integer setter exist for this link; there is
     * no getter that returns the TabelaPreco itself.
     */
    @ORMField(FieldName = "fk_tabela_preco_variedade", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TabelaPrecoVariedade;

    @ORMField(FieldName = "fk_tabela_origem_variedade", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TabelaOrigemVariedade;

    /**
     * Origin and destination tables stored in the xvalor columns; their accessors follow the same
     * pattern as the trtb pair.
     */
    @ORMField(FieldName = "fk_tabela_orgm_xvalor", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TrocaTabelaXValorOrigem;
    @ORMField(FieldName = "fk_tabela_dstn_xvalor", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<TabelaPreco> TrocaTabelaXValorDestino;
    /**
     * Loaded through CarregarProduto in setProdutoInteger rather than through LoadDB, unlike the
     * company and price-table links.
     */
    @ORMField(FieldName = "fk_produto", ForeignKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<ProdutoLoockup> Produto;

    /**
     * Both dates start as null, so code that reads them must handle a missing start or end.
     */
    @ORMField(FieldName = "data_inicio", Tipo = BaseDadosFieldTipo.DATE)
    protected TrackableField<Date> DataInicio;
    @ORMField(FieldName = "data_final", Tipo = BaseDadosFieldTipo.DATE)
    protected TrackableField<Date> DataFinal;
    /**
     * The leve/pague quantities start as null rather than 0, so unboxing them without a check
     * throws NullPointerException.
     */
    @ORMField(FieldName = "levex_quant_leve", Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> LeveXQuantLeve;
    @ORMField(FieldName = "levex_quant_pague", Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> LeveXQuantPague;
    @ORMField(FieldName = "acimax_quantidade", Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> AcimaXQuantidade;
    @ORMField(FieldName = "quantidade_variedade", Tipo = BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> QuantidadeVariedade;
    /**
     * The Float columns below all start at 0.0f, while the Integer quantity columns above start at
     * null.
     */
    @ORMField(FieldName = "acimax_desconto", Tipo = BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> AcimaXDesconto;
    @ORMField(FieldName = "trtb_quantidade", Tipo = BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> TrocaTabelaQuantidade;
    @ORMField(FieldName = "ecommerce_desconto", Tipo = BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> ECommerceDesconto;
    @ORMField(FieldName = "produto_desconto", Tipo = BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> ProdutoDesconto;
    @ORMField(FieldName = "valor_xvalor", Tipo = BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> ValorXValor;
    /**
     * Start and end times begin as null, just like the dates.
     */
    @ORMField(FieldName = "hora_inicial", Tipo = BaseDadosFieldTipo.TIME)
    protected TrackableField<Time> HoraInicial;
    @ORMField(FieldName = "hora_final", Tipo = BaseDadosFieldTipo.TIME)
    protected TrackableField<Time> HoraFinal;
    /**
     * Mapped with the SIMNAO_BOLLEAN column type; this flag and the seven weekday flags after it
     * all start as false.
     */
    @ORMField(FieldName = "utiliza_semanal", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaSemanal;
    @ORMField(FieldName = "chk_domingo", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaDomingo;
    @ORMField(FieldName = "chk_segunda", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaSegunda;
    @ORMField(FieldName = "chk_terca", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaTerca;
    @ORMField(FieldName = "chk_quarta", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaQuarta;
    @ORMField(FieldName = "chk_quinta", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaQuinta;
    @ORMField(FieldName = "chk_sexta", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaSexta;
    @ORMField(FieldName = "chk_sabado", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    protected TrackableField<Boolean> UtilizaSabado;





    /**
     * Every TrackableField is created here, so no wrapper is null after construction. Each linked
     * record gets its own fresh instance, so loading one price table with LoadDB never changes
     * another.
     */
    public PedidoDesconto() {
        Id = new TrackableField<Integer>(0);
        Status = new TrackableField<PedidoDescontoStatus>(PedidoDescontoStatus.Ativo);
        Tipo = new TrackableField<PedidoDescontoTipo>(PedidoDescontoTipo.AcimaXDescontoY);
        Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());

        TrocaTabelaTabelaPrecoOrigem = new TrackableField<TabelaPreco>(new TabelaPreco());
        TrocaTabelaTabelaPrecoDestino = new TrackableField<TabelaPreco>(new TabelaPreco());
        TabelaPrecoDesconto = new TrackableField<TabelaPreco>(new TabelaPreco());
        TabelaPrecoVariedade = new TrackableField<TabelaPreco>(new TabelaPreco());
        TabelaOrigemVariedade = new TrackableField<TabelaPreco>(new TabelaPreco());

        TrocaTabelaXValorOrigem = new TrackableField<TabelaPreco>(new TabelaPreco());
        TrocaTabelaXValorDestino = new TrackableField<TabelaPreco>(new TabelaPreco());

        Produto = new TrackableField<ProdutoLoockup>(new ProdutoLoockup());
        DataInicio = new TrackableField<Date>(null);
        DataFinal = new TrackableField<Date>(null);
        LeveXQuantLeve = new TrackableField<Integer>(null);
        LeveXQuantPague = new TrackableField<Integer>(null);
        AcimaXQuantidade = new TrackableField<Integer>(null);
        QuantidadeVariedade = new TrackableField<Integer>(null);
        AcimaXDesconto = new TrackableField<Float>(0.0f);
        TrocaTabelaQuantidade = new TrackableField<Float>(0.0f);
        ECommerceDesconto = new TrackableField<Float>(0.0f);
        ProdutoDesconto = new TrackableField<Float>(0.0f);
        ValorXValor = new TrackableField<Float>(0.0f);
        HoraInicial = new TrackableField<Time>(null);
        HoraFinal = new TrackableField<Time>(null);
        UtilizaSemanal = new TrackableField<Boolean>(false);
        UtilizaDomingo = new TrackableField<Boolean>(false);
        UtilizaSegunda = new TrackableField<Boolean>(false);
        UtilizaTerca = new TrackableField<Boolean>(false);
        UtilizaQuarta = new TrackableField<Boolean>(false);
        UtilizaQuinta = new TrackableField<Boolean>(false);
        UtilizaSexta = new TrackableField<Boolean>(false);
        UtilizaSabado = new TrackableField<Boolean>(false);
    }



    /**
     * The label passed to each constant matches its name, so toString returns the same text as
     * name().
     */
    public enum PedidoDescontoStatus {
        Ativo("Ativo"),
        Inativo("Inativo");

        private String mValue;

        PedidoDescontoStatus(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        this.Id.set(id);
    }


    public PedidoDescontoStatus getStatus() {
        return Status.get();
    }

    public void setStatus(PedidoDescontoStatus status) {
        this.Status.set(status);
    }

    /**
     * Returns the ordinal: Ativo gives 0 and Inativo gives 1.
     */
    public Integer getStatusInteger() {
        return Status.get().ordinal();
    }

    public void setStatusInteger(Integer status) {
        // Indexes values() directly: 1 gives Inativo, 2 throws ArrayIndexOutOfBoundsException, and
        // null throws NullPointerException when unboxed.
        this.Status.set(PedidoDescontoStatus.values()[status]);
    }

    public PedidoDescontoTipo getTipo() {
        return Tipo.get();
    }

    public String getTipoToString() {
        return Tipo.get().toString();
    }

    /**
     * Ordinal of the current type; setTipoInteger does the reverse lookup, so the two stay
     * consistent only while the PedidoDescontoTipo constant order is unchanged.
     */
    public Integer getTipoInteger() {
        return Tipo.get().ordinal();
    }

    public void setTipo(PedidoDescontoTipo tipo) {
        Tipo.set(tipo);
    }

    public void setTipoInteger(Integer tipo) {
        // Same direct values() lookup as setStatusInteger, with the same exceptions for an
        // out-of-range or null index.
        this.Tipo.set(PedidoDescontoTipo.values()[tipo]);
    }



    public CadastroLoockup getEmpresa() {
        return Empresa.get();
    }

    /**
     * An id of 0 means no company is linked, and it is reported as null instead of 0; the same
     * rule applies to every other *Integer getter for a link.
     */
    public Integer getEmpresaInteger() {
        if (Empresa.get().getId().intValue() == 0) return null;
        return Empresa.get().getId();
    }

    /**
     * Loads the company by id into the instance already held. A record that is missing, not
     * flagged with getChk_empresa, or not ATIVO is rejected with empresa_nao_encontrada.
     */
    public void setEmpresaInteger(Integer codigo) throws Exception {
        try {
            if (!this.Empresa.get().LoadDB(codigo))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            // This check applies only outside LOADING. A stored order whose company was later
            // deactivated can still be read from the database, but a user cannot pick such a
            // company.
            if (!this.Empresa.get().getChk_empresa() || this.Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    // The held instance is reset with LoadDB(0) before throwing, so the rejected
                    // company is not left loaded.
                    this.Empresa.get().LoadDB(0);
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }

        } catch (Exception ex) {
            // Any failure, including a lookup miss, is logged. It is rethrown only outside
            // LOADING, so a bad id found while reading a row never aborts the load.
            Log.e("Pedido", "LoadEmpresa", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }


    public TabelaPreco getTrocaTabelaTabelaPrecoOrigem() {
        return TrocaTabelaTabelaPrecoOrigem.get();
    }

    public void setTrocaTabelaTabelaPrecoOrigem(TabelaPreco value) {
        this.TrocaTabelaTabelaPrecoOrigem.set(value);
    }

    public Integer getTrocaTabelaTabelaPrecoOrigemInteger() {
        // Returns null when the linked table's id is 0, for example right after construction.
        if (TrocaTabelaTabelaPrecoOrigem.get().getId().intValue() == 0) return null;
        return TrocaTabelaTabelaPrecoOrigem.get().getId();
    }

    /**
     * Follows the setEmpresaInteger pattern, but the only extra check is whether the table status
     * is INATIVO. For example, an inactive table id set during editing resets the table and throws
     * tabela_preco_nao_encontrada, while the same id set during LOADING keeps the table with no
     * error.
     */
    public void setTrocaTabelaTabelaPrecoOrigemInteger(Integer idTabelaPreco) throws Exception {
        try {
            if (!this.TrocaTabelaTabelaPrecoOrigem.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            if (this.TrocaTabelaTabelaPrecoOrigem.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    // Resets the held table before throwing so the inactive one is not kept.
                    this.TrocaTabelaTabelaPrecoOrigem.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            // Logged and swallowed only while LOADING; in any other state the exception reaches
            // the caller.
            Log.e("Pedido", "LoadTabelaPreco", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }

    public TabelaPreco getTrocaTabelaTabelaPrecoDestino() {
        return TrocaTabelaTabelaPrecoDestino.get();
    }

    public Integer getTrocaTabelaTabelaPrecoDestinoInteger() {
        if (TrocaTabelaTabelaPrecoDestino.get().getId().intValue() == 0) return null;
        return TrocaTabelaTabelaPrecoDestino.get().getId();
    }

    /**
     * Takes a primitive int, so if a caller passes a null Integer, unboxing fails at the call site
     * before this method runs.
     */
    public void setTrocaTabelaTabelaPrecoDestinoInteger(int idTabelaPreco) throws Exception {
        try {
            if (!this.TrocaTabelaTabelaPrecoDestino.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            // Same inactive-table rule as the origin table.
            if (this.TrocaTabelaTabelaPrecoDestino.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    this.TrocaTabelaTabelaPrecoDestino.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            Log.e("Pedido", "TrocaTabelaTabelaPrecoDestino", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }


    public TabelaPreco getTabelaPrecoDesconto() {
        return TabelaPrecoDesconto.get();
    }

    public void setTabelaPrecoDesconto(TabelaPreco value) {
        this.TabelaPrecoDesconto.set(value);
    }

    public Integer getTabelaPrecoDescontoInteger() {
        if (TabelaPrecoDesconto.get().getId().intValue() == 0) return null;
        return TabelaPrecoDesconto.get().getId();
    }

    /**
     * Also takes a primitive int; validation matches the other price-table setters.
     */
    public void setTabelaPrecoDescontoInteger(int idTabelaPreco) throws Exception {
        try {
            if (!this.TabelaPrecoDesconto.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            // An inactive table is accepted only during LOADING.
            if (this.TabelaPrecoDesconto.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    this.TabelaPrecoDesconto.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            Log.e("Pedido", "TabelaPrecoDesconto", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }


    /**
     * Returns null when the product id is 0, meaning no product is linked.
     */
    public Integer getProdutoInteger() {
        if (Produto.get().getId().intValue() == 0) return null;
        return Produto.get().getId();
    }

    /**
     * Loads the product through CarregarProduto and passes the current state along. A lookup miss
     * throws produto_nao_encontrado unless the state is LOADING.
     */
    public void setProdutoInteger(Integer idProduto) throws Exception {
        // An id of 0 returns before the try and leaves the current product unchanged. A null id
        // throws NullPointerException here, and because this is outside the try block it is not
        // swallowed even during LOADING.
        if (idProduto.equals(0)) return;
        try {
            // If the id matches the product already linked, the method returns without reloading
            // it.
            if (this.getProdutoInteger() != null && idProduto.equals(this.getProdutoInteger()))
                return;

            if (!Produto.get().CarregarProduto(idProduto, null, null, null, null,
                    this.getState())) {
                throw new ExceptionRes(R.string.produto_nao_encontrado);
            }
        } catch (Exception ex) {
            // As with the other links, a failure is logged and then rethrown only outside LOADING.
            Log.e("PedidoItem", "LoadProduto", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }


    public void setProduto(ProdutoLoockup value) {
        this.Produto.set(value);
    }


    public Date getDataInicio() {
        return DataInicio.get();
    }

    public void setDataInicio(Date value) {
        this.DataInicio.set(value);
    }

    public Date getDataFinal() {
        return DataFinal.get();
    }

    public void setDataFinal(Date value) {
        this.DataFinal.set(value);
    }

    public Integer getLeveXQuantLeve() {
        return LeveXQuantLeve.get();
    }

    public void setLeveXQuantLeve(Integer value) {
        this.LeveXQuantLeve.set(value);
    }

    public Integer getLeveXQuantPague() {
        return LeveXQuantPague.get();
    }

    public void setLeveXQuantPague(Integer value) {
        this.LeveXQuantPague.set(value);
    }

    public Integer getAcimaXQuantidade() {
        return AcimaXQuantidade.get();
    }

    public void setAcimaXQuantidade(Integer value) {
        this.AcimaXQuantidade.set(value);
    }

    public Float getAcimaXDesconto() {
        return AcimaXDesconto.get();
    }

    public void setAcimaXDesconto(Float value) {
        this.AcimaXDesconto.set(value);
    }


    public Float getTrocaTabelaQuantidade() {
        return TrocaTabelaQuantidade.get();
    }

    public void setTrocaTabelaQuantidade(Float value) {
        this.TrocaTabelaQuantidade.set(value);
    }

    public Float getECommerceDesconto() {
        return ECommerceDesconto.get();
    }

    public void setECommerceDesconto(Float value) {
        this.ECommerceDesconto.set(value);
    }

    public Float getProdutoDesconto() {
        return ProdutoDesconto.get();
    }

    public void setProdutoDesconto(Float value) {
        this.ProdutoDesconto.set(value);
    }
    public Float getValorXValor() {
        return ValorXValor.get();
    }

    public void setValorXValor(Float value) {
        this.ValorXValor.set(value);
    }

    public Time getHoraInicial() {
        return HoraInicial.get();
    }
    public void setHoraInicial(Time value) {
        this.HoraInicial.set(value);
    }

    public Time getHoraFinal() {
        return HoraFinal.get();
    }
    public void setHoraFinal(Time value) {
        this.HoraFinal.set(value);
    }

    public Boolean getUtilizaSemanal() {
        return UtilizaSemanal.get();
    }


    public void setUtilizaSemanal(Boolean value) {
        this.UtilizaSemanal.set(value);
    }


    public Boolean getUtilizaDomingo() {
        return UtilizaDomingo.get();
    }


    public void setUtilizaDomingo(Boolean value) {

        this.UtilizaDomingo.set(value);
    }

    public Boolean getUtilizaSegunda() {
        return UtilizaSegunda.get();
    }


    public void setUtilizaSegunda(Boolean value) {

        this.UtilizaSegunda.set(value);
    }

    public Boolean getUtilizaTerca() {
        return UtilizaTerca.get();
    }


    public void setUtilizaTerca(Boolean value) {

        this.UtilizaTerca.set(value);
    }

    public Boolean getUtilizaQuarta() {
        return UtilizaQuarta.get();
    }


    public void setUtilizaQuarta(Boolean value) {

        this.UtilizaQuarta.set(value);
    }

    public Boolean getUtilizaQuinta() {
        return UtilizaQuinta.get();
    }


    public void setUtilizaQuinta(Boolean value) {

        this.UtilizaQuinta.set(value);
    }


    public Boolean getUtilizaSexta() {
        return UtilizaSexta.get();
    }


    public void setUtilizaSexta(Boolean value) {

        this.UtilizaSexta.set(value);
    }

    public Boolean getUtilizaSabado() {
        return UtilizaSabado.get();
    }


    public void setUtilizaSabado(Boolean value) {

        this.UtilizaSabado.set(value);
    }




    // tabela variedades



    public Integer getTabelaPrecoVariedadeInteger() {
        // Returns null for id 0, like the other link getters.
        if (TabelaPrecoVariedade.get().getId().intValue() == 0) return null;
        return TabelaPrecoVariedade.get().getId();
    }


    public void setTabelaPrecoVariedade(TabelaPreco value) {
        this.TabelaPrecoVariedade.set(value);
    }

    /**
     * Loads the variedade table by id and rejects a missing or INATIVO table outside LOADING, the
     * same way the other price-table setters do.
     */
    public void setTabelaPrecoVariedadeInteger(Integer idTabelaPreco) throws Exception {
        try {
            if (!this.TabelaPrecoVariedade.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            if (this.TabelaPrecoVariedade.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    // Resets the held table before signalling that it was not found.
                    this.TabelaPrecoVariedade.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            Log.e("Pedido", "LoadTabelaPreco", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }


    public TabelaPreco getTabelaOrigemVariedade() {
        return TabelaOrigemVariedade.get();
    }

    public Integer getTabelaOrigemVariedadeInteger() {
        if (TabelaOrigemVariedade.get().getId().intValue() == 0) return null;
        return TabelaOrigemVariedade.get().getId();
    }


    public void setTabelaOrigemVariedade(TabelaPreco value) {
        this.TabelaOrigemVariedade.set(value);
    }

    /**
     * Follows the same load-and-check sequence, using the TabelaOrigemVariedade instance.
     */
    public void setTabelaOrigemVariedadeInteger(Integer idTabelaPreco) throws Exception {
        try {
            if (!this.TabelaOrigemVariedade.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            if (this.TabelaOrigemVariedade.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    // Resets the held table before throwing.
                    this.TabelaOrigemVariedade.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            Log.e("Pedido", "LoadTabelaPreco", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }


    /**
     * Returns the raw value, which is null until a quantity is set, because the constructor starts
     * it as null.
     */
    public Integer getQuantidadeVariedadeInteger() {
        return QuantidadeVariedade.get();
    }

    public void setQuantidadeVariedade(Integer value) {
        this.QuantidadeVariedade.set(value);
    }






    // tabela preco por valor



    public TabelaPreco getTrocaTabelaXValorOrigem() {
        return TrocaTabelaXValorOrigem.get();
    }

    /**
     * Returns null for id 0; otherwise returns the loaded table's id.
     */
    public Integer getTrocaTabelaXValorOrigemInteger() {
        if (TrocaTabelaXValorOrigem.get().getId().intValue() == 0) return null;
        return TrocaTabelaXValorOrigem.get().getId();
    }


    public void setTrocaTabelaXValorOrigem(TabelaPreco value) {
        this.TrocaTabelaXValorOrigem.set(value);
    }

    /**
     * Loads the xvalor origin table by id; a missing table, or an inactive one outside LOADING,
     * raises tabela_preco_nao_encontrada.
     */
    public void setTrocaTabelaXValorOrigemInteger(Integer idTabelaPreco) throws Exception {
        try {
            if (!this.TrocaTabelaXValorOrigem.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            if (this.TrocaTabelaXValorOrigem.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    // Resets the held table before throwing.
                    this.TrocaTabelaXValorOrigem.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            Log.e("Pedido", "LoadTabelaPreco", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }

    public TabelaPreco getTrocaTabelaXValorDestino() {
        return TrocaTabelaXValorDestino.get();
    }

    /**
     * Returns null for id 0, like the other link getters.
     */
    public Integer getTrocaTabelaXValorDestinoInteger() {
        if (TrocaTabelaXValorDestino.get().getId().intValue() == 0) return null;
        return TrocaTabelaXValorDestino.get().getId();
    }


    public void setTrocaTabelaXValorDestino(TabelaPreco value) {
        this.TrocaTabelaXValorDestino.set(value);
    }

    /**
     * Follows the same pattern for the xvalor destination table. Errors found during LOADING are
     * only logged, so stored rows still load.
     */
    public void setTrocaTabelaXValorDestinoInteger(Integer idTabelaPreco) throws Exception {
        try {
            if (!this.TrocaTabelaXValorDestino.get().LoadDB(idTabelaPreco))
                throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
            if (this.TrocaTabelaXValorDestino.get().getStatus() == TabelaPrecoStatus.INATIVO)
                if (this.getState() != BaseCadastroState.LOADING) {
                    // Resets the held table before throwing.
                    this.TrocaTabelaXValorDestino.get().LoadDB(0);
                    throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
                }
        } catch (Exception ex) {
            Log.e("Pedido", "LoadTabelaPreco", ex);
            if (this.getState() != BaseCadastroState.LOADING)
                throw ex;
        }
    }




}
