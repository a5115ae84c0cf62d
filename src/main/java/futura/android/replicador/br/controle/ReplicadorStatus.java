package futura.android.replicador.br.controle;

import futura.android.util.br.Formatadores;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Uma mensagem de status do replicador. */
public class ReplicadorStatus {

	/** Trafega como ordinal nas mensagens do Handler: a ordem nao pode mudar. */
	public enum ReplicadorStatusTipos { INICIANDO, NOTIFICACAO, ERRO, DESCONECTADO, FINALIZANDO, PEDIDO_NRO_FICHA_FECHADO }

	public int ChaveID = 0;
	public String Mensagem = null;
	public ReplicadorStatusTipos Status = null;
	public ReplicadorConfig.ServidorTipo Servidor = ReplicadorConfig.ServidorTipo.LOCAL;
	public boolean ErroConexao = false;
	public Date DataHora = new Date();

	/** Linhas "DataHora", "Status" e "Mensagem" para listas; a mais recente primeiro. */
	public static ArrayList<HashMap<String, String>> getLista(ArrayList<ReplicadorStatus> pStatus) {
		ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		if (pStatus == null)
			return lista;
		synchronized (pStatus) {
			for (int i = pStatus.size() - 1; i >= 0; i--) {
				ReplicadorStatus st = pStatus.get(i);
				HashMap<String, String> linha = new HashMap<String, String>();
				linha.put("DataHora", Formatadores.getInstance().formataDataHora(st.DataHora));
				linha.put("Status", st.Status == null ? "" : st.Status.toString());
				linha.put("Mensagem", st.Mensagem == null ? "" : st.Mensagem);
				lista.add(linha);
			}
		}
		return lista;
	}
}
