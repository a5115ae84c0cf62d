package melbeTec.bd.cadastro;

import melbeTec.model.geral.CadastroEndereco;

/**
 * Gravação de um endereço avulso de um cadastro já gravado.
 */
public class CadastroEnderecoDB {

    /**
     * Valida e grava; depois disso getId traz o id gravado.
     */
    public void save(CadastroEndereco endereco) throws Exception {
        endereco.Validar();
        endereco.Save();
    }
}
