/*
 * Lets a component obtain a CadastroDB and a CadastroVendasExternas from its host through two
 * getters.
 */
package br.com.syrotix.futuravendasexternas.Interface;

import br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente.CadastroVendasExternas;

import melbeTec.bd.cadastro.CadastroDB;

public interface ClientesCadastroListener {
    CadastroDB onGetCadastroDB();

    CadastroVendasExternas onGetCadastro();
}
