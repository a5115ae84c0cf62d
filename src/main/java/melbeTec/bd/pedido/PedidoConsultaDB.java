/*
 * Builds the SQL pieces for listing sales orders and hands them to BaseConsulta through overridden
 * methods: a select with a computed send-status column, a where clause built from the filter
 * fields, and an ordering. The filter state lives in TrackableField values reached through the
 * getters and setters. The company, customer and salesperson setters load and check
 * CadastroLoockup records, and their getters report null while the loaded id is 0, which getFiltro
 * treats as no filter. The chosen PeriodoTipo column is shared by the date filters, the selected
 * data column and the ordering.
 */
package melbeTec.bd.pedido;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

import java.util.Date;

public class PedidoConsultaDB extends BaseConsulta {

    public PedidoConsultaDB() {
    }

    public enum PedidoEnvio {
        /**
         * Não enviados
         */
        PEDIDO_PENDENTE,
        /**
         * The order header has a non-negative id but at least one of its items has a negative _id.
         */
        PEDIDO_ITEM_PENDENTE,
        /**
         * Header and items have non-negative ids, but change rows reference the order or its
         * items.
         */
        DADOS_PENDENTE,
        /**
         * Enviados.
         */
        ENVIADO,
        /**
         * Never produced by the CASE; getFiltro adds no send-status condition for it.
         */
        TODOS
    }

    public enum PedidoEnvioReduzido {
        PENDENTE(R.string.pendente),
        ENVIADO(R.string.enviado),
        TODOS(R.string.Todos);

        int mValue;

        private PedidoEnvioReduzido(int value) {
            this.mValue = value;
        }

