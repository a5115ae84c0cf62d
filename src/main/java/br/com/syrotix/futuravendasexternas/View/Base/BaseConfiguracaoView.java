/*
 * Base for configuration screens that edit one Parametros object. It comes from saved state after
 * recreation, otherwise from the database, and otherwise from Parametros.getInstace. The save menu
 * action writes it to the database, reloads it and leaves the screen. Pressing back while the
 * drawer is closed asks for confirmation before leaving without saving.
 */
package br.com.syrotix.futuravendasexternas.View.Base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;

public abstract class BaseConfiguracaoView extends NavigationDrawerView {

    private static final String OBJECT_PARAMETROS = "object_parametros";

    /**
     * Subclasses change settings on this object; nothing reaches the database until salvar runs.
     */
    protected Parametros mParametros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hasSavedInstance()) {
            mParametros = (Parametros) popObject(OBJECT_PARAMETROS);
        }

        // Null after a fresh start or an empty saved state, so loading falls back to the database
        // and then to the shared instance.
        if (mParametros == null) {
            mParametros = ParametrosDB.getInstance().LoadParametros(this);
            if( mParametros == null ){
                mParametros = Parametros.getInstace();
            }
        }
    }

    public Parametros getParametros() {
        return mParametros;
    }

    /**
     * On a failed save the error is shown and the method returns early, so the screen stays open
     * and nothing is reloaded.
     */
    public void salvar() {
        clearFocus();

        try {
            ParametrosDB.getInstance().save(this, getParametros());
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        // Reloads the saved parameters through the application context after a successful save;
        // the return value is not used here.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        voltar();
    }

    @Override
    public void clearFocus() {
        // getCurrentFocus is null when no view has focus, hence the check.
        if( getCurrentFocus() != null ){
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if( id == R.id.menu_cadastro_salvar ){
            salvar();
        }

        // Returns false even after handling the save action.
        return false;
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_PARAMETROS, mParametros);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back goes to the parent's handling instead of the confirmation.
        if (isDrawerOpen()) {
            super.onBackPressed();
        } else {
            FuncoesUteis.Confirmacao(getString(R.string.ConfiguracaoCancelarConfirmacaoTitulo),
                    getString(R.string.ConfiguracaoCancelarConfirmacaoMensagem),
                    BaseConfiguracaoView.this,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The qualified super call reaches the parent's back handling rather
                            // than this override, so confirming leaves the screen instead of
                            // reopening the dialog.
                            BaseConfiguracaoView.super.onBackPressed();
                        }
                    }, null);
        }
    }
}
