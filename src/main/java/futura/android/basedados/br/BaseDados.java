package futura.android.basedados.br;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import futura.android.basedados.br.createdb.BaseDadosConstantes;
import futura.android.basedados.br.createdb.BaseDadosCriador;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseCadastroUtil;

import java.util.HashMap;

/**
 * Acesso a uma base SQLite do aplicativo (uma por base salva, cujo nome vem do
 * BaseDadosConstantes). getInstance(Context, BaseDadosConstantes) abre a base e a torna a atual;
 * getInstance() devolve a atual. Os comandos de gravação não lançam exceção: devolvem
 * getCodigoErro() e guardam o erro em getUltimoErro().
 * <p>
 * Replicação: com getReplicacao() verdadeiro (o padrão) as gravações feitas aqui em tabelas com
 * log (BaseDadosConstantes.isTabelasLog) levam log = 1, e os gatilhos do esquema registram a
 * alteração na tabela change para ser enviada; com falso levam log = 0 e nada é registrado.
 */
public class BaseDados {

    /**
     * Último erro de um comando: o código (getCodigoErro) e a mensagem do SQLite.
     */
    public static class BaseDadosErro {
        public int Codigo;
        public String Menssage;

        public BaseDadosErro(int codigo, String menssage) {
            this.Codigo = codigo;
            this.Menssage = menssage;
        }
    }

    private static final String TAG = "BaseDados";

    /** Um SQLiteOpenHelper por arquivo, compartilhado pelas instâncias da mesma base. */
    private static final HashMap<String, BaseDadosCriador> sCriadores = new HashMap<>();
    /** Instâncias abertas por getInstance(Context, BaseDadosConstantes), pelo nome da base. */
    private static final HashMap<String, BaseDados> sInstancias = new HashMap<>();
    private static BaseDados sAtual = null;

    private final BaseDadosConstantes mDbConstante;
    private final String mNome;
    private final String mSufixo;
    private final BaseDadosCriador mCriador;
    private Boolean mReplicacao = true;
    private BaseDadosErro mUltimoErro;

    private BaseDados(Context context, BaseDadosConstantes constantes) {
        this.mDbConstante = constantes;
        this.mNome = constantes.getBdNome();
        this.mSufixo = constantes.getDbSufix();
        this.mUltimoErro = new BaseDadosErro(0, null);
        synchronized (BaseDados.class) {
            BaseDadosCriador criador = sCriadores.get(mNome);
            if (criador == null) {
                criador = new BaseDadosCriador(context, constantes);
                sCriadores.put(mNome, criador);
            }
            this.mCriador = criador;
        }
        // Cria ou atualiza o arquivo já na abertura.
        this.mCriador.getWritableDatabase();
    }

    /**
     * A base atual. Lança IllegalStateException quando nenhuma base foi aberta.
     */
    public static synchronized BaseDados getInstance() {
        if (sAtual == null)
            throw new IllegalStateException("Nenhuma base de dados aberta");
        return sAtual;
    }

    /**
     * Abre (criando ou atualizando) a base de nome constantes.getBdNome(), se ainda não estiver
     * aberta, e a torna a atual.
     */
    public static synchronized BaseDados getInstance(Context context, BaseDadosConstantes constantes) {
        String nome = constantes.getBdNome();
        BaseDados instancia = sInstancias.get(nome);
        // Um arquivo apagado depois de aberto (Context.deleteDatabase) é aberto de novo.
        if ((instancia != null) && !context.getDatabasePath(nome).exists()) {
            sCriadores.remove(nome).close();
            instancia = null;
        }
        if (instancia == null) {
            instancia = new BaseDados(context, constantes);
            sInstancias.put(nome, instancia);
        }
        setAtual(instancia);
        return instancia;
    }

    /**
     * Torna atual a base já aberta com esse nome (nome base + sufixo). Devolve null, sem trocar a
     * atual, quando a base não foi aberta.
     */
    public static synchronized BaseDados getInstance(String bdNome) {
        BaseDados instancia = sInstancias.get(bdNome);
        if (instancia != null)
            setAtual(instancia);
        return instancia;
    }

