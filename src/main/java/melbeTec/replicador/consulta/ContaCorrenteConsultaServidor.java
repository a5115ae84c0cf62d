/*
 * Queries the server CONTA_CORRENTE table for account id, description and a NUMERO_CONTA text,
 * ordered by description. Results are filtered by company, status and account type. The company is
 * a CadastroLoockup filled through LoadDB, and id 0 means none is chosen.
 */
package melbeTec.replicador.consulta;

import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.CadastroLoockup;

@SuppressWarnings("serial")
public class ContaCorrenteConsultaServidor extends BaseConsultaServidor {

	private TrackableField<CadastroLoockup> mEmpresa = new TrackableField<>(new CadastroLoockup());
	private TrackableField<TiposComum.ContaCorrenteTipo> mTipo = new TrackableField<>(null);
	private TrackableField<TiposComum.ContaCorrenteStatus> mStatus = new TrackableField<>(null);

	public ContaCorrenteConsultaServidor() {
		addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
		addCampo("DESCRICAO", ReplicadorBaseCmd.FormatTipo.STRING);
		// NUMERO_CONTA must match the alias given to the computed column in getSQL, since results
		// are keyed by column name.
		addCampo("NUMERO_CONTA", ReplicadorBaseCmd.FormatTipo.STRING);
	}

	@Override
	protected String getSQL() {
		// For example, NUMERO 1234 and DIGITO_NUMERO 5 give NUMERO_CONTA 1234-5 through the ||
		// concatenation.
		return "SELECT CC.ID, " + "    CC.DESCRICAO, " + "    (CC.NUMERO || '-' || CC.DIGITO_NUMERO)NUMERO_CONTA " + "FROM CONTA_CORRENTE CC";
	}

	@Override
	public void limparFiltro() {
		try {
			setEmpresaInteger(null);
			setTipo(null);
			setStatus(TiposComum.ContaCorrenteStatus.ATIVO);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "limparFiltro", e);
		}
	}

	@Override
	protected String getFiltro() {
		String vResult = "";
		// Columns carry the CC alias used in the FROM clause. With a company chosen, the condition
		// combines cc.fk_empresa is null with cc.fk_empresa equal to that id.
		if (getEmpresaInteger() != null)
			vResult = BaseDadosUtil.SetFiltro(BaseDadosUtil.SetFiltro("cc.fk_empresa is null",
					BaseDadosUtil.SetFiltroInteger("cc.fk_empresa", "", getEmpresaInteger(),
							BaseDadosUtil.FiltroIntegerTipo.IGUAL, true), true), vResult);
		// Status goes to cc.status and type to cc.tipo_conta, both by enum ordinal, so server
		// values must follow the TiposComum ordering.
		if (getStatus() != null)
			vResult = BaseDadosUtil.SetFiltroInteger("cc.status", vResult, getStatus().ordinal(),
					BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		if (getTipo() != null)
			vResult = BaseDadosUtil.SetFiltroInteger("cc.tipo_conta", vResult, getTipo().ordinal(),
					BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		return vResult;
	}

	@Override
	protected String getOrdem() {
		return "CC.DESCRICAO";
	}

	@Override
	protected String getGroupBy() {
		return null;
	}

	@Override
	protected String getHaving() {
		return null;
	}

	public Integer getEmpresaInteger() {
		return ((mEmpresa.get() == null) || (mEmpresa.get().getId() == 0)) ? null : mEmpresa.get().getId();
	}

	/**
	 * Null or 0 loads id 0 to clear the company and never throws. A non-zero id that is not found
	 * throws empresa_nao_encontrada. A found record with getChk_empresa false or a status other
	 * than ATIVO is reset to id 0 and then throws the same error.
	 */
	public void setEmpresaInteger(Integer value) throws Exception {
		try {
			if ((value == null) || (value == 0))
				mEmpresa.get().LoadDB(0);
			else if (!mEmpresa.get().LoadDB(value))
				throw new ExceptionRes(R.string.empresa_nao_encontrada);
			else if (!mEmpresa.get().getChk_empresa() || mEmpresa.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO) {
				mEmpresa.get().LoadDB(0);
				throw new ExceptionRes(R.string.empresa_nao_encontrada);
			}
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "[LoadEmpresa]", ex);
			if ((value != null) && (value != 0))
				throw ex;
		}
	}

	public String getEmpresaFantasia() {
		return ((mEmpresa.get() == null) || (mEmpresa.get().getId() == 0)) ? null : mEmpresa.get().getFantasia();
	}

	public TiposComum.ContaCorrenteTipo getTipo() {
		return mTipo.get();
	}

	public void setTipo(TiposComum.ContaCorrenteTipo value) {
		mTipo.set(value);
	}

	public TiposComum.ContaCorrenteStatus getStatus() {
		return mStatus.get();
	}

	public void setStatus(TiposComum.ContaCorrenteStatus value) {
		mStatus.set(value);
	}
}
