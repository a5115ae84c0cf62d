/*
 * Manages a REST connection from the device to a replication server, either the local one or a
 * remote data-center host, and reports progress and errors to a Handler. Conectar resets the
 * remote-attempt counter and picks the local and remote order from the configured preference. Each
 * SetConexao call builds a fresh DSRESTConnection and proxy, then checks it with TestConexao,
 * which sends an echo call. SetErro posts ERRO messages to the server when the echo works, builds
 * a Bundle for the Handler on every call, and shows a system notification for NOTIFICACAO.
 * RestServer, RestMethods and ConexaoTentativaRemoto are shared by these methods, and Desconectar
 * sets both connection fields back to null; subclasses put their work in Execute.
 */
package futura.android.replicador.br.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSProxyPonto;
import com.embarcadero.javaandroid.DSRESTConnection;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.br.R;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorConfig.ServidorTipo;
import futura.android.replicador.br.controle.ReplicadorStatus.ReplicadorStatusTipos;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.InfoUtility;

import java.util.Date;

@SuppressWarnings("deprecation")
public class ReplicadorBase {

	/**
	 * Database instance made in the constructor with replication switched off.
	 */
	protected BaseDados bd;
	/**
	 * Device ID; the remote login joins it to the configured user with "@".
	 */
	protected String SerialNumber;
	/**
	 * Receives status messages from SetErro; it may be null, in which case no message is sent.
	 */
	protected Handler HandlerMenssage;

	protected DSRESTConnection RestServer = null;
	/**
	 * Proxy over RestServer; its concrete class depends on the app's replicator type, and it is
	 * null until a connection is set or after Desconectar.
	 */
	protected DSProxy.TfOtr_ServerMethodsUnit RestMethods = null; 
	protected ReplicadorConfig RestConfig = null;
	/**
	 * Cancel flag; it is read and written only through the synchronized accessors so other threads
	 * can stop a run.
	 */
	protected Boolean Cancelar;
	protected Date NotificationDateTime;
	boolean sending;
	/**
	 * Construtor do Replicador
	 */	
	public ReplicadorBase(Handler HandlerMenssage) {
		sending = false;
		Cancelar = false;		
		// Starts at the epoch, Date(0).
		NotificationDateTime = new Date(0);

		bd = BaseDados.getNewInstance(ApplicationContext.get(), MobileApp.getInstance().getBaseDadosConstante());
		bd.setReplicacao(false);
		
		InfoUtility IDNumber = new InfoUtility(ApplicationContext.get());
		SerialNumber = IDNumber.getDeviceID();
		
		this.HandlerMenssage = HandlerMenssage;
	}

	/** Processo a executar; sem acao nesta classe */
	protected void Execute(){
		
	}
	
	/** Retorna a Porta do Servidor */
	public int getServerPorta(){
		if (RestServer != null){
			return RestServer.getPort();
		} else {
			return 0;
		}		
	}
	
	/** Retorna o IP do Servidor */
	public String getServerIP(){
		if (RestServer != null){
			return RestServer.getHost();
		} else {
			return null;
		}		
	}

	/** Retorna o Usuario do Servidor */
	public String getServerUsuario(){
		if (RestServer != null){
			return RestServer.getUserName();
		} else {
			return null;
		}		
	}

	/** Retorna a Senha do Servidor */
	public String getServerSenha(){
		if (RestServer != null){
			return RestServer.getPassword();		
		} else {
			return null;
		}		
	}	

	/** Configura a Conexao */
	private static final int cTimeOutCommunication = 40000; //Tempo de comunicacao de 40 segundos
	private static final int cTimeOutConnectionLocal = 7500; //Tempo de conexao de 7.5 segundos
	private static final int cTimeOutConnectionInternet = 15000; //Tempo de conexao de 15 segundos
	
	/**
	 * Index of the next entry in IPDataCenterList to try; Conectar resets it to 0 and each remote
	 * attempt that uses the list advances it.
	 */
	protected Integer ConexaoTentativaRemoto;

