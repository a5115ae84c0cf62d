package futura.android.replicador.br.controle;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONBoolean;
import com.embarcadero.javaandroid.TJSONNull;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONPair;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.br.R;
import futura.android.replicador.br.base.ReplicadorEnvio;
import futura.android.replicador.br.controle.ReplicadorStatus.ReplicadorStatusTipos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Receives the tables of the server into the local base: each table is read in pages ordered by
 * ID ("select first 500 * from TABELA where ID > n order by ID"), and each row is written over the
 * local row with the same _id (ID -> _id, columns lower case, only those that exist here). Rows
 * with local changes still waiting in the change log are left alone. Sending the pending log is
 * ReplicadorEnvio.Execute.
 */
public class ReplicadorRecebimento extends ReplicadorEnvio {

	/** controle_replicacao.origem of the row that keeps where the continuous receive stopped. */
	public static final String ORIGEM_RECEBIMENTO = "RC";
	/** Below every ERP id: the first page of a table. */
	public static final long INICIO = Integer.MIN_VALUE;

	public static final int PAGINA = 500;

	private final HashMap<String, ArrayList<String>> mColunas = new HashMap<String, ArrayList<String>>();

	public ReplicadorRecebimento(Handler pHandlerMenssage) {
		super(pHandlerMenssage);
	}

	/** Connects with the configuration set by setRestConfig; throws when no server answers. */
	public void conectarServidor() throws Exception {
		if (!TestConexao())
			if (!Conectar()) {
				Desconectar();
				throw new ExceptionRes(R.string.impossivel_conectar);
			}
	}

	public void desconectarServidor() {
		Desconectar();
	}

	/** One page of the server table (upper-case name), the rows after pUltimoID. */
	public TJSONArray getPagina(String pTabela, long pUltimoID) throws Exception {
		return ExecuteGetRegistros("select first " + PAGINA + " * from " + pTabela.toUpperCase() + " where ID > " + pUltimoID
				+ " order by ID");
	}

	/**
	 * Receives the table from pUltimoID on, one transaction per page. With pOrigem the position is
	 * kept in controle_replicacao after each page, so a stopped receive goes on from there.
	 * Returns how many rows came.
	 */
	public int receberTabela(String pTabela, long pUltimoID, String pOrigem) throws Exception {
		String vTabela = pTabela.toLowerCase();
		int vTotal = 0;
		TJSONArray vPagina;
		do {
			if (getCancelar()) break;
			vPagina = getPagina(vTabela, pUltimoID);
			if (vPagina == null || vPagina.size() == 0) break;
			bd.StartTransaction();
			try {
				for (int i = 0; i < vPagina.size(); i++)
					gravarRegistro(vTabela, vPagina.getJSONObject(i));
				pUltimoID = vPagina.getJSONObject(vPagina.size() - 1).getInt("ID");
				if (pOrigem != null)
					setPosicao(pOrigem, vTabela, pUltimoID, null);
				bd.CommitTransaction();
			} catch (Exception e) {
				bd.RollbackTransaction();
				throw e;
			}
			vTotal += vPagina.size();
		} while (vPagina.size() >= PAGINA);
		return vTotal;
	}

	private static final Pattern DATA_SERVIDOR = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?");

	/** Server dates (yyyy-MM-dd[ HH:mm:ss]) are kept in the local form SetFiltroData compares with (yyyy\MM\dd). */
	public static String dataLocal(String pValor) {
		return DATA_SERVIDOR.matcher(pValor).matches()
				? pValor.substring(0, 10).replace('-', '\\') + pValor.substring(10) : pValor;
	}

