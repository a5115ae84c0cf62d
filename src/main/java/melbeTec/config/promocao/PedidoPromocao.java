/*
 * Maps one row of the pedido_promocao table to an entity whose columns are held in TrackableField
 * wrappers, with ORMField annotations giving each column's name, type, size and key role. Getters
 * and setters read and write the wrapped values. Status is also exposed as its enum ordinal. The
 * company is held as a lookup object that is loaded by id and checked, and failures are tolerated
 * only while the base state is LOADING. Two instances are equal only when they share a non-zero
 * id.
 */
package melbeTec.config.promocao;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.CadastroLoockup;

import java.util.Date;

//-------------------------------------------------
// Promoções
//-------------------------------------------------
@ORMTable(TableName = "pedido_promocao")
public class PedidoPromocao extends BaseCadastro {

    /**
     * Each constant carries a string resource id, and toString resolves it through the application
     * context, so the displayed text follows the app's resources. getStatusInteger and
     * setStatusInteger exchange the ordinal (Ativo 0, Inativo 1), so reordering the constants
     * changes how existing integers are read.
     */
    public enum PedidoPromocaoStatus {
        Ativo(R.string.Ativo),
        Inativo(R.string.Inativo),;

        private int mValue;

        PedidoPromocaoStatus(int value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return ApplicationContext.get().getString(mValue);
        }
    }

    @ORMField(FieldName = "_id", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, PrimaryKey = true)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);
    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    TrackableField<PedidoPromocaoStatus> Status = new TrackableField<PedidoPromocaoStatus>(PedidoPromocaoStatus.Ativo);
    @ORMField(FieldName = "descricao", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 80)
    TrackableField<String> descricao = new TrackableField<String>(null);
    @ORMField(FieldName = "data_cadastro", Tipo = ORMField.BaseDadosFieldTipo.DATE)
    protected TrackableField<Date> DataCadastro = new TrackableField<Date>(null);
    @ORMField(FieldName = "fk_empresa", Tipo = ORMField.BaseDadosFieldTipo.INTEGER, ForeignKey = true)
    protected TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    @ORMField(FieldName = "data_inicial", Tipo = ORMField.BaseDadosFieldTipo.DATE)
    protected TrackableField<Date> DataInicial = new TrackableField<Date>(null);
    @ORMField(FieldName = "data_final", Tipo = ORMField.BaseDadosFieldTipo.DATE)
    protected TrackableField<Date> DataFinal = new TrackableField<Date>(null);
    @ORMField(FieldName = "foto", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    TrackableField<String> Foto = new TrackableField<String>(null);
    @ORMField(FieldName = "foto_low", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 100)
    TrackableField<String> FotoLow = new TrackableField<String>(null);
    @ORMField(FieldName = "foto_extensao", Tipo = ORMField.BaseDadosFieldTipo.STRING, Tamanho = 5)
    TrackableField<String> FotoExtensao = new TrackableField<String>(null);


    //#region Getters e Setters
    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer value) {
        Id.set(value);
    }

    public PedidoPromocaoStatus getStatus() {
        return Status.get();
    }

    public Integer getStatusInteger() {
        // Throws NullPointerException if the status was set to null.
        return Status.get().ordinal();
    }

    public void setStatus(PedidoPromocaoStatus value) {
        Status.set(value);
    }

    public void setStatusInteger(Integer value) {
        // The value indexes values() with no check, so anything outside 0..1 throws
        // ArrayIndexOutOfBoundsException and null fails on unboxing.
        Status.set(PedidoPromocaoStatus.values()[value]);
    }

    public String getDescricao() {
        return this.descricao.get();
    }

    public void setDescricao(String descricao) {
        this.descricao.set(descricao);
    }

    public Date getDataCadastro() {
        return DataCadastro.get();
    }

    public void setDataCadastro(Date value) {
        this.DataCadastro.set(value);
    }

    public Integer getEmpresaInteger() {
        // An id of 0 in the lookup means no company, so callers get null instead of 0.
        if ((Empresa.get() == null) || (Empresa.get().getId() == 0)) {
            return null;
        }
        return Empresa.get().getId();
    }

    public void setEmpresaInteger(Integer value) throws Exception {
        try {

            // LoadDB returns false when no company has this id, which becomes a not-found error.
            if (!Empresa.get().LoadDB(value))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            // A company loaded successfully is still rejected unless it has the chk_empresa flag
            // and ATIVO status.
            if (!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
                // While the entity is LOADING, an inactive company is kept so stored rows still
                // load. Otherwise the lookup is cleared with LoadDB(0) before throwing, so it
                // never keeps a rejected company.
                if (getState() != BaseCadastroState.LOADING) {
                    Empresa.get().LoadDB(0);
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }
            }
        } catch (Exception e) {
            Log.e("Pedido", "LoadEmpresa", e);
            // During LOADING every failure, including the not-found case above, is only logged and
            // swallowed. Outside LOADING it propagates to the caller.
            if (getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public Date getDataInicial() {
        return DataInicial.get();
    }

    public void setDataInicial(Date data) {
        DataInicial.set(data);
    }

    public Date getDataFinal() {
        return DataFinal.get();
    }

    public void setDataFinal(Date data) {
        DataFinal.set(data);
    }

    public String getFoto() {
        return Foto.get();
    }

    public void setFoto(String foto) {
        Foto.set(foto);
    }

    public String getFotoLow() {
        return FotoLow.get();
    }

    public void setFotoLow(String fotoLow) {
        FotoLow.set(fotoLow);
    }

    public String getFotoExtensao() {
        return FotoExtensao.get();
    }

    public void setFotoExtensao(String fotoExtensao) {
        FotoExtensao.set(fotoExtensao);
    }

    //#endregion

    @Override
    public String toString() {
        // Returns null when no description has been set.
        return getDescricao();
    }

    //#region Overrides
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Unsaved instances (id null or 0) equal only themselves through the reference check
        // above. For example, id 5 equals id 5, but id 5 does not equal id 0.
        if ((getId() == null) || (getId() == 0))
            return false;
        if (o instanceof PedidoPromocao) {
            PedidoPromocao promocao = (PedidoPromocao) o;
            if ((promocao.getId() != null) && (promocao.getId() != 0))
                return this.getId().intValue() == promocao.getId().intValue();
            else
                return false;
        }
        return false;
    }
    //#endregion
}
