package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one SQL text on the server and returns its rows as text, one map per row keyed by the
 * requested fields, each formatted by the type at the same position.
 */
public class ControleReplicacaoCnsFmt extends ControleReplicacao
{
	public ControleReplicacaoCnsFmt()
	{
		super();

		setMensagem(R.string.buscando_registros);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTA_FORMATADA);
	}

	private String mSQL;
	private ArrayList<String> mCampos = new ArrayList<>();
	private ArrayList<ReplicadorBaseCmd.FormatTipo> mTipos = new ArrayList<>();
	private ArrayList<HashMap<String, String>> mResultado = new ArrayList<>();

	public String getSQL()
	{
		return mSQL;
	}

	public void setSQL(String aSQL)
	{
		mSQL = aSQL;
	}

	public ArrayList<String> getCampos()
	{
		return mCampos;
	}

	public void setCampos(ArrayList<String> aCampos)
	{
		mCampos = aCampos;
	}

	public ArrayList<ReplicadorBaseCmd.FormatTipo> getTipos()
	{
		return mTipos;
	}

	public void setTipos(ArrayList<ReplicadorBaseCmd.FormatTipo> aTipos)
	{
		mTipos = aTipos;
	}

	public ArrayList<HashMap<String, String>> getResultado()
	{
		return mResultado;
	}

	public void setResultado(ArrayList<HashMap<String, String>> aResultado)
	{
		mResultado = aResultado;
	}
}
