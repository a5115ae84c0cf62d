package futura.android.basedados.br.createdb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Descrição de uma base de dados do aplicativo: nome do arquivo (nome base + sufixo), versão, os
 * comandos de criação e de atualização, e as tabelas trocadas com o servidor.
 */
public interface BaseDadosConstantes {

    /** Nome do arquivo da base: nome base seguido do sufixo. */
    String getBdNome();

    void setBdSufix(String sufix);

    String getDbSufix();

    /** Versão atual do esquema; igual à maior chave de getScriptsUpdate. */
    int getBdVersao();

    /** Comandos (um por elemento) que criam a base na versão atual. */
    String[] getCriacaoTabelas();

    /** Comandos executados antes da criação das tabelas. */
    String[] getDeleteTabelas();

    /** Comandos de atualização por versão: a chave é a versão a que levam a base. */
    HashMap<Integer, ArrayList<String>> getScriptsUpdate();

    /** Valor devolvido pelos comandos que falham. */
    int getErroComando();

    String[] TabelasAReceber();

    String[] TabelasAImportar();

    /** Se a tabela tem os gatilhos que registram as alterações locais na tabela change. */
    boolean isTabelasLog(String tabela);

    /** Tabelas mestre e suas tabelas de detalhe. */
    HashMap<String, ArrayList<String>> getMestreDetalhe();
}