	/**
	 * Writes one server row: update of the local row with its _id, or insert. A row changed here
	 * and not sent yet is kept as it is.
	 */
	public void gravarRegistro(String pTabela, TJSONObject pRegistro) throws Exception {
		ArrayList<String> vColunas = getColunas(pTabela);
		ContentValues vValores = new ContentValues();
		for (TJSONPair vPar : pRegistro.values()) {
			String vColuna = vPar.name.equalsIgnoreCase("ID") ? "_id" : vPar.name.toLowerCase();
			if (!vColunas.contains(vColuna) || vColuna.equals("log")) continue;
			TJSONValue vValor = vPar.value;
			if (vValor == null || vValor instanceof TJSONNull) vValores.putNull(vColuna);
			else if (vValor instanceof TJSONBoolean) vValores.put(vColuna, ((TJSONBoolean) vValor).getValue() ? "S" : "N");
			else if (vValor instanceof TJSONNumber) {
				double vNumero = ((TJSONNumber) vValor).getValue();
				if (vNumero == Math.rint(vNumero) && Math.abs(vNumero) < 1e15) vValores.put(vColuna, (long) vNumero);
				else vValores.put(vColuna, vNumero);
			} else if (!(vValor instanceof TJSONObject) && !(vValor instanceof TJSONArray))
				vValores.put(vColuna, dataLocal(vValor.toString()));
		}
		String vID = vValores.getAsString("_id");
		if (vID == null) return;
		String[] vArgs = new String[] { vID };

		Cursor vPendente = bd.select("select _id from change where table_name = ? and pk_value = ?", new String[] { pTabela, vID });
		if (vPendente != null) {
			vPendente.close();
			return;
		}

		Cursor vExiste = bd.select("select _id from " + pTabela + " where _id = ?", vArgs);
		int vRetorno;
		if (vExiste != null) {
			vExiste.close();
			vRetorno = bd.update(pTabela, vValores, "_id = ?", vArgs);
		} else
			vRetorno = (int) bd.insert(pTabela, vValores);
		if (vRetorno == bd.getCodigoErro())
			throw new Exception(pTabela + ": " + bd.getUltimoErro().Menssage);
	}

	private ArrayList<String> getColunas(String pTabela) {
		ArrayList<String> vColunas = mColunas.get(pTabela);
		if (vColunas != null) return vColunas;
		vColunas = new ArrayList<String>();
		Cursor vCursor = bd.select("PRAGMA table_info(" + pTabela + ")", null);
		if (vCursor != null)
			try {
				do vColunas.add(vCursor.getString(vCursor.getColumnIndex("name")).toLowerCase()); while (vCursor.moveToNext());
			} finally {
				vCursor.close();
			}
		mColunas.put(pTabela, vColunas);
		return vColunas;
	}

	/** Sends every record waiting in the change log, in log order. */
	public void enviarPendentes() {
		ArrayList<Integer> vRegistros = new ArrayList<Integer>();
		Cursor vCursor = bd.select("select _id from change order by _id", null);
		if (vCursor == null) return;
		try {
			do vRegistros.add(vCursor.getInt(0)); while (vCursor.moveToNext());
		} finally {
			vCursor.close();
		}
		// parametros "CPF/CNPJ nulo": a client without a document may go
		mCnpjCpfEmBranco = "S".equalsIgnoreCase(bd.getLoockup("1", "parametros", "_id", "cpf_cnpj_nulo", null));
		Execute(vRegistros, null);
		if (LogEnvio.size() > 0)
			Informar(ApplicationContext.get().getString(R.string.registros_replicados_sucesso) + ": " + LogEnvio.size());
	}

