package br.com.syrotix.futuravendasexternas.testsupport;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.Application.FuturaVendasExternas;

import futura.android.basedados.br.BaseDados;

/**
 * A base made through the app's own path (createNewDb, then addBase once the empresa row is
 * there, as TokenActivity does after an import), without an ERP server. Rows put in with
 * inserir arrive as an import leaves them: log 0, nothing in change.
 */
public final class BaseLocalTeste {

    public static final int EMPRESA_ID = 1;

    public static FuturaVendasExternas app() {
        return (FuturaVendasExternas) RuntimeEnvironment.getApplication();
    }

    /** Creates base pNome with empresa EMPRESA_ID named pEmpresa, saves it and makes it current. */
    public static BaseDados criar(String pNome, String pEmpresa) {
        app().createNewDb(pNome, null);
        BaseDados vBd = BaseDados.getInstance();
        inserir(vBd, "cadastro", "_id", EMPRESA_ID, "fantasia", pEmpresa, "razao_social", pEmpresa,
                "chk_empresa", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        app().addBase(pNome);
        return vBd;
    }

    /** Inserts a row (column, value, column, value...) without change log. */
    public static void inserir(BaseDados pBd, String pTabela, Object... pColunasValores) {
        ContentValues vValores = new ContentValues();
        for (int i = 0; i < pColunasValores.length; i += 2) {
            Object vValor = pColunasValores[i + 1];
            if (vValor == null)
                vValores.putNull((String) pColunasValores[i]);
            else if (vValor instanceof Integer)
                vValores.put((String) pColunasValores[i], (Integer) vValor);
            else
                vValores.put((String) pColunasValores[i], vValor.toString());
        }
        Boolean vReplicacao = pBd.getReplicacao();
        pBd.setReplicacao(false);
        try {
            if (pBd.insert(pTabela, vValores) == pBd.getCodigoErro())
                throw new AssertionError(pTabela + ": " + pBd.getUltimoErro().Menssage);
        } finally {
            pBd.setReplicacao(vReplicacao);
        }
    }

    /** First column of the first row as text; null when there is no row. */
    public static String valor(BaseDados pBd, String pSql, String... pArgs) {
        Cursor c = pBd.selectOrThrow(pSql, pArgs);
        if (c == null)
            return null;
        try {
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    public static int contar(BaseDados pBd, String pSql, String... pArgs) {
        return Integer.parseInt(valor(pBd, pSql, pArgs));
    }
}
