/*
 * Maps a subset of the pedido table's columns (ids, status and order totals) onto observable
 * TrackableField values through ORMField annotations. The constructor starts every field at zero
 * or ABERTO, and getters and setters read and write the wrapped values. loadPedido fills a new
 * instance from the database by id and throws if nothing loads, and getImpostFormatado combines
 * three tax totals into display text.
 */
package melbeTec.model.pedido;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.utils.GenericUtils;

@ORMTable(TableName = "pedido")
public class PedidoLookup extends BaseCadastro {

	/**
	 * Primary key; it stays 0 until it is set or a row is loaded by LoadDB.
	 */
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id;

    @ORMField(FieldName = "fk_empresa", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Empresa;

    @ORMField(FieldName = "fk_cadastro", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Cadastro;

    @ORMField(FieldName = "fk_fatura_prazo", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> FaturaPrazo;

    @ORMField(FieldName = "total_pedido", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalPedido;

    /**
     * Stored through the ORM as an enum column; getStatusInteger and setStatusInteger expose it as
     * a number.
     */
    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposComum.PedidoStatus> Status;

    @ORMField(FieldName = "total_desconto", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> TotalDesconto;

    @ORMField(FieldName = "total_acrescimo", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> TotalAcrescimo;

    /**
     * FCP ST, ST (total_subs_trib_valor) and IPI are the three totals that getImpostFormatado adds
     * together.
     */
    @ORMField(FieldName = "total_fcp_st_valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> TotalFCPSTValor;

    @ORMField(FieldName = "total_subs_trib_valor", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> TotalStValor;

    @ORMField(FieldName = "total_ipi", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    protected TrackableField<Float> TotalIpi;

    @ORMField(FieldName = "total_flex", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
    private TrackableField<Float> TotalFlex;

    /**
     * Every field gets a non-null default, so the unboxing done by getImpostFormatado works on a
     * fresh instance: zeros for ids and totals, ABERTO for status.
     */
    public PedidoLookup() {
        Id = new TrackableField<>(0);
        Empresa = new TrackableField<>(0);
        Cadastro = new TrackableField<>(0);
        FaturaPrazo = new TrackableField<>(0);
        TotalPedido = new TrackableField<>(0f);
        Status = new TrackableField<>(TiposComum.PedidoStatus.ABERTO);

        TotalDesconto = new TrackableField<>(0f);
        TotalAcrescimo = new TrackableField<>(0f);
        TotalFCPSTValor = new TrackableField<>(0f);
        TotalStValor = new TrackableField<>(0f);
        TotalIpi = new TrackableField<>(0f);
        TotalFlex = new TrackableField<>(0f);
    }

    public Integer getId() {
        return (Id.get());
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public Integer getEmpresa() {
        return (Empresa.get());
    }

    public void setEmpresa(Integer empresa) {
        Empresa.set(empresa);
    }

    public Integer getCadastro() {
        return (Cadastro.get());
    }

    public void setCadastro(Integer cadastro) {
        Cadastro.set(cadastro);
    }

    public Integer getFaturaPrazo() {
        return (FaturaPrazo.get());
    }

    public void setFaturaPrazo(Integer faturaPrazo) {
        FaturaPrazo.set(faturaPrazo);
    }


    public Float getTotalPedido() {
        return (TotalPedido.get());
    }

    public void setTotalPedido(Float totalPedido) {
        TotalPedido.set(totalPedido);
    }

    public TiposComum.PedidoStatus getStatus() {
        return (Status.get());
    }

    public void setStatus(TiposComum.PedidoStatus status) {
        Status.set(status);
    }

    /**
     * The number is the enum ordinal; setStatusInteger reverses it by indexing values(). A number
     * outside 0..values().length-1 throws ArrayIndexOutOfBoundsException, and reordering
     * PedidoStatus would change what stored numbers mean.
     */
    public Integer getStatusInteger() {
        return (Status.get().ordinal());
    }

    public void setStatusInteger(Integer status) {
        Status.set(TiposComum.PedidoStatus.values()[status]);
    }

    public Float getTotalStValor() {
        return (TotalStValor.get());
    }

    public void setTotalStValor(Float totalStValor) {
        TotalStValor.set(totalStValor);
    }

    /**
     * These IPI accessors read and write TotalIpi, the total_ipi column.
     */
    public Float getIPIValor() {
        return (TotalIpi.get());
    }

    public void setIPIValor(Float iPIValor) throws Exception {
        TotalIpi.set(iPIValor);
    }

    public Float getTotalFCPSTValor() {
        return (TotalFCPSTValor.get());
    }

    public void setTotalFCPSTValor(Float totalFCPSTValor) throws Exception {
        TotalFCPSTValor.set(totalFCPSTValor);
    }

    /**
     * Adds the IPI, FCP ST and ST totals and puts "R$ " before GenericUtils.formatarValor of the
     * sum; for example, 1.50 + 0.50 + 3.00 gives "R$ " plus formatarValor(5.0). All three totals
     * must be non-null, because the Float values are unboxed for the addition.
     */
    public String getImpostFormatado() {
        return "R$ " + GenericUtils.formatarValor(getIPIValor() + getTotalFCPSTValor() + getTotalStValor());
    }

    public Float getTotalAcrescimo() {
        return (TotalAcrescimo.get());
    }

    public void setTotalAcrescimo(Float totalAcrescimo) throws Exception {
        TotalAcrescimo.set(totalAcrescimo);
    }

    public Float getTotalDesconto() {
        return (TotalDesconto.get());
    }

    public void setTotalDesconto(Float totalDesconto) throws Exception {
        TotalDesconto.set(totalDesconto);
    }

    public Float getTotalFlex() {
        return (TotalFlex.get());
    }

    public void setTotalFlex(Float totalFlex) throws Exception {
        TotalFlex.set(totalFlex);
    }

    /**
     * Builds a fresh instance and fills it with LoadDB. A false return becomes ExceptionRes
     * pedido_nao_encontrado, so callers get either a loaded order or an exception, never an empty
     * object.
     */
    public static PedidoLookup loadPedido(int pedidoId) throws Exception {
        PedidoLookup pedido = new PedidoLookup();
        if (!pedido.LoadDB(pedidoId)) {
            throw new ExceptionRes(R.string.pedido_nao_encontrado);
        }

        return pedido;
    }
}
