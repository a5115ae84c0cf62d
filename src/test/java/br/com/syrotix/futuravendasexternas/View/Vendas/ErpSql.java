package br.com.syrotix.futuravendasexternas.View.Vendas;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

/** Data put in, or read from, the stand-in's database by the order tests. */
public final class ErpSql {

    private ErpSql() {
    }

    public static void executar(ErpTestServer pServidor, String... pComandos) throws Exception {
        try (Connection c = DriverManager.getConnection(pServidor.getUrl(), "SYSDBA", pServidor.getSenha());
             Statement s = c.createStatement()) {
            for (String comando : pComandos)
                s.executeUpdate(comando);
        }
    }

    /** First column of the first row; null when there is none. */
    public static String valor(ErpTestServer pServidor, String pSql) throws Exception {
        try (Connection c = DriverManager.getConnection(pServidor.getUrl(), "SYSDBA", pServidor.getSenha());
             Statement s = c.createStatement(); ResultSet r = s.executeQuery(pSql)) {
            return r.next() ? r.getString(1) : null;
        }
    }
}
