package melbeTec.replicador.controle;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Prints one cash movement (caixa_item) on a server printer with the chosen layout.
 */
public class ControleReplicacaoImpressaoCaixaMovimento extends ControleReplicacaoImpressaoCaixa
{
	private int mCaixaItemId;

	public ControleReplicacaoImpressaoCaixaMovimento()
	{
		super();

		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.IMPRIMIR_CAIXA_MOVIMENTO);
	}

	public int getCaixaItemId()
	{
		return mCaixaItemId;
	}

	public void setCaixaItemId(int aCaixaItemId)
	{
		mCaixaItemId = aCaixaItemId;
	}
}
