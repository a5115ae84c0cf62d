/*
 * Maps the pedido table through ORM annotations on TrackableFields for _id, nro_pedido, situacao
 * and fk_empresa. It also keeps an in-memory list of PedidoConferenciaItem lines for checking an
 * order's quantities. Validar runs the BaseCadastro validation and then requires every line's
 * count to equal its quantity, so items must be added before validation.
 */
package melbeTec.model.pedido;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.CadastroLoockup;

import java.util.ArrayList;

@ORMTable(TableName = "pedido")
public class PedidoConferencia extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField<Integer>(0);
    public Integer getId() {
        return Id.get();
    }
    public void setId(Integer value) {
        this.Id.set(value);
    }

    @ORMField(FieldName = "nro_pedido", Tamanho = 20, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> NroPedido = new TrackableField<String>("");
    public String getNroPedido() {
        return NroPedido.get();
    }
    public void setNroPedido(String value) {
        this.NroPedido.set(value);
    }

    @ORMField(FieldName = "situacao", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<TiposPedido.PedidoSituacao> Situacao = new TrackableField<TiposPedido.PedidoSituacao>(TiposPedido.PedidoSituacao.NAO_CONFERIDO);
    public TiposPedido.PedidoSituacao getSituacao() {
        return Situacao.get();
    }
    public void setSituacao(TiposPedido.PedidoSituacao value) {
        this.Situacao.set(value);
    }
    /**
     * The situation is exchanged as its enum ordinal; setSituacaoInteger indexes values(), so an
     * out-of-range number throws ArrayIndexOutOfBoundsException.
     */
    public Integer getSituacaoInteger() {
        return this.Situacao.get().ordinal();
    }
    public void setSituacaoInteger(Integer value) {
        this.Situacao.set(TiposPedido.PedidoSituacao.values()[value]);
    }

    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    /**
     * Returns null rather than 0 when no company is loaded.
     */
    public Integer getEmpresaInteger() {
        if (Empresa.get() == null || Empresa.get().getId() == 0)
            return null;

        return Empresa.get().getId();
    }
    /**
     * The id must load a record flagged as a company with ATIVO status; otherwise the lookup is
     * reset to id 0 and an error is thrown. While the state is LOADING, an inactive record is kept
     * and any exception is only logged, so loading an order never fails here.
     */
    public void setEmpresaInteger(Integer value) throws Exception {
        try {

            if (!Empresa.get().LoadDB(value))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);

            if (!(Empresa.get().getChk_empresa() && Empresa.get().getStatus() == TiposCadastro.CadastroStatus.ATIVO) && getState() != BaseCadastroState.LOADING) {
                Empresa.get().LoadDB(0);
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            }
        } catch (Exception e) {
            Log.e("Reposicao", "LoadEmpresa", e);
            if (getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    private ArrayList<PedidoConferenciaItem> mItens;

    public PedidoConferencia() {
        mItens = new ArrayList<PedidoConferenciaItem>();
    }

    /**
     * Queried from the database on every call; an unsaved order with id 0, or a failed lookup,
     * yields an empty string.
     */
    public String getObservacao() {
        if (this.getId() > 0) {
            try {
                return BaseDados.getInstance().getLoockup(this.getId().toString(), "PEDIDO", "_ID", "OBSERVACAO", "");
            } catch (Exception ex) {
                Log.e(this.getClass().getSimpleName(), ex.getMessage());
            }
        }
        return "";
    }

    public void limparItens() {
        mItens.clear();
    }

    public int getItemCount() {
        return mItens.size();
    }

    public void addItem(PedidoConferenciaItem item) {
        mItens.add(item);
    }

    public PedidoConferenciaItem getItem(int indice) {
        return mItens.get(indice);
    }

    public int indexOfItem(PedidoConferenciaItem item) {
        return mItens.indexOf(item);
    }

    @Override
    public void Validar() throws Exception {
        super.Validar();

        validarContagem();
    }

    /**
     * The first line whose count differs from its quantity throws; an empty item list passes.
     */
    private void validarContagem() throws Exception {
        for (int i = 0; i < mItens.size(); i++) {
            PedidoConferenciaItem item = mItens.get(i);

            if (item.getContagem() != item.getQuantidade())
                throw new ExceptionRes(R.string.produtos_contagem_invalida);
        }
    }
}
