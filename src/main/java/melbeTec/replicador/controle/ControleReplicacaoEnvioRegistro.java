package melbeTec.replicador.controle;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;

/**
 * Sends pending local records. The Busca... finders add the _id of the matching rows of the change
 * log (master rows before their details); execute sends them and getResultado lists what went,
 * with the ids the server gave.
 */
public class ControleReplicacaoEnvioRegistro extends ControleReplicacao
{
	private final ArrayList<Integer> mRegistros = new ArrayList<>();
	private final ArrayList<Integer> mRegistrosRecalculo = new ArrayList<>();
	private ArrayList<ReplicadorLogEnvio> mResultado = new ArrayList<>();

	public ControleReplicacaoEnvioRegistro()
	{
		super();

		setMensagem(R.string.Sincronizando);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR);
	}

	public ArrayList<Integer> getRegistros()
	{
		return mRegistros;
	}

	public ArrayList<Integer> getRegistrosRecalculo()
	{
		return mRegistrosRecalculo;
	}

	public void clearRegistros()
	{
		mRegistros.clear();
	}

	public void clearRegistrosRecalculo()
	{
		mRegistrosRecalculo.clear();
	}

	public ArrayList<ReplicadorLogEnvio> getResultado()
	{
		return mResultado;
	}

	public void setResultado(ArrayList<ReplicadorLogEnvio> aResultado)
	{
		mResultado = aResultado;
	}

	/** Everything waiting in the change log; false when there is nothing to send. */
	public boolean BuscaRegistroPendente()
	{
		addChange(mRegistros, "select _id from change order by _id", null);
		return mRegistros.size() > 0;
	}

	public void BuscaPedidos(Integer aPedidoID)
	{
		buscar(mRegistros, "pedido", aPedidoID);
	}

	/**
	 * The order goes with the recalculation flag. An order already on the server with nothing
	 * pending gets an update entry in the change log, so the server still recalculates it.
	 */
	public void BuscaPedidosRecalculo(int aPedidoID)
	{
		String[] vArgs = new String[] { "pedido", String.valueOf(aPedidoID) };
		Cursor vCursor = BaseDados.getInstance().select("select _id from change where table_name = ? and pk_value = ?", vArgs);
		if (vCursor != null)
			vCursor.close();
		else if (aPedidoID > 0)
		{
			ContentValues vLog = new ContentValues();
			vLog.put("table_name", "pedido");
			vLog.put("pk_field", "_id");
			vLog.put("pk_value", String.valueOf(aPedidoID));
			vLog.put("type_operation", "U");
			BaseDados.getInstance().insert("change", vLog);
		}
		buscar(mRegistrosRecalculo, "pedido", aPedidoID);
	}

	public void BuscaCadastro(int aCadastroID)
	{
		buscar(mRegistros, "cadastro", aCadastroID);
	}

	public void buscaEvento(Integer aAgendaID)
	{
		buscar(mRegistros, "agenda", aAgendaID);
	}

	public void buscaCaixa(Integer aCaixaID)
	{
		buscar(mRegistros, "caixa", aCaixaID);
	}

	/** Every pending cash register and cash movement. */
	public void buscaCaixas()
	{
		addChange(mRegistros, "select _id from change where table_name in (?, ?) order by case when table_name = ? then 0 else 1 end, _id",
				new String[] { "caixa", "caixa_item", "caixa" });
	}

	/** The record's own log rows, then those of its details (getMestreDetalhe). */
	private void buscar(ArrayList<Integer> aLista, String aTabela, Integer aID)
	{
		ArrayList<String> vArgs = new ArrayList<>();
		vArgs.add(aTabela);
		vArgs.add(String.valueOf(aID));
		String vSQL = "select _id from change where (table_name = ? and pk_value = ?)";

		ArrayList<String> vDetalhes = BaseDados.getInstance().getDbConstante().getMestreDetalhe().get(aTabela);
		if (vDetalhes != null)
			for (String vDetalhe : vDetalhes)
			{
				vSQL += " or (table_name = ? and pk_master_value = ?)";
				vArgs.add(vDetalhe);
				vArgs.add(String.valueOf(aID));
			}
		vSQL += " order by case when table_name = ? then 0 else 1 end, _id";
		vArgs.add(aTabela);

		addChange(aLista, vSQL, vArgs.toArray(new String[0]));
	}

	private void addChange(ArrayList<Integer> aLista, String aSQL, String[] aArgs)
	{
		Cursor vCursor = BaseDados.getInstance().select(aSQL, aArgs);
		if (vCursor == null)
			return;
		try
		{
			do
			{
				if (!aLista.contains(vCursor.getInt(0)))
					aLista.add(vCursor.getInt(0));
			}
			while (vCursor.moveToNext());
		}
		finally
		{
			vCursor.close();
		}
	}
}
