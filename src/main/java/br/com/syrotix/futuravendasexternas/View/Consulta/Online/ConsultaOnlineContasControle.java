package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.online.br.ConsultaOnLineBase;
import futura.android.consulta.online.br.ConsultaOnLineParametros;
import futura.android.consulta.online.br.ConsultaOnLineUtils;

import melbeTec.model.geral.CadastroLoockup;

import java.util.Date;

/**
 * Filters of the online accounts query (installments of CONTA_PARCELA on the server): open or
 * settled, origin (receivable/payable), company, client or supplier, vendor of the client, and a
 * period on the issue or due date. beforeGerar builds ConsultaOnlineContasAbertas or
 * ConsultaOnlineContasLiquidadas with the where made from these filters.
 */
public class ConsultaOnlineContasControle extends ConsultaOnLineBase
{
    /**
     * Spinner positions are these ordinals (TipoInteger), so the order must stay.
     */
    public enum ConsultaTipo
    {
        ABERTAS(R.string.screengaps_contas_consulta_abertas),
        LIQUIDADAS(R.string.screengaps_contas_consulta_liquidadas);

        private int mValue;

        ConsultaTipo(int value)
        {
            mValue = value;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * Balance of an installment, the same expression as the TOTAL_PARCELA column of
     * ConsultaOnlineContasAbertas: above zero it is open, otherwise it is settled.
     */
    private static final String SALDO_PARCELA = "((CP.VALOR_PARCELA + CP.VALOR_MULTA + CP.VALOR_JUROS + CP.ACRESCIMO_FINANCEIRO"
            + " - CP.VALOR_DESCONTO + (CP.TAXA_FINANCEIRA * IIF(CT.ORIGEM = 0, -1, 1))) - CP.VALOR_PAGO)";

    /**
     * Defaults: open installments of receivables, no company, client or vendor, no period, dates
     * taken as issue dates.
     */
    private TrackableField<ConsultaTipo> Tipo = new TrackableField<>(ConsultaTipo.ABERTAS);
    private TrackableField<ConsultaOnlineContaFiltrosFrag.TipoData> TipoData = new TrackableField<>(ConsultaOnlineContaFiltrosFrag.TipoData.EMISSAO);
    private TrackableField<TiposComum.ContaOrigem> Origem = new TrackableField<>(TiposComum.ContaOrigem.RECEBER);
    private TrackableField<CadastroLoockup> Empresa = new TrackableField<>(new CadastroLoockup());
    private TrackableField<CadastroLoockup> Cadastro = new TrackableField<>(new CadastroLoockup());
    private TrackableField<CadastroLoockup> Vendedor = new TrackableField<>(new CadastroLoockup());
    private TrackableField<Date> DataIni = new TrackableField<>(null);
    private TrackableField<Date> DataFim = new TrackableField<>(null);

    @Override
    public ConsultaOnLineParametros beforeGerar() throws Exception
    {
        TiposComum.ContaOrigem origem = getOrigem();
        ConsultaOnlineContas result = getTipo() == ConsultaTipo.LIQUIDADAS
                ? new ConsultaOnlineContasLiquidadas(origem)
                : new ConsultaOnlineContasAbertas(origem);
        String where = "";

        where = BaseDadosUtil.SetFiltroInteger("ct.origem", where, origem.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);
        where = BaseDadosUtil.SetFiltro(SALDO_PARCELA + (getTipo() == ConsultaTipo.LIQUIDADAS ? " <= 0" : " > 0"), where);

        // A null id means nothing was picked, and no filter is added.
        if (getEmpresaInteger() != null)
            where = BaseDadosUtil.SetFiltroInteger("ct.fk_empresa", where, getEmpresaInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);

        if (getCadastroInteger() != null)
            where = BaseDadosUtil.SetFiltroInteger("ct.fk_cadastro", where, getCadastroInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, false);

        // Payables have no vendor. For receivables the client's vendor or representative must be
        // the chosen vendor.
        if (origem == TiposComum.ContaOrigem.RECEBER && getVendedorInteger() != null)
        {
            String filtroVendedor = BaseDadosUtil.SetFiltroInteger("cad.fk_vendedor", "", getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
            filtroVendedor = BaseDadosUtil.SetFiltroInteger("cad.fk_representante", filtroVendedor, getVendedorInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
            where = BaseDadosUtil.SetFiltro(filtroVendedor, where);
        }

        // Both ends are included; either may be missing.
        String campoData = getTipoData() == ConsultaOnlineContaFiltrosFrag.TipoData.VENCIMENTO ? "cp.data_vencimento" : "ct.data_emissao";
        if (getDataIni() != null)
            where = BaseDadosUtil.SetFiltro(campoData + " >= " + ConsultaOnLineUtils.getDateStr(getDataIni()), where);
        if (getDataFim() != null)
            where = BaseDadosUtil.SetFiltro(campoData + " <= " + ConsultaOnLineUtils.getDateStr(getDataFim()), where);

        result.setWhere(where);

        return result;
    }

    /**
     * Loads a lookup by id. Null or 0 clears it. A record that does not exist, is not ATIVO or is
     * not of the expected kind clears it and fails, except while the filter screen is LOADING,
     * when the failure is only logged.
     */
    private void setCadastro(CadastroLoockup pCadastro, Integer pValue, int pTipo, int pMensagemId) throws Exception
    {
        try
        {
            if (pValue == null || pValue == 0)
            {
                pCadastro.LoadDB(0);
                return;
            }

            if (!pCadastro.LoadDB(pValue))
                throw new ExceptionRes(pMensagemId);

            Boolean tipo;
            switch (pTipo)
            {
                case 0:  tipo = pCadastro.getChk_empresa();    break;
                case 1:  tipo = pCadastro.getChk_cliente();    break;
                case 2:  tipo = pCadastro.getChk_fornecedor(); break;
                default: tipo = pCadastro.getChk_vendedor();   break;
            }

            if (!Boolean.TRUE.equals(tipo) || pCadastro.getStatus() != TiposCadastro.CadastroStatus.ATIVO)
            {
                pCadastro.LoadDB(0);
                throw new ExceptionRes(pMensagemId);
            }
        }
        catch (Exception e)
        {
            Log.e("ConsultaOnlineContas", "LoadCadastro", e);
            if (getState() != ConsultaOnlineState.LOADING) throw e;
        }
    }

    private static Integer getId(CadastroLoockup pCadastro)
    {
        return (pCadastro == null || pCadastro.getId() == null || pCadastro.getId() == 0) ? null : pCadastro.getId();
    }

    private static String getFantasia(CadastroLoockup pCadastro)
    {
        return getId(pCadastro) == null ? null : pCadastro.getFantasia();
    }

    public Integer getEmpresaInteger()
    {
        return getId(Empresa.get());
    }

    public void setEmpresaInteger(Integer value) throws Exception
    {
        setCadastro(Empresa.get(), value, 0, R.string.empresa_nao_encontrada);
    }

    public String getEmpresaFantasia()
    {
        return getFantasia(Empresa.get());
    }

    public Integer getCadastroInteger()
    {
        return getId(Cadastro.get());
    }

    /**
     * A client for receivables, a supplier for payables.
     */
    public void setCadastroInteger(Integer value) throws Exception
    {
        if (getOrigem() == TiposComum.ContaOrigem.PAGAR)
            setCadastro(Cadastro.get(), value, 2, R.string.screengaps_fornecedor_nao_encontrado);
        else
            setCadastro(Cadastro.get(), value, 1, R.string.cliente_nao_encontrado);
    }

    public String getCadastroFantasia()
    {
        return getFantasia(Cadastro.get());
    }

    public Integer getVendedorInteger()
    {
        return getId(Vendedor.get());
    }

    public void setVendedorInteger(Integer value) throws Exception
    {
        setCadastro(Vendedor.get(), value, 3, R.string.vendedor_nao_encontrado);
    }

    public String getVendedorFantasia()
    {
        return getFantasia(Vendedor.get());
    }

    public TiposComum.ContaOrigem getOrigem()
    {
        return Origem.get();
    }

    public void setOrigem(TiposComum.ContaOrigem value)
    {
        Origem.set(value);
    }

    public ConsultaTipo getTipo()
    {
        return Tipo.get();
    }

    public void setTipo(ConsultaTipo value)
    {
        Tipo.set(value);
    }

    public Integer getTipoInteger()
    {
        return Tipo.get() == null ? null : Tipo.get().ordinal();
    }

    /**
     * The value is a spinner position, that is an ordinal of ConsultaTipo.
     */
    public void setTipoInteger(Integer value)
    {
        Tipo.set(value == null ? null : ConsultaTipo.values()[value]);
    }

    public ConsultaOnlineContaFiltrosFrag.TipoData getTipoData()
    {
        return TipoData.get();
    }

    public void setTipoData(ConsultaOnlineContaFiltrosFrag.TipoData value)
    {
        TipoData.set(value);
    }

    public Integer getTipoDataInteger()
    {
        return TipoData.get() == null ? null : TipoData.get().ordinal();
    }

    public void setTipoDataInteger(Integer value)
    {
        TipoData.set(value == null ? null : ConsultaOnlineContaFiltrosFrag.TipoData.values()[value]);
    }

    public Date getDataIni()
    {
        return DataIni.get();
    }

    public void setDataIni(Date value)
    {
        DataIni.set(value);
    }

    public Date getDataFim()
    {
        return DataFim.get();
    }

    public void setDataFim(Date value)
    {
        DataFim.set(value);
    }
}
