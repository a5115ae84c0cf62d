/*
 * Lets a component obtain a delivery CadastroEndereco and its Cadastro from its host.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.CadastroEndereco;

public interface ClientesCadastroEnderecoEntregaListener {
    CadastroEndereco getCadastroEndereco();

    Cadastro getCadastro();
}