    /**
     * Torna a instância a atual. O mesmo objeto de constantes pode ter recebido o sufixo de outra
     * base (createNewDb muda o sufixo das constantes da base atual para abrir a nova); o sufixo
     * desta base é reposto nele.
     */
    private static void setAtual(BaseDados instancia) {
        sAtual = instancia;
        String sufixo = instancia.mSufixo;
        if ((sufixo == null) ? (instancia.mDbConstante.getDbSufix() != null) : !sufixo.equals(instancia.mDbConstante.getDbSufix()))
            instancia.mDbConstante.setBdSufix(sufixo);
    }

    /**
     * Uma instância própria sobre a mesma base (mesma conexão), com sua própria marca de
     * replicação e seu próprio último erro; não muda a base atual. Usada pelo replicador.
     */
    public static BaseDados getNewInstance(Context context, BaseDadosConstantes constantes) {
        return new BaseDados(context, constantes);
    }

    /**
     * As constantes da base, tal como estão: quem muda o sufixo delas (createNewDb,
     * createDatabase) o faz para abrir outra base com o mesmo objeto.
     */
    public BaseDadosConstantes getDbConstante() {
        return mDbConstante;
    }

    private SQLiteDatabase getDb() {
        return mCriador.getWritableDatabase();
    }

    public Boolean getReplicacao() {
        return mReplicacao;
    }

    public void setReplicacao(Boolean replicacao) {
        this.mReplicacao = replicacao;
    }

    /** Código devolvido pelos comandos que falham. */
    public int getCodigoErro() {
        return mDbConstante.getErroComando();
    }

    public BaseDadosErro getUltimoErro() {
        return mUltimoErro;
    }

    private void setErro(Exception erro) {
        Log.e(TAG, erro.getMessage() == null ? erro.toString() : erro.getMessage(), erro);
        mUltimoErro = new BaseDadosErro(getCodigoErro(), erro.getMessage());
    }

    // ------------------------------------------------------------------ consultas

    /**
     * Executa a consulta. Devolve o cursor já na primeira linha, ou null quando não há linhas.
     * Erros de SQL são lançados.
     */
    public Cursor selectOrThrow(String sql, String[] args) {
        Cursor cursor = getDb().rawQuery(sql, args);
        if (cursor.moveToFirst())
            return cursor;
        cursor.close();
        return null;
    }

    /**
     * Como selectOrThrow, mas um erro de SQL também dá null (e fica em getUltimoErro).
     */
    public Cursor select(String sql, String[] args) {
        try {
            return selectOrThrow(sql, args);
        } catch (Exception e) {
            setErro(e);
            return null;
        }
    }

    /**
     * Consulta no formato de SQLiteDatabase.query. Devolve o cursor (antes da primeira linha), ou
     * null quando nada atende (UsuarioDB tenta então o código antigo) ou num erro de SQL.
     */
    public Cursor select(String tabela, String[] colunas, String where, String[] whereArgs,
                         String groupBy, String having, String orderBy) {
        try {
            Cursor cursor = getDb().query(tabela, colunas, where, whereArgs, groupBy, having, orderBy);
            if (cursor.getCount() > 0)
                return cursor;
            cursor.close();
            return null;
        } catch (Exception e) {
            setErro(e);
            return null;
        }
    }

    /**
     * Primeira linha de "select campoRetorno from tabela where campoChave = valor [and (filtro)]".
     * Devolve null quando nenhuma linha atende (ou num erro de SQL).
     */
    public String getLoockup(String valor, String tabela, String campoChave, String campoRetorno, String filtro) {
        String[] retorno = getLoockup(valor, tabela, campoChave, new String[]{campoRetorno}, filtro);
        return retorno == null ? null : retorno[0];
    }

