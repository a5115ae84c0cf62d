/*
 * Carries one SQL text to a GET_REGISTROS operation and keeps the JSON array it returns. setSQL is
 * called before the run, and getResult stays null until setResult stores the reply.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoGetRegistros extends ControleReplicacao
{
	public ControleReplicacaoGetRegistros()
	{
		super();
		
		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_REGISTROS);
	}
	
	private String mSQL;
	public String getSQL()
	{
		return mSQL;
	}

	public void setSQL(String aSQL)
	{
		mSQL = aSQL;
	}

	private TJSONArray mResult;

	public TJSONArray getResult()
	{
		return mResult;
	}

	public void setResult(TJSONArray aResult)
	{
		mResult = aResult;
	}

}
