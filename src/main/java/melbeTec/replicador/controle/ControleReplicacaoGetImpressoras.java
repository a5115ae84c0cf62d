package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;

/**
 * Printers known to the server. The list stays null when the server failed to answer.
 */
public class ControleReplicacaoGetImpressoras extends ControleReplicacao
{
	private ArrayList<String> mImpressoras;

	public ControleReplicacaoGetImpressoras()
	{
		super();

		setMensagem(R.string.buscando_informacoes);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_IMPRESSORAS);
	}

	public ArrayList<String> getImpressoras()
	{
		return mImpressoras;
	}

	public void setImpressoras(ArrayList<String> aImpressoras)
	{
		mImpressoras = aImpressoras;
	}
}
