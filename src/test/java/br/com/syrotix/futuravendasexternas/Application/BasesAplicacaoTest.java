/*
 * Checks the app's local SQLite bases: a new base created at schema version 30, two saved bases
 * switched through changeDB, and a base at version 6 brought up to date when the app opens it. The
 * version-6 file is built from DataBaseFuturaVendasExterna's own creation commands minus what
 * update scripts 8 to 30 add, so the fixture follows those definitions. esquema reduces a base to
 * a map of table to column names, which lets the last test require that the upgraded base ends
 * with the same tables and columns as a newly created one. abrirBaseVersao6 must run in its order:
 * write the file, register it in BasesSaved, mark it as last, reload, then open.
 */
package br.com.syrotix.futuravendasexternas.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.Database.DataBaseFuturaVendasExterna;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.application.br.BasesSaved;
import futura.android.basedados.br.BaseDados;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bases of the Application: a new one created at the current version, saved and switched to,
 * and an old file brought up to date by the upgrade scripts when the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BasesAplicacaoTest {

    /**
     * Takes the table name from a create table command; ^ without multiline mode anchors at the
     * start of the whole command, so a table named later, as in a references clause, is never
     * taken.
     */
    private static final Pattern CREATE_TABLE = Pattern.compile("(?is)^\\s*create\\s+table\\s+(\\w+)");
    /**
     * Takes table and column from "alter table T add [column] C"; the column keyword is optional.
     */
    private static final Pattern ADD_COLUMN = Pattern.compile("(?is)^\\s*alter\\s+table\\s+(\\w+)\\s+add\\s+(?:column\\s+)?(\\w+)");
    /**
     * Takes the table of "create trigger N after E on T" or "create index N on T", so triggers and
     * indexes on tables that later updates create can be skipped.
     */
    private static final Pattern SOBRE_TABELA = Pattern.compile("(?is)^\\s*create\\s+(?:trigger\\s+\\w+\\s+after\\s+\\w+|index\\s+\\w+)\\s+on\\s+(\\w+)");
    /**
     * Unanchored: finds the first column of a foreign key clause anywhere in a table item.
     */
    private static final Pattern FOREIGN_KEY = Pattern.compile("(?is)foreign\\s+key\\s*\\(\\s*(\\w+)\\s*\\)");

    @Test
    public void createNewDbCriaABaseNaVersaoAtual() {
        FuturaVendasExternas vApp = BaseLocalTeste.app();
        // A one-element array, because the lambda can only change a captured array, not a local
        // boolean.
        final boolean[] vImportar = {false};
        vApp.createNewDb("T1", () -> vImportar[0] = true);

        assertTrue("doImportar", vImportar[0]);
        assertEquals("T1", vApp.getLastDB());
        assertEquals("FuturaVendasExternas_T1", BaseDados.getInstance().getDbConstante().getBdNome());
        File vArquivo = vApp.getDatabasePath("FuturaVendasExternas_T1");
        assertTrue(vArquivo.exists());

        // Expected tables come from the same creation commands, lowercased to match the lowercased
        // names esquema returns.
        Set<String> vEsperadas = new TreeSet<>();
        for (String vComando : new DataBaseFuturaVendasExterna().getCriacaoTabelas()) {
            Matcher m = CREATE_TABLE.matcher(vComando);
            if (m.find())
                vEsperadas.add(m.group(1).toLowerCase());
        }
        // Opened read-only straight from the file, apart from the BaseDados instance, so the check
        // reads what was actually written to disk.
        SQLiteDatabase vDb = SQLiteDatabase.openDatabase(vArquivo.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(30, vDb.getVersion());
            // Only table names are compared here; android% tables are left out by esquema.
            assertEquals(vEsperadas, esquema(vDb).keySet());
            assertEquals(3, contar(vDb, "select count(*) from sqlite_master where type = 'trigger' and tbl_name = 'cadastro'"));
        } finally {
            vDb.close();
        }
    }

    @Test
    public void basesSalvasSaoTrocadasPeloChangeDB() {
        FuturaVendasExternas vApp = BaseLocalTeste.app();
        BaseLocalTeste.criar("T1", "LOJA UM");
        BaseLocalTeste.criar("T2", "LOJA DOIS");
        // The base created last becomes the current one.
        assertEquals("T2", vApp.getLastDB());

        // the next start reads the list back from the preferences
        BasesSaved.init();
        // init rebuilds the list from the saved preferences, so both bases must have been
        // persisted.
        assertEquals(2, BasesSaved.mBasesSaveds.size());
        // The description is the company name followed by the base name in parentheses.
        assertEquals("LOJA UM (T1)", BasesSaved.mBasesSaveds.get(0).getBaseDescription());

        // the drawer passes the menu title
        vApp.changeDB("LOJA UM (T1)");
        assertEquals("FuturaVendasExternas_T1", BaseDados.getInstance().getDbConstante().getBdNome());
        // Reading the row through BaseDados proves the switch reached the T1 file, not just the
        // saved name.
        assertEquals("LOJA UM", BaseLocalTeste.valor(BaseDados.getInstance(), "select fantasia from cadastro where _id = 1"));
        assertEquals("T1", vApp.getLastDB());
        assertEquals("LOJA UM (T1)", BasesSaved.getCurrent());
    }

    @Test
    public void baseDaVersao6EAtualizadaAoAbrir() {
        BaseDados vBd = abrirBaseVersao6();
        assertEquals("FuturaVendasExternas_ANT", vBd.getDbConstante().getBdNome());
        assertEquals("30", BaseLocalTeste.valor(vBd, "pragma user_version"));
        // json_group_array gives "[]" only when neither the old table nor the rebuild's temporary
        // table is left.
        assertEquals("[]", BaseLocalTeste.valor(vBd, "select json_group_array(name) from sqlite_master"
                + " where name in ('os_suporte_externo', 'cadastro_old')"));
        // update 7 rebuilt cadastro, keeping the row and marking it for logging
        assertEquals("1", BaseLocalTeste.valor(vBd, "select log from cadastro where _id = 5"));
        // No table, trigger or index definition may still name the temporary table after cadastro
        // was rebuilt.
        assertEquals(0, BaseLocalTeste.contar(vBd, "select count(*) from sqlite_master where sql like '%cadastro_old%'"));
        // update 30 moved os_suporte_externo into agenda, logging the copied row
        assertEquals("VISITA ANTIGA", BaseLocalTeste.valor(vBd, "select caption from agenda where _id = 3"));
        // The fixture emptied change, so this row can only come from the copy done by the upgrade.
        assertEquals("agenda I", BaseLocalTeste.valor(vBd, "select table_name || ' ' || type_operation from change"));
        // and deleting it is logged too, as on a new base
        vBd.delete("agenda", "_id = ?", new String[]{"3"});
        assertEquals(1, BaseLocalTeste.contar(vBd, "select count(*) from change where table_name = 'agenda' and type_operation = 'D'"));
        // Pedido 4 was inserted without controle_itens, so the -1 is set during the upgrade.
        assertEquals("-1", BaseLocalTeste.valor(vBd, "select controle_itens from pedido where _id = 4"));
        // the foreign keys still point at cadastro, so rows referring to it can be written
        BaseLocalTeste.inserir(vBd, "cadastro_endereco", "_id", 8, "fk_cadastro", 5, "tipo_endereco", 0);
        BaseLocalTeste.inserir(vBd, "sys_usuario", "_id", 9, "fk_funcionario", 5, "nome", "NOVO");
    }

    @Test
    public void atualizacaoDaAsColunasQueACriacaoDa() {
        // A null callback: no import is wanted here.
        BaseLocalTeste.app().createNewDb("NOVA", null);
        Map<String, Set<String>> vEsquemaNovo = esquema(BaseDados.getInstance());

        // Both maps hold tables and their columns; any column the creation commands have and the
        // updates never add makes them differ.
        assertEquals(vEsquemaNovo, esquema(abrirBaseVersao6()));
    }

    /** Saves base ANT, made as version 6 left it, and opens it as the Application does at start. */
    private static BaseDados abrirBaseVersao6() {
        FuturaVendasExternas vApp = BaseLocalTeste.app();
        // The file must exist before the base is registered and opened, or the app would treat ANT
        // as a new base.
        criarBaseVersao6(vApp.getDatabasePath("FuturaVendasExternas_ANT"));
        BasesSaved vBase = new BasesSaved();
        vBase.setName("ANT");
        vBase.setEmpresaname("LOJA ANTIGA");
        BasesSaved.addBase(vBase);
        vApp.setLastDB("ANT");
        BasesSaved.init();
        // createDatabase opens the last base; the assertions above show it arrives at user_version
        // 30.
        vApp.createDatabase();
        return BaseDados.getInstance();
    }

    /**
     * A base as version 6 left it: the tables of getCriacaoTabelas without the tables and columns
     * that updates 7 to 30 add, with os_suporte_externo (update 2) in place of agenda, and a few
     * rows.
     */
    private static void criarBaseVersao6(File pArquivo) {
        DataBaseFuturaVendasExterna vDef = new DataBaseFuturaVendasExterna();
        // Scripts keyed by target version; versions 8 to 30 must each have a list, or get returns
        // null and the loop fails.
        HashMap<Integer, ArrayList<String>> vScripts = vDef.getScriptsUpdate();
        Set<String> vTabelas = new HashSet<>();
        Set<String> vColunas = new HashSet<>();
        // Collects the tables created and the columns added by scripts 8 to 30, which the
        // version-6 file must not yet have.
        for (int v = 8; v <= 30; v++)
            for (String vComando : vScripts.get(v)) {
                Matcher m = CREATE_TABLE.matcher(vComando);
                if (m.find())
                    vTabelas.add(m.group(1).toLowerCase());
                m = ADD_COLUMN.matcher(vComando);
                if (m.find())
                    vColunas.add((m.group(1) + "." + m.group(2)).toLowerCase());
            }

        // The databases folder may not exist yet in a fresh test environment.
        pArquivo.getParentFile().mkdirs();
        SQLiteDatabase vDb = SQLiteDatabase.openOrCreateDatabase(pArquivo, null);
        try {
            // Tables created later are skipped, the rest are stripped of later columns; triggers
            // and indexes run unless they sit on a skipped table, and other commands run as they
            // are.
            for (String vComando : vDef.getCriacaoTabelas()) {
                Matcher vCriacao = CREATE_TABLE.matcher(vComando);
                Matcher vSobre = SOBRE_TABELA.matcher(vComando);
                if (vCriacao.find()) {
                    String vTabela = vCriacao.group(1).toLowerCase();
                    if (!vTabelas.contains(vTabela))
                        vDb.execSQL(semColunas(vComando, vTabela, vColunas));
                } else if (!vSobre.find() || !vTabelas.contains(vSobre.group(1).toLowerCase()))
                    vDb.execSQL(vComando);
            }
            // Script 2 creates os_suporte_externo, which update 30 moves into agenda.
            for (String vComando : vScripts.get(2))
                vDb.execSQL(vComando);

            vDb.execSQL("insert into cadastro (_id, log, fantasia, razao_social, chk_cliente, status, data_cadastro)"
                    + " values (5, 0, 'CLIENTE ANTIGO', 'CLIENTE ANTIGO', 'S', 1, '2020\\01\\01 10:00:00')");
            vDb.execSQL("insert into sys_usuario (_id, fk_funcionario, nome, status) values (2, 5, 'ANTIGO', 0)");
            vDb.execSQL("insert into os_suporte_externo (_id, log, fk_cadastro, caption, start_age)"
                    + " values (3, 1, 5, 'VISITA ANTIGA', '2020\\02\\01 09:00:00')");
            // Clears whatever the triggers logged for the fixture's inserts, so the upgrade's own
            // log rows can be counted alone.
            vDb.execSQL("delete from change");
            vDb.execSQL("insert into pedido (_id, log, nro_pedido, fk_cadastro) values (4, 0, '4', 5)");
            vDb.execSQL("insert into parametros (_id) values (1)");
            // Version 6 makes the opening run every update from 7 on.
            vDb.setVersion(6);
        } finally {
            vDb.close();
        }
    }

    /** The create table command without the given columns of the table nor their foreign keys. */
    private static String semColunas(String pComando, String pTabela, Set<String> pColunas) {
        // The column list runs from the first "(" to the last ")".
        int vInicio = pComando.indexOf('('), vFim = pComando.lastIndexOf(')');
        List<String> vItens = new ArrayList<>();
        // vNivel counts nested parentheses so a comma inside numeric(15,2) or a key list does not
        // split an item; e.g. "(a int, b numeric(15,2), c text)" with t.b removed gives "(a int, c
        // text)".
        int vNivel = 0, vUltimo = vInicio + 1;
        for (int i = vInicio + 1; i < vFim; i++) {
            char c = pComando.charAt(i);
            if (c == '(') vNivel++;
            else if (c == ')') vNivel--;
            else if (c == ',' && vNivel == 0) {
                vItens.add(pComando.substring(vUltimo, i));
                vUltimo = i + 1;
            }
        }
        // The text after the last top-level comma is the final item.
        vItens.add(pComando.substring(vUltimo, vFim));

        List<String> vMantidos = new ArrayList<>();
        for (String vItem : vItens)
            // constraints are not always separated by commas
            for (String vParte : vItem.split("(?i)\\s(?=constraint\\s)")) {
                String t = vParte.trim();
                // An item's first word is its column name; blank parts and removed columns are
                // dropped.
                if (t.isEmpty() || pColunas.contains(pTabela + "." + t.split("\\s+")[0].toLowerCase()))
                    continue;
                Matcher m = FOREIGN_KEY.matcher(t);
                // A foreign key constraint on a removed column is dropped with it.
                if (m.find() && pColunas.contains(pTabela + "." + m.group(1).toLowerCase()))
                    continue;
                vMantidos.add(t);
            }
        // Items are joined again with ", ", keeping the text before and after the parentheses.
        return pComando.substring(0, vInicio + 1) + String.join(", ", vMantidos) + pComando.substring(vFim);
    }

    /**
     * Sorted map and sets, so equality ignores the order of tables and columns.
     */
    private static Map<String, Set<String>> esquema(SQLiteDatabase pDb) {
        Map<String, Set<String>> vEsquema = new TreeMap<>();
        for (String vTabela : lista(pDb.rawQuery("select name from sqlite_master where type = 'table' and name not like 'android%'", null)))
            vEsquema.put(vTabela.toLowerCase(), new TreeSet<>(lista(pDb.rawQuery("select lower(name) from pragma_table_info(?)", new String[]{vTabela}))));
        return vEsquema;
    }

    /**
     * Same as the SQLiteDatabase form, through BaseDados.select.
     */
    private static Map<String, Set<String>> esquema(BaseDados pBd) {
        Map<String, Set<String>> vEsquema = new TreeMap<>();
        for (String vTabela : lista(pBd.select("select name from sqlite_master where type = 'table' and name not like 'android%'", null)))
            vEsquema.put(vTabela.toLowerCase(), new TreeSet<>(lista(pBd.select("select lower(name) from pragma_table_info(?)", new String[]{vTabela}))));
        return vEsquema;
    }

    private static List<String> lista(Cursor c) {
        List<String> vLista = new ArrayList<>();
        // A null cursor gives an empty list.
        if (c == null)
            return vLista;
        try {
            // BaseDados.select leaves the cursor on the first row, rawQuery before it
            if (c.isBeforeFirst() && !c.moveToFirst())
                return vLista;
            // do-while reads the current row before moving, so the cursor must already stand on
            // the first row.
            do {
                vLista.add(c.getString(0));
            } while (c.moveToNext());
        } finally {
            c.close();
        }
        return vLista;
    }

    /**
     * Returns the first column of the first row; a count query always yields one row.
     */
    private static int contar(SQLiteDatabase pDb, String pSql) {
        Cursor c = pDb.rawQuery(pSql, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