        @Override
        public String toString() {
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * When set, getFiltro filters on this id alone and ignores every other field.
     */
    protected TrackableField<Integer> Id = new TrackableField<Integer>(null);
    protected TrackableField<String> NroPedido = new TrackableField<String>(null);
    /**
     * Lookups start as empty CadastroLoockup objects rather than null; a loaded id of 0 means
     * nothing is selected.
     */
    protected TrackableField<CadastroLoockup> Empresa = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    protected TrackableField<CadastroLoockup> Cadastro = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    protected TrackableField<CadastroLoockup> Vendedor = new TrackableField<CadastroLoockup>(new CadastroLoockup());
    protected TrackableField<PeriodoTipo> Periodo = new TrackableField<PeriodoTipo>(PeriodoTipo.EMISSAO);
    /**
     * Null only until setDataIni or setDataFim runs, because both setters replace null with a
     * default date, so after limpaFiltro the date bounds are always applied.
     */
    protected TrackableField<Date> DataIni = new TrackableField<Date>(null);
    protected TrackableField<Date> DataFim = new TrackableField<Date>(null);
    /**
     * Null means no condition; it is applied in addition to StatusEnvioReduzido, so when both are
     * set both must hold.
     */
    protected TrackableField<PedidoEnvio> StatusEnvio = new TrackableField<PedidoEnvio>(null);
    protected TrackableField<TipoConsultaOrigem> TipoConsulta = new TrackableField<TipoConsultaOrigem>(TipoConsultaOrigem.DISPOSITIVO);
    protected TrackableField<TiposComum.PedidoStatus> PedidoStatus = new TrackableField<TiposComum.PedidoStatus>(null);
    protected TrackableField<PedidoEnvioReduzido> StatusEnvioReduzido = new TrackableField<PedidoEnvioReduzido>(PedidoEnvioReduzido.TODOS);

    private PedidoEnvio[] mStatusArray;

    /**
     * Threads the string s through each BaseDadosUtil.SetFiltro* call, and each call receives the
     * text built so far. A non-null id short-circuits everything else. Otherwise each filter is
     * added only when its value is set, and the salesperson condition depends on the user's
     * permission and on the VendedorVisualizaVendas parameter.
     */
    @Override
    protected String getFiltro() {

        String s = new String();

        if (getId() != null) {
            s = BaseDadosUtil.SetFiltroInteger("p._id", s, getId(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        } else {
            if (getNroPedido() != null) {
                s = BaseDadosUtil.SetFiltroString("p.nro_pedido", s, getNroPedido(), BaseDadosUtil.FiltroStringTipo.IGUAL);
            }

            if (getEmpresaInteger() != null) {
                s = BaseDadosUtil.SetFiltroInteger("p.fk_empresa", s, getEmpresaInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            }

            if (getCadastroInteger() != null) {
                s = BaseDadosUtil.SetFiltroInteger("p.fk_cadastro", s, getCadastroInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            }

            // Users without the SysModulo_VendedorVendas permission are restricted by the
            // VendedorVisualizaVendas parameter, except SEM_CONTROLE. Users with it may optionally
            // pick a salesperson.
            if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas)) {
                // A parameter value that matches no case adds no salesperson condition.
                switch (Parametros.getInstace().getVendedorVisualizaVendas()) {
                    case VENDEDOR:
                        // The inner call builds a p.fk_vendedor clause from an empty string, and
                        // the outer call adds p.fk_vendedor_externo to it, both compared with the
                        // current user's fk_funcionario. The combined clause is then merged into
                        // s.
                        s = BaseDadosUtil.SetFiltro(
                                BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", ControleAcesso.getInstance().getUser_current().getFk_funcionario(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true),
                                        ControleAcesso.getInstance().getUser_current().getFk_funcionario(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true)
                                , s);
                        break;
                    case SEM_CONTROLE:
                        // SEM_CONTROLE restricts nothing: as with the permission, only a
                        // salesperson picked in the filter limits the list.
                        if (getVendedorInteger() == null) {
                            break;
                        }
                        s = BaseDadosUtil.SetFiltro(
                                BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true),
                                        getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true)
                                , s);
                        break;
                    case CLIENTE_VENDEDOR:
                        // Keeps orders whose customer row has the current user's fk_funcionario as
                        // fk_vendedor or as fk_representante; the id is concatenated into the SQL
                        // text.
                        s = BaseDadosUtil.SetFiltro("(exists(select cli._id from cadastro cli where cli._id=p.fk_cadastro and cli.fk_vendedor=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + ")) " +
                                "or (exists(select cli._id from cadastro cli where cli._id=p.fk_cadastro and cli.fk_representante=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + "))", s);
                        break;
                    case CLIENTE_GRUPO_VENDAS:
                        // Keeps orders whose customer is a CLIENTE item of a sales group that also
                        // holds the current user as a VENDEDOR item. The tipo column is compared
                        // with GrupoVendaTipo ordinals, so that enum's order must match the stored
                        // values.
                        s = BaseDadosUtil.SetFiltro("exists(select grvenit._id from cadastro_grupo_venda_item grvenit where grvenit.fk_cadastro = p.fk_cadastro and grvenit.tipo= " + String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal()) + " " +
                                "and grvenit.fk_cadastro_grupo_venda in (select distinct grvenit2.fk_cadastro_grupo_venda from cadastro_grupo_venda_item grvenit2 where grvenit2.tipo=" + String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal()) + " and grvenit2.fk_cadastro=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + "))", s);

