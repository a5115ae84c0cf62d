/*
 * Shows one product's details on a drawer screen. On creation it reads the product and image ids
 * from the launching intent and passes them to the embedded fragment to load. If the loaded
 * product has a null or zero id, it shows an error and finishes; otherwise it asks the fragment
 * for stock across all companies. The fragment can read the product id back through the listener
 * method.
 */
package br.com.syrotix.futuravendasexternas.View.ProdutoInfo;

import android.os.Bundle;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import futura.android.mensage.br.MensagemView;

import melbeTec.fragment.ProdutoMaisInfoFrag;

public class ProdutoMaisInfoView extends NavigationDrawerView implements ProdutoMaisInfoFrag.ProdutoMaisInfoListener {

	public static final String PRODUTO_ID_EXTRA_NAME="produto_id";
    public static final String PRODUTO_IMAGEM_ID = "produto_imagem_id";

    @Override
    public int getLayoutId() {
        return R.layout.activity_produto_mais_info_view;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadProduto();
	}

	private void loadProduto(){
		ProdutoMaisInfoFrag fragProduto=(ProdutoMaisInfoFrag)getSupportFragmentManager().findFragmentById(R.id.ProdutoMaisInfoView_fragProduto);
		fragProduto.loadProduto(getIntent().getIntExtra(PRODUTO_ID_EXTRA_NAME, 0),getIntent().getIntExtra(PRODUTO_IMAGEM_ID, 0));
		// A missing intent extra arrives as 0, so launching without a product id ends in this
		// error.
		if (fragProduto.getProduto().getId()==null || fragProduto.getProduto().getId()==0) {
			MensagemView.showErrorAndFinish(this, R.string.erro_carregar_produto_verifique_dados_replicados);
			return;
		}
		fragProduto.carregaEstoqueTodasEmpresas();
	};

	@Override
	public Integer onGetProdutoId(){
		return getIntent().getIntExtra(PRODUTO_ID_EXTRA_NAME, 0);
	}
}
