/*
 * Settings screen for the app's theme, built on the base configuration screen that loads and saves
 * the shared Parametros. The theme in force when the screen opened is kept in mTema and survives
 * recreation through the saved-object store. On save, the theme picked in the fragment is compared
 * with it. A change is written to Parametros and the user is asked to restart the app; no change
 * takes the base class's normal save path.
 */
package br.com.syrotix.futuravendasexternas.View.Aparencia;

import android.content.DialogInterface;
import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.Fragment.Config.AparenciaFrag;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.BaseConfiguracaoView;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;

public class AparenciaView extends BaseConfiguracaoView implements AparenciaFrag.Listener {

    private static final String OBJECT_TEMA = "object_tema";

    private AparenciaFrag mFragment;
    /**
     * Theme as it was when the screen opened, used as the baseline that decides whether a restart
     * is needed.
     */
    private ParametrosTipos.TemaTipo mTema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( hasSavedInstance() ){
            // Restoring the baseline after recreation keeps a theme picked before a rotation
            // counted as a change.
            mTema = (ParametrosTipos.TemaTipo) popObject(OBJECT_TEMA);
        }
        if( mTema == null ){
            // Base onCreate has already run, so getParametros holds the loaded parameters here.
            mTema = getParametros().getTema();
        }
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_TEMA, mTema);
    }

    /**
     * The cancel button has no handler, so cancelling only closes the dialog. The new theme stays
     * set in memory but is not saved.
     */
    private void confirmarReiniciarApp() {
        FuncoesUteis.Confirmacao(R.string.reiniciar_aplicativo, R.string.reiniciar_aplicativo_confirmacao, this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reiniciarApp();
            }
        }, null);
    }

    /**
     * Saves and then restarts. If saving throws, the error is shown and the app is not restarted.
     */
    private void reiniciarApp() {
        clearFocus();

        try {
            ParametrosDB.getInstance().save(this, getParametros());
            FuncoesUteis.reiniciarApp(this);
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public Parametros onGetParametros() {
        return getParametros();
    }

    @Override
    public void salvar(){

        mFragment = (AparenciaFrag) getSupportFragmentManager().findFragmentById(R.id.fragment_theme);
        // The fragment's theme id is used as an ordinal; for example, id 1 selects the second
        // TemaTipo constant. It must lie within the enum's range.
        ParametrosTipos.TemaTipo lTema = ParametrosTipos.TemaTipo.values()[mFragment.getThemeId()];
        if( mTema != lTema ){
            getParametros().setTema(lTema);
            confirmarReiniciarApp();
        } else {
            // The theme is set on this path too, then the base save writes it, reloads the
            // parameters and leaves the screen.
            getParametros().setTema(lTema);
            super.salvar();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aparencia_view;
    }

}
