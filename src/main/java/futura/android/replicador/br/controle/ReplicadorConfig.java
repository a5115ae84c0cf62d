/*
 * Reads the replicator's server connection settings from the parametros table into a
 * ReplicadorConfig, keeping field defaults where columns are null.
 */
package futura.android.replicador.br.controle;

import android.database.Cursor;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.br.R;

import java.util.ArrayList;

/** Configuracao de conexao do replicador com o servidor (local e/ou data center). */
public class ReplicadorConfig {

	/** Gravado como ordinal em parametros.servidor_preferencial. */
	public enum ServidorPreferencial { LOCAL, REMOTO, SOMENTE_LOCAL, SOMENTE_REMOTO }

	/** O ordinal vai ao servidor nas impressoes. */
	public enum ReplicadorTipoImpressao { LASER, MINIIMPRESSORA, BLUETOOTH }

	public enum ReplicadorTipo { SINCRONO }

	/** Largura da bobina da impressora bluetooth. */
	public enum ReplicadorTipoPapel { LARGO, ESTREITO }

	public enum ServidorTipo { LOCAL, REMOTO }

	//Servidor local
	public String IPLocal = null;
	public Integer PortaLocal = 8080;
	public boolean AutenticacaoLocal = false;
	public String UsuarioLocal = null;
	public String SenhaLocal = null;

	//Servidor data center
	public String IPDataCenter = null;
	/**
	 * getConfigParametros leaves this list empty.
	 */
	public ArrayList<String> IPDataCenterList = new ArrayList<String>();
	public Integer PortaDataCenter = 8080;
	public String Usuario = null;
	public String Senha = null;
	public Integer ClienteID = 0;

	public ServidorPreferencial Preferencial = ServidorPreferencial.LOCAL;
	public ReplicadorTipo TipoEnvio = ReplicadorTipo.SINCRONO;
	public boolean Notificacao = false;

	/** Le a conexao gravada na linha 1 de parametros da base informada. */
	public static ReplicadorConfig getConfigParametros(BaseDados bd) throws Exception {
		// Only the row with _id 1 is read, and the column order here fixes the indexes used below.
		Cursor c = bd.select("select servidor_ip, servidor_iplocal, servidor_porta, servidor_portalocal, servidor_user,"
				+ " servidor_password, servidor_preferencial, servidor_id_cliente, utiliza_autenticacao_local,"
				+ " autenticacao_local_usuario, autenticacao_local_senha from parametros where _id = ?", new String[] { "1" });
		try {
			// A null cursor or a missing row raises servidor_nao_configurado; the finally block
			// still closes any cursor.
			if (c == null || !c.moveToFirst())
				throw new ExceptionRes(R.string.servidor_nao_configurado);

			ReplicadorConfig vConfig = new ReplicadorConfig();
			vConfig.IPDataCenter = c.getString(0);
			vConfig.IPLocal = c.getString(1);
			// Null ports keep the field default of 8080.
			if (!c.isNull(2)) vConfig.PortaDataCenter = c.getInt(2);
			if (!c.isNull(3)) vConfig.PortaLocal = c.getInt(3);
			vConfig.Usuario = c.getString(4);
			vConfig.Senha = c.getString(5);
			// The stored ordinal picks the mode, e.g. 2 gives SOMENTE_LOCAL and null gives LOCAL;
			// valid values are 0 to 3.
			vConfig.Preferencial = ServidorPreferencial.values()[c.isNull(6) ? 0 : c.getInt(6)];
			vConfig.ClienteID = c.isNull(7) ? 0 : c.getInt(7);
			// Only "S", in any case, turns local authentication on; null or any other text leaves
			// it off.
			vConfig.AutenticacaoLocal = "S".equalsIgnoreCase(c.getString(8));
			vConfig.UsuarioLocal = c.getString(9);
			vConfig.SenhaLocal = c.getString(10);
			return vConfig;
		} finally {
			if (c != null) c.close();
		}
	}
}