	/** Configura a Conexao no Servidor */
	private boolean SetConexao(Boolean blnLocal){		
		boolean blnOk;
		
		//Criar a conexao com o Servidor
		RestServer = new DSRESTConnection();
		
		//Conexao Local
		if (blnLocal){		
			RestServer.setHost(FuncoesUteis.coalesce(getRestConfig().IPLocal));
			RestServer.setPort(getRestConfig().PortaLocal);

			//Autenticacao
			if (RestConfig.AutenticacaoLocal){
				// Credentials are set only when local authentication is enabled; otherwise the
				// connection has no user or password.
				RestServer.setUserName(RestConfig.UsuarioLocal);
				RestServer.setPassword(RestConfig.SenhaLocal);
			}

		//Conexao DataCenter
		} else {
			// With a host list, the current index is used and then increased; for a list of 3,
			// calls take entries 0, 1 and 2 in turn. Without a list, the single IPDataCenter is
			// used.
			if (getRestConfig().IPDataCenterList.size() > 0){
				RestServer.setHost(getRestConfig().IPDataCenterList.get(ConexaoTentativaRemoto));
				ConexaoTentativaRemoto++;
			} else {
				RestServer.setHost(FuncoesUteis.coalesce(getRestConfig().IPDataCenter));
			}
			RestServer.setPort(getRestConfig().PortaDataCenter);			
			
			RestServer.setUserName(SerialNumber + "@" + getRestConfig().Usuario);
			RestServer.setPassword(getRestConfig().ClienteID + "@" + getRestConfig().Senha);
			
			// Hosts whose name contains the fixed data-center domain string are switched to HTTPS;
			// every other host keeps the connection's default protocol.
			if(RestServer.getHost().contains("datacenter.example")){
				RestServer.setProtocol("https");
			}

		}
		RestServer.setCommunicationTimeout(cTimeOutCommunication);				
		
		// The local connect timeout is 7.5 s and the internet one is 15 s, while both get the same
		// 40 s communication timeout.
		if (blnLocal){
			RestServer.setConnectionTimeout(cTimeOutConnectionLocal);
		} else {
			RestServer.setConnectionTimeout(cTimeOutConnectionInternet);
		}

		// dependendo da versao
		switch (MobileApp.getInstance().getReplicadorClasseTipo()){
			case PADRAO:
				RestMethods = new DSProxy.TfOtr_ServerMethodsUnit(RestServer);
				break;
			case REPLICADOR_PONTO:
				RestMethods = new DSProxyPonto.TfOtr_ServerMethodsPonto(RestServer);
				break;
			default:
				RestMethods = new DSProxy.TfOtr_ServerMethodsUnit(RestServer);
				break;
		}

		// Short 100 ms pause before the echo test.
		TempoEspera(100);
		blnOk = TestConexao();

		//Tenta o proximo servidor remoto da lista
		if (! blnLocal){
			if (! blnOk){
				if (ConexaoTentativaRemoto < getRestConfig().IPDataCenterList.size()){
					blnOk = SetConexao(false);
				}
			}				
		}
		
		return blnOk;
	}

	/** Testa a Conexao iniciada com o Servidor */ 
	protected boolean TestConexao(){
		// False is returned if either field is null, without any call to the server.
		boolean blnOk = false;
		if ((RestMethods != null) && (RestServer != null)){
			try{
				RestMethods.EchoString("Teste");
				blnOk = true;
			} catch (Exception e){
				//Aguarda 1 segundo para tentar novamente 
				TempoEspera(1000);
				try{
					RestMethods.EchoString("Teste");
					blnOk = true;
				} catch (Exception e1) {	
					Context c = ApplicationContext.get();
					String IP;
					String strError;
					IP = FuncoesUteis.coalesce(RestServer.getHost());
					strError = "";
					
					// Disconnecting first sets RestMethods to null, so the SetErro calls below
					// skip their own TestConexao and cannot come back into this method.
					Desconectar();
					
					//Erro de senha
					if (FuncoesUteis.coalesce(e1.getMessage()).toLowerCase().contains("forbidden")){
						SetErro(0, "[" + c.getString(R.string.autenticacao) + "] " + c.getString(R.string.usuario_senha_incorreto_parametros), ReplicadorStatusTipos.ERRO);
					}
					
					if ((FuncoesUteis.coalesce(e1.getMessage()).toLowerCase().contains("timed out"))
					||  (FuncoesUteis.coalesce(e1.getMessage()).toLowerCase().contains("forbidden"))){
						strError = "[" + c.getString(R.string.servidor_nao_encontrado) + "] " + IP; 						
						SetErro(0, strError, ReplicadorStatusTipos.DESCONECTADO);
					} else {
						strError = "[" + c.getString(R.string.servidor_nao_encontrado) + "] " + IP + " : " + FuncoesUteis.coalesce(e1.getMessage());
						SetErro(0, strError, ReplicadorStatusTipos.DESCONECTADO);
					}											
					Log.e("[Replicador Base]", "[TestConexao] " + IP + ":" + FuncoesUteis.coalesce(e1.getMessage()), e1);
				}
			}	
		}
		return blnOk;
					
	}

