/*
 * Models one order separation stored in pedido_separacao: the order being separated, start and end
 * times, the users who typed and separated it, a separation number, a status and the items.
 * Related rows are held as whole objects. The ...Integer setters load the related Pedido or
 * Usuario by id and report the resulting id through fieldOnChange, while the matching getters
 * return null when there is no related object or its id is 0. Items live in PedidoSeparacaoItens
 * and are copied into display maps only when SetListItens is called, and Validar rejects the
 * record while any item is unseparated.
 */
package melbeTec.model.pedido;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Usuario;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@ORMTable(TableName = "pedido_separacao")
public class PedidoSeparacao extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Integer> Id;

    /**
     * Holds the whole Pedido, not just its id. The Pedido getters below read through this object,
     * and setPedidoInteger reloads it in place.
     */
    @ORMField(FieldName = "fk_pedido", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Pedido> Pedido;

    @ORMField(FieldName = "data_hora_inicio", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> DataHoraInicio;

    @ORMField(FieldName = "data_hora_fim", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> DataHoraFim;

    @ORMField(FieldName = "fk_usuario_digitacao", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Usuario> UsuarioDigitacao;

    @ORMField(FieldName = "fk_usuario_separador", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<Usuario> UsuarioSeparador;

    @ORMField(FieldName = "fk_separador", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    protected TrackableField<CadastroLoockup> Separador;

    @ORMField(FieldName = "nro_separacao", Tamanho = 20, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    protected TrackableField<String> NroSeparacao;

    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
	protected TrackableField<TiposComum.PedidoSeparacaoStatus> Status;

    /**
     * Has no ORMField annotation, so it is not a mapped column. It holds the display rows built by
     * SetListItens and stays unchanged after AddItem or CleanItem until SetListItens runs again.
     */
    protected TrackableField<ArrayList<HashMap<String, String>>> ListItens;

    /**
     * Item models of this separation, also unannotated. getPedidoSeparacaoItens returns this same
     * list, so callers that change it also change what Validar and SetListItens see.
     */
    protected ArrayList<PedidoSeparacaoItem> PedidoSeparacaoItens;

    /**
     * Related objects start as empty instances rather than null, so the getters can call into
     * them; both timestamps start at the construction time.
     */
    public PedidoSeparacao() {
        Id = new TrackableField<>(0);
        Pedido = new TrackableField<>(new Pedido());
        DataHoraInicio = new TrackableField<>(new Date());
        DataHoraFim = new TrackableField<>(new Date());
        UsuarioDigitacao = new TrackableField<>(new Usuario());
        UsuarioSeparador = new TrackableField<>(new Usuario());
        Separador = new TrackableField<>(new CadastroLoockup());
        NroSeparacao = new TrackableField<>("");
        Status = new TrackableField<>(TiposComum.PedidoSeparacaoStatus.INICIADO);
        ListItens = new TrackableField<>(new ArrayList<HashMap<String, String>>());
        PedidoSeparacaoItens = new ArrayList<>();
    }

    /**
     * Walks the items from last to first, so the rows come out in reverse insertion order: items
     * added as A, B, C give rows C, B, A. Each row maps fixed keys to text, with the quantity
     * formatted by GenericUtils and separado written as "true" or "false".
     */
    public void SetListItens() {
        ArrayList<HashMap<String, String>> listItens = new ArrayList<>();
        PedidoSeparacaoItem key;
        HashMap<String,String> item;

        for (int index = PedidoSeparacaoItens.size() - 1; index >= 0; index--) {
            key = PedidoSeparacaoItens.get(index);
            item = new HashMap<String, String>();
            item.put("_id", String.valueOf(key.getId()));
            item.put("sequencia", String.valueOf(key.getSequencia()));
            item.put("descricao", key.getProdutoDescricao());
            item.put("quantidade", GenericUtils.formatarQuantidade(key.getQuantidade()));
            item.put("codigobarra", key.getCodigoBarra());
			item.put("referencia", key.getProdutoReferencia());
            item.put("separado", String.valueOf(key.getSeparado()));
            item.put("localizacao", key.getLocalizacao());
            listItens.add(item);
        }

        // The new list replaces the old one in a single set call rather than being filled in
        // place.
        ListItens.set(listItens);
    }

	public ArrayList<HashMap<String,String>> getListItens() {
        return (ListItens.get());
    }

    public Integer getId() {
        return (Id.get());
    }

    /**
     * Unlike plain setters such as setNroSeparacao, this one also reports the new id to the base
     * class through fieldOnChange.
     */
    public void setId(Integer id) {
        Id.set(id);
        fieldOnChange("_id", Id.get());
    }


    /**
     * Returns null, not 0, when no order is loaded; the same null-or-id-0 guard is used by every
     * Pedido and Usuario getter below.
     */
    public Integer getPedidoInteger() {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getId());
        }

        return (null);
    }

    public void CleanItem() {
        PedidoSeparacaoItens.clear();
    }

    public void AddItem(PedidoSeparacaoItem item) {
        PedidoSeparacaoItens.add(item);
    }

    public Integer getPedidoEmpresaInteger () {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getEmpresaInteger());
        }

        return (null);
    }

    public Integer getPedidoClienteInteger () {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getCadastroInteger());
        }

        return (null);
    }

    public TiposComum.PedidoStatus getPedidoStatus() {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getStatus());
        }

        return (null);
    }

    public Integer getPedidoStatusInteger () {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getStatus().ordinal());
        }

        return (null);
    }

    public String getPedidoEmpresa() {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getEmpresaFantasia());
        }

        return (null);
    }

    public String getPedidoCliente() {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getCadastroFantasia());
        }

        return (null);
    }

    public String getPedidoNroPedido() {
        if ((Pedido.get() != null) && (Pedido.get().getId() != 0)) {
            return (Pedido.get().getNroPedido());
        }

        return (null);
    }

    /**
     * Loads the order into the existing Pedido object and logs any failure. While this record is
     * in the LOADING state the error is swallowed and does not propagate. Otherwise the base class
     * is first notified with whatever id the Pedido now holds, and then the error is rethrown.
     */
    public void setPedidoInteger(Integer pedidoId) throws Exception {
        try {
            if (!Pedido.get().LoadDB(pedidoId)) {
                throw new ExceptionRes(R.string.pedido_nao_encontrado);
            }
        }
        catch (Exception e) {
            Log.e("PedidoSeparacao","LoadPedido",e);

            if (getState() != BaseCadastroState.LOADING) {
                fieldOnChange("fk_pedido", Pedido.get().getId());
                throw (e);
            }
        }
        // Reached after a successful load or a swallowed failure; in both cases the base class is
        // told the Pedido's current id.
        fieldOnChange("fk_pedido", Pedido.get().getId());
    }

    public Date getDataHoraInicio() {
        return (DataHoraInicio.get());
    }

    public void setDataHoraInicio(Date dataHoraInicio) {
        DataHoraInicio.set(dataHoraInicio);
    }

    public Date getDataHoraFim() {
        return (DataHoraFim.get());
    }

    public void setDataHoraFim(Date dataHoraFim) {
        DataHoraFim.set(dataHoraFim);
    }


    public Integer getUsuarioDigitacaoInteger() {
        if ((UsuarioDigitacao.get() != null) && (UsuarioDigitacao.get().getId() != 0)) {
            return (UsuarioDigitacao.get().getId());
        }

        return (null);
    }

    /**
     * Same load, log and notify sequence as setPedidoInteger, applied to the typing user and the
     * fk_usuario_digitacao column.
     */
    public void setUsuarioDigitacaoInteger(Integer usuarioId) throws Exception {
        try {
            if (!UsuarioDigitacao.get().LoadDB(usuarioId)) {
                throw new ExceptionRes(R.string.usuario_nao_encontrado);
            }
        }
        catch (Exception e) {
            Log.e("PedidoSeparacao","LoadUsuarioDigitacao",e);

            if (getState() != BaseCadastroState.LOADING) {
                fieldOnChange("fk_usuario_digitacao", UsuarioDigitacao.get().getId());
                throw (e);
            }
        }
        fieldOnChange("fk_usuario_digitacao", UsuarioDigitacao.get().getId());
    }

    public String getUsuarioDigitacaoNome() {
        if ((UsuarioDigitacao.get() != null) && (UsuarioDigitacao.get().getId() != 0)) {
            return (UsuarioDigitacao.get().getNome());
        }

        return (null);
    }

    public Integer getUsuarioSeparadorInteger() {
        if ((UsuarioSeparador.get() != null) && (UsuarioSeparador.get().getId() != 0)) {
            return (UsuarioSeparador.get().getId());
        }

        return (null);
    }

    /**
     * Same sequence again, for the separating user and the fk_usuario_separador column.
     */
    public void setUsuarioSeparadorInteger(Integer usuarioId) throws Exception {
        try {
            if (!UsuarioSeparador.get().LoadDB(usuarioId)) {
                throw new ExceptionRes(R.string.usuario_nao_encontrado);
            }
        }
        catch (Exception e) {
            Log.e("PedidoSeparacao","LoadUsuarioSeparador",e);

            if (getState() != BaseCadastroState.LOADING) {
                fieldOnChange("fk_usuario_separador", UsuarioSeparador.get().getId());
                throw (e);
            }
        }
        fieldOnChange("fk_usuario_separador", UsuarioSeparador.get().getId());
    }

    public String getUsuarioSeparadorNome() {
        if ((UsuarioSeparador.get() != null) && (UsuarioSeparador.get().getId() != 0)) {
            return (UsuarioSeparador.get().getNome());
        }

        return (null);
    }

    public String getNroSeparacao() {
        return (NroSeparacao.get());
    }

    public void setNroSeparacao(String nroSeparacao) {
        NroSeparacao.set(nroSeparacao);
    }

    public TiposComum.PedidoSeparacaoStatus getStatus() {
        return (Status.get());
    }

    public void setStatus(TiposComum.PedidoSeparacaoStatus status) {
        Status.set(status);
    }

    public Integer getStatusInteger() {
        return (Status.get().ordinal());
    }

    /**
     * The inverse of getStatusInteger's ordinal; an index outside PedidoSeparacaoStatus.values()
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setStatusInteger(Integer status) {
        Status.set(TiposComum.PedidoSeparacaoStatus.values()[status]);
    }

    public ArrayList<PedidoSeparacaoItem> getPedidoSeparacaoItens() {
        return (PedidoSeparacaoItens);
    }


    /**
     * Runs the base validation first, then throws produtos_a_separar at the first item whose
     * separado flag is false; an empty item list passes.
     */
    @Override
    public void Validar() throws Exception {
        super.Validar();

        for (int index = 0; index < getPedidoSeparacaoItens().size(); index++) {
            if (!getPedidoSeparacaoItens().get(index).getSeparado()) {
                throw new ExceptionRes(R.string.produtos_a_separar);
            }
        }
    }
}