	/**
	 * One receive pass over the tables, parents first, going on from where the last pass stopped
	 * (controle_replicacao); a finished pass counts one more in inc_ultimo and starts over next time.
	 */
	public void receber(String[] pTabelas) throws Exception {
		String vTabelaAtual = null;
		long vUltimoID = INICIO;
		int vPassagem = 0;
		Cursor vCursor = bd.select("select tt_table_name, tt_id, inc_ultimo from controle_replicacao where origem = ?",
				new String[] { ORIGEM_RECEBIMENTO });
		if (vCursor != null) {
			vTabelaAtual = vCursor.getString(0);
			if (!vCursor.isNull(1)) vUltimoID = vCursor.getLong(1);
			vPassagem = vCursor.isNull(2) ? 0 : vCursor.getInt(2);
			vCursor.close();
		}

		int vInicio = 0;
		for (int i = 0; i < pTabelas.length; i++)
			if (pTabelas[i].equalsIgnoreCase(vTabelaAtual)) vInicio = i;
		if (vTabelaAtual == null || !pTabelas[vInicio].equalsIgnoreCase(vTabelaAtual)) vUltimoID = INICIO;

		for (int i = vInicio; i < pTabelas.length; i++) {
			if (getCancelar()) return;
			int vQuantidade = receberTabela(pTabelas[i], vUltimoID, ORIGEM_RECEBIMENTO);
			if (vQuantidade > 0)
				Informar(pTabelas[i] + ": " + vQuantidade);
			vUltimoID = INICIO;
		}
		if (!getCancelar())
			setPosicao(ORIGEM_RECEBIMENTO, null, INICIO, vPassagem + 1);
	}

	/** Keeps the receive position (and, when given, the passes done) in controle_replicacao. */
	public void setPosicao(String pOrigem, String pTabela, long pUltimoID, Integer pPassagem) {
		ContentValues vValores = new ContentValues();
		vValores.put("tt_table_name", pTabela);
		vValores.put("tt_id", pUltimoID);
		if (pPassagem != null) vValores.put("inc_ultimo", pPassagem);
		String[] vArgs = new String[] { pOrigem };
		if (bd.update("controle_replicacao", vValores, "origem = ?", vArgs) > 0) return;

		Cursor vCursor = bd.select("select coalesce(max(_id), 0) + 1 from controle_replicacao", null);
		vValores.put("_id", vCursor == null ? 1 : vCursor.getInt(0));
		if (vCursor != null) vCursor.close();
		vValores.put("origem", pOrigem);
		if (pPassagem == null) vValores.put("inc_ultimo", 0);
		bd.insert("controle_replicacao", vValores);
	}

	/**
	 * Downloads the product pictures that are still links (produto_imagem.foto "http...") into
	 * files/imagens and points foto at the file. A picture that fails stays a link.
	 */
	public void baixarImagens() {
		File vPasta = new File(ApplicationContext.get().getFilesDir(), "imagens");
		if (!vPasta.exists() && !vPasta.mkdirs()) return;
		Cursor vCursor = bd.select("select _id, foto from produto_imagem where foto like ?", new String[] { "http%" });
		if (vCursor == null) return;
		try {
			do {
				if (getCancelar()) return;
				String vID = vCursor.getString(0);
				File vArquivo = new File(vPasta, "produto_imagem_" + vID + ".jpg");
				try {
					InputStream vEntrada = new URL(vCursor.getString(1)).openStream();
					OutputStream vSaida = new FileOutputStream(vArquivo);
					try {
						byte[] vBuffer = new byte[8192];
						int vLidos;
						while ((vLidos = vEntrada.read(vBuffer)) > 0)
							vSaida.write(vBuffer, 0, vLidos);
					} finally {
						vSaida.close();
						vEntrada.close();
					}
					ContentValues vValores = new ContentValues();
					vValores.put("foto", vArquivo.getAbsolutePath());
					bd.update("produto_imagem", vValores, "_id = ?", new String[] { vID });
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "baixarImagens " + vID, e);
				}
			} while (vCursor.moveToNext());
		} finally {
			vCursor.close();
		}
	}

	/** A progress line for the receive status list (no system notification). */
	protected void Informar(String pMensagem) {
		if (HandlerMenssage == null) return;
		Bundle vDados = new Bundle();
		vDados.putString("Mensagem", pMensagem);
		vDados.putInt("ChaveID", 0);
		vDados.putInt("Status", ReplicadorStatusTipos.NOTIFICACAO.ordinal());
		Message vMensagem = new Message();
		vMensagem.what = ReplicadorStatusTipos.NOTIFICACAO.ordinal();
		vMensagem.setData(vDados);
		HandlerMenssage.sendMessage(vMensagem);
	}
}
