/*
 * Represents one appointment in the local agenda table, with company, customer, technician,
 * optional order, description, place, start and end times and a status. Each field is a
 * TrackableField with an ORMField annotation that maps it to its column. SetDefault fills the
 * company from the parameters and the technician from the logged-in user while the state is
 * LOADING. In that state, setEmpresaInteger, setTecnicoInteger and setClienteInteger swallow
 * lookup errors instead of throwing. Validar checks the customer, description and time order
 * before the record is saved.
 */
package br.com.syrotix.futuravendasexternas.Control.Evento;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.CadastroDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;

import java.util.Date;

import org.joda.time.DateTimeComparator;

@ORMTable(TableName = "agenda")
public class Evento extends BaseCadastro {

	/**
	 * Primary key column is _id; 0 stands for a record not yet stored.
	 */
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id = new TrackableField<>(0);

    @ORMField(FieldName = "fk_empresa", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Empresa = new TrackableField<>(new CadastroLoockup());

    @ORMField(FieldName = "fk_cadastro", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Cliente = new TrackableField<>(new CadastroLoockup());

    @ORMField(FieldName = "fk_tecnico", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<CadastroLoockup> Tecnico = new TrackableField<>(new CadastroLoockup());

    /**
     * Holds a plain order id, not a loaded lookup; null or 0 both mean no order.
     */
    @ORMField(FieldName = "fk_pedido", ForeignKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Pedido = new TrackableField<>(null);

    @ORMField(FieldName = "caption", Tamanho = 255, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField<>(null);

    @ORMField(FieldName = "location", Tamanho = 255, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Localizacao = new TrackableField<>(null);

    @ORMField(FieldName = "start_age", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> DataHoraIni = new TrackableField<Date>(new Date());

    @ORMField(FieldName = "finish", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    private TrackableField<Date> DataHoraFim = new TrackableField<Date>(new Date());

    /**
     * Saved as an ENUM column; setStatusInteger and getStatusInteger convert it through the
     * ordinal.
     */
    @ORMField(FieldName = "state", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<EventoStatus> Status = new TrackableField<>(EventoStatus.PROGRAMADO);

    /**
     * LOADING is set before the two lookups so their setters swallow errors instead of throwing;
     * BROWSING is set again in the catch so a failure never leaves the record stuck in LOADING,
     * where later setters would keep hiding errors.
     */
    @Override
    public void SetDefault() {
        super.SetDefault();

        try {
            setState(BaseCadastro.BaseCadastroState.LOADING);

            setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
            setTecnicoInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());

            setState(BaseCadastro.BaseCadastroState.BROWSING);

        } catch (Exception erro) {
            setState(BaseCadastro.BaseCadastroState.BROWSING);
        }

    }

	/**
	 * Start equal to end passes; only a start after the end fails, for example start 10:00 and end
	 * 09:00 on the same day gives a compare result above 0 and throws.
	 */
	@Override
    public void Validar() throws Exception {

        super.Validar();

        if (getClienteInteger() == null)
            throw new ExceptionRes(R.string.digite_o_cliente);

        if (getDescricao() == null || getDescricao().trim().equals(""))
            throw new ExceptionRes(R.string.preencha_descricao);

        if (DateTimeComparator.getInstance().compare(getDataHoraIni(), getDataHoraFim()) > 0)
            throw new ExceptionRes(R.string.data_inicial_superior_data_final);
	}
	
	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer id) {
		this.Id.set(id);
	}

    public CadastroLoockup getEmpresa() {
        return Empresa.get();
    }

    public Integer getEmpresaInteger() {
        if (Empresa.get() != null && Empresa.get().getId() != 0)
            return Empresa.get().getId();
        else
            return null;
    }

    /**
     * Outside LOADING, the id must load and be an active company record, or the lookup is reset to
     * 0 and an error is thrown. During LOADING, a company that is inactive or not flagged as a
     * company stays loaded, and load errors are swallowed.
     */
    public void setEmpresaInteger(Integer globalId) throws Exception {
        try {
            if (!Empresa.get().LoadDB(globalId))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            if (!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
                if (getState() != BaseCadastroState.LOADING) {
                    Empresa.get().LoadDB(0);
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }
        } catch (Exception e) {
            if (getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public String getEmpresaFantasia() {
        if (Empresa.get() != null && Empresa.get().getId() != 0)
            return Empresa.get().getFantasia();
        else
            return null;
    }

    public CadastroLoockup getTecnico() {
        return Tecnico.get();
    }

    public Integer getTecnicoInteger() {
        if (Tecnico.get() != null && Tecnico.get().getId() != 0)
            return Tecnico.get().getId();
        else
            return null;
    }

    /**
     * Only checks that the technician record exists; no status or role check is made, unlike the
     * company setter.
     */
    public void setTecnicoInteger(Integer globalId) throws Exception {
        try {
            if (!Tecnico.get().LoadDB(globalId))
                throw new ExceptionRes(R.string.tecnico_nao_encontrado);
        } catch (Exception e) {
            if (getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public String getTecnicoFantasia() {
        if (Tecnico.get() != null && Tecnico.get().getId() != 0)
            return Tecnico.get().getFantasia();
        else
            return null;
    }

    public Integer getClienteInteger() {
        if (Cliente.get() != null && Cliente.get().getId() != 0)
            return Cliente.get().getId();
        else
            return null;
    }

    /**
     * CadastroDB fills the existing Cliente lookup in place instead of replacing it, so bindings
     * on that field keep the same object.
     */
    public void setClienteInteger(Integer cliente_id) throws Exception {
        try {
            (new CadastroDB()).loadClienteCadastroLoockup(cliente_id, Cliente.get());
        } catch (Exception e) {
            if (getState() != BaseCadastroState.LOADING)
                throw e;
        }
    }

    public CadastroLoockup getCliente() {
        return Cliente.get();
    }

    public String getClienteFantasia() {
        if (Cliente.get() != null && Cliente.get().getId() != 0)
            return Cliente.get().getFantasia();
        else
            return null;
    }

    public Integer getPedidoInteger() {
        if (Pedido.get() != null && Pedido.get() != 0)
            return Pedido.get();
        else
            return null;
    }

    public void setPedidoInteger(Integer Pedido_id) {
        Pedido.set(Pedido_id);
    }

    public String getDescricao() {
        return Descricao.get();
    }

    public void setDescricao(String Informacoes) {
        this.Descricao.set(Informacoes);
    }

    public String getLocalizacao() {
        return Localizacao.get();
    }

    public void setLocalizacao(String Localizacao) {
        this.Localizacao.set(Localizacao);
    }

    public Date getDataHoraIni() {
        return DataHoraIni.get();
    }

    public void setDataHoraIni(Date DataHoraIni) {
        this.DataHoraIni.set(DataHoraIni);
    }

    public Date getDataHoraFim() {
        return DataHoraFim.get();
    }

    public void setDataHoraFim(Date DataHoraFim) {
        this.DataHoraFim.set(DataHoraFim);
    }

    /**
     * Produces text like "Visita [[CLIENTE:42][ID:7]]" for description Visita, customer 42 and id
     * 7; with no customer, null is printed in the CLIENTE slot.
     */
    public String getTitulo() {
        return String.format(FuncoesUteis.getLocale(), "%s [[CLIENTE:%d][ID:%d]]", getDescricao(), getClienteInteger(), getId());
    }

    public EventoStatus getStatus() {
        return Status.get();
    }

    public void setStatus(EventoStatus status) {
        Status.set(status);
    }

    public Integer getStatusInteger() {
        return Status.get().ordinal();
    }

    /**
     * Uses the value as an index into values(): 0 PROGRAMADO, 1 REALIZADO, 2 CANCELADO; any other
     * number throws ArrayIndexOutOfBoundsException, and reordering the constants changes the
     * meaning of stored rows.
     */
    public void setStatusInteger(Integer type) {
        this.Status.set(EventoStatus.values()[type]);
    }


    public enum EventoStatus{
        PROGRAMADO(R.string.programado),
        REALIZADO(R.string.realizado),
        CANCELADO(R.string.Cancelado);

        private final int mDescricao;

        EventoStatus(int stringResource) {
            mDescricao = stringResource;
        }

        /**
         * Looks up the string resource on each call, so the label follows the current app
         * language.
         */
        @Override
        public String toString() {
            return ApplicationContext.get().getString(mDescricao);
        }
    }
}
