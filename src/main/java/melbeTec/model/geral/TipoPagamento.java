/*
 * Maps the tipo_pagamento table: description, a payment kind from TiposComum.TipoPgto, a status,
 * and the venda_cadastra yes/no flag. Both enums can also be read or set by ordinal, but only the
 * status pair tolerates null. The static loadTipoPagamento creates an instance, fills it from the
 * database, and turns a missing row into an ExceptionRes.
 */
package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMField.BaseDadosFieldTipo;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

@ORMTable(TableName = "tipo_pagamento")
public class TipoPagamento extends BaseCadastro {

    public enum TipoPagamentoStatus {
        ATIVO,
        INATIVO,
    }

    /**
     * Construtor padrão
     */
    public TipoPagamento() {
        super();
    }

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField<Integer>(null);

    @ORMField(FieldName = "descricao", Tamanho = 120, Tipo = BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField<String>(null);

    /**
     * Starts as null, so getTipoInteger can only be used after setTipo or a database load has
     * supplied a kind.
     */
    @ORMField(FieldName = "tipo", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposComum.TipoPgto> Tipo = new TrackableField<TiposComum.TipoPgto>(null);

    /**
     * Also starts as null, which is why the status integer accessors check for null.
     */
    @ORMField(FieldName = "status", Tipo = BaseDadosFieldTipo.ENUM)
    private TrackableField<TipoPagamento.TipoPagamentoStatus> Status = new TrackableField<TipoPagamento.TipoPagamentoStatus>(null);

    /**
     * Stored with the SIMNAO_BOLLEAN column type and defaults to false.
     */
    @ORMField(FieldName = "venda_cadastra", Tipo = BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    private TrackableField<Boolean> VendaCadastra = new TrackableField<Boolean>(false);

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public String getDescricao() {
        return Descricao.get();
    }

    public void setDescricao(String descricao) {
        Descricao.set(descricao);
    }

    public TiposComum.TipoPgto getTipo() {
        return Tipo.get();
    }

    public void setTipo(TiposComum.TipoPgto tipo) {
        Tipo.set(tipo);
    }

    /**
     * Requires a kind to be set, because it calls ordinal() on the held value.
     */
    public Integer getTipoInteger() {
        return Tipo.get().ordinal();
    }

    /**
     * value indexes TipoPgto.values(), so it must lie within that enum's range.
     */
    public void setTipoInteger(Integer value)
    {
        Tipo.set(TiposComum.TipoPgto.values()[value]);
    }
    public Boolean getVendaCadastra() {
        return VendaCadastra.get();
    }
    public void setVendaCadastra(Boolean vendaCadastra) {
        VendaCadastra.set(vendaCadastra);
    }

    public TipoPagamentoStatus getStatus() {
        return Status.get();
    }
    public void setStatus(TipoPagamentoStatus status)
    {
        Status.set(status);
    }

    /**
     * A null value is ignored and leaves the current status unchanged. Otherwise 0 gives ATIVO and
     * 1 gives INATIVO.
     */
    public void setStatusInteger(Integer value)
    {
        if ( value!=null)
        {
            setStatus(TipoPagamentoStatus.values()[value]);
        }
    }

    /**
     * Null-safe read: returns null when no status is set, and the ordinal otherwise.
     */
    public Integer getStatusInteger() {
        return Status.get()!=null ? Status.get().ordinal() : null ;
    }

    //region Load Tipo Pagamento
    public static TipoPagamento loadTipoPagamento(int fkTipoPgto) throws Exception {
        TipoPagamento formaPgto = new TipoPagamento();
        if(!formaPgto.LoadDB(fkTipoPgto)){
            throw new ExceptionRes(R.string.forma_pagamento_nao_encontrada);
        }
        return formaPgto;
    }
    //endregion

}
