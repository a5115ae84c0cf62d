package melbeTec.replicador.controle;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Prints the closing of one cash register (caixa) on a server printer with the chosen layout.
 */
public class ControleReplicacaoImpressaoCaixaFechamento extends ControleReplicacaoImpressaoCaixa
{
	private int mCaixaId;

	public ControleReplicacaoImpressaoCaixaFechamento()
	{
		super();

		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.IMPRIMIR_CAIXA_FECHAMENTO);
	}

	public int getCaixaId()
	{
		return mCaixaId;
	}

	public void setCaixaId(int aCaixaId)
	{
		mCaixaId = aCaixaId;
	}
}
