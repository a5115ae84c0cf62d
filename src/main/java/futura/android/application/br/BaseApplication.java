/*
 * Application base that, at process start, sets up the shared context holders, localization,
 * analytics and the saved-bases list. It then answers the general application interfaces with the
 * app context, a fixed TABLET access type and database creation. createNewDb sets the
 * database-constant suffix, records the last database and calls BaseDados, then hands off to an
 * optional import listener.
 */
package futura.android.application.br;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import futura.android.basedados.br.BaseDados;
import futura.android.controle.NroSerieController;
import futura.android.firebase.FirebaseAnalyticsController;
import futura.android.geral.EnumLocalizationManager;
import futura.android.interfaces.br.InterfacesGerais;

public abstract class BaseApplication extends MultiDexApplication implements
        InterfacesGerais.InterfaceFuturaApplication,
        InterfacesGerais.IOnGetSystemType {

    public static final String BASES_LIST_APP = "base_list_app";
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context holders are set first; BasesSaved.init runs last, after all of them.
        ApplicationContext.init(this);
        EnumLocalizationManager.init();
        MobileApp.setInstance(this);
        mContext = getApplicationContext();
        FirebaseAnalyticsController.init();
        BasesSaved.init();
    }

    @Override
    public Context getAppContext() {
        return mContext;
    }

    @Override
    public void onSetConfigManual() {
        // Manual configuration turns analytics collection off.
        FirebaseAnalyticsController.getInstance().setAnalyticsCollectionEnabled(false);
    }

    @Override
    public NroSerieController.CadastroControleAcessoTipo getCadastroControleAcessoTipo() {
        return NroSerieController.CadastroControleAcessoTipo.TABLET;
    }

    @Override
    public void createNewDb(String pName, final InterfacesGerais.IOnNewDatabaseListener listener) {
        // The suffix goes on the shared constant before that constant is passed to
        // BaseDados.getInstance below; the listener is optional and its import runs only after
        // that call returns.
        getBaseDadosConstante().setBdSufix(pName);
        setLastDB(pName);
        BaseDados.getInstance(getAppContext(), getBaseDadosConstante());
        if (listener != null)
            listener.doImportar();
    }

}
