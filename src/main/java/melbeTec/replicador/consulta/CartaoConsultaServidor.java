/*
 * Queries the server CARTAO table for card ids and descriptions, ordered by description. Results
 * can be filtered by company, status and card type. The company is held as a CadastroLoockup that
 * setEmpresaInteger fills through LoadDB, and id 0 on it means no company is chosen.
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
public class CartaoConsultaServidor extends BaseConsultaServidor {

	private TrackableField<CadastroLoockup> mEmpresa = new TrackableField<>(new CadastroLoockup());
	private TrackableField<TiposComum.CartaoTipo> mTipo = new TrackableField<>(null);
	private TrackableField<TiposComum.CartaoStatus> mStatus = new TrackableField<>(null);

	@Override
	protected String getSQL() {
		return "SELECT ID, " + "    DESCRICAO " + "FROM CARTAO";
	}

	/**
	 * Registers the result columns in the same order as the SELECT list, each with its format.
	 */
	public CartaoConsultaServidor() {
		addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
		addCampo("DESCRICAO", ReplicadorBaseCmd.FormatTipo.STRING);
	}

	@Override
	public void limparFiltro() {
		try {
			setEmpresaInteger(null);
			setTipo(null);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "limparFiltro", e);
		}
	}

	@Override
	protected String getFiltro() {
		String vResult = "";
		// With a company chosen, the condition combines fk_empresa is null with fk_empresa equal
		// to that id.
		if (getEmpresaInteger() != null)
			vResult = BaseDadosUtil.SetFiltro(BaseDadosUtil.SetFiltro("fk_empresa is null",
					BaseDadosUtil.SetFiltroInteger("fk_empresa", "", getEmpresaInteger(),
							BaseDadosUtil.FiltroIntegerTipo.IGUAL, true), true), vResult);
		// Status and type are compared by enum ordinal, so the server columns must use the same
		// ordering as the TiposComum enums.
		if (getStatus() != null)
			vResult = BaseDadosUtil.SetFiltroInteger("status", vResult, getStatus().ordinal(),
					BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		if (getTipo() != null)
			vResult = BaseDadosUtil.SetFiltroInteger("tipo_cartao", vResult, getTipo().ordinal(),
					BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		return vResult;
	}

	@Override
	protected String getOrdem() {
		return "DESCRICAO";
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
	 * A null or 0 id clears the lookup by loading id 0, and any error in that case is logged and
	 * swallowed. A non-zero id that LoadDB cannot find throws empresa_nao_encontrada. So does a
	 * found record whose getChk_empresa is false or whose status is not ATIVO, but that record is
	 * first reset to id 0.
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

	public TiposComum.CartaoTipo getTipo() {
		return mTipo.get();
	}

	public void setTipo(TiposComum.CartaoTipo value) {
		mTipo.set(value);
	}

	public TiposComum.CartaoStatus getStatus() {
		return mStatus.get();
	}

	public void setStatus(TiposComum.CartaoStatus value) {
		mStatus.set(value);
	}
}
