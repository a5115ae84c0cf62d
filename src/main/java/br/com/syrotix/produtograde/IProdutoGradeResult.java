package br.com.syrotix.produtograde;

import java.util.ArrayList;

/**
 * Resultado do diálogo de grade: os itens escolhidos (quantidade maior que zero) ou o cancelamento.
 */
public interface IProdutoGradeResult {

    void addVenda(ArrayList<ProdutoGradeItemParcelable> itens);

    void onCancel();
}
