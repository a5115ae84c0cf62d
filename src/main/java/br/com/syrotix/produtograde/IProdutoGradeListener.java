package br.com.syrotix.produtograde;

/**
 * Chamado quando o código digitado não é de um produto e pode ser a referência de uma grade.
 */
public interface IProdutoGradeListener {

    /**
     * Retorna true quando a grade foi encontrada e o diálogo de escolha foi mostrado.
     */
    boolean showDialogProdutoGrade(String pCodigo);
}