	/** Conecta o servidor remoto do sistema */
	protected Boolean Conectar() {
		boolean blnOk;
		blnOk = false;

		// Without a configuration no connection is tried, and false is returned after an ERRO is
		// reported.
		if (getRestConfig() == null) {
			Log.d("[Replicador Base]", "O servidor não foi configurado!");
			SetErro(0, ApplicationContext.get().getString(R.string.servidor_nao_configurado), ReplicadorStatusTipos.ERRO);
		} else{
			ConexaoTentativaRemoto = 0;

			// LOCAL and REMOTO try the other side on failure; the SOMENTE_ modes try only one
			// side.
			switch (RestConfig.Preferencial){
				case LOCAL:
					blnOk = SetConexao(true);					
					if (!blnOk){
						blnOk = SetConexao(false);
					}
					
					break;
				case REMOTO:
					blnOk = SetConexao(false);
					if (!blnOk){
						blnOk = SetConexao(true);
					}
					
					break;
				case SOMENTE_LOCAL:
					blnOk = SetConexao(true);
					
					break;
				case SOMENTE_REMOTO:
					blnOk = SetConexao(false);
					
					break;
			}
			
			// Runs even when the connection failed; the exception from a null or unreachable proxy
			// is caught and printed.
			try {
				RestMethods.SetImagemLocal(false);					
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return blnOk;
	}

	/** Registra erro no servidor com o status indicado */ 
	protected void SetErro(Integer chaveID, int idTexto, ReplicadorStatusTipos status) {
		SetErro(chaveID, idTexto, status, false);
	}

	/** Registra erro no servidor com o status indicado */
	protected void SetErro(Integer chaveID, int idTexto, ReplicadorStatusTipos status, boolean isErroConexao) {
		SetErro(chaveID, ApplicationContext.get().getString(idTexto), status, isErroConexao);
	}

	/** Registra erro no servidor com o status indicado */
	protected void SetErro(Integer chaveID, String strMensagem, ReplicadorStatusTipos status) {
		SetErro(chaveID, strMensagem, status, false);
	}

	/** Registra erro no servidor com o status indicado */
	protected void SetErro(Integer chaveID, String strMensagem, ReplicadorStatusTipos status, boolean isErroConexao) {
		// Only ERRO status is sent to the server, and only when the echo test passes first.
		if (status == ReplicadorStatusTipos.ERRO) {
			if (RestMethods != null){				
				try {										
					if (TestConexao()){
						RestMethods.SetErro(FuncoesUteis.coalesce(strMensagem));
					}
				} catch (Exception e) {				
					Log.e("[Replicador Base]", "[SetErro]: " + FuncoesUteis.coalesce(e.getMessage()), e);
				}
			}
		}
		
		Bundle mensagem = new Bundle();
		mensagem.putString("Mensagem", FuncoesUteis.coalesce(strMensagem));
		mensagem.putInt("ChaveID", chaveID);
		mensagem.putInt("Status", status.ordinal());
		mensagem.putBoolean("ErroConexao", isErroConexao);

		// A message that contains the data-center IP is marked REMOTO. Otherwise the connected
		// host is compared with IPDataCenter, and any null along the way, or a different host,
		// gives LOCAL.
		if (RestConfig == null || RestConfig.IPDataCenter == null
				|| !FuncoesUteis.coalesce(strMensagem).toLowerCase().contains(RestConfig.IPDataCenter.trim().toLowerCase())) {
			if (RestMethods != null) {
				if (RestMethods.getConnection() != null) {
					if (RestMethods.getConnection().getHost() != null) {
						if (RestConfig != null) {
							if (RestConfig.IPDataCenter != null) {
								if (RestMethods.getConnection().getHost().trim().equalsIgnoreCase(RestConfig.IPDataCenter.trim())) {
									mensagem.putInt("Servidor", ServidorTipo.REMOTO.ordinal());
								} else {
									mensagem.putInt("Servidor", ServidorTipo.LOCAL.ordinal());
								}
							} else {
								mensagem.putInt("Servidor", ServidorTipo.LOCAL.ordinal());
							}
						} else {
							mensagem.putInt("Servidor", ServidorTipo.LOCAL.ordinal());
						}
					} else {
						mensagem.putInt("Servidor", ServidorTipo.LOCAL.ordinal());
					}
				} else {
					mensagem.putInt("Servidor", ServidorTipo.LOCAL.ordinal());
				}
			} else {
				mensagem.putInt("Servidor", ServidorTipo.LOCAL.ordinal());
			}
		} else {
			mensagem.putInt("Servidor", ServidorTipo.REMOTO.ordinal());
		}

		Message msg = new Message();
		// message.what and the "Status" entry both carry the status ordinal.
		msg.what = status.ordinal();
		msg.setData(mensagem);

		if (HandlerMenssage != null){
			HandlerMenssage.sendMessage(msg);	
		}

		if (status == ReplicadorStatusTipos.NOTIFICACAO) {
			SetNotificacao(strMensagem);
		}

		// Brief 5 ms pause after each report.
		TempoEspera(5);
	}

	/** Desconecta do servidor remoto local/data center */
	protected void Desconectar() {
		// Both fields are set to null in finally, even if closing the session throws.
		try {			
			if (RestMethods != null) {				
				RestMethods.CloseSession();
			}
			if (RestServer != null){
				RestServer.CloseSession();
			}			
		} catch (Exception e) {
			Log.e("[Replicador Base]", "Erro ao Fechar Conexao", e);
		} finally {
			RestMethods = null;
			RestServer = null;
		}
	}

	/** Indica se o processo de replicacao foi cancelado */
	public synchronized Boolean getCancelar() {
		return Cancelar;
	}

	public synchronized void setCancelar(Boolean cancelar) {
		Cancelar = cancelar;
	}

	/** Retorna a Configuracao Servidor */
	public synchronized ReplicadorConfig getRestConfig() {
		return RestConfig;
	}

	public synchronized void setRestConfig(ReplicadorConfig restConfig) {
		RestConfig = restConfig;
	}
	
	/** Pausa a execucao*/
	protected void TempoEspera(Integer tempo){
		try {
			// Waits of 30 s or more are slept in 30 s chunks that round up; 45000 gives two
			// sleeps, so 60 s in all. An interrupt is only logged and ends the wait early.
			if (tempo < 30000){
				Thread.sleep(tempo);	
			} else {
				for (int i1 = 0; i1 < tempo; i1 += 30000){
					Log.i("[Replicador Base]", "[TempoEspera]Aguardando");
					Thread.sleep(30000);
				}
			}
		} catch (Exception e) {
			Log.d("[Replicador Base]", "Erro no Tempo de Espera:" + FuncoesUteis.coalesce(e.getMessage()));
		}		
	}

	/** Cria a Notificacao para o usuario saber para acompanhar */
	protected void SetNotificacao(String MensagemNotificacao) {
		Context c = ApplicationContext.get(); 
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c);		
		mBuilder.setSmallIcon(R.drawable.ic_notificacao);		
		mBuilder.setContentTitle(c.getResources().getString(R.string.app_name));
		mBuilder.setContentText(MensagemNotificacao);
		
		// Vibration pattern: wait 100 ms, vibrate 250 ms, pause 100 ms, then vibrate 500 ms.
		long[] pattern = { 100, 250, 100, 500 };
		mBuilder.setVibrate(pattern);
		mBuilder.setAutoCancel(true);
		
		// Tapping the notification opens the app's launch activity.
		Intent resultado = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		PendingIntent resultPendingIntent = PendingIntent.getActivity(c, 0, resultado, PendingIntent.FLAG_UPDATE_CURRENT);
 		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotifyMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means each new notification replaces the previous one.
		mNotifyMgr.notify(1, mBuilder.build());
	}

	@Override
	protected void finalize() throws Throwable {
		Desconectar();
		super.finalize();
	}	

}
