/*
 * Registers a new data base from a release code that the user types. The code must not be empty
 * and must not match a saved base. A database named after it is then created, and a replication
 * control fetches the code's server configuration. A valid reply becomes an ImportarDadosConfig
 * passed to ImportarDadosVendas. On success the code is recorded and the app restarts. On failure
 * the new database is deleted and another saved base becomes current if one exists. A separate
 * link asks for a CNPJ and requests that the code be sent again by e-mail.
 */
package br.com.syrotix.futuravendasexternas.View.Token;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.syrotix.futuravendasexternas.Application.FuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Application.Utils.FuturaVendasUtils;
import br.com.syrotix.futuravendasexternas.R;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONString;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.BasesSaved;
import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.orm.ORMField;
import futura.android.interfaces.br.InterfacesGerais;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.CpfCnpjDialog;
import melbeTec.importardados.ImportarDados;
import melbeTec.importardados.ImportarDadosConfig;
import melbeTec.replicador.controle.ControleReplicacaoEsqueciMeuToken;
import melbeTec.replicador.controle.ControleReplicacaoToken;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;
import melbeTec.view.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class TokenActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
	private static final String TOKEN_CFG_MANUAL = "cfgmanual";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token);		
		iniciarComponentes();
	}

    /**
     * Lines are joined with no separator, so a stream holding "a\nb" yields "ab".
     */
    public String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
	
	/**
	 * Both OK buttons and the keyboard's done action all lead to onClick, which reads the code
	 * field itself.
	 */
	private void iniciarComponentes(){
		findViewById(R.id.Token_btnOk).setOnClickListener(this);
        findViewById(R.id.Token_btnOkNew).setOnClickListener(this);
		findViewById(R.id.Token_tvEsqueciMeuToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				esqueciMeuToken();
			}
		});
		final EditText vEdToken =((EditText)findViewById(R.id.Token_edToken));
		vEdToken.setImeOptions(EditorInfo.IME_ACTION_DONE);
		vEdToken.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        if(actionId == EditorInfo.IME_ACTION_DONE){  
		        	// onClick ignores its view argument, so null is enough here.
		        	onClick(null);
		        }  
		        // Returning false keeps the keyboard's default handling of the done action.
		        return false;  
		    }  
		});
	}

	/**
	 * Asks for a CNPJ, then runs a replication control that has the server resend the release
	 * code. The reply names the e-mail addresses it was sent to.
	 */
	private void esqueciMeuToken() {
		try{
			CpfCnpjDialog.show(TokenActivity.this, 0, R.string.informe_cnpj, new CpfCnpjDialog.CpfCnpjDialogListener() {

				@Override
				public void onSetCpfCnpj(final String pCpfCnpj) {
					final ControleReplicacaoEsqueciMeuToken vCtl = new ControleReplicacaoEsqueciMeuToken();
					vCtl.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {

						@Override
						public void OnSucesso() {
							String vEmail = vCtl.getEmail(), vEmailAlternativo = vCtl.getEmailAlternativo();
							// The main and the alternate address each appear on their own line
							// after the message text.
							MensagemView.show(TokenActivity.this, FuncoesUteis.formatDoisPontos(R.string.codigo_liberacao_enviado_para, "\n" + vEmail + "\n" + vEmailAlternativo),
									MensagemView.MensageTipo.AVISO);
						}

						@Override
						public void OnErro(String pErro) {
							MensagemView.show(TokenActivity.this, pErro, MensagemView.MensageTipo.ERRO);
						}

					});
					vCtl.setCNPJ(pCpfCnpj);
					vCtl.execute(TokenActivity.this);
				}

				@Override
				public void onCancel() {
					
				}
			});
		}catch(Exception e){
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The text is trimmed, so input made only of spaces counts as empty and enviarToken
			// rejects it. Any exception is shown as an error dialog.
			enviarToken(((TextView) findViewById(R.id.Token_edToken)).getText().toString().trim());
		}catch (Exception e) {
			MensagemView.show(TokenActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

	@Override
	public boolean onKey(View pView, int pKeyCode, KeyEvent pEvent) {
		// Enter acts like the OK button. Other keys are left unhandled.
		if (pKeyCode == KeyEvent.KEYCODE_ENTER){
			onClick(findViewById(R.id.Token_btnOk));
			return true;
		}
		return false;
	}			
	
	@Override
	protected void onResume() {
		FuncoesUteis.setAnimacaoAbrirActivity(TokenActivity.this);
		super.onResume();
		// The required permissions are checked again on every resume, not only on first creation.
		VerificaPermicoesObrigatorias();
	}
		
	/**
	 * The empty check and the duplicate check run before any database is created. Their exceptions
	 * reach onClick, which shows the message.
	 */
	private void enviarToken(String pToken) throws Exception {
		if(pToken.equals(""))
			throw new ExceptionRes(R.string.informe_codigo_liberacao);
		else
		{
			validarTokenExistente(pToken);
			executeImportarDados(pToken);
		}
	}
	
	private void validarTokenExistente(String pToken) throws Exception{
		Iterator<BasesSaved> vItera = BasesSaved.mBasesSaveds.iterator();
		while (vItera.hasNext()) {
		    BasesSaved vCfg=vItera.next();
			// The comparison is exact and case-sensitive, so "abc" does not block "ABC".
			if(vCfg.getName().equals(pToken))
				throw new ExceptionRes(R.string.codigo_liberacao_existente);
		}
	}
	
	public void VerificaPermicoesObrigatorias(){
		FuturaVendasUtils.checkPermissions(TokenActivity.this);
	}		
	
	/**
	 * Creates a database named by the token. Its listener then fetches the token's configuration
	 * and chains into the data import.
	 */
	private void executeImportarDados(final String pToken){
		MobileApp.getInstance().createNewDb(pToken,new InterfacesGerais.IOnNewDatabaseListener() {
			
			@Override
			public void doImportar() {
				final ControleReplicacaoToken vCtl=new ControleReplicacaoToken();
				
				vCtl.setToken(pToken);
				
				vCtl.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
					@Override
					public void OnSucesso() {
						try {
							// A missing or negative server reply throws here, and the catch below
							// shows it as an error.
							validarToken(vCtl);
							// Locking orientation keeps a rotation from recreating this activity
							// while the import receiver is registered on it.
							GenericUtils.lockOrientationChange(TokenActivity.this);
							
                            ImportarDadosConfig config = getImportarDadosConfig(vCtl);
                            config.setSistema(ImportarDadosConfig.Sistema.FUTURA_VENDAS_EXTERNAS);
							// The config is tagged as this system before the import starts.
							ImportarDadosVendas.executeVendas(TokenActivity.this,config,new ImportarDados.ImportarDadosListener(){
								@Override
								public void onSucesso(){
									// The preference key carries the token, so "ABC123" is stored
									// as "token_ABC123".
									FuncoesUteis.setBooleanSharedPreferences("token_" + pToken, true);
                                    ((FuturaVendasExternas)MobileApp.getInstance()).addBase(pToken);
									MensagemView.show(TokenActivity.this, R.string.dados_importados_sucesso, MensagemView.MensageTipo.AVISO,new MensagemView.OnMensageClickOK(){
										@Override
										public void OnClickOK(){		
											// The app restarts so that it opens on the newly
											// imported base, and this screen then closes.
											FuncoesUteis.reiniciarApp(ApplicationContext.get());
											
											finish();
										};		
									});
								}
								@Override
								public void onErro(final String pErro){
									MensagemView.show(TokenActivity.this, pErro, MensagemView.MensageTipo.ERRO,new MensagemView.OnMensageClickOK(){
										@Override
										public void OnClickOK() {
											try{
												// The database just created for this token is
												// deleted. Another base becomes current when at
												// least one is saved.
												getBaseContext().deleteDatabase(BaseDados.getInstance().getDbConstante().getBdNome());
												
												// The first saved base becomes current, and the
												// message names both the failed token and that base.
												if(BasesSaved.mBasesSaveds.size() > 0) {
													MobileApp.getInstance().changeDB(BasesSaved.mBasesSaveds.get(0).getName());
													MensagemView.showErrorAndFinish(TokenActivity.this, getString(R.string.erro_importar_token_banco_dados_padrao, pToken, BasesSaved.mBasesSaveds.get(0).getName()));
												} else
													// If no base is saved, the import error is shown.
													MensagemView.showErrorAndFinish(TokenActivity.this, pErro);
											}catch(Exception e){
												MensagemView.showErrorAndFinish(TokenActivity.this, e);
											}
										};									
									});
								}			
							});
						} catch (Exception e) {
							MensagemView.show(TokenActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
						}
					};
					@Override
					public void OnErro(String pErro){
						// Replication errors are shown wrapped in a message that asks the user to
						// contact support.
						MensagemView.show(TokenActivity.this, getString(R.string.entre_contato_futura_sistemas_detalhes,pErro), MensagemView.MensageTipo.ERRO);
					};
				});
				vCtl.execute(TokenActivity.this);
			}
		});
		
		// This runs as soon as createNewDb returns and does not wait for the import callbacks.
		FuncoesUteis.setBooleanSharedPreferences(FuturaVendasExternas.FIRST_TIME_APP, true);
	}

	/**
	 * Rejects three cases in order. First, no reply at all. Second, a reply flagged as failed,
	 * shown with the server's errors or a generic text. Third, an empty result, meaning the code
	 * was not found.
	 */
	private void validarToken(ControleReplicacaoToken pCtl) throws Exception {
		if (pCtl==null || pCtl.getRegistros()==null) {
			throw new Exception(getString(R.string.impossivel_conectar)+"\n\n"+getString(R.string.entre_contato_futura_sistemas));
		}
		final DSProxy.TfOtr_ServerMethodsUnit.GetTokenConfigReturns vRes = pCtl.getRegistros();
		if (!vRes.returnValue) {
			// A null or blank error text from the server is replaced with a generic "not
			// identified" message.
			throw new Exception(vRes.pErros==null||vRes.pErros.trim().equals("")?getString(R.string.nao_identificado)+"\n\n"+getString(R.string.entre_contato_futura_sistemas):vRes.pErros);
		}
		if (vRes.pResult==null || vRes.pResult.size()==0){
			throw new Exception(getString(R.string.codigo_liberacao_nao_encontrado)+"\n\n"+getString(R.string.token)+": " + pCtl.getToken() +"\n\n"+ getString(R.string.contate_futura_sistemas_solicitar_codigo));
		}
	}

    /**
     * Builds the import config from the first record of the server result. The client id, user and
     * password are set on both the config and its token config. getValor fills in defaults for
     * missing or mistyped values.
     */
    private ImportarDadosConfig getImportarDadosConfig(final ControleReplicacaoToken pCtl) throws Exception {
		TJSONObject vTokenDados = pCtl.getRegistros().pResult.getAsJsonObject(0);
        ImportarDadosConfig vConfig =new ImportarDadosConfig();
		
        vConfig.setClienteId((Integer)getValor(vTokenDados,"SERVIDOR_ID_CLIENTE",Integer.class));

        vConfig.setUsuario((String)getValor(vTokenDados,"SERVIDOR_USER",String.class));
        vConfig.setSenha((String)getValor(vTokenDados,"SERVIDOR_PASSWORD",String.class));

        vConfig.getTokenConfig().setToken(pCtl.getToken());
        vConfig.getTokenConfig().setIpRemoto((String)getValor(vTokenDados,"SERVIDOR_IP",String.class));
        vConfig.getTokenConfig().setIpLocal((String)getValor(vTokenDados,"SERVIDOR_IPLOCAL",String.class));
        vConfig.getTokenConfig().setPortaRemoto((Integer) getValor(vTokenDados,"SERVIDOR_PORTA",Integer.class));
        vConfig.getTokenConfig().setPortaLocal((Integer)getValor(vTokenDados,"SERVIDOR_PORTALOCAL",Integer.class));
        vConfig.getTokenConfig().setUsuario((String)getValor(vTokenDados,"SERVIDOR_USER",String.class));
        vConfig.getTokenConfig().setSenha((String)getValor(vTokenDados,"SERVIDOR_PASSWORD",String.class));
        // Passing the class of SIMNAO_BOLLEAN makes getValor read the field as a yes/no string.
        vConfig.getTokenConfig().setUsaAutenticacaoLocal((Boolean)getValor(vTokenDados,"SERVIDOR_USA_AUT_LOCAL",ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN.getClass()));
        vConfig.getTokenConfig().setUsuarioLocal((String)getValor(vTokenDados,"SERVIDOR_USER_LOCAL",String.class));
        vConfig.getTokenConfig().setSenhaLocal((String)getValor(vTokenDados,"SERVIDOR_PASSWORD_LOCAL",String.class));
        // The number picks an enum constant by position. A missing value reads as 0 and gives the
        // first constant; 1 gives the second.
        vConfig.getTokenConfig().setServidorPreferencial(ReplicadorConfig.ServidorPreferencial.values()[(Integer)getValor(vTokenDados,"SERVIDOR_PREFERENCIAL",Integer.class)]);
        vConfig.getTokenConfig().setIdCliente((Integer)getValor(vTokenDados,"SERVIDOR_ID_CLIENTE",Integer.class));
        vConfig.getTokenConfig().setUsaConfigServidor((Boolean)getValor(vTokenDados,"USA_CONFIG_SERVIDOR",ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN.getClass()));

        vConfig.setOrigem(ImportarDadosConfig.Origem.TOKEN_DADOS);
		
        return vConfig;
	}	
	
	/**
	 * Converts a JSON value to the requested type. A value of the wrong JSON kind yields a
	 * default: "" for String, 0 for Integer and false for yes/no. Any other type, or an exception,
	 * yields null.
	 */
	private Object getValor(TJSONObject pJson,String pId,Class pTipo){
		TJSONValue vValue=pJson.get(pId).value;
		try {
			if (pTipo==String.class){
				return vValue instanceof TJSONString?((TJSONString)vValue).getValue():"";
			}
			if (pTipo==Integer.class){
				return vValue instanceof TJSONNumber?((TJSONNumber)vValue).getValue().intValue():0;
			}
			if (pTipo==ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN.getClass()){
				// Only "S", in either case, gives true. For example "s" is true and "N" is false.
				return vValue instanceof TJSONString?((TJSONString)vValue).getValue().equalsIgnoreCase("S"):false;
			}
		}catch(Exception e){
			Log.e(ImportarDados.class.getSimpleName(),"getValor", e);
			return null;
		}
		return null;
	}

}
