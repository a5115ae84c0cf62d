/*
 * Loads a product grade and its active items from the local database. A single shared instance is
 * created on first use. LoadProdutoReferencia resolves a reference to a grade id and hands off to
 * LoadProdutoGrade. That method loads the header row, stops on inactive grades, and then builds
 * one ProdutoGradeItem per active product, tagged with the caller's price table.
 */
package br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.produto.ProdutoLoockup;

public class ProdutoGradeDB {

    private static ProdutoGradeDB mInstance = null;

    private ProdutoGradeDB() {

    }

    public static ProdutoGradeDB getInstance() {
        if (mInstance == null) {
            mInstance = new ProdutoGradeDB();
        }
        return mInstance;
    }

    public Boolean LoadProdutoReferencia(String Referencia, ProdutoGrade produtoGrade, Integer tabelaPreco) throws Exception {
        BaseDados baseDados = BaseDados.getInstance();
        // Looks up the _id of the produto_grade row whose referencia matches. A null or blank
        // result means no grade and yields false.
        String Id = baseDados.getLoockup(Referencia, "produto_grade", "referencia", "_id", "");
        if ((Id != null) && (!Id.trim().equals("")))
            return LoadProdutoGrade(Integer.valueOf(Id), produtoGrade, tabelaPreco);
        else
            return false;
    }

    private Boolean LoadProdutoGrade(Integer Id, ProdutoGrade produtoGrade, Integer tabelaPreco) throws Exception {

        Boolean returno = false;
        // If the header row does not load, nothing else runs and false is returned.
        if (produtoGrade.LoadDB(Id)) {
            // An inactive grade returns false after its header has already been loaded into
            // produtoGrade.
            if (produtoGrade.getStatus() == ProdutoLoockup.ProdutoStatus.INATIVO)
                return returno;

            BaseDados db = BaseDados.getInstance();
            try {
                // The grade stays in LOADING while items are read, and the finally block puts it
                // back to BROWSING even if a query or item load throws.
                produtoGrade.setState(BaseCadastro.BaseCadastroState.LOADING);
                //verificar o status do Produto para ser carregado
                String sql = "select Pgi._id from produto_grade_item Pgi"
                        + " inner join produto p on (p._id = Pgi.fk_produto) "
                        + "where (Pgi.fk_produto_grade = ?) and (p.status  = ?)";
                // Status is compared with the ATIVO ordinal, matching the ordinal form that
                // getStatusInteger produces, so items whose product is not active are skipped.
                Cursor itemCursor = db.select(sql, new String[]{
                        String.valueOf(Id),
                        String.valueOf(ProdutoLoockup.ProdutoStatus.ATIVO.ordinal())});
                // A null cursor adds no items but still counts as a successful load.
                if (itemCursor != null) {
                    try {
                    if (itemCursor.moveToFirst()) {
                        do {
                            ProdutoGradeItem produtoGradeItem = new ProdutoGradeItem();
                            // The price table is set before LoadDB, so setProdutoInteger, which
                            // passes mTabelaPrecoInteger to CarregarProduto, already has it.
                            produtoGradeItem.setTabelaPreco(tabelaPreco);
                            produtoGradeItem.LoadDB(itemCursor.getInt(0));
                            // Items are appended to whatever list produtoGrade already holds.
                            // Nothing is cleared first.
                            produtoGrade.addGradeItem(produtoGradeItem);
                        } while (itemCursor.moveToNext());
                    }
                    } finally {
                        itemCursor.close();
                    }

                }
                returno = true;
            } finally {
                produtoGrade.setState(BaseCadastro.BaseCadastroState.BROWSING);
            }
        }
        return returno;
    }
}
