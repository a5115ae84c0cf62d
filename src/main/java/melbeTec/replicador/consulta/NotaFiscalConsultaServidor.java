package melbeTec.replicador.consulta;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.replicador.br.base.ReplicadorBaseCmd;

/**
 * The fiscal note model already issued for one order (MODELO_DOC_FISCAL, a NotaFiscalModelo
 * ordinal), newest first. No row, or a blank value, means the order has no fiscal note.
 */
@SuppressWarnings("serial")
public class NotaFiscalConsultaServidor extends BaseConsultaServidor {

	private Integer mPedidoId = null;

	public NotaFiscalConsultaServidor() {
		addCampo("MODELO_DOC_FISCAL", ReplicadorBaseCmd.FormatTipo.INTEGER);
	}

	@Override
	protected String getSQL() {
		return "SELECT NF.MODELO_DOC_FISCAL FROM NOTA_FISCAL NF";
	}

	@Override
	protected String getFiltro() {
		return BaseDadosUtil.SetFiltroInteger("NF.FK_PEDIDO", "", mPedidoId == null ? 0 : mPedidoId,
				BaseDadosUtil.FiltroIntegerTipo.IGUAL);
	}

	@Override
	protected String getOrdem() {
		return "NF.ID DESC";
	}

	@Override
	protected String getGroupBy() {
		return null;
	}

	@Override
	protected String getHaving() {
		return null;
	}

	@Override
	public void limparFiltro() {
		mPedidoId = null;
	}

	public void setPedidoId(Integer value) {
		mPedidoId = value;
	}
}
