package futura.android.interfaces.br;

import android.app.Activity;
import android.content.Context;

import futura.android.basedados.br.createdb.BaseDadosConstantes;
import futura.android.controle.ControleActivity;
import futura.android.controle.NroSerieController;

/**
 * Interfaces and types shared by the framework and the applications built on it.
 */
public interface InterfacesGerais {

    /**
     * Which server-methods proxy the replicator connects with.
     */
    enum ReplicadorClasseTipo {
        PADRAO,
        REPLICADOR_PONTO
    }

    /**
     * Called by createNewDb once the new database is open, to fill it.
     */
    interface IOnNewDatabaseListener {
        void doImportar();
    }

    /**
     * Receives a text message to show (e.g. the page navigation of an online query).
     */
    interface OnNotificacao {
        void Notificacao(String pMensagem);
    }

    /**
     * Identifies the system (product) the application is.
     */
    interface IOnGetSystemType {
        int getSistemaID();
    }

    /**
     * Contract of the Application: BaseApplication implements the generic part, the app the rest.
     * MobileApp.getInstance() answers it.
     */
    interface InterfaceFuturaApplication extends IOnGetSystemType {
        Context getAppContext();

        void onSetConfigManual();

        NroSerieController.CadastroControleAcessoTipo getCadastroControleAcessoTipo();

        void createNewDb(String pName, IOnNewDatabaseListener pListener);

        BaseDadosConstantes getBaseDadosConstante();

        Class<? extends BaseDadosConstantes> getBaseDadosConstanteClass();

        boolean getUtilizaDataBase();

        void createDatabase();

        String getLastDB();

        void setLastDB(String pLastDB);

        void changeDB(String pDb);

        String getSharedPreferencesName();

        boolean isDevBuild();

        void onSetCrashlytics(Context pContext);

        int getThemes();

        ControleActivity getControleActivity();

        Class<? extends Activity> getMainActivityClass();

        ReplicadorClasseTipo getReplicadorClasseTipo();

        String getServidorIP();

        Integer getServidorPort();
    }
}
