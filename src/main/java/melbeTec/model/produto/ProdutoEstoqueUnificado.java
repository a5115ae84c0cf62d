/*
 * Maps table produto_ctl_est and names a unified stock group, its cost mode and a master product
 * held as a ProdutoLoockup object. It has no base class, unlike the other entities here, and keeps
 * each value in a TrackableField. The cost mode can be read and written either as the enum or as
 * its ordinal.
 */
package melbeTec.model.produto;

import bindroid.trackable.TrackableField;

import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;

@ORMTable(TableName = "produto_ctl_est")
public class ProdutoEstoqueUnificado {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "descricao", Tamanho = 80, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> Descricao = new TrackableField<String>(null);

    @ORMField(FieldName = "tipo_custo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<TiposComum.CustoEstoqueUnificado> TipoCusto = new TrackableField<TiposComum.CustoEstoqueUnificado>(TiposComum.CustoEstoqueUnificado.CUSTO_UNICO);

    /**
     * Starts as an empty ProdutoLoockup rather than null, so getProdutoMaster returns an object
     * before any master is set.
     */
    @ORMField(FieldName = "fk_produto_master", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<ProdutoLoockup> ProdutoMaster = new TrackableField<ProdutoLoockup>(new ProdutoLoockup());

    public ProdutoEstoqueUnificado() {
    }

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

    public TiposComum.CustoEstoqueUnificado getTipoCusto() {
        return TipoCusto.get();
    }

    public void setTipoCusto(TiposComum.CustoEstoqueUnificado tipoCusto) {
        TipoCusto.set(tipoCusto);
    }

    /**
     * Returns the ordinal, the same index setTipoCustoInteger reads, so the two round-trip. A
     * constant at position 1 reads as 1, and writing 1 restores it. An out-of-range value passed
     * to the setter throws ArrayIndexOutOfBoundsException.
     */
    public Integer getTipoCustoInteger() {
        return TipoCusto.get().ordinal();
    }

    public void setTipoCustoInteger(Integer tipoCusto) {
        TipoCusto.set(TiposComum.CustoEstoqueUnificado.values()[tipoCusto]);
    }

    public ProdutoLoockup getProdutoMaster() {
        return ProdutoMaster.get();
    }

    public void setProdutoMaster(ProdutoLoockup produtoMaster) {
        ProdutoMaster.set(produtoMaster);
    }
}
