package futura.android.basedados.br.createdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abre o arquivo da base descrita por um BaseDadosConstantes, criando-o com getCriacaoTabelas ou
 * levando-o até getBdVersao com os scripts de getScriptsUpdate, versão a versão.
 */
public class BaseDadosCriador extends SQLiteOpenHelper {

    private final BaseDadosConstantes mConstantes;

    public BaseDadosCriador(Context context, BaseDadosConstantes constantes) {
        super(context, constantes.getBdNome(), null, constantes.getBdVersao());
        this.mConstantes = constantes;
    }

    /**
     * Apaga o arquivo da base com o nome informado (e seus arquivos auxiliares).
     */
    public static void DeleteDatabase(Context context, String bdNome) {
        context.deleteDatabase(bdNome);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String comando : mConstantes.getDeleteTabelas())
            db.execSQL(comando);
        for (String comando : mConstantes.getCriacaoTabelas())
            db.execSQL(comando);
    }

    /**
     * Executa, em ordem de versão, os scripts das versões posteriores à do arquivo, cada lista na
     * sua ordem.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova) {
        // O script 7 renomeia cadastro para cadastro_old e recria cadastro: as chaves estrangeiras
        // das outras tabelas têm de continuar apontando para cadastro, como no SQLite antigo.
        db.execSQL("PRAGMA legacy_alter_table = ON");
        HashMap<Integer, ArrayList<String>> scripts = mConstantes.getScriptsUpdate();
        for (int versao = versaoAntiga + 1; versao <= versaoNova; versao++) {
            ArrayList<String> comandos = scripts.get(versao);
            if (comandos == null)
                continue;
            for (String comando : comandos)
                db.execSQL(comando);
        }
        db.execSQL("PRAGMA legacy_alter_table = OFF");
    }

    /**
     * As chaves estrangeiras do esquema (on delete cascade / set null) valem a partir da abertura;
     * a criação e os scripts de atualização rodam sem elas, como o script 7 pede.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly())
            db.setForeignKeyConstraintsEnabled(true);
    }
}
