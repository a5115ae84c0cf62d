/*
 * Holds the filters for an online sales query and turns them into a query parameter object with a
 * SQL where clause. Six TrackableField values hold the filters: query type, company, customer,
 * vendor, period and origin. The UI sets them through the setters below. beforeGerar creates the
 * parameter class tied to the query type and builds its where clause step by step. It keeps only
 * sale-type orders in status BAIXADO or FATURADO, then adds company, customer, vendor-visibility,
 * date-range and origin conditions. The lookup setters load cadastro records and reject the wrong
 * kind or an inactive one. While the state is LOADING they only log such failures.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.online.br.ConsultaOnLineBase;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.consulta.online.br.ConsultaOnLineUtils;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;

import java.util.Calendar;
import java.util.Date;

public class ConsultaOnlineVendasControle extends ConsultaOnLineBase
{
    /**
     * Each constant pairs the string resource used as its label with the ConsultaOnLineParametros
     * subclass that beforeGerar creates by reflection, so every class listed here needs a
     * no-argument constructor reachable by newInstance.
     */
    public enum ConsultaTipo
    {
        SINTETICO(R.string.enum_venda_consulta_online_tipo_sintetico, ConsultaOnlineVendasSintetico.class),
        SINTETICO_VENDEDOR(R.string.enum_venda_consulta_online_tipo_sintetico_vendedor, ConsultaOnlineVendasSinteticoVendedor.class);

        private int mValue;
        private Class<? extends ConsultaOnLineParametros> mCnsClass;

        ConsultaTipo(int value, Class<? extends ConsultaOnLineParametros> cnsClass)
        {
            mValue = value;
            mCnsClass = cnsClass;
        }

        public Class<? extends ConsultaOnLineParametros> getCnsClass()
        {
            return mCnsClass;
        }

        @Override
        public String toString()
        {
            // The label is read from the application's string resources on every call, so a
            // spinner or list showing these constants displays the resource text, not the constant
            // name.
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * mDias is how many days before today the date range starts; the range always ends today, so
     * DIAS_00 covers only the current day.
     */
    public enum PeriodoTipo
    {
        DIAS_00(0, R.string.enum_venda_consulta_online_periodo_dia),
        DIAS_07(7, R.string.enum_venda_consulta_online_periodo_7_dias),
        DIAS_15(15, R.string.enum_venda_consulta_online_periodo_15_dias),
        DIAS_30(30, R.string.enum_venda_consulta_online_periodo_30_dias),
        DIAS_60(60, R.string.enum_venda_consulta_online_periodo_60_dias);

        private int mDias;
        private int mValue;

        PeriodoTipo(int dias, int value)
        {
            mDias = dias;
            mValue = value;
        }

        public int getDias()
        {
            return mDias;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * Each constant wraps the TiposPedido.PedidoOrigem whose ordinal is compared with p.origem in
     * beforeGerar.
     */
    public enum OrigemTipo
    {
        FUTURA_SERVER(TiposPedido.PedidoOrigem.FUTURA_SERVER, R.string.enum_venda_consulta_online_origem_futura_server),
        PDV(TiposPedido.PedidoOrigem.PDV, R.string.enum_venda_consulta_online_pdv),
        ECOMMERCE(TiposPedido.PedidoOrigem.ECOMMERCE, R.string.enum_venda_consulta_online_ecommerce),
        FUTURAWEB(TiposPedido.PedidoOrigem.FUTURAWEB, R.string.enum_venda_consulta_online_furura_web),
        TABLET(TiposPedido.PedidoOrigem.TABLET, R.string.enum_venda_consulta_online_tablet),
        CONSIGNACAO(TiposPedido.PedidoOrigem.CONSIGNACAO, R.string.enum_venda_consulta_online_origem_consignacao),
        MARKETPLACE(TiposPedido.PedidoOrigem.MARKETPLACE, R.string.enum_venda_consulta_online_origem_marketplace),
        PDV_FIDELIDADE(TiposPedido.PedidoOrigem.PDV_FIDELIDADE, R.string.enum_venda_consulta_online_origem_pdv_fidelidade),
        VENDAS_EXTERNAS(TiposPedido.PedidoOrigem.VENDAS_EXTERNAS, R.string.enum_venda_consulta_online_vendasexternas),
        PDV_KIOSK(TiposPedido.PedidoOrigem.PDV_KIOSK, R.string.enum_venda_consulta_online_origem_pdv_kiosk),
        FUTURA_OS(TiposPedido.PedidoOrigem.FUTURA_OS, R.string.enum_venda_consulta_online_origem_futura_os) ,
        TODOS(null, R.string.Todos);

        private TiposPedido.PedidoOrigem mPedidoOrigem;
        private int mValue;

        OrigemTipo(TiposPedido.PedidoOrigem pedidoOrigem, int value)
        {
            mPedidoOrigem = pedidoOrigem;
            mValue = value;
        }

        public TiposPedido.PedidoOrigem getPedidoOrigem()
        {
            return mPedidoOrigem;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * Defaults: SINTETICO query, no company, customer or vendor selected, today's period and every
     * origin.
     */
    private TrackableField<ConsultaTipo> Tipo = new TrackableField<>(ConsultaTipo.SINTETICO);
    /**
     * The lookups start as empty CadastroLoockup objects; an id of 0 means nothing is selected,
     * and the Integer getters turn it into null.
     */
    private TrackableField<CadastroLoockup> Empresa = new TrackableField<>(new CadastroLoockup());
    private TrackableField<CadastroLoockup> Cliente = new TrackableField<>(new CadastroLoockup());
    private TrackableField<CadastroLoockup> Vendedor = new TrackableField<>(new CadastroLoockup());
    private TrackableField<PeriodoTipo> Periodo = new TrackableField<>(PeriodoTipo.DIAS_00);
    private TrackableField<OrigemTipo> Origem = new TrackableField<>(OrigemTipo.TODOS);

    @Override
    public ConsultaOnLineParametros beforeGerar() throws Exception
    {
        // Reflection creates a fresh parameter object on each call, so nothing set here carries
        // over between runs; Tipo must not hold null, and a reflective failure propagates through
        // the throws clause.
        ConsultaOnLineParametros result = Tipo.get().getCnsClass().newInstance();

        Integer empresa = getEmpresaInteger();
        Integer cliente = getClienteInteger();
        Integer vendedor= getVendedorInteger();
        PeriodoTipo periodo = getPeriodo();
        TiposPedido.PedidoOrigem pedidoOrigem  = getOrigem().getPedidoOrigem();
        // Starts empty; each BaseDadosUtil call receives the current where text and returns it
        // with one more condition included.
        String where = "";
        String filtroVendedor;

        where = BaseDadosUtil.SetFiltroInteger("tp.tipo", where, TiposPedido.TipoPedidoTipo.VENDA.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);
        where = BaseDadosUtil.SetFiltroIntegerIn("p.status", where, new Integer[] { TiposComum.PedidoStatus.BAIXADO.ordinal(), TiposComum.PedidoStatus.FATURADO.ordinal() });

        // getEmpresaInteger already returns null for id 0, so the condition is only added when a
        // real company is chosen; the same holds for the customer below.
        if ((empresa != null) && (empresa != 0))
        {
            where = BaseDadosUtil.SetFiltroInteger("p.fk_empresa", where, empresa, BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);
        }

        if ( (cliente != null) && (cliente != 0) )
        {
            where = BaseDadosUtil.SetFiltroInteger("p.fk_cadastro", where, cliente, BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);
        }

        // Without the vendor-sales permission, the user only sees sales tied to their own
        // fk_funcionario, limited as the parameter setting says. With the permission, or with
        // SEM_CONTROLE, sales are only limited when a vendor is chosen.
        if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas))
        {
            // VENDEDOR filters by the user, SEM_CONTROLE by the chosen vendor, if any. The
            // conditions on p.fk_vendedor and p.fk_vendedor_externo are first built as their own
            // expression and then added to where.
            switch (Parametros.getInstace().getVendedorVisualizaVendas()) {
                // Uses the logged-in user's fk_funcionario and ignores the Vendedor lookup, so a
                // restricted user cannot widen the result by choosing another vendor.
                case VENDEDOR:
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", ControleAcesso.getInstance().getUser_current().getFk_funcionario(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", filtroVendedor, ControleAcesso.getInstance().getUser_current().getFk_funcionario(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    where = BaseDadosUtil.SetFiltro(filtroVendedor, where);
                    break;
                case SEM_CONTROLE:
                    if (vendedor == null)
                        break;
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", vendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", filtroVendedor, vendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    where = BaseDadosUtil.SetFiltro(filtroVendedor, where);
                    break;
                // Keeps sales whose customer record names the user as fk_vendedor or as
                // fk_representante; the employee id is concatenated straight into the SQL text.
                case CLIENTE_VENDEDOR:
                    where = BaseDadosUtil.SetFiltro("(" +
                            "exists(select cli.id from cadastro cli where cli.id = p.fk_cadastro and cli.fk_vendedor=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + ")) " +
                            "or (exists(select cli.id from cadastro cli where cli.id=p.fk_cadastro and cli.fk_representante=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + "))", where);
                    break;
                // Keeps sales whose customer is a CLIENTE-type item in any sales group that also
                // has the user as a VENDEDOR-type item; both item types are compared by enum
                // ordinal.
                case CLIENTE_GRUPO_VENDAS:
                    where = BaseDadosUtil.SetFiltro("exists(select grvenit.id from cadastro_grupo_venda_item grvenit where grvenit.fk_cadastro = p.fk_cadastro and grvenit.tipo= " +
                            String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal()) +
                            " and grvenit.fk_cadastro_grupo_venda in (select distinct grvenit2.fk_cadastro_grupo_venda from cadastro_grupo_venda_item grvenit2 where grvenit2.tipo=" +
                            String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal()) +
                            " and grvenit2.fk_cadastro=" + ControleAcesso.getInstance().getUser_current().getFk_funcionario() + "))", where);
                    break;
                // Any other visibility setting adds no vendor condition.
                default:
                    break;
            }
        }
        else if (getVendedorInteger() != null)
        {
            // With the permission and a chosen vendor, the same four rules run against the chosen
            // vendor's id instead of the user's; vendedor holds the same value as the
            // getVendedorInteger call that guards this branch.
            switch (Parametros.getInstace().getVendedorVisualizaVendas()) {
                case VENDEDOR:
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", vendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", filtroVendedor, vendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    where = BaseDadosUtil.SetFiltro(filtroVendedor, where);
                    break;
                case SEM_CONTROLE:
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor", "", vendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    filtroVendedor = BaseDadosUtil.SetFiltroInteger("p.fk_vendedor_externo", filtroVendedor, vendedor, BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
                    where = BaseDadosUtil.SetFiltro(filtroVendedor, where);
                    break;
                case CLIENTE_VENDEDOR:
                    where = BaseDadosUtil.SetFiltro("(" +
                            "exists(select cli.id from cadastro cli where cli.id=p.fk_cadastro and cli.fk_vendedor=" + vendedor + ")) " +
                            "or (exists(select cli.id from cadastro cli where cli.id=p.fk_cadastro and cli.fk_representante=" + vendedor + "))", where);
                    break;
                case CLIENTE_GRUPO_VENDAS:
                    where = BaseDadosUtil.SetFiltro("exists(select grvenit.id from cadastro_grupo_venda_item grvenit where grvenit.fk_cadastro = p.fk_cadastro and grvenit.tipo= " +
                                                    String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal()) +
                                                    " and grvenit.fk_cadastro_grupo_venda in (select distinct grvenit2.fk_cadastro_grupo_venda from cadastro_grupo_venda_item grvenit2 where grvenit2.tipo=" +
                                                    String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal()) +
                                                    " and grvenit2.fk_cadastro=" + vendedor + "))", where);
                    break;
                default:
                    break;
            }
        }

        // The cast to date drops the time of day, so an order closed late today still falls inside
        // a range ending today.
        if (periodo != null) where = setFiltroPeriodo("cast(p.data_hora_fechamento as date)", where, periodo, false);

        where = (pedidoOrigem == null) ? where : BaseDadosUtil.SetFiltroInteger("p.origem", where, pedidoOrigem.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);

        // Replaces any where the parameter class set in its constructor.
        result.setWhere(where);

        return result;
    }

    /**
     * Builds a between condition from today minus getDias() to today. For example, DIAS_15 on day
     * 20 of a month gives day 5 to day 20, both ends included. negado is passed on to SetFiltro;
     * beforeGerar always passes false.
     */
    private String setFiltroPeriodo(String campo, String where, PeriodoTipo periodo, boolean negado)
    {
        String result;
        String fim;
        Calendar calendar;

        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // The end date is formatted before the subtraction because the same Calendar is then moved
        // back.
        fim = ConsultaOnLineUtils.getDateStr(calendar.getTime());

        // Calendar.add carries the change across month and year boundaries, so going 7 days back
        // from day 3 lands near the end of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, - periodo.getDias());

        result = BaseDadosUtil.SetFiltro(campo + " between " + ConsultaOnLineUtils.getDateStr(calendar.getTime()) + " and " + fim, where ,negado);

        return result;
    }

    /**
     * Returns null rather than 0 when no company is selected, which is the test beforeGerar relies
     * on; the other Integer getters follow the same rule.
     */
    public Integer getEmpresaInteger()
    {
        Integer result = null;
        if (Empresa.get() != null)
            if (Empresa.get().getId() != 0)
                result = Empresa.get().getId();
        return result;
    }

    /**
     * null or 0 clears the selection through LoadDB(0). Otherwise the record must load, be flagged
     * as a company and have status ATIVO, or ExceptionRes is thrown. The catch rethrows unless the
     * state is LOADING, so a saved id that no longer qualifies is skipped quietly when the screen
     * loads.
     */
    public void setEmpresaInteger(Integer value) throws Exception
    {
        try
        {
            if (value == null || value == 0) { Empresa.get().LoadDB(0); return; }
            if (!Empresa.get().LoadDB(value))
                throw new ExceptionRes(R.string.empresa_nao_encontrada);

            // The lookup is cleared before throwing so it does not keep holding a record that is
            // not an active company.
            if (!Empresa.get().getChk_empresa() || Empresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
            {
                Empresa.get().LoadDB(0);
                throw new ExceptionRes(R.string.empresa_nao_encontrada);
            }
        }
        catch (Exception e)
        {
            Log.e("ConsultaOnlineVendas", "LoadEmpresa", e);
            /* durante o carregamento a exceção é apenas registrada */
            if (getState() != ConsultaOnlineState.LOADING) throw e;
        }
    }

    /**
     * Returns null when no company is selected, matching getEmpresaInteger.
     */
    public String getEmpresaFantasia()
    {
        String result = null;
        if (Empresa.get() != null)
            if (Empresa.get().getId() != 0)
                result = Empresa.get().getFantasia();
        return result;
    }

    public Integer getClienteInteger()
    {
        Integer result = null;
        if (Cliente.get() != null)
            if (Cliente.get().getId() != 0)
                result = Cliente.get().getId();
        return result;
    }

    /**
     * Users without restriction get no preset vendor: the SEM_CONTROLE setting, the vendor-sales
     * permission or an ADMINISTRADOR account. Everyone else gets their own fk_funcionario, which
     * passes through setVendedorInteger's checks and can throw outside LOADING if that employee is
     * not an active vendor.
     */
    public void setVendedorPadrao() throws Exception {
        if ((Parametros.getInstace().getVendedorVisualizaVendas() == ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE)
                || (ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas))
                || ControleAcesso.getInstance().getUser_current().getTipo() == Usuario.UsuarioTipo.ADMINISTRADOR) {
            setVendedorInteger(0);
        } else {
            setVendedorInteger(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
        }
    }

    /**
     * Same load and validation pattern as setEmpresaInteger, but the record must carry the
     * customer flag.
     */
    public void setClienteInteger(Integer value) throws Exception
    {
        try
        {
            if (value == null || value == 0) { Cliente.get().LoadDB(0); return; }
            if (!Cliente.get().LoadDB(value))
                throw new ExceptionRes(R.string.cliente_nao_encontrado);

            if (!Cliente.get().getChk_cliente() || Cliente.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
            {
                Cliente.get().LoadDB(0);
                throw new ExceptionRes(R.string.cliente_nao_encontrado);
            }
        }
        catch (Exception e) {
            Log.e("ConsultaOnlineVendas", "LoadCadastro", e);
            /* durante o carregamento a exceção é apenas registrada */
            if (getState() != ConsultaOnlineState.LOADING)
                throw e;
        }
    }

    /**
     * Returns null when no customer is selected.
     */
    public String getClienteFantasia()
    {
        String result = null;
        if (Cliente.get() != null)
            if (Cliente.get().getId() != 0)
                result = Cliente.get().getFantasia();
        return result;
    }

    public Integer getVendedorInteger()
    {
        Integer result = null;
        if (Vendedor.get() != null)
            if (Vendedor.get().getId() != 0)
                result = Vendedor.get().getId();
        return result;
    }

    /**
     * Same pattern again, requiring the vendor flag. setVendedorPadrao calls this with 0 or with
     * the user's employee id.
     */
    public void setVendedorInteger(Integer value) throws Exception
    {
        try
        {
            if (value == null || value == 0) { Vendedor.get().LoadDB(0); return; }
            if (!Vendedor.get().LoadDB(value))
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);

            if (!Vendedor.get().getChk_vendedor() || Vendedor.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
            {
                Vendedor.get().LoadDB(0);
                throw new ExceptionRes(R.string.vendedor_nao_encontrado);
            }
        }
        catch (Exception e)
        {
            Log.e("ConsultaOnlineVendas", "LoadCadastro", e);
            /* durante o carregamento a exceção é apenas registrada */
            if (getState() != ConsultaOnlineState.LOADING)
                throw e;
        }
    }

    /**
     * Returns null when no vendor is selected.
     */
    public String getVendedorFantasia()
    {
        String result = null;
        if (Vendedor.get() != null)
            if (Vendedor.get().getId() != 0)
                result = Vendedor.get().getFantasia();
        return result;
    }

    public ConsultaTipo getTipo()
    {
        return Tipo.get();
    }

    public void setTipo(ConsultaTipo value)
    {
        Tipo.set(value);
    }

    /**
     * The Integer forms store enum ordinals, so reordering ConsultaTipo changes what saved
     * integers mean.
     */
    public Integer getTipoInteger()
    {
        return Tipo.get().ordinal();
    }

    /**
     * Indexes values() directly: null fails on unboxing and an out-of-range number throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTipoInteger(Integer value)
    {
        Tipo.set(ConsultaTipo.values()[value]);
    }

    public PeriodoTipo getPeriodo()
    {
        return Periodo.get();
    }

    public void setPeriodo(PeriodoTipo value)
    {
        Periodo.set(value);
    }

    /**
     * Ordinal of the period; DIAS_30, for example, is 3.
     */
    public Integer getPeriodoInteger()
    {
        return Periodo.get().ordinal();
    }

    /**
     * Same indexing rules as setTipoInteger; 4 gives DIAS_60.
     */
    public void setPeriodoInteger(Integer value)
    {
        Periodo.set(PeriodoTipo.values()[value]);
    }

    public OrigemTipo getOrigem()
    {
        return Origem.get();
    }

    public void setOrigem(OrigemTipo value)
    {
        Origem.set(value);
    }

    public Integer getOrigemInteger()
    {
        return Origem.get().ordinal();
    }

    public void setOrigemInteger(Integer value)
    {
        Origem.set(OrigemTipo.values()[value]);
    }
}
