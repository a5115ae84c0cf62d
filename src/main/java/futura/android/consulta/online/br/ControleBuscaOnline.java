/*
 * Builds SQL select statements from field lists and clauses and runs them on another thread
 * through a shared query runnable. Results are collected page by page into fields, several of them
 * TrackableField wrappers. Consulta or ConsultaComLimite resets all state and requests the first
 * page, and NewModeNext requests the next 50-row page using skip. HandlerMensage reacts to the
 * runnable's status messages: on a FINALIZANDO with no errors it reads the result, maps JSON
 * columns onto the requested fields and stores the page. After the first page it starts the totals
 * query, whose result HandlerTotal handles. Both handlers forward each status they receive to
 * HandlerEscuta when one is set.
 */
package futura.android.consulta.online.br;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bindroid.trackable.TrackableField;

import com.embarcadero.javaandroid.DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns;
import com.embarcadero.javaandroid.JSONValueType;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONPair;

import futura.android.br.R;
import futura.android.interfaces.br.InterfacesGerais;
import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.replicador.br.controle.ReplicadorStatus.ReplicadorStatusTipos;
import futura.android.replicador.br.runnable.ReplicadorConsultaRunnable;
import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControleBuscaOnline {
	/**
	 * Zero-based index of the last page loaded; the query methods set it to -1, so the first page
	 * that arrives becomes 0.
	 */
	private TrackableField<Integer> Indice = new TrackableField<Integer>(0);
	/**
	 * Formatted totals of the latest totals query, keyed by the totals expression exactly as
	 * passed in.
	 */
	private TrackableField<java.util.HashMap<String, String>> ResultadoTotal = new TrackableField<HashMap<String, String>>(new HashMap<String, String>());
	private TrackableField<java.util.ArrayList<java.util.HashMap<String, String>>> ResultadoAtual = new TrackableField<ArrayList<HashMap<String, String>>>(new ArrayList<HashMap<String, String>>());
	/**
	 * Rows of every page stored by HandlerMensage, appended in arrival order.
	 */
	private TrackableField<java.util.ArrayList<java.util.HashMap<String, String>>> RegistroTotais = new TrackableField<ArrayList<HashMap<String,String>>>(new ArrayList<HashMap<String,String>>());
	/**
	 * Rows of each loaded page, keyed by the page's Indice value.
	 */
	private java.util.HashMap<Integer, java.util.ArrayList<java.util.HashMap<String, String>>> Paginas = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
	private java.util.HashMap<String, String> ValoresTotais = new HashMap<String, String>();
	/**
	 * Starts at -1 and is incremented with Indice for each stored page, so it ends up equal to the
	 * last page index.
	 */
	private Integer QuantPaginas = new Integer(-1);
	private String Sql = null;
	private String SqlTotais = null;
	/**
	 * True when no further page should be requested: the server call failed or a page came back
	 * with fewer than 50 rows.
	 */
	private Boolean Fim = false;
	private Handler HandlerEscuta;
	/**
	 * Shared singleton: getResultado returns the outcome of the latest run, so page and totals
	 * queries read their results from the same place.
	 */
	private ReplicadorConsultaRunnable ReplCns = ReplicadorConsultaRunnable.getInstance();
	/**
	 * Statuses of the current run, collected from INICIANDO up to FINALIZANDO; both handlers use
	 * this list.
	 */
	private ArrayList<ReplicadorStatus> Status = new ArrayList<ReplicadorStatus>();
	private String[] Campos = null;
	private String[] Totais = null;
	/**
	 * Parallel to Campos: each entry is an ordinal of ReplicadorBaseCmd.FormatTipo used to format
	 * that field; TotaisFormatTipo plays the same role for Totais.
	 */
	private int[] CamposFormatTipo = null;
	private int[] TotaisFormatTipo = null;
	private InterfacesGerais.OnNotificacao onNavegacaoPagina = null;
	
	public void setHandlerEscuta(Handler handler){
		HandlerEscuta = handler;
	}
	
	public ControleBuscaOnline(){
		this(null);
	}
	
	public ControleBuscaOnline(Handler handler) {
		super();
		HandlerEscuta = handler;
	}

	/**
	 * Receives status messages for page queries; the Handler is tied to the Looper of the thread
	 * that constructs this object.
	 */
	private Handler HandlerMensage = new Handler(new Handler.Callback() {		
		private void addRegistroTotal(java.util.HashMap<String,String> registro){
			RegistroTotais.get().add(registro);
		}
		@Override
		public boolean handleMessage(Message mesg) {
			ReplicadorStatus st = new ReplicadorStatus();
			st.ChaveID = mesg.getData().getInt("ChaveID");
			// Status travels as an enum ordinal in the bundle and is turned back into
			// ReplicadorStatusTipos here.
			st.Status = ReplicadorStatusTipos.values()[mesg.getData().getInt("Status")];
			st.Mensagem =  mesg.getData().getString("Mensagem");
			// A new run discards the statuses left by the previous one.
			if (st.Status == ReplicadorStatusTipos.INICIANDO) {
				Status.clear();
			}
			Status.add(st);
			// Only the final status triggers evaluation; a single ERRO recorded during the run
			// means no result is read.
			if (st.Status == ReplicadorStatusTipos.FINALIZANDO) {
				Boolean erro = false;
				String listaErros = "";
				for (ReplicadorStatus status : Status) {
					if (status.Status == ReplicadorStatusTipos.ERRO) {
						erro = true;
						listaErros = listaErros + "\n  - " + status.Mensagem; 
					}
				}
				Status.clear();
				if (erro == false){
					try {
						GetRegistrosReturns pin = ReplCns.getResultado(); 
						// A failed server call marks the end. On success, a short page also ends
						// paging: 37 rows gives Fim true, while exactly 50 leaves it false.
						Fim = !pin.returnValue;
						if (pin.returnValue){
							Fim = pin.pResult.size() < 50;
							// An empty page sends an extra ERRO carrying the not-found text, using
							// the FINALIZANDO ordinal as what, and leaves the page counters
							// untouched.
							if (pin.pResult.size() == 0) {
								try{
									Bundle data = new Bundle();
									data.putString("Mensagem", FuncoesUteis.getString(R.string.nao_foi_encontrado_registros));
									data.putInt("ChaveID", 0);
									data.putInt("Status", ReplicadorStatusTipos.ERRO.ordinal());
									Message message = new Message();
									message.what = st.Status.ordinal();
									message.setData(data);
									if (HandlerEscuta != null){
										HandlerEscuta.sendMessage(message);
									}
								}catch (Exception e) {
									Log.e("REPLICADOR CONSULTA", "HANDLER", e);
								}
							}
							
							if (pin.pResult.size() > 0) {
								java.util.ArrayList<HashMap<String, String>> atual = new ArrayList<HashMap<String, String>>();
								// If the first row is entirely null, the page still counts but is
								// stored as an empty list.
								if (!valoresNull(pin.pResult)){
									for (int i = 0; i < pin.pResult.size(); i++) {
										HashMap<String, String> dados = new HashMap<String, String>();
										TJSONObject jsonObject = pin.pResult.getAsJsonObject(i);
										// Each returned column is tested against every requested
										// field, so one column may fill several fields, and a
										// later matching column overwrites an earlier one.
										for (int m = 0; m < jsonObject.values().size(); m++) {
											for (int j = 0; j < Campos.length; j++) {
												if (contemNome(Campos[j], jsonObject.values().get(m).name)){
													dados.put(Campos[j], ReplicadorBaseCmd.getValorFormatado(jsonObject.values().get(m).value, ReplicadorBaseCmd.FormatTipo.values()[CamposFormatTipo[j]]));
												}	
											}
										}
										atual.add(dados);
										addRegistroTotal(dados);
									}
								}
								// After a reset, the first stored page gets index 0 (-1 + 1).
								QuantPaginas += 1;
								Indice.set(Indice.get() + 1);
								Paginas.put(Indice.get(), atual);
								ResultadoAtual.set(atual);
								// The totals query runs once per search, only after the first
								// page, so it starts after that page's result has already been
								// read from the shared runnable.
								if (SqlTotais != null && Indice.get() == 0) {
									ReplCns.StartOnNewThead(HandlerTotal, SqlTotais);
								}
							}
						}
						else{
							// The server reported failure; its error text is forwarded to the
							// listener as an ERRO.
							Bundle data = new Bundle();
							data.putString("Mensagem", pin.pErros);
							data.putInt("ChaveID", 0);
							data.putInt("Status", ReplicadorStatusTipos.ERRO.ordinal());
							Message message = new Message();
							message.what = st.Status.ordinal();
							message.setData(data);
							if (HandlerEscuta != null){
								HandlerEscuta.sendMessage(message);
							}
						}
					} catch (Exception e) {
						// Exceptions while reading or mapping the result reach the listener as an
						// ERRO carrying the exception message.
						Bundle data = new Bundle();
						data.putString("Mensagem", e.getMessage());
						data.putInt("ChaveID", 0);
						data.putInt("Status", ReplicadorStatusTipos.ERRO.ordinal());
						Message message = new Message();
						message.what = st.Status.ordinal();
						message.setData(data);
						if (HandlerEscuta != null){
							HandlerEscuta.sendMessage(message);
						}
					}
				}
			}	
			
			// The original status is always forwarded last, so for a FINALIZANDO any error message
			// above reaches the listener first.
			try {
				Bundle data = new Bundle();
				data.putString("Mensagem", st.Mensagem);
				data.putInt("ChaveID", st.ChaveID);
				data.putInt("Status", st.Status.ordinal());
				Message message = new Message();
				message.what = st.Status.ordinal();
				message.setData(data);
				if (HandlerEscuta != null){
					HandlerEscuta.sendMessage(message);
				}
			} catch (Exception e) {
				Log.e("REPLICADOR CONSULTA", "HANDLER", e);
			}
			return true;
		}
	});
	
	/**
	 * Case-insensitive whole-word search for the column name inside the field expression, where
	 * letters, digits and '_' count as word characters. For example, "nome" in "p.nome as
	 * cliente_nome" matches at index 2, between '.' and ' ', while "cli" fails because 'e' follows
	 * it. An empty name matches any field.
	 */
	private boolean contemNome(String campo, String nome){
		String c = campo.toLowerCase();
		String n = nome.toLowerCase();
		if (n.length() == 0)
			return true;
		int p = c.indexOf(n);
		while (p >= 0){
			int f = p + n.length();
			if ((p == 0 || !parteNome(c.charAt(p - 1))) && (f >= c.length() || !parteNome(c.charAt(f)))){
				return true;
			}
			// Resuming one position after the previous hit finds overlapping occurrences too.
			p = c.indexOf(n, p + 1);
		}
		return false;
	}
	
	private boolean parteNome(char ch){
		return Character.isLetterOrDigit(ch) || ch == '_';
	}
	
	/**
	 * An empty array counts as null; otherwise only the first row is inspected, and any non-null
	 * value in it means there is data.
	 */
	private boolean valoresNull(TJSONArray pin){
		if (pin.size() <= 0)
			return true;
		TJSONObject jsonObject = pin.getAsJsonObject(0);
		List<TJSONPair> valores = jsonObject.values();
		for (int i = 0; i < valores.size(); i++) {
			//item null representa toda a linha null
			if ((valores.get(i) instanceof TJSONPair) && (((TJSONPair)valores.get(i)).value.getJsonValueType() != JSONValueType.JSONNull)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Receives status messages for the totals query using the same status protocol, but never
	 * touches pages, Fim or the counters.
	 */
	private Handler HandlerTotal = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message mesg) {
			ReplicadorStatus st = new ReplicadorStatus();
			st.ChaveID = mesg.getData().getInt("ChaveID");
			st.Status = ReplicadorStatusTipos.values()[mesg.getData().getInt("Status")];
			st.Mensagem =  mesg.getData().getString("Mensagem");
			if (st.Status == ReplicadorStatusTipos.INICIANDO) {
				Status.clear();
			}
			Status.add(st);
			if (st.Status == ReplicadorStatusTipos.FINALIZANDO) {
				Boolean erro = false;
				String listaErros = "";
				for (ReplicadorStatus status : Status) {
					if (status.Status == ReplicadorStatusTipos.ERRO) {
						erro = true;
						listaErros = listaErros + "\n  - " + status.Mensagem; 
					}
				}
				Status.clear();
				if (erro == false){
					try {
						GetRegistrosReturns pin = ReplCns.getResultado(); 
						if (pin.returnValue){
							if (pin.pResult.size() > 0) {
								java.util.HashMap<String, String> total = new HashMap<String, String>();
								// Only the first row of the totals result is read.
								TJSONObject jsonObject = pin.pResult.getAsJsonObject(0);
								for (int i = 0; i < jsonObject.values().size(); i++) {
									for (int j = 0; j < Totais.length; j++) {
										if (contemNome(Totais[j], jsonObject.values().get(i).name)){
											total.put(Totais[j], ReplicadorBaseCmd.getValorFormatado(jsonObject.values().get(i).value, ReplicadorBaseCmd.FormatTipo.values()[TotaisFormatTipo[j]]));
										}	
									}
								}
								// A new map replaces the previous one, so maps handed out earlier
								// by getTotais keep the old values.
								ValoresTotais = total;
								ResultadoTotal.set(total);
							}
						}
						else{
							Bundle data = new Bundle();
							data.putString("Mensagem", pin.pErros);
							data.putInt("ChaveID", 0);
							data.putInt("Status", ReplicadorStatusTipos.ERRO.ordinal());
							Message message = new Message();
							message.what = st.Status.ordinal();
							message.setData(data);
							if (HandlerEscuta != null){
								HandlerEscuta.sendMessage(message);
							}
						}
					} catch (Exception e) {
						Bundle data = new Bundle();
						data.putString("Mensagem", e.getMessage());
						data.putInt("ChaveID", 0);
						data.putInt("Status", ReplicadorStatusTipos.ERRO.ordinal());
						Message message = new Message();
						message.what = st.Status.ordinal();
						message.setData(data);
						if (HandlerEscuta != null){
							HandlerEscuta.sendMessage(message);
						}
					}
				}
			}	
			
			try {
				Bundle data = new Bundle();
				data.putString("Mensagem", st.Mensagem);
				data.putInt("ChaveID", st.ChaveID);
				data.putInt("Status", st.Status.ordinal());
				Message message = new Message();
				message.what = st.Status.ordinal();
				message.setData(data);
				if (HandlerEscuta != null){
					HandlerEscuta.sendMessage(message);
				}
			} catch (Exception e) {
				Log.e("REPLICADOR CONSULTA", "HANDLER", e);
			}
			return true;
		}
	});
	
	/**
	 * Same as Consulta, except the first page and the totals query are both limited to
	 * maxRegistros rows with "select first"; this method also clears RegistroTotais.
	 */
	public void ConsultaComLimite(String from, String[] campos, String[] totais, String where, String groupBy, String having, String orderBy, int[] camposFormatTipo, int[] totaisFormatTipo, int maxRegistros) throws Exception{
		Indice.set(-1);
		RegistroTotais.get().clear();
		QuantPaginas = -1;
		Fim = false;
		Paginas.clear();
		ValoresTotais.clear();
		ResultadoAtual.get().clear();
		ResultadoTotal.get().clear();
		Sql = null;
		SqlTotais = null;
		Campos = campos;
		Totais = totais;
		CamposFormatTipo = camposFormatTipo;
		TotaisFormatTipo = totaisFormatTipo;
		// Fields are joined into Sql without the select keyword, which is added for each page. For
		// example, fields a and b on table t with where x=1 give "a , b from t where x=1".
		for (int i = 0; i < campos.length; i++) {
			if (i == 0){
				Sql = campos[i];
			}
			else{
				Sql = Sql + " , " + campos[i];
			}
		}
		Sql = Sql + " from " + from;
		// Clauses that are null or blank after trimming are left out.
		if ((where != null) && !where.trim().equalsIgnoreCase("")){
			Sql = Sql + " where " + where;
		}
		if ((groupBy != null) && !groupBy.trim().equalsIgnoreCase("")){
			Sql = Sql + " group by " + groupBy;
		}
		if ((having != null) && !having.trim().equalsIgnoreCase("")){
			Sql = Sql + " having " + having;
		}
		if ((orderBy != null) && !orderBy.trim().equalsIgnoreCase("")){
			Sql = Sql + " order by " + orderBy;
		}
		
		//Tratar Total
		if (totais != null && totais.length > 0){
			// The totals query reuses only from and where; group by, having and order by are not
			// applied to it.
			SqlTotais = "select first " + String.valueOf(maxRegistros) + " ";
			for (int i = 0; i < totais.length; i++) {
				if (i == 0){
					SqlTotais = SqlTotais + totais[i];
				}
				else{
					SqlTotais = SqlTotais + ", " + totais[i];
				}
			}
			SqlTotais = SqlTotais + " from " + from;
			if ((where != null) && !where.trim().equalsIgnoreCase("")){
				SqlTotais = SqlTotais + " where " + where;
			}
		}
		String SqlPagina = "select first " + String.valueOf(maxRegistros) + " " + Sql;
		ReplCns.StartOnNewThead(HandlerMensage, SqlPagina);
		
	}
	
	/**
	 * Resets paging state, builds Sql and SqlTotais, and requests the first 50-row page
	 * asynchronously; results arrive later through HandlerMensage.
	 */
	public void Consulta(String from, String[] campos, String[] totais, String where, String groupBy, String having, String orderBy, int[] camposFormatTipo, int[] totaisFormatTipo) throws Exception{
		Indice.set(-1);
		QuantPaginas = -1;
		Fim = false;
		Paginas.clear();
		ValoresTotais.clear();
		ResultadoAtual.get().clear();
		ResultadoTotal.get().clear();
		Sql = null;
		SqlTotais = null;
		Campos = campos;
		Totais = totais;
		CamposFormatTipo = camposFormatTipo;
		TotaisFormatTipo = totaisFormatTipo;
		for (int i = 0; i < campos.length; i++) {
			if (i == 0){
				Sql = campos[i];
			}
			else{
				Sql = Sql + " , " + campos[i];
			}
		}
		Sql = Sql + " from " + from;
		if ((where != null) && !where.trim().equalsIgnoreCase("")){
			Sql = Sql + " where " + where;
		}
		if ((groupBy != null) && !groupBy.trim().equalsIgnoreCase("")){
			Sql = Sql + " group by " + groupBy;
		}
		if ((having != null) && !having.trim().equalsIgnoreCase("")){
			Sql = Sql + " having " + having;
		}
		if ((orderBy != null) && !orderBy.trim().equalsIgnoreCase("")){
			Sql = Sql + " order by " + orderBy;
		}
		
		//Tratar Total
		if (totais != null && totais.length > 0){
			// Here the totals query has no row limit.
			SqlTotais = "select ";
			for (int i = 0; i < totais.length; i++) {
				if (i == 0){
					SqlTotais = SqlTotais + totais[i];
				}
				else{
					SqlTotais = SqlTotais + ", " + totais[i];
				}
			}
			SqlTotais = SqlTotais + " from " + from;
			if ((where != null) && !where.trim().equalsIgnoreCase("")){
				SqlTotais = SqlTotais + " where " + where;
			}
		}
		String SqlPagina = "select first 50 " + Sql;
		ReplCns.StartOnNewThead(HandlerMensage, SqlPagina);
	}
	
	/**
	 * Requests the page after the last loaded one: with Indice 0, skip is 50. Indice only advances
	 * when the result arrives, so two calls before that both request the same page.
	 */
	public void NewModeNext() throws Exception{
		if (Fim){
			return;
		}
		Integer skip = (Indice.get() + 1) * 50;
		String SqlPagina = "select first 50 skip " + String.valueOf(skip) + " " + Sql;
		ReplCns.StartOnNewThead(HandlerMensage, SqlPagina);
	}
	
	public Integer getIndice() {
		return Indice.get();
	}

	/**
	 * One-based label for display: Indice 0 gives "Pag: 1".
	 */
	public String getIndicePagina(){
		return "Pag: " + String.valueOf(Indice.get() + 1);
	}
	
	public java.util.HashMap<String, String> getResultadoTotal() {
		return ResultadoTotal.get();
	}

	public java.util.ArrayList<java.util.HashMap<String, String>> getResultadoAtual() {
		return ResultadoAtual.get();
	}

	public InterfacesGerais.OnNotificacao getOnNavegacaoPagina() {
		return onNavegacaoPagina;
	}

	public void setOnNavegacaoPagina(InterfacesGerais.OnNotificacao onNavegacaoPagina) {
		this.onNavegacaoPagina = onNavegacaoPagina;
	}

	public Boolean getFim() {
		return Fim;
	}

	public Integer getQuantPaginas() {
		return QuantPaginas;
	}

	/**
	 * Returns the internal map itself, which the next query clears and the handlers keep filling.
	 */
	public java.util.HashMap<Integer, java.util.ArrayList<java.util.HashMap<String, String>>> getPaginas() {
		return Paginas;
	}

	public java.util.HashMap<String, String> getTotais() {
		return ValoresTotais;
	}

	/**
	 * Returns the live list that HandlerMensage appends to.
	 */
	public java.util.ArrayList<java.util.HashMap<String, String>> getRegistroTotais() {
		return RegistroTotais.get();
	}
}
