/*
 * Builds Firebird databases for tests and serves each one through an ErpServer on 127.0.0.1. The
 * first iniciar reads the SYSDBA password, starts fbguard if nothing answers on port 3050 and
 * builds a template database once by running erp.sql through isql-fb. Each iniciar then copies
 * that template into a numbered file under a folder named after the process id, gives it to the
 * firebird user and starts a server on it. sModelo and sSenha are shared by every instance, so
 * iniciar is synchronized to keep two callers from building the template twice or clashing on
 * names.
 */
package br.com.syrotix.futuravendasexternas.testsupport;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import erpserver.ErpServer;

/**
 * The ERP stand-in for tests: Firebird (started here if it is not running) with a fresh copy of a
 * database made once from stubs/erpserver/erp.sql, and the stand-in's HTTP server on a free port of
 * 127.0.0.1.
 */
public final class ErpTestServer {

    /**
     * The process id in the folder name keeps test JVMs running at the same time apart.
     */
    private static final File PASTA = new File("/tmp/erp-test-" + ProcessHandle.current().pid());
    /**
     * Numbers the copies, so the first is erp-1.fdb and the second erp-2.fdb.
     */
    private static final AtomicInteger COPIAS = new AtomicInteger();
    /**
     * Stays null until the template is fully built, so a build that throws is tried again on the
     * next iniciar.
     */
    private static File sModelo;
    private static String sSenha;

    private ErpServer mServidor;
    private final File mBanco;

    private ErpTestServer(File banco) {
        mBanco = banco;
    }

    /** A server on a database of its own, with the seed data. */
    public static synchronized ErpTestServer iniciar() throws Exception {
        prepararModelo();
        File banco = new File(PASTA, "erp-" + COPIAS.incrementAndGet() + ".fdb");
        Files.copy(sModelo.toPath(), banco.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The Firebird server opens the file as the firebird user, so the copy must belong to it.
        executar("chown", "firebird:firebird", banco.getPath());
        ErpTestServer teste = new ErpTestServer(banco);
        // Port 0 is passed, so callers must read the port from getPorta after start.
        teste.mServidor = new ErpServer("127.0.0.1", 0, url(banco), "SYSDBA", sSenha, null, null, null);
        teste.mServidor.start();
        return teste;
    }

    public int getPorta() {
        return mServidor.getPorta();
    }

    /** JDBC address of this server's database, for checking what the app sent. */
    public String getUrl() {
        return url(mBanco);
    }

    public String getSenha() {
        return sSenha;
    }

    public void parar() {
        mServidor.stop();
    }

    private static String url(File banco) {
        return "jdbc:firebird://localhost:3050/" + banco.getPath() + "?charSet=UTF-8";
    }

    private static void prepararModelo() throws Exception {
        if (sModelo != null)
            return;
        // When several lines match, the last wins; quotes are dropped, so ISC_PASSWORD="abc" gives
        // abc.
        for (String linha : Files.readAllLines(new File("/etc/firebird/3.0/SYSDBA.password").toPath()))
            if (linha.startsWith("ISC_PASSWORD="))
                sSenha = linha.substring("ISC_PASSWORD=".length()).replace("\"", "").trim();
        if (!portaAberta())
            executar("su", "-s", "/bin/sh", "firebird", "-c", "/usr/sbin/fbguard -daemon -forever");
        // Waits at most 30 seconds (60 × 500 ms) and throws nothing if the port never opens.
        for (int i = 0; i < 60 && !portaAberta(); i++)
            Thread.sleep(500);
        PASTA.mkdirs();
        executar("chown", "firebird:firebird", PASTA.getPath());
        File modelo = new File(PASTA, "modelo.fdb");
        modelo.delete(); // left by an earlier run with the same process id
        File script = new File(PASTA, "modelo.sql");
        // The script starts with CREATE DATABASE, so the statements of erp.sql run inside the new
        // template.
        String sql = "CREATE DATABASE 'localhost:" + modelo.getPath() + "' USER 'SYSDBA' PASSWORD '" + sSenha
                + "' DEFAULT CHARACTER SET UTF8;\n" + new String(Files.readAllBytes(new File("stubs/erpserver/erp.sql").toPath()), "UTF-8");
        Files.write(script.toPath(), sql.getBytes("UTF-8"));
        // A non-zero exit throws here and leaves sModelo null.
        executar("isql-fb", "-q", "-b", "-i", script.getPath());
        sModelo = modelo;
    }

    private static boolean portaAberta() {
        try (Socket s = new Socket("127.0.0.1", 3050)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void executar(String... comando) throws Exception {
        Process p = new ProcessBuilder(comando).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a chatty command cannot stall on a full
        // pipe, and it goes into the error message.
        String saida = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new IllegalStateException(String.join(" ", comando) + ": " + saida);
    }
}
