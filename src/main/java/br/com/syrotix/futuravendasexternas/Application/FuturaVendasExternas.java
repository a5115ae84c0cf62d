/*
 * Application class that plugs the app into BaseApplication by supplying database constants, the
 * main activity, the activity control and the server settings, and that manages several saved
 * local databases. On startup it enables Stetho, registers one BaseDados per saved base plus the
 * last chosen one, and then loads parameters. changeDB switches the active base by stopping the
 * replication service, selecting the base and binding the service again. The binder arrives in
 * onServiceConnected and is kept for the next switch.
 */
package br.com.syrotix.futuravendasexternas.Application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.Parametros.ParametrosServidorFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Database.DataBaseFuturaVendasExterna;
import br.com.syrotix.futuravendasexternas.MainActivity;

import com.facebook.stetho.Stetho;

import futura.android.application.br.BaseApplication;
import futura.android.application.br.BasesSaved;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.createdb.BaseDadosConstantes;
import futura.android.controle.ControleActivity;
import futura.android.interfaces.br.InterfacesGerais;
import futura.android.replicador.br.controle.ReplicadorService;
import futura.android.replicador.br.controle.ReplicadorServiceInterface;
import futura.android.util.br.FuncoesUteis;

import melbeTec.interfaces.IOnGetParametros;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosServidor;

public class FuturaVendasExternas extends BaseApplication implements IOnGetParametros, ServiceConnection {

    /**
     * Connection used by initService. It is this object, so the binder arrives in
     * onServiceConnected below.
     */
    private ServiceConnection Conexao = this;
    /**
     * Null until the replication service connects; changeDB skips stopping it while it is null.
     */
    ReplicadorServiceInterface mService;

    public static final String LAST_DB_CHOOSE = "last_db_choise";
    public static String FIRST_TIME_APP = "FIRST_TIME_USER_VENDEDOR_EXT";

    DataBaseFuturaVendasExterna mVendor;
    ControlActivityFuturaVendasExternas mControlActivityFuturaVendasExternas;

    @Override
    public void onCreate() {
        // Order matters. mVendor must exist before createDatabase, which may fall back to it, and
        // the databases must be registered before parameters are loaded from them.
        super.onCreate();
        mVendor = new DataBaseFuturaVendasExterna();
        mControlActivityFuturaVendasExternas = new ControlActivityFuturaVendasExternas();
        Stetho.initializeWithDefaults(this);
        createDatabase();
        Parametros.getInstace().LoadDB(1);
    }

    @Override
    public BaseDadosConstantes getBaseDadosConstante() {
        try {
            return BaseDados.getInstance().getDbConstante();
        } catch (Exception ex) {
            return mVendor;
        }
    }

    @Override
    public Class<? extends BaseDadosConstantes> getBaseDadosConstanteClass() {
        return DataBaseFuturaVendasExterna.class;
    }

    @Override
    public boolean getUtilizaDataBase() {
        return true;
    }

    @Override
    public void createDatabase() {
        // Each saved base gets its own constants instance with the base name as suffix, so every
        // base is registered separately.
        for (int i = 0; i < BasesSaved.mBasesSaveds.size(); i++) {
            BaseDadosConstantes baseDadosConstantes = new DataBaseFuturaVendasExterna();
            baseDadosConstantes.setBdSufix(BasesSaved.mBasesSaveds.get(i).getName());
            BaseDados.getInstance(getAppContext(), baseDadosConstantes);
        }

        // When a last choice is stored, the shared constants are pointed at it and registered,
        // which makes it the default base.
        if (!getLastDB().equals("")) {
            getBaseDadosConstante().setBdSufix(getLastDB());
            BaseDados.getInstance(getAppContext(), getBaseDadosConstante());
        }
    }

    @Override
    public int getThemes() {
        return Parametros.getInstace().getTema().getResId();
    }

    public void addBase(String name) {
        BasesSaved basesSaved = new BasesSaved();
        basesSaved.setName(name);
        try {
            // The company display name is read from the currently open database. If that query
            // fails, the base is not saved and the last choice stays unchanged.
            basesSaved.setEmpresaname(BaseDados.getInstance().select("select fantasia from cadastro where chk_empresa = 'S' LIMIT 1;", new String[]{}).getString(0));
            basesSaved.generateRandomColor();
            BasesSaved.addBase(basesSaved);
            setLastDB(name);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "addBase", ex);
        }
    }

    @Override
    public String getSharedPreferencesName() {
        return "futura_vendas_externas_shared";
    }

    @Override
    public ControleActivity getControleActivity() {
        return mControlActivityFuturaVendasExternas;
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public int getSistemaID() {
        return 6501;
    }

    @Override
    public boolean isDevBuild() {
        return false;
    }

    @Override
    public String getServidorIP() {
        // isDevBuild returns false, so the production host and port 443 are always used.
        return isDevBuild() ? "10.200.0.9" : "sync.example";
    }

    @Override
    public Integer getServidorPort() {
        return isDevBuild() ? 8181 : 443;
    }

    @Override
    public String getLastDB() {
        return FuncoesUteis.getStringSharedpreferences(LAST_DB_CHOOSE);
    }

    @Override
    public void setLastDB(String lastDB) {
        FuncoesUteis.setStringSharedPreferences(LAST_DB_CHOOSE, lastDB);
    }

    @Override
    public void changeDB(String db) {
        try {
            if (mService != null)
                mService.stop();
            // Picks the longest saved base name contained in the requested text. With saved bases
            // "loja" and "loja2", the request "loja2_x" matches both and selects "loja2". With no
            // match, the requested text is used unchanged and the current description is left as
            // it was.
            String requested = db;
            int matchedLength = -1;
            for (int i = 0; i < BasesSaved.mBasesSaveds.size(); i++) {
                String name = BasesSaved.mBasesSaveds.get(i).getName();
                if (requested.contains(name) && name.length() > matchedLength) {
                    matchedLength = name.length();
                    db = name;
                    BasesSaved.setCurrent(BasesSaved.mBasesSaveds.get(i).getBaseDescription());
                }
            }
            BaseDados.getInstance(DataBaseFuturaVendasExterna.BASE_NAME + db);
            setLastDB(db);
            mVendor.setBdSufix(db);
            // The service is restarted even when the switch throws, so replication does not stay
            // stopped.
            initService();
        } catch (Exception ex) {
            ex.printStackTrace();
            initService();
        }
    }

    @Override
    public InterfacesGerais.ReplicadorClasseTipo getReplicadorClasseTipo() {
        return InterfacesGerais.ReplicadorClasseTipo.PADRAO;
    }

    @Override
    public void onSetCrashlytics(Context pContext) {
    }

    @Override
    public Class<? extends ParametrosServidor> getParametrosServidor() {
        return ParametrosServidorFuturaVendasExternas.class;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Keeps the binder's interface so a later changeDB can stop the service.
        mService = ((ReplicadorService.ReplicadorBinder) service).getInterface();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public void initService() {
        Intent intent = new Intent(this, ReplicadorService.class);
        // Binding with flags 0 does not create the service, so startService is what starts it. The
        // binding then delivers the interface once the service is running.
        bindService(intent, Conexao, 0);
        startService(intent);
    }
}
