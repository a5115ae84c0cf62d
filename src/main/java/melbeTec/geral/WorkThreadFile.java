package melbeTec.geral;

import android.util.Log;

import futura.android.application.br.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Arquivo de trabalho: guarda na pasta de arquivos do aplicativo o que está sendo digitado, para
 * ser retomado depois de uma interrupção ou descartado.
 */
public class WorkThreadFile {

    /**
     * De que tela vem o pedido em digitação.
     */
    public enum WtfOrigin {
        PEDIDO,
        CATALOGO
    }

    protected static File getArquivo(String nome) {
        return new File(ApplicationContext.get().getFilesDir(), nome);
    }

    protected static boolean existe(String nome) {
        return getArquivo(nome).exists();
    }

    protected static void apagar(String nome) {
        File arquivo = getArquivo(nome);
        if (arquivo.exists() && !arquivo.delete())
            Log.e("WorkThreadFile", "Não foi possível apagar " + arquivo);
    }

    /**
     * Grava num arquivo temporário e troca pelo definitivo, para não deixar um arquivo pela metade.
     */
    protected static void gravar(String nome, String conteudo) {
        File arquivo = getArquivo(nome);
        File temporario = new File(arquivo.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temporario)) {
            out.write(conteudo.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("WorkThreadFile", "gravar " + nome, e);
            return;
        }
        if (!temporario.renameTo(arquivo))
            Log.e("WorkThreadFile", "Não foi possível gravar " + arquivo);
    }

    /**
     * O conteúdo do arquivo, ou null quando ele não existe ou não pode ser lido.
     */
    protected static String ler(String nome) {
        File arquivo = getArquivo(nome);
        if (!arquivo.exists())
            return null;
        byte[] dados = new byte[(int) arquivo.length()];
        try (FileInputStream in = new FileInputStream(arquivo)) {
            int lidos = 0;
            while (lidos < dados.length) {
                int n = in.read(dados, lidos, dados.length - lidos);
                if (n < 0)
                    break;
                lidos += n;
            }
            return new String(dados, 0, lidos, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("WorkThreadFile", "ler " + nome, e);
            return null;
        }
    }
}
