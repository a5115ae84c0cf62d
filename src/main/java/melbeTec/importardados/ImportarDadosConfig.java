/*
 * Collects what the initial import needs to reach the customer's server: the client id, user and
 * password given to the import, plus a nested TokenConfig with remote and local addresses and
 * ports, local authentication and the preferred server. Callers fill the TokenConfig in place
 * through getTokenConfig. ImportarDados reads the object twice: getReplicadorConfig builds the
 * replicator connection in iniciar, and gravarParametros copies the token fields into row 1 of
 * parametros.
 */
package melbeTec.importardados;

import futura.android.replicador.br.controle.ReplicadorConfig;

import java.io.Serializable;

/**
 * What the initial import needs: the customer's server as the release code (token) resolved it.
 * Travels to the import activity as an Intent extra.
 */
public class ImportarDadosConfig implements Serializable {

	/** Where the connection data came from. */
	public enum Origem { TOKEN_DADOS }

	/** The app the base is imported for. */
	public enum Sistema { FUTURA_VENDAS_EXTERNAS }

	/** The customer's server answered by GetTokenConfig (SERVIDOR_* fields). */
	public static class TokenConfig implements Serializable {
		private String mToken;
		private String mIpRemoto;
		private String mIpLocal;
		private Integer mPortaRemoto;
		private Integer mPortaLocal;
		private String mUsuario;
		private String mSenha;
		/**
		 * Starts false; getReplicadorConfig tests it with Boolean.TRUE.equals, so a null set later
		 * still means no local authentication rather than a NullPointerException on unboxing.
		 */
		private Boolean mUsaAutenticacaoLocal = false;
		private String mUsuarioLocal;
		private String mSenhaLocal;
		/**
		 * Starts LOCAL; if a caller sets null, getReplicadorConfig leaves the ReplicadorConfig's
		 * own Preferencial untouched.
		 */
		private ReplicadorConfig.ServidorPreferencial mServidorPreferencial = ReplicadorConfig.ServidorPreferencial.LOCAL;
		/**
		 * getReplicadorConfig takes the client id from the outer mClienteId, not from this field.
		 */
		private Integer mIdCliente;
		/**
		 * Starts false; gravarParametros copies it into the device parameters with
		 * setUsaConfigServidor.
		 */
		private Boolean mUsaConfigServidor = false;

		public String getToken() { return mToken; }
		public void setToken(String pToken) { mToken = pToken; }
		public String getIpRemoto() { return mIpRemoto; }
		public void setIpRemoto(String pIpRemoto) { mIpRemoto = pIpRemoto; }
		public String getIpLocal() { return mIpLocal; }
		public void setIpLocal(String pIpLocal) { mIpLocal = pIpLocal; }
		public Integer getPortaRemoto() { return mPortaRemoto; }
		public void setPortaRemoto(Integer pPortaRemoto) { mPortaRemoto = pPortaRemoto; }
		public Integer getPortaLocal() { return mPortaLocal; }
		public void setPortaLocal(Integer pPortaLocal) { mPortaLocal = pPortaLocal; }
		public String getUsuario() { return mUsuario; }
		public void setUsuario(String pUsuario) { mUsuario = pUsuario; }
		public String getSenha() { return mSenha; }
		public void setSenha(String pSenha) { mSenha = pSenha; }
		public Boolean getUsaAutenticacaoLocal() { return mUsaAutenticacaoLocal; }
		public void setUsaAutenticacaoLocal(Boolean pUsa) { mUsaAutenticacaoLocal = pUsa; }
		public String getUsuarioLocal() { return mUsuarioLocal; }
		public void setUsuarioLocal(String pUsuarioLocal) { mUsuarioLocal = pUsuarioLocal; }
		public String getSenhaLocal() { return mSenhaLocal; }
		public void setSenhaLocal(String pSenhaLocal) { mSenhaLocal = pSenhaLocal; }
		public ReplicadorConfig.ServidorPreferencial getServidorPreferencial() { return mServidorPreferencial; }
		public void setServidorPreferencial(ReplicadorConfig.ServidorPreferencial pPreferencial) { mServidorPreferencial = pPreferencial; }
		public Integer getIdCliente() { return mIdCliente; }
		public void setIdCliente(Integer pIdCliente) { mIdCliente = pIdCliente; }
		public Boolean getUsaConfigServidor() { return mUsaConfigServidor; }
		public void setUsaConfigServidor(Boolean pUsa) { mUsaConfigServidor = pUsa; }
	}

	private Integer mClienteId;
	private String mUsuario;
	private String mSenha;
	private Origem mOrigem = Origem.TOKEN_DADOS;
	private Sistema mSistema = Sistema.FUTURA_VENDAS_EXTERNAS;
	/**
	 * Final and created with the object, so getTokenConfig always returns this same instance and
	 * whatever the caller sets on it is what getReplicadorConfig and gravarParametros later read.
	 */
	private final TokenConfig mTokenConfig = new TokenConfig();

	public Integer getClienteId() { return mClienteId; }
	public void setClienteId(Integer pClienteId) { mClienteId = pClienteId; }
	public String getUsuario() { return mUsuario; }
	public void setUsuario(String pUsuario) { mUsuario = pUsuario; }
	public String getSenha() { return mSenha; }
	public void setSenha(String pSenha) { mSenha = pSenha; }
	public Origem getOrigem() { return mOrigem; }
	public void setOrigem(Origem pOrigem) { mOrigem = pOrigem; }
	public Sistema getSistema() { return mSistema; }
	public void setSistema(Sistema pSistema) { mSistema = pSistema; }
	public TokenConfig getTokenConfig() { return mTokenConfig; }

	/** The connection to the customer's server, as the replicator uses it. */
	public ReplicadorConfig getReplicadorConfig() {
		ReplicadorConfig vConfig = new ReplicadorConfig();
		vConfig.IPDataCenter = mTokenConfig.getIpRemoto();
		// A null port is skipped, so PortaDataCenter keeps whatever value a new ReplicadorConfig
		// starts with; the same holds for PortaLocal below.
		if (mTokenConfig.getPortaRemoto() != null) vConfig.PortaDataCenter = mTokenConfig.getPortaRemoto();
		vConfig.IPLocal = mTokenConfig.getIpLocal();
		if (mTokenConfig.getPortaLocal() != null) vConfig.PortaLocal = mTokenConfig.getPortaLocal();
		// User and password come from the outer fields, not from the token's own mUsuario and
		// mSenha.
		vConfig.Usuario = mUsuario;
		vConfig.Senha = mSenha;
		// A missing client id is sent as 0, so a null never reaches the int field of the
		// replicator config.
		vConfig.ClienteID = mClienteId == null ? 0 : mClienteId;
		vConfig.AutenticacaoLocal = Boolean.TRUE.equals(mTokenConfig.getUsaAutenticacaoLocal());
		vConfig.UsuarioLocal = mTokenConfig.getUsuarioLocal();
		vConfig.SenhaLocal = mTokenConfig.getSenhaLocal();
		if (mTokenConfig.getServidorPreferencial() != null) vConfig.Preferencial = mTokenConfig.getServidorPreferencial();
		// The import always uses synchronous sending, whatever the token resolved.
		vConfig.TipoEnvio = ReplicadorConfig.ReplicadorTipo.SINCRONO;
		return vConfig;
	}
}
