/*
 * Works like the single-query variant, but for a GET_REGISTROS_SQL operation: a list of SQL texts
 * goes in and one JSON array comes back through setResult.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;

public class ControleReplicacaoGetRegistrosSQL extends ControleReplicacao
{
	public ControleReplicacaoGetRegistrosSQL()
	{
		super();
		
		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_REGISTROS_SQL);
	}
	
	/**
	 * Stores the caller's list reference, so any change made to that list after setSQLs is seen
	 * here.
	 */
	private ArrayList<String> mSQLs;
	public ArrayList<String> getSQLs()
	{
		return mSQLs;
	}

	public void setSQLs(ArrayList<String> aSQLs)
	{
		mSQLs = aSQLs;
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
