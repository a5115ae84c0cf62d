/*
 * Runs the release-code screen, where a typed code either switches a special mode on or starts a
 * data import. The new-flow button sends the code through newImportByToken, which hands a
 * five-character code to ImportDataActivity. The old-flow button sends it through enviarToken.
 * That path asks the server for the code's settings with ControleReplicacaoToken, checks the reply
 * in validarToken, and maps its first record into an ImportarDadosConfig with
 * getImportarDadosConfig and getValor. It then runs ImportarDados and opens the app's main
 * activity. At startup a code can be preloaded from token.txt on external storage, and the
 * forgotten-code link asks for a CNPJ so the server can send the code by e-mail.
 */
package melbeTec.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONString;
import com.embarcadero.javaandroid.TJSONValue;
import com.google.android.material.button.MaterialButton;

import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.orm.ORMField;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class TokenActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener {
	/**
	 * Typed on either button, this word opens ConfigManualActivity instead of importing anything.
	 */
	protected static final String TOKEN_CFG_MANUAL = "cfgmanual";
	public abstract int getLogoResId();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token);
		// Listeners are wired only after the layout is set, since iniciarComponentes looks views
		// up by id.
		iniciarComponentes();
	}

	public String getToken() throws Exception{
		// A missing file makes FileInputStream throw, and iniciarComponentes treats that as no
		// preloaded code.
		File f=new File(Environment.getExternalStorageDirectory() + File.separator + "token.txt");
		FileInputStream fis = new FileInputStream(f);
		String token = convertStreamToString(fis);
		fis.close();
		return token;
	}

	public void deleteToken() throws Exception{
		File f=new File(Environment.getExternalStorageDirectory() + File.separator + "token.txt");
		f.delete();
	}

	public String convertStreamToString(InputStream is) throws Exception{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder todoText = new StringBuilder();
		String line;
		// Lines are joined with no separator, so a file holding "AB" and "CD" on two lines yields
		// "ABCD"; closing the reader also closes the wrapped stream.
		while ((line = reader.readLine()) != null) {
			todoText.append(line);
		}
		reader.close();
		return todoText.toString();
	}

	protected void iniciarComponentes() {
		String Token = null;
		try {
			Token = getToken();
		} catch (Exception e) {
			// Any read failure, the file's absence included, leaves Token null, so the screen
			// opens with an empty field.
			Token = null;
		}
		
		findViewById(R.id.Token_btnOk).setOnClickListener(this);
		findViewById(R.id.Token_btnOkNew).setOnClickListener(this);
		findViewById(R.id.Token_tvEsqueciMeuToken).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				esqueciMeuToken();
			}
		});
		EditText et = (EditText)findViewById(R.id.Token_edToken);
		// Gives the keyboard a Done action, which the listener below handles.
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Done acts like pressing whichever button is active: the old-flow button once it
		        // has been made visible, otherwise the new-flow button.
		        if(actionId == EditorInfo.IME_ACTION_DONE){
		        	if (findViewById(R.id.Token_btnOk).getVisibility() == View.VISIBLE){
		        		onClick(findViewById(R.id.Token_btnOk));
			        	
		            } else {
		            	onClick(findViewById(R.id.Token_btnOkNew));
		            }		        
		        }
		        
		        // Returning false leaves the action unconsumed, so the framework's default
		        // handling still runs.
		        return false;
		    }
		});
		// Token supplied through a file on external storage is used once and then removed
		if(Token != null && !Token.equals("")){
			et.setText(Token);
			try {
				// A failed delete only shows an error message, and the preloaded code is still
				// processed.
				deleteToken();
			} catch (Exception e) {
				MensagemView.show(TokenActivity.this, R.string.erro_deletar_arquivo_token, MensagemView.MensageTipo.ERRO);
			}
			onClick(et);
		}
	}
	
	/**
	 * Shows a CNPJ dialog and runs ControleReplicacaoEsqueciMeuToken with the value entered; on
	 * success both addresses the server reports are shown, each on its own line. Cancelling does
	 * nothing, and exceptions from showing the dialog are swallowed.
	 */
	protected void esqueciMeuToken(){
		try {
			CpfCnpjDialog.show(this, 0, R.string.informe_cnpj, new CpfCnpjDialog.CpfCnpjDialogListener() {
				
				@Override
				public void onSetCpfCnpj(String cpfCnpj) {
					// Declared final so the callbacks can read the e-mail addresses from this same
					// controller once it finishes.
					final ControleReplicacaoEsqueciMeuToken vCtl = new ControleReplicacaoEsqueciMeuToken();
					vCtl.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
						
						@Override
						public void OnSucesso() {
							String email = vCtl.getEmail();
							String emailAlternativo = vCtl.getEmailAlternativo();
							MensagemView.show(TokenActivity.this, 
									FuncoesUteis.formatDoisPontos(R.string.codigo_liberacao_enviado_para, "\n"+email+"\n"+emailAlternativo), 
									MensagemView.MensageTipo.AVISO);
						}
						
						@Override
						public void OnErro(String erro) {
							MensagemView.show(TokenActivity.this, erro, MensagemView.MensageTipo.ERRO);
						}
					});
					// The listener and the CNPJ are set before execute, so the callbacks are in
					// place when the run ends.
					vCtl.setCNPJ(cpfCnpj);
					vCtl.execute(TokenActivity.this);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		} catch (Exception e){}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; any other view, the token field included, matches neither branch
		// and does nothing.
		int id = v.getId();
		if (id == R.id.Token_btnOk) {
			// Old flow: anything enviarToken throws, such as the error for an empty code, is shown
			// as an error message.
			String token = ((TextView) findViewById(R.id.Token_edToken)).getText().toString().trim();
			try {
				enviarToken(token);
			} catch (Exception e) {
				MensagemView.show(TokenActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
			}
		} else if(id == R.id.Token_btnOkNew){
			// New flow: newImportByToken reports problems with its own toasts instead of throwing.
			String token = ((TextView) findViewById(R.id.Token_edToken)).getText().toString().trim();
			newImportByToken(token);
		}
	}	
	
	private void newImportByToken(String token){
		// Checks run in order: the special words are matched exactly, and only input that matches
		// none of them is judged by length.
		if (token.equals("")){
			Toast.makeText(this, R.string.informe_codigo_liberacao, Toast.LENGTH_LONG).show();
		} else if(token.equals(TOKEN_CFG_MANUAL)){
			try {
				executeConfigManual();
			} catch (Exception e) {
				// A failure opening manual configuration is rethrown unchecked, keeping only its
				// message.
				throw new RuntimeException(e.getMessage());
			}
		} else if (token.equals("old")){
			// Reveals the old-flow button, so from then on Done and Enter route to it.
			findViewById(R.id.Token_btnOk).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.Token_edToken)).setText("");
		} else if (token.equals("homologacao1313")){
			// This literal code turns development-version mode on and shows the marker text, which
			// onResume keeps in step with the flag.
			FuncoesUteis.setVersaoDesenvolvimento(true);
			findViewById(R.id.activity_token_homologacao_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.Token_edToken)).setText("");
		}  else if(token.trim().length()==5){
			((TextView)findViewById(R.id.Token_edToken)).setEnabled(false);
			((MaterialButton)findViewById(R.id.Token_btnOk)).setEnabled(false);
			((MaterialButton)findViewById(R.id.Token_btnOkNew)).setEnabled(false);
			// A five-character code such as "A1B2C" disables the field and both buttons so it
			// can't be sent twice, then travels to ImportDataActivity as the "token" extra.
			Intent i=new Intent(this, ImportDataActivity.class);
			i.putExtra("token", token);
			// finish only marks this activity to close; startActivity on the next line still runs.
			finish();
			startActivity(i);
		} else {
			// Any other length, for example four or six characters, is rejected.
			Toast.makeText(this, R.string.token_invalido, Toast.LENGTH_LONG).show();
		} 
	}
	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter mirrors the Done handling above; true consumes only Enter, and every other key
		// passes through unhandled.
		if (keyCode == KeyEvent.KEYCODE_ENTER){
        	if (findViewById(R.id.Token_btnOk).getVisibility() == View.VISIBLE){
        		onClick(findViewById(R.id.Token_btnOk));
	        	
            } else {
            	onClick(findViewById(R.id.Token_btnOkNew));
            }		        
            return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		FuncoesUteis.setAnimacaoAbrirActivity(this);
		super.onResume();
		// Re-read on each resume so the marker always matches the flag that newImportByToken can
		// switch on.
		if (FuncoesUteis.isVersaoDesenvolvimento()){
			findViewById(R.id.activity_token_homologacao_text).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.activity_token_homologacao_text).setVisibility(View.GONE);
		}
	}
	
	
	protected void enviarToken(String token) throws Exception{
		// An empty code raises a resource-backed exception that onClick shows; the
		// manual-configuration word skips the server entirely.
		if (token.equals("")) {
			throw new ExceptionRes(R.string.informe_codigo_liberacao);
		} else if(token.equals(TOKEN_CFG_MANUAL)){
			executeConfigManual();
		} else {
			executeImportarDados(token);
		}
	}
	
	protected void executeConfigManual() throws Exception{
		// Starts the next screen and then finishes this one, so it is removed from the back stack.
		startActivity(new Intent(this, ConfigManualActivity.class));
		finish();
	}
	
	protected void executeImportarDados(String token){
		// Declared final so OnSucesso can read the server reply stored in this controller.
		final ControleReplicacaoToken replicacaoToken = new ControleReplicacaoToken();
		replicacaoToken.setToken(token);
		replicacaoToken.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
			@Override
			public void OnSucesso() {
				try{
					// Validation comes first; anything thrown by it or by building the config is
					// caught below and shown, and the user stays on this screen.
					validarToken(replicacaoToken);
					GenericUtils.lockOrientationChange(TokenActivity.this);
					ImportarDadosConfig cfg = getImportarDadosConfig(replicacaoToken);
					ImportarDados.execute(TokenActivity.this, cfg, new ImportarDados.ImportarDadosListener() {
						@Override
						public void onSucesso() {
							// Success and error both end on the main activity, but on error only
							// after the user dismisses the message.
							finish();
							startActivity(new Intent(TokenActivity.this, MobileApp.getInstance().getMainActivityClass()));
						}
						
						@Override
						public void onErro(String erro) {
							MensagemView.show(TokenActivity.this, erro, MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
								@Override
								public void OnClickOK() {
									finish();
									startActivity(new Intent(TokenActivity.this, MobileApp.getInstance().getMainActivityClass()));
								}
							});
						}
					});
				} catch (Exception e) {
					MensagemView.show(TokenActivity.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
				}
			}
			
			
			
			@Override
			public void OnErro(String erro) {
				// The server's failure text is embedded in a message asking the user to contact
				// support.
				MensagemView.show(TokenActivity.this, getString(R.string.entre_contato_futura_sistemas_detalhes, erro), MensagemView.MensageTipo.ERRO);
			}
		});
		replicacaoToken.execute(this);
	}

	/**
	 * Fails in three cases: no controller or no reply (cannot connect), a false return value (the
	 * server's errors, or a generic text when they are blank), or an empty result list (code not
	 * found, echoing the code). Returning normally means pResult holds at least one record.
	 */
	protected void validarToken(ControleReplicacaoToken replicacaoToken) throws Exception {
		if (replicacaoToken == null || replicacaoToken.getRegistros() == null){
			throw new Exception(getString(R.string.impossivel_conectar)+"\n\n"+getString(R.string.entre_contato_futura_sistemas));
		}
		DSProxy.TfOtr_ServerMethodsUnit.GetTokenConfigReturns gtcRet = replicacaoToken.getRegistros();
		if (!gtcRet.returnValue){
			String erros = gtcRet.pErros;
			if (erros == null || erros.trim().equals("")){
				erros = getString(R.string.nao_identificado)+"\n\n"+getString(R.string.entre_contato_futura_sistemas);
			}
			throw new Exception(erros);
		} else if (gtcRet.pResult == null || gtcRet.pResult.size() == 0){
			throw new Exception(getString(R.string.codigo_liberacao_nao_encontrado)+"\n\n"+getString(R.string.token)+": "+replicacaoToken.getToken()+"\n\n"+getString(R.string.contate_futura_sistemas_solicitar_codigo));
		}
	}
	
	protected ImportarDadosConfig getImportarDadosConfig(ControleReplicacaoToken replicacaoToken) throws Exception{
		// Only the first record is read; validarToken has already ensured that it exists.
		TJSONObject jsonObject = replicacaoToken.getRegistros().pResult.getAsJsonObject(0);
		ImportarDadosConfig config = new ImportarDadosConfig();
		// The client id, user and password are written both on the config and on its token config.
		config.setClienteId((Integer) getValor(jsonObject, "SERVIDOR_ID_CLIENTE", Integer.class));
		config.setUsuario((String) getValor(jsonObject, "SERVIDOR_USER", String.class));
		config.setSenha((String) getValor(jsonObject, "SERVIDOR_PASSWORD", String.class));
		
		config.getTokenConfig().setToken(replicacaoToken.getToken());
		config.getTokenConfig().setIpRemoto((String) getValor(jsonObject, "SERVIDOR_IP", String.class));
		config.getTokenConfig().setIpLocal((String) getValor(jsonObject, "SERVIDOR_IPLOCAL", String.class));
		config.getTokenConfig().setPortaRemoto((Integer) getValor(jsonObject, "SERVIDOR_PORTA", Integer.class));
		config.getTokenConfig().setPortaLocal((Integer) getValor(jsonObject, "SERVIDOR_PORTALOCAL", Integer.class));
		config.getTokenConfig().setUsuario((String) getValor(jsonObject, "SERVIDOR_USER", String.class));
		config.getTokenConfig().setSenha((String) getValor(jsonObject, "SERVIDOR_PASSWORD", String.class));
		// Passing the enum constant's class makes getValor read this field as an "S"/other flag.
		config.getTokenConfig().setUsaAutenticacaoLocal(((Boolean) getValor(jsonObject, "SERVIDOR_USA_AUT_LOCAL", ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN.getClass())));
		config.getTokenConfig().setUsuarioLocal((String) getValor(jsonObject, "SERVIDOR_USER_LOCAL", String.class));
		config.getTokenConfig().setSenhaLocal((String) getValor(jsonObject, "SERVIDOR_PASSWORD_LOCAL", String.class));
		// The integer is used as an ordinal: 0 selects the first ServidorPreferencial constant,
		// and a field that isn't a number also gives 0.
		config.getTokenConfig().setServidorPreferencial(ReplicadorConfig.ServidorPreferencial.values()[(Integer) getValor(jsonObject, "SERVIDOR_PREFERENCIAL", Integer.class)]);
		config.getTokenConfig().setIdCliente((Integer) getValor(jsonObject, "SERVIDOR_ID_CLIENTE", Integer.class));
		config.getTokenConfig().setUsaConfigServidor(((Boolean) getValor(jsonObject, "USA_CONFIG_SERVIDOR", ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN.getClass())));
		config.setOrigem(ImportarDadosConfig.Origem.TOKEN_DADOS);
		
		return config;
	}
	
	/**
	 * Converts one field to the requested type, falling back to a default when the JSON type
	 * differs: "" for String, 0 for Integer and false for the flag; any other requested type gives
	 * null.
	 */
	protected Object getValor(TJSONObject jsonObject, String campo, Class<?> tipo){
		// The lookup sits outside the try, so a failure here bypasses the handler below.
		TJSONValue tJSONValue = jsonObject.get(campo).value;
		try{
			if (tipo == String.class){
				return tJSONValue instanceof TJSONString ? 
						((TJSONString)tJSONValue).getValue()
						: "";
			} else if (tipo == Integer.class){
				return tJSONValue instanceof TJSONNumber ? 
						((TJSONNumber)tJSONValue).getValue().intValue() 
						: 0;
			} else if (tipo == ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN.getClass()){
				// "S" means yes, anything else means no
				return tJSONValue instanceof TJSONString ? 
						((TJSONString)tJSONValue).getValue().equalsIgnoreCase("S") 
						: false;
			} else {
				return null;
			}
			
		} catch (Exception e){
			// Conversion errors are logged and turn into null, which the casts in
			// getImportarDadosConfig pass straight on.
			Log.e("ImportarDados", "getValor", e);
			return null;
		}
	}
}
