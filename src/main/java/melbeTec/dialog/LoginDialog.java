/*
 * Shows a login dialog over an activity and authenticates against ControleAcesso, either by user
 * name and password or by an access code, swapping the two forms in place. ShowLogin builds the
 * dialog and wires the confirm button and the Enter key to onClick. When a fingerprint login name
 * is stored under digital_login and the hardware supports it, a FingerPrintDialog opens, and its
 * success comes back through onSucess. A static reference to the last instance keeps a second call
 * for the same activity from stacking another dialog. After a successful password or code login on
 * Android M and later, the user may be asked to link a fingerprint unless they chose not to be
 * asked again.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.MobileApp;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.FingerPrintAuth;
import melbeTec.controleacesso.ModuloAcesso;

@SuppressWarnings("CanBeFinal")
public class LoginDialog implements View.OnClickListener, FingerPrintAuth.OnLoginAuthListener {

    /**
     * Last instance whose ShowLogin ran; ShowLogin checks it first so that a dialog still showing
     * for the same owner activity is not opened twice.
     */
    private static LoginDialog sDialog;
    private Activity activityPrincipal;
    /**
     * Shared-preferences key for a boolean; when true, onClick does not offer
     * showConfirmacaoVinculoDigital after a successful login.
     */
    private final String SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL = "nao_perguntar_novamente_login_digital";
    private Dialog controleAcesso = null;
    private EditText txtCodigoAcesso, txtSenhaAcesso;
    private EditText txtNomeUsuario;
    private Button btnLoginAcesso;
    private Button btnConfirmarLogin;
    private TextView tvLoginCodigo;
    private FingerPrintDialog mDialogFinger;
    private FingerPrintAuth mFingerPrint;
    /**
     * Enter-key handler kept in a field so it can be attached again each time the user/password
     * form is inflated anew.
     */
    private View.OnKeyListener mEnterListener;

    /**
     * Which form is on screen: CODIGO_ACESSO while the user name and password fields are shown,
     * DEFAULT while the access-code field is shown. onClick validates and logs in according to
     * this value.
     */
    private TipoLogin mTipoLogin;

    protected enum TipoLogin {
        DEFAULT,
        CODIGO_ACESSO
    }

    /**
     * Builds and shows the dialog. pLayoutLoginEmail is the user/password form shown first, and
     * pLayoutLoginCodigo is swapped in when the user taps the toggle text. Returns without
     * changing any field when the previous instance's dialog is still showing and is owned by the
     * same activity.
     */
    public void ShowLogin(Activity pActivityPrincipal, int pLayoutLoginEmail, int pLayoutLoginCodigo, ModuloAcesso moduloAcesso) {
        if (sDialog != null && sDialog.controleAcesso != null && sDialog.controleAcesso.isShowing() && pActivityPrincipal != null && pActivityPrincipal == sDialog.controleAcesso.getOwnerActivity())
            return;
        sDialog = this;
        mLayoutCodigoAcesso = pLayoutLoginCodigo;
        mLayoutDefault = pLayoutLoginEmail;
        activityPrincipal = pActivityPrincipal;
        this.moduloAcesso = moduloAcesso;
        controleAcesso = new Dialog(activityPrincipal, MobileApp.getInstance().getThemes());
        controleAcesso.setOwnerActivity(pActivityPrincipal);
        controleAcesso.setContentView(R.layout.dialog_login);
        if (FuncoesUteis.getAndroidVersion() >= Build.VERSION_CODES.M) {
            mFingerPrint = new FingerPrintAuth(activityPrincipal);
            // The fingerprint button is shown only when the hardware supports it and a non-empty
            // login name is stored under digital_login.
            controleAcesso.findViewById(R.id.lyLoginDigital).setVisibility(mFingerPrint.HardwareIsFingerPrint() && !FuncoesUteis.getStringSharedpreferences("digital_login").equals("") ? View.VISIBLE : View.GONE);
        } else {
            controleAcesso.findViewById(R.id.lyLoginDigital).setVisibility(View.GONE);
        }

        final LinearLayout mLinearDefault = controleAcesso.findViewById(R.id.LyLoginMetodo);
        // Inserts the user/password form at index 0 of the container, ahead of anything else the
        // dialog layout puts there.
        mLinearDefault.addView(controleAcesso.getLayoutInflater().inflate(mLayoutDefault, mLinearDefault, false), 0);
        if (MobileApp.getInstance().getThemes() == R.style.FuturaDark) {
            ((ImageView) controleAcesso.findViewById(R.id.dialog_login_logo_img)).setColorFilter(Color.WHITE);
        }
        btnLoginAcesso = mLinearDefault.findViewById(R.id.Login_btnLoginPorCodigo);
        txtSenhaAcesso = mLinearDefault.findViewById(R.id.Login_txtSenhaAcesso);
        txtNomeUsuario = mLinearDefault.findViewById(R.id.Login_txtNomeUsuario);
        // The starting state matches the user/password form just inflated.
        mTipoLogin = TipoLogin.CODIGO_ACESSO;
        tvLoginCodigo = controleAcesso.findViewById(R.id.Login_TvLoginCodigo);
        tvLoginCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap removes the current form and inflates the other one, then looks up the
                // field references again, because the old EditTexts are no longer attached. For
                // example, starting in CODIGO_ACESSO, one tap shows the access-code form and sets
                // DEFAULT; a second tap brings back the user/password form and sets CODIGO_ACESSO.
                switch (mTipoLogin) {
                    case DEFAULT:
                        tvLoginCodigo.setText(R.string.LoginCodigo);
                        mLinearDefault.removeAllViews();

                        LinearLayout mLinearAtivarCodigoAcesso = controleAcesso.findViewById(R.id.LyLoginMetodo);
                        mLinearAtivarCodigoAcesso.addView(controleAcesso.getLayoutInflater().inflate(mLayoutDefault, mLinearAtivarCodigoAcesso, false), 0);
                        txtSenhaAcesso = mLinearAtivarCodigoAcesso.findViewById(R.id.Login_txtSenhaAcesso);
                        // The newly inflated password field needs the Enter handler again; without
                        // it, Enter would no longer submit the form.
                        txtSenhaAcesso.setOnKeyListener(mEnterListener);
                        txtNomeUsuario = mLinearAtivarCodigoAcesso.findViewById(R.id.Login_txtNomeUsuario);
                        mTipoLogin = TipoLogin.CODIGO_ACESSO;
                        break;

                    case CODIGO_ACESSO:
                        tvLoginCodigo.setText(R.string.LoginDefault);
                        mLinearDefault.removeAllViews();

                        LinearLayout mLinearAtivarEmailSenha = (LinearLayout) controleAcesso.findViewById(R.id.LyLoginMetodo);
                        LayoutInflater inflater = controleAcesso.getLayoutInflater();
                        mLinearAtivarEmailSenha.addView(inflater.inflate(mLayoutCodigoAcesso, mLinearAtivarEmailSenha, false), 0);
                        txtCodigoAcesso = mLinearAtivarEmailSenha.findViewById(R.id.Login_txtCodigoAcesso);
                        txtCodigoAcesso.requestFocus();

                        mTipoLogin = TipoLogin.DEFAULT;
                        break;
                }
            }
        });

        // Looks the fields up again through the dialog; they resolve to the views just inflated
        // into LyLoginMetodo.
        txtNomeUsuario = controleAcesso.findViewById(R.id.Login_txtNomeUsuario);
        txtSenhaAcesso = controleAcesso.findViewById(R.id.Login_txtSenhaAcesso);
        txtSenhaAcesso.setOnKeyListener(mEnterListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits only on key down, but the key is consumed for both down and up, so
                // neither event is passed on to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        onClick(btnConfirmarLogin);
                    }
                    return true;
                }
                return false;
            }
        });
        btnConfirmarLogin = controleAcesso.findViewById(R.id.Login_btnConfirmar);
        btnConfirmarLogin.setOnClickListener(LoginDialog.this);
        Window window = controleAcesso.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sets the enter and exit animation by changing the window's attribute object in place.
        wl.windowAnimations = R.style.dialog_animation;
        // Touching outside does not close the dialog. A cancel, such as the back key, finishes the
        // owner activity instead of leaving it on screen.
        controleAcesso.setCanceledOnTouchOutside(false);
        controleAcesso.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activityPrincipal.finish();
            }
        });
        controleAcesso.show();

        // With a stored fingerprint login name, fingerprint authentication opens right after the
        // dialog is shown, using that stored name.
        if (!FuncoesUteis.getStringSharedpreferences("digital_login").equals("") && mFingerPrint.HardwareIsFingerPrint()) {
            mDialogFinger = new FingerPrintDialog();
            mDialogFinger.showFingerPrintAuth(activityPrincipal, LoginDialog.this, FuncoesUteis.getStringSharedpreferences("digital_login"));
        }

        ((LinearLayout) controleAcesso.findViewById(R.id.lyLoginDigital)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fingerprint button reopens authentication only when the automatic prompt
                // above created mDialogFinger; otherwise the tap does nothing.
                if (mDialogFinger != null) {
                    mDialogFinger.setFingerPrintShowing(true);
                    mDialogFinger.showFingerPrintAuth(activityPrincipal, LoginDialog.this, FuncoesUteis.getStringSharedpreferences("digital_login"));
                }
            }
        });
    }

    /**
     * Layout resource ids and module passed to ShowLogin; the form toggle and the login calls read
     * them later.
     */
    private int mLayoutCodigoAcesso;
    private int mLayoutDefault;
    private ModuloAcesso moduloAcesso;

    @Override
    public void onError(String erro) {

    }

    @Override
    public void onSucess() {
        final ControleAcesso.LoginAutenticacao loginAutenticacao = ControleAcesso.getInstance().loginSemValidacao(FuncoesUteis.getStringSharedpreferences("digital_login"), moduloAcesso);
        switch (loginAutenticacao) {
            case OK:
                controleAcesso.dismiss();
                break;
            case SEM_PERMICAO:
                MensagemView.show(activityPrincipal, R.string.AcessoRestrito, MensagemView.MensageTipo.ERRO);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Login_btnConfirmar) {
            if (mTipoLogin != TipoLogin.DEFAULT) {
                if (txtNomeUsuario.getText().toString().trim().length() == 0) {
                    txtNomeUsuario.post(new Runnable() {
                        @Override
                        public void run() {
                            txtNomeUsuario.requestFocus();
                            FuncoesUteis.setTextViewError(txtNomeUsuario, R.string.InformeUsuario);
                        }
                    });
                    return;
                }
                if (txtSenhaAcesso.getText().toString().trim().length() == 0) {
                    txtSenhaAcesso.post(new Runnable() {
                        @Override
                        public void run() {
                            txtSenhaAcesso.requestFocus();
                            FuncoesUteis.setTextViewError(txtSenhaAcesso, R.string.InformeSenha);
                        }
                    });
                    return;
                }
            } else if (txtCodigoAcesso.getText().toString().trim().length() == 0) {
                txtCodigoAcesso.post(new Runnable() {
                    @Override
                    public void run() {
                        txtCodigoAcesso.requestFocus();
                        FuncoesUteis.setTextViewError(txtCodigoAcesso, R.string.informe_codigo_acesso);
                    }
                });
                return;
            }

            final ControleAcesso.LoginAutenticacao loginAutenticacao;
            if (mTipoLogin != TipoLogin.DEFAULT) {
                loginAutenticacao = ControleAcesso.getInstance().login(txtNomeUsuario.getText().toString().trim().toUpperCase(FuncoesUteis.getLocale()), txtSenhaAcesso.getText().toString().trim().toUpperCase(FuncoesUteis.getLocale()), moduloAcesso);
            } else {
                loginAutenticacao = ControleAcesso.getInstance().login(txtCodigoAcesso.getText().toString().trim(), moduloAcesso);
            }

            switch (loginAutenticacao) {
                case OK:
                    // On Android M and later, unless the do-not-ask flag is set, the
                    // fingerprint-link question is requested before the login dialog is dismissed.
                    if (FuncoesUteis.getAndroidVersion() >= Build.VERSION_CODES.M && !FuncoesUteis.getBooleanSharedpreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL)) {
                        showConfirmacaoVinculoDigital();
                    }
                    controleAcesso.dismiss();
                    break;

                // Invalid credentials clear the inputs of the active form and show the error on
                // the field to type again; the dialog stays open for another try.
                case LOGIN_INVALIDO:
                    if (mTipoLogin != TipoLogin.DEFAULT) {
                        txtNomeUsuario.post(new Runnable() {
                            @Override
                            public void run() {
                                txtNomeUsuario.setText("");
                                txtSenhaAcesso.setText("");
                                txtNomeUsuario.requestFocus();
                                FuncoesUteis.setTextViewError(txtNomeUsuario, R.string.UsuarioSenhaInvalido);
                            }
                        });
                    } else {
                        txtCodigoAcesso.post(new Runnable() {
                            @Override
                            public void run() {
                                txtCodigoAcesso.setText("");
                                txtCodigoAcesso.requestFocus();
                                FuncoesUteis.setTextViewError(txtCodigoAcesso, R.string.codigo_acesso_invalido);
                            }
                        });
                    }
                    break;

                // Restricted access clears the same inputs and shows a message instead of a field
                // error.
                case SEM_PERMICAO:
                    if (mTipoLogin != TipoLogin.DEFAULT) {
                        txtNomeUsuario.post(new Runnable() {
                            @Override
                            public void run() {
                                txtNomeUsuario.setText("");
                                txtSenhaAcesso.setText("");
                                txtNomeUsuario.requestFocus();
                                MensagemView.show(activityPrincipal, R.string.AcessoRestrito, MensagemView.MensageTipo.ERRO);
                            }
                        });
                    } else {
                        txtCodigoAcesso.post(new Runnable() {
                            @Override
                            public void run() {
                                txtCodigoAcesso.setText("");
                                txtCodigoAcesso.requestFocus();
                                MensagemView.show(activityPrincipal, R.string.AcessoRestrito, MensagemView.MensageTipo.ERRO);
                            }
                        });
                    }
                    break;
                // A user with no linked employee gets the same clearing, with a fixed error text
                // on the field.
                case SEM_FUNCIONARIO:
                    if (mTipoLogin != TipoLogin.DEFAULT) {
                        txtNomeUsuario.post(new Runnable() {
                            @Override
                            public void run() {
                                txtNomeUsuario.setText("");
                                txtSenhaAcesso.setText("");
                                txtNomeUsuario.requestFocus();
                                FuncoesUteis.setTextViewError(txtNomeUsuario, "Usuário sem funcionário");
                            }
                        });
                    } else {
                        txtCodigoAcesso.post(new Runnable() {
                            @Override
                            public void run() {
                                txtCodigoAcesso.setText("");
                                txtCodigoAcesso.requestFocus();
                                FuncoesUteis.setTextViewError(txtCodigoAcesso, "Usuário sem funcionário");
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Asks whether to link a fingerprint to the current user, but only when the hardware supports
     * it. Yes opens fingerprint authentication for the current user's name and sets the do-not-ask
     * flag. No clears the flag, so the question returns after the next login. The neutral choice
     * sets the flag without linking.
     */
    public void showConfirmacaoVinculoDigital() {
        if (mFingerPrint.HardwareIsFingerPrint()) {

            final FingerPrintDialog fingerDialog = new FingerPrintDialog();
            DialogInterface.OnClickListener listenerPositive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fingerDialog.showFingerPrintAuth(activityPrincipal, LoginDialog.this, ControleAcesso.getInstance().getUser_current().getNome());
                    FuncoesUteis.setBooleanSharedPreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL, true);
                }
            };

            DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FuncoesUteis.setBooleanSharedPreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL, false);
                }
            };

            DialogInterface.OnClickListener listenerNeutral = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FuncoesUteis.setBooleanSharedPreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL, true);
                }
            };

            FuncoesUteis.Confirmacao(R.string.autenticacao_por_digital, R.string.vincular_digital_confirmacao, activityPrincipal, listenerPositive, listenerNegative, listenerNeutral, R.string.nao_perguntar_novamente);
        }
    }
}