    /**
     * Como getLoockup, devolvendo um valor por campo pedido, na ordem pedida.
     */
    public String[] getLoockup(String valor, String tabela, String campoChave, String[] camposRetorno, String filtro) {
        StringBuilder sql = new StringBuilder("select ");
        for (int i = 0; i < camposRetorno.length; i++) {
            if (i > 0)
                sql.append(", ");
            sql.append(camposRetorno[i]);
        }
        sql.append(" from ").append(tabela).append(" where ").append(campoChave).append(" = ?");
        if ((filtro != null) && (filtro.trim().length() > 0))
            sql.append(" and (").append(filtro).append(")");

        Cursor cursor = select(sql.toString(), new String[]{valor});
        if (cursor == null)
            return null;
        try {
            String[] retorno = new String[camposRetorno.length];
            for (int i = 0; i < retorno.length; i++)
                retorno[i] = cursor.getString(i);
            return retorno;
        } finally {
            cursor.close();
        }
    }

    /**
     * Preenche o cadastro com a linha atual do cursor, pelas colunas de seus campos ORMField.
     */
    public void ORMPopular(Cursor cursor, BaseCadastro cadastro) throws Exception {
        BaseCadastroUtil.Popular(cursor, cadastro);
    }

    // ------------------------------------------------------------------ gravação

    /**
     * Copia os valores marcando log conforme a replicação quando a tabela tem log.
     */
    private ContentValues valoresComLog(String tabela, ContentValues valores) {
        if (!mDbConstante.isTabelasLog(tabela))
            return valores;
        ContentValues retorno = new ContentValues(valores);
        retorno.put("log", mReplicacao ? 1 : 0);
        return retorno;
    }

    /**
     * Insere a linha. Devolve quantas foram inseridas (1), ou getCodigoErro() numa falha (o rowid
     * não serve de retorno: é o próprio _id, que pode ser negativo).
     */
    public int insert(String tabela, ContentValues valores) {
        try {
            getDb().insertOrThrow(tabela, null, valoresComLog(tabela, valores));
            return 1;
        } catch (Exception e) {
            setErro(e);
            return getCodigoErro();
        }
    }

    /**
     * Atualiza as linhas. Devolve quantas foram alteradas, ou getCodigoErro() numa falha.
     */
    public int update(String tabela, ContentValues valores, String where, String[] whereArgs) {
        try {
            return getDb().update(tabela, valoresComLog(tabela, valores), where, whereArgs);
        } catch (Exception e) {
            setErro(e);
            return getCodigoErro();
        }
    }

    /**
     * Apaga as linhas. Devolve quantas foram apagadas, ou getCodigoErro() numa falha. Sem
     * replicação, as linhas de tabelas com log passam antes a log = 0, para que o gatilho de
     * exclusão não as registre em change.
     */
    public int delete(String tabela, String where, String[] whereArgs) {
        try {
            SQLiteDatabase db = getDb();
            if (!mReplicacao && mDbConstante.isTabelasLog(tabela)) {
                ContentValues semLog = new ContentValues();
                semLog.put("log", 0);
                db.update(tabela, semLog, where, whereArgs);
            }
            return db.delete(tabela, where, whereArgs);
        } catch (Exception e) {
            setErro(e);
            return getCodigoErro();
        }
    }

    /**
     * Executa um comando SQL sem retorno. Erros de SQL são lançados (e ficam em getUltimoErro).
     */
    public void execRawSQL(String sql) {
        try {
            getDb().execSQL(sql);
        } catch (RuntimeException e) {
            setErro(e);
            throw e;
        }
    }

    // ------------------------------------------------------------------ transações

    /**
     * Inicia uma transação na thread atual; transações podem ser aninhadas, e a externa só é
     * confirmada se todas as internas o forem.
     */
    public void StartTransaction() {
        getDb().beginTransaction();
    }

    public void CommitTransaction() {
        SQLiteDatabase db = getDb();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Desfaz a transação aberta na thread atual, se houver.
     */
    public void RollbackTransaction() {
        SQLiteDatabase db = getDb();
        if (db.inTransaction())
            db.endTransaction();
    }
}
