/*
 * Queries the server FILA_DOC_FISCAL_CONFIG table for config ids and descriptions, ordered by
 * description. Results can be limited to the company of one order.
 */
package melbeTec.replicador.consulta;

import android.util.Log;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

@SuppressWarnings("serial")
public class FilaDocFiscalConfigConsultaServidor extends BaseConsultaServidor {

	private TrackableField<Integer> mPedidoId = new TrackableField<>(null);

	public FilaDocFiscalConfigConsultaServidor() {
		addCampo("ID", ReplicadorBaseCmd.FormatTipo.INTEGER);
		addCampo("DESCRICAO", ReplicadorBaseCmd.FormatTipo.STRING);
	}

	@Override
	protected String getSQL() {
		return "SELECT CFG.ID, " + "    CFG.DESCRICAO "
				+ "FROM FILA_DOC_FISCAL_CONFIG CFG";
	}

	@Override
	public void limparFiltro() {
		try {
			setPedidoId(null);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "limparFiltro", e);
		}
	}

	@Override
	protected String getFiltro() {
		String vResult = "";
		// A null or 0 order id means no condition, so every config row is listed.
		if ((getPedidoId() == null) || (getPedidoId() == 0))
			return vResult;
		// The subquery takes the FK_EMPRESA of the PEDIDO row with that id. With id 42 the
		// condition is (CFG.FK_EMPRESA = (SELECT FIRST 1 PED.FK_EMPRESA FROM PEDIDO PED WHERE
		// PED.ID = 42)).
		vResult = BaseDadosUtil.SetFiltro(
				"(CFG.FK_EMPRESA = ("
						+ "SELECT FIRST 1 PED.FK_EMPRESA "
						+ "FROM PEDIDO PED "
						+ "WHERE PED.ID = "
						+ getPedidoId() + "))", vResult);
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

	public Integer getPedidoId() {
		return mPedidoId.get();
	}

	public void setPedidoId(Integer value) {
		mPedidoId.set(value);
	}
}