                        break;
                }
            } else {
                if (getVendedorInteger() != null) {
                    s = BaseDadosUtil.SetFiltro(
                            BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true),
                                    getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true)
                            , s);
                }
            }

            // Both bounds are inclusive and use the column of the chosen Periodo; for example,
            // SAIDA compares p.data_saida_entrada.
            if (getDataIni() != null) {
                s = BaseDadosUtil.SetFiltroData("p." + Periodo.get().getCampo(), s, getDataIni(), BaseDadosUtil.FiltroDataTipo.MAIOR_OU_IGUAL);
            }

            if (getDataFim() != null) {
                s = BaseDadosUtil.SetFiltroData("p." + Periodo.get().getCampo(), s, getDataFim(), BaseDadosUtil.FiltroDataTipo.MENOR_OU_IGUAL);
            }

            // Tests the CASE result for equality with the chosen ordinal. For example,
            // DADOS_PENDENTE keeps rows yielding 2. The WHEN branches are tried in order, so an
            // order with a negative id yields 0 even if its items are also pending.
            if ((getStatusEnvio() != null) && (getStatusEnvio() != PedidoEnvio.TODOS)) {

                s = BaseDadosUtil.SetFiltroInteger("(case when (p._id < 0) then " + String.valueOf(PedidoEnvio.PEDIDO_PENDENTE.ordinal()) + 
                                                        "\t\t when exists(select pi._id from pedido_item pi where (pi.fk_pedido = p._id) and (pi._id < 0) ) then " + String.valueOf(PedidoEnvio.PEDIDO_ITEM_PENDENTE.ordinal()) + 
                                                        "\t\t when exists(select ch._id from change ch where ( (ch.pk_value = p._id) and (ch.table_name='pedido' ) ) or  ( (ch.pk_master_value = p._id) and (ch.table_name='pedido_item' ) ) ) then " + String.valueOf(PedidoEnvio.DADOS_PENDENTE.ordinal()) + 
                                                        "\t\t else " + String.valueOf(PedidoEnvio.ENVIADO.ordinal()) +
                                                    " end)" +
                        "" , s, getStatusEnvio().ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            }

            if (getPedidoStatus() != null) {
                // Compares p.status with the enum ordinal, so the stored status numbers must
                // follow the order of TiposComum.PedidoStatus.
                s = BaseDadosUtil.SetFiltroInteger("p.status", s, getPedidoStatus().ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
            }

            if(getStatusEnvioReduzido() != PedidoEnvioReduzido.TODOS){
                if (getStatusEnvioReduzido() == PedidoEnvioReduzido.PENDENTE) {
                    // PENDENTE keeps rows whose CASE yields 2, 1 or 0, which is every state except
                    // ENVIADO.
                    s = BaseDadosUtil.SetFiltroIntegerIn("(case when (p._id < 0) then " + String.valueOf(PedidoEnvio.PEDIDO_PENDENTE.ordinal()) +
                                    "\t\t when exists(select pi._id from pedido_item pi where (pi.fk_pedido = p._id) and (pi._id < 0) ) then " + String.valueOf(PedidoEnvio.PEDIDO_ITEM_PENDENTE.ordinal()) +
                                    "\t\t when exists(select ch._id from change ch where ( (ch.pk_value = p._id) and (ch.table_name='pedido' ) ) or  ( (ch.pk_master_value = p._id) and (ch.table_name='pedido_item' ) ) ) then " + String.valueOf(PedidoEnvio.DADOS_PENDENTE.ordinal()) +
                                    "\t\t else " + String.valueOf(PedidoEnvio.ENVIADO.ordinal()) +
                                    " end)", s,
                            new Integer[]{PedidoEnvio.DADOS_PENDENTE.ordinal(), PedidoEnvio.PEDIDO_ITEM_PENDENTE.ordinal(), PedidoEnvio.PEDIDO_PENDENTE.ordinal()});
                } else {
                    // ENVIADO keeps only rows that reach the else branch (value 3): non-negative
                    // order and item ids and no change rows.
                    s = BaseDadosUtil.SetFiltroInteger("(case when (p._id < 0) then " + String.valueOf(PedidoEnvio.PEDIDO_PENDENTE.ordinal()) +
                                    "\t\t when exists(select pi._id from pedido_item pi where (pi.fk_pedido = p._id) and (pi._id < 0) ) then " + String.valueOf(PedidoEnvio.PEDIDO_ITEM_PENDENTE.ordinal()) +
                                    "\t\t when exists(select ch._id from change ch where ( (ch.pk_value = p._id) and (ch.table_name='pedido' ) ) or  ( (ch.pk_master_value = p._id) and (ch.table_name='pedido_item' ) ) ) then " + String.valueOf(PedidoEnvio.DADOS_PENDENTE.ordinal()) +
                                    "\t\t else " + String.valueOf(PedidoEnvio.ENVIADO.ordinal()) +
                                    " end)" +
                                    "", s, PedidoEnvio.ENVIADO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
                }
            }

        }

        Log.d("CONSULTA", s);
        return s;
    }

    /**
     * Passing 0 to the lookup setters reloads id 0, which clears them without rethrowing. The null
     * dates are turned into defaults by their setters. An exception is logged and skips the resets
     * after it.
     */
    @Override
    public void limpaFiltro() {

        try {
            setId(null);
            setNroPedido(null);

            setEmpresaInteger(0);
            setCadastroInteger(0);
            setVendedorInteger(0);
            setPeriodo(PeriodoTipo.EMISSAO);
            setDataIni(null);
            setDataFim(null);
            setStatusEnvio(null);
            setPedidoStatus(null);

            setStatusEnvioReduzido(PedidoEnvioReduzido.TODOS);
            setTipoConsulta(TipoConsultaOrigem.DISPOSITIVO);

        }  catch (Exception ex) {
            Log.e("[PedidoConsultaDB]", "[limpaFiltro()]", ex);
        }

    }

    /**
     * The pedidoenvio column repeats the CASE from getFiltro, so the state shown matches the
     * filter, and the chosen period column is aliased as data. The inner joins drop orders that
     * have no matching customer, company or tipo_pedido row. The cadastro table is joined twice:
     * as c for the customer and as e for the company.
     */
    @Override
    protected String getSQL() {

        return new String(
                "select " +
                        "(case when (p._id < 0) then " + String.valueOf(PedidoEnvio.PEDIDO_PENDENTE.ordinal()) +
                        " \t\twhen exists(select pi._id from pedido_item pi where (pi.fk_pedido = p._id) and (pi._id < 0) ) then " + String.valueOf(PedidoEnvio.PEDIDO_ITEM_PENDENTE.ordinal()) +
                        " \t\twhen exists(select ch._id from change ch where ( (ch.pk_value = p._id) and (ch.table_name='pedido' ) ) or  ( (ch.pk_master_value = p._id) and (ch.table_name='pedido_item' ) ) ) then " + String.valueOf(PedidoEnvio.DADOS_PENDENTE.ordinal()) +
                        " \t\telse " + String.valueOf(PedidoEnvio.ENVIADO.ordinal()) +
                        " end)pedidoenvio," +
                        "\tp._id," +
                        " p.fk_empresa," +
                        " p.fk_fatura_prazo," +
                        " p.nro_pedido," +
                        " e.fantasia as fantasia_empresa," +
                        " c.fantasia as fantasia_cadastro," +
                        " p.total_pedido," +
                        " (p." + getPeriodo().getCampo() + ")data," +
                        " p.status," +
                        " p.origem" +
                        " from pedido p" +
                        " inner join cadastro c on (c._id = p.fk_cadastro)" +
                        " inner join cadastro e on (e._id = p.fk_empresa)" +
                        " inner join tipo_pedido tp on (tp._id = p.fk_tipo_pedido)");
    }

    @Override
    protected String getGroupBy() {
        return null;
    }

    @Override
    protected String getHaving() {
        return null;
    }

    /**
     * Orders whose nro_pedido is null or empty map to 0 and come first, followed by the rest by
     * period date and then number, both descending. For example, an unnumbered order precedes
     * '120', which precedes '119' on the same date.
     */
    @Override
    protected String getOrdem() {

        return new String("(case when coalesce(p.nro_pedido,'')='' then 0 else 1 end), " +
                "p." + getPeriodo().getCampo() + " desc, " +
                "p.nro_pedido desc");
    }

    public PedidoEnvio[] getStatusArray() {
        return mStatusArray;
    }

    public void setStatusArray(PedidoEnvio[] statusArray) {
        mStatusArray = statusArray;
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer iId) {
        Id.set(iId);
    }

    public String getNroPedido() {
        return NroPedido.get();
    }

    public void setNroPedido(String sNroPedido) {
        NroPedido.set(sNroPedido);
    }

    /**
     * A loaded id of 0 is returned as null, which getFiltro reads as no company filter.
     */
    public Integer getEmpresaInteger() {
        if ((Empresa.get() != null) && (Empresa.get().getId() != 0)) {
            return Empresa.get().getId();
        }
        return null;
    }

    /**
     * Loads the company into the existing lookup. A missing row throws empresa_nao_encontrada. A
     * record not flagged as company, or not ATIVO, first reloads id 0 so that it does not stay
     * selected, and then throws the same error. Null or 0 clears the lookup. Errors are logged and
     * rethrown unless the argument is 0.
     */
    public void setEmpresaInteger(Integer iEmpresa) throws Exception {

        try {

            if ((iEmpresa != null) && (iEmpresa != 0)) {

                if (Empresa.get().LoadDB(iEmpresa) == false) {
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                } else if ((Empresa.get().getChk_empresa() == false) || (Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)) {
                    Empresa.get().LoadDB(0);
                    throw new ExceptionRes(R.string.empresa_nao_encontrada);
                }

            } else {
                Empresa.get().LoadDB(0);
            }

        } catch (Exception ex) {

            Log.e("[PedidoConsultaDB]", "[" + "LoadEmpresa" + "]", ex);

            if (iEmpresa != 0)
                throw ex;

        }
    }

    public String getEmpresaFantasia() {
        if ((Empresa.get() != null) && (Empresa.get().getId() != 0)) {
            return Empresa.get().getFantasia();
        }
        return null;
    }

    public Integer getCadastroInteger() {
        if ((Cadastro.get() != null) && (Cadastro.get().getId() != 0)) {
            return Cadastro.get().getId();
        }
        return null;
    }

    /**
     * Same steps as setEmpresaInteger, but it requires the customer flag and ATIVO status and
     * throws cliente_nao_encontrado.
     */
    public void setCadastroInteger(Integer iCadastro) throws Exception {

        try {

            if ((iCadastro != null) && (iCadastro != 0)) {

                if (Cadastro.get().LoadDB(iCadastro) == false) {
                    throw new ExceptionRes(R.string.cliente_nao_encontrado);
                } else if ((Cadastro.get().getChk_cliente() == false) || (Cadastro.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)) {
                    Cadastro.get().LoadDB(0);
                    throw new ExceptionRes(R.string.cliente_nao_encontrado);
                }

            } else {
                Cadastro.get().LoadDB(0);
            }

        } catch (Exception ex) {

            Log.e("[PedidoConsultaDB]", "[" + "LoadCadastro" + "]" + iCadastro, ex);

            if (iCadastro != 0)
                throw ex;

        }
    }

    public String getCadastroFantasia() {
        if ((Cadastro.get() != null) && (Cadastro.get().getId() != 0)) {
            return Cadastro.get().getFantasia();
        }
        return null;
    }

    public Integer getVendedorInteger() {
        if ((Vendedor.get() != null) && (Vendedor.get().getId() != 0)) {
            return Vendedor.get().getId();
        }
        return null;
    }

    /**
     * Same steps, but it requires the salesperson flag and ATIVO status and throws
     * vendedor_nao_encontrado.
     */
    public void setVendedorInteger(Integer iVendedor) throws Exception {

        try {

            if ((iVendedor != null) && (iVendedor != 0)) {

                if (Vendedor.get().LoadDB(iVendedor) == false) {
                    throw new ExceptionRes(R.string.vendedor_nao_encontrado);
                } else if ((Vendedor.get().getChk_vendedor() == false) || (Vendedor.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)) {
                    Vendedor.get().LoadDB(0);
                    throw new ExceptionRes(R.string.vendedor_nao_encontrado);
                }

            } else {
                Vendedor.get().LoadDB(0);
            }

        } catch (Exception ex) {

            Log.e("[PedidoConsultaDB]", "[" + "LoadVendedor" + "]" + Vendedor, ex);

            if (iVendedor != 0)
                throw ex;

        }
    }

    public String getVendedorFantasia() {
        if ((Vendedor.get() != null) && (Vendedor.get().getId() != 0)) {
            return Vendedor.get().getFantasia();
        }
        return null;
    }

    public TiposComum.PedidoStatus getPedidoStatus() {
        return PedidoStatus.get();
    }

    public void setPedidoStatus(TiposComum.PedidoStatus iPedidoStatus) {
        PedidoStatus.set(iPedidoStatus);
    }

    public TipoConsultaOrigem getTipoConsulta() {
        return TipoConsulta.get();
    }

    public void setTipoConsulta(TipoConsultaOrigem iTipoConsulta) {
        TipoConsulta.set(iTipoConsulta);
    }

    public PeriodoTipo getPeriodo() {
        return Periodo.get();
    }

    public void setPeriodo(PeriodoTipo iPeriodo) {
        Periodo.set(iPeriodo);
    }

    public Date getDataIni() {
        return DataIni.get();
    }

    /**
     * Null becomes FuncoesUteis.getDateRetroativo(30) instead of clearing the start bound.
     */
    public void setDataIni(Date dDataIni) {
        if (dDataIni == null)
            DataIni.set(FuncoesUteis.getDateRetroativo(30));
        else
            DataIni.set(dDataIni);
    }

    public Date getDataFim() {
        return DataFim.get();
    }

    /**
     * Null becomes FuncoesUteis.getCurrentDate(), so the end bound always holds a date.
     */
    public void setDataFim(Date dDataFim) {
        if (dDataFim == null)
            DataFim.set(FuncoesUteis.getCurrentDate());
        else
            DataFim.set(dDataFim);
    }

    public PedidoEnvio getStatusEnvio() {
        return StatusEnvio.get();
    }

    public void setStatusEnvio(PedidoEnvio iStatusEnvio) {
        StatusEnvio.set(iStatusEnvio);
    }

    /**
     * Returns the ordinal that the SQL compares; StatusEnvio must be non-null here.
     */
    public Integer getStatusEnvioInteger() {
        return StatusEnvio.get().ordinal();
    }

    /**
     * Valid input is 0 to 4, indexing PedidoEnvio.values().
     */
    public void setStatusEnvioInteger(Integer iStatusEnvio) {
        StatusEnvio.set(PedidoEnvio.values()[iStatusEnvio]);
    }

    public PedidoEnvioReduzido getStatusEnvioReduzido() {
        return StatusEnvioReduzido.get();
    }

    public void setStatusEnvioReduzido(PedidoEnvioReduzido pStatusEnvioReduzido) {
        StatusEnvioReduzido.set(pStatusEnvioReduzido);
    }

    public int getStatusEnvioReduzidoInteger() {
        return StatusEnvioReduzido.get().ordinal();
    }

    public void setStatusEnvioReduzidoInteger(int iStatusEnvioReduzido) {
        StatusEnvioReduzido.set(PedidoEnvioReduzido.values()[iStatusEnvioReduzido]);
    }

    public enum PrioridadeEntrega {
        BAIXA(R.string.Baixa),
        MEDIA(R.string.Media),
        ALTA(R.string.Alta),
        URGENTE(R.string.Urgente);
        private final int mValue;

        PrioridadeEntrega(int value) {
            mValue = value;
        }
    }

    public enum OrdenacaoEntrega {
        DATA_EMISSAO(R.string.data_emissao),
        PRIORIDADE(R.string.Prioridade);
        private final int mValue;

        OrdenacaoEntrega(int value) {
            mValue = value;
        }
    }

    public enum TipoConsultaOrigem {
        DISPOSITIVO, SERVIDOR
    }

    /**
     * Pairs a label resource with the pedido date column name that is concatenated into the where,
     * select and order by text.
     */
    public enum PeriodoTipo {

        EMISSAO(R.string.Data_Emissao, "data_emissao"),
        SAIDA(R.string.data_saida, "data_saida_entrada"),
        ENTREGA(R.string.data_entrega, "data_previsao");

        private final int mValue;
        private final String mCampo;

        PeriodoTipo(int value, String c) {
            mValue = value;
            mCampo = c;
        }

        public String toString() {
            return ApplicationContext.get().getString(mValue);
        }

        public String getCampo() {
            return mCampo;
        }

    }

}
