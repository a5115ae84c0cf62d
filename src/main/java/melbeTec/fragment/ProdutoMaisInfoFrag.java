/*
 * Shows a product's detail sheet: the product is loaded by id through ProdutoDB into mProduto, and
 * a series of setters then fill each section of the inflated layout (image pager, info rows,
 * barcodes, unit conversions, price tables, promotions) and hide the sections that have nothing to
 * show. The host activity must implement ProdutoMaisInfoListener, because onActivityCreated asks
 * it for the product id. Stock per company is not part of that load: carregaEstoqueTodasEmpresas
 * fetches it on demand, refills mEstoques and redraws the stock list through setEstoque. All
 * section setters and the image pager adapter read the shared mProduto, and the root view stays
 * hidden until a product loads.
 */
package melbeTec.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.BindingMode;
import bindroid.ValueConverter;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CirclePageIndicator;
import futura.android.util.br.customizacoes.ParallaxScrollView;

import melbeTec.bd.produto.ProdutoDB;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoPreco;
import melbeTec.replicador.controle.ControleReplicacaoGetEstoqueTodasEmpresas;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Subclasses can override createProduto, setComponentes and the four-argument setCampo to change
 * the product type or the layout handling.
 */
public class ProdutoMaisInfoFrag extends Fragment {

	/**
	 * Replaced on every loadProduto call, even when the load then fails; the pager adapter reads
	 * it lazily, so pages built later always see the current product.
	 */
	protected Produto mProduto;
	/**
	 * Id of the image to bring into view after a load; 0 means none, and setImageSelected resets
	 * it to 0 once the image is found.
	 */
	protected int mProdutoImagemId;

    /**
     * One row of the per-company stock list; the property names "Empresa" and "Quantidade" that
     * setEstoque binds match these getters.
     */
    public static class EstoqueQuantidade{
        private String mEmpresa;
        private Float mQuantidade;

        public EstoqueQuantidade(String pEmpresa, Float pQuantidade) {
            this.mEmpresa = pEmpresa;
            this.mQuantidade = pQuantidade;
        }

        public String getEmpresa() { return mEmpresa; }
        public void setEmpresa(String pEmpresa) { this.mEmpresa = pEmpresa; }

        public Float getQuantidade() { return mQuantidade; }
        public void setQuantidade(Float pQuantidade) { this.mQuantidade = pQuantidade; }
    }
    /**
     * Cleared and refilled on each successful stock fetch; addEstoque only appends and does not
     * check for duplicates.
     */
    private List<EstoqueQuantidade> mEstoques = new ArrayList<>();


	/**
	 * Contract the host activity must implement so the fragment can learn which product to show.
	 */
	public interface ProdutoMaisInfoListener{
		Integer onGetProdutoId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_produto_mais_info_view, null);
		// Starts hidden; setComponentes shows it only once a product has actually loaded, so an
		// empty fragment takes no space.
		view.setVisibility(View.GONE);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The thrown exception is caught below and shown as an error message, so no product is
			// loaded when the host lacks the interface.
			if (!(getActivity() instanceof ProdutoMaisInfoListener)) {
				throw new Exception("Interface ProdutoMaisInfoListener não implementada!");
			}
			// A null or 0 id from the host is treated by loadProduto as "no product" and hides the
			// view.
			loadProduto(((ProdutoMaisInfoListener) getActivity()).onGetProdutoId());
		} catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

    /**
     * The four gourmet sections are hidden unconditionally after every successful load.
     */
    private void setGourmetInfoVisibleFalse() {
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyGuarnicoesLinear).setVisibility(View.GONE);
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyAdicionaisLinear).setVisibility(View.GONE);
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyIngredientesLinear).setVisibility(View.GONE);
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyDetalhes).setVisibility(View.GONE);
    }

    /**
     * Factory hook called at the start of each load, so data from the previous product never
     * carries over into the new one.
     */
    protected Produto createProduto(){
        return new Produto();
    }

	public Produto getProduto() {
		return mProduto;
	}

	public void loadProduto(Integer produtoId){
		loadProduto(produtoId, 0);
	}
	
	/**
	 * A null or 0 id, or a failed database load, hides the view via limparProduto. Otherwise
	 * setComponentes runs first because it makes the view visible and installs the image adapter
	 * that setImageSelected relies on. An imagemId of 0 skips the image preselection.
	 */
	public void loadProduto(Integer produtoId, Integer imagemId) {
		mProduto = this.createProduto();
		try {
			if (produtoId == null || produtoId == 0 || !ProdutoDB.getInstance().LoadProduto(produtoId, mProduto)) {
				limparProduto();
				return;
			}

			setComponentes();

            mProduto.getProdutoImagens();
			setProdutoInformacoes();
			setProdutoCodigoBarra();
			setOutrasConversoes();
			setProdutoPreco();
			setProdutoPromocao();
            setGourmetInfoVisibleFalse();

			mProdutoImagemId = imagemId;
			if (mProdutoImagemId != 0) {
				setImageSelected(mProdutoImagemId);
			}
		} catch (Exception e) {
			MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
		}
	}

    /**
     * Requires a product to have been loaded, since it reads getProduto().getId(). On success each
     * JSON object supplies EMPRESA and QUANTIDADE as strings; the quantity goes through
     * Float.parseFloat, so "12.5" becomes 12.5f and a non-numeric value throws
     * NumberFormatException.
     */
    public void carregaEstoqueTodasEmpresas(){

        final ControleReplicacaoGetEstoqueTodasEmpresas vEstoque = new ControleReplicacaoGetEstoqueTodasEmpresas();
        vEstoque.setProdutoId(getProduto().getId());
        vEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {

            @Override
            public void OnSucesso() {
                // Clearing first keeps repeated fetches from duplicating rows.
                ProdutoMaisInfoFrag.this.mEstoques.clear();

                TJSONArray beans = vEstoque.getJSONArray();
                for (int vIndex = 0; vIndex < beans.size(); vIndex++) {
                    String empresa = ((TJSONObject) beans.get(vIndex)).getString("EMPRESA");
                    String quantidade = ((TJSONObject) beans.get(vIndex)).getString("QUANTIDADE");

                    addEstoque(new ProdutoMaisInfoFrag.EstoqueQuantidade(empresa, Float.parseFloat(quantidade)));
                }

                setEstoque();
            }

            @Override
            public void OnErro(String pMensagem) {
                MensagemView.show(getActivity(), pMensagem, MensagemView.MensageTipo.ERRO);
            }
        });

        // The replication only starts while the fragment is attached to an activity; otherwise
        // nothing is fetched.
        if (this.getActivity() != null) {
            vEstoque.execute(getActivity());
        }

    }

    /**
     * Rebuilds the unit-conversion list: the section is hidden when there are no conversions, and
     * otherwise there is one row per conversion, bound to its ConversaoDireta text.
     */
    private void setOutrasConversoes() {
        final LayoutInflater vInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout vLayout = (LinearLayout) getView().findViewById(R.id.ProdutoMaisInfoFrag_lyOutrasConversoesContainer);

        // Emptying the container first keeps a reload from appending to the previous product's
        // rows.
        vLayout.removeAllViews();

        if(mProduto.getProdutoConversoes().size() == 0){
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyOutrasConversoes).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyOutrasConversoes).setVisibility(View.VISIBLE);
        }

        for (int vIndex = 0; vIndex < mProduto.getProdutoConversoes().size(); vIndex++) {
            View view = vInflater.inflate(R.layout.produto_mais_info_outras_conversoes, vLayout, false);
            UiBinder.bind(view, R.id.ProdutoMaisInfoFrag_ItemOutrasConversoes, "Text", mProduto.getProdutoConversao(vIndex), "ConversaoDireta", BindingMode.ONE_WAY);
            vLayout.addView(view);
        }

    }

    /**
     * Only appends to the list; setEstoque must be called afterwards for the row to appear.
     */
    public void addEstoque(ProdutoMaisInfoFrag.EstoqueQuantidade estoqueQuantidade){
        this.mEstoques.add(estoqueQuantidade);
    }

    /**
     * Installs a fresh adapter, then posts the search to the pager's message queue so it runs
     * after layout. The search compares each position's image id with the requested one and
     * smooth-scrolls to the match; for example, images with ids 7, 9 and 12 and a requested id of
     * 9 select position 1.
     */
    private void setImageSelected(final Integer pProdutoImagemId) {
		final ViewPager vpImagem = (ViewPager) getView().findViewById(R.id.ProdutoMaisInfoFrag_vpImagem);
		vpImagem.setAdapter(new ImagemPagerAdapter(getActivity()));
		
		if(vpImagem.getAdapter() != null && mProdutoImagemId != 0){
			vpImagem.post(new Runnable() {
				public void run() {
					for (int vIndex = 0; vIndex < vpImagem.getAdapter().getCount(); vIndex+=1) {
						if(mProduto.getProdutoImagem(vIndex).getId().intValue() == pProdutoImagemId.intValue()){
							vpImagem.setCurrentItem(vIndex, true);
							// Clearing the pending id keeps a later call from reselecting the same
							// image.
							mProdutoImagemId = 0;
							break;
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Makes the root visible and shows the cost row only when the cost-display parameter allows
	 * it. The pager zooms in the parallax scroll only when there is at least one image, and the
	 * page indicator shows only with two or more: 1 image gives zoom without an indicator, 3
	 * images give both.
	 */
	protected void setComponentes(){
		getView().setVisibility(View.VISIBLE);

		if (Parametros.getInstace().getPrecoCustoVenda() == ParametrosTipos.PrecoCustoVendaTipo.PRECO_PADRAO_NAO_EXIBIR_CUSTO){
			getView().findViewById(R.id.ProdutoMaisInfoFrag_lyCusto).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.ProdutoMaisInfoFrag_lyCusto).setVisibility(View.VISIBLE);
		}
		
		final ViewPager vpImagem = (ViewPager) getView().findViewById(R.id.ProdutoMaisInfoFrag_vpImagem);
        // Replacing the adapter forces the pages to be rebuilt from the newly loaded mProduto.
        vpImagem.setAdapter(new ImagemPagerAdapter(getActivity()));

        final ParallaxScrollView vParallax = (ParallaxScrollView) getView().findViewById(R.id.ProdutoMaisInfoFrag_svPrincipal);

        CirclePageIndicator vCirclePageIndicator = (CirclePageIndicator) getView().findViewById(R.id.ProdutoMaisInfoFrag_cpiImagem);
        vCirclePageIndicator.setViewPager(vpImagem);

		if (mProduto.getProdutoImagensCount() >= 1) {
			vParallax.setZoomView(vpImagem);
        } else {
			vParallax.setZoomView(null);
        }

		if (mProduto.getProdutoImagensCount() <= 1) {
			vCirclePageIndicator.setVisibility(View.GONE);
        } else {
			vCirclePageIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	public void limparProduto(){
		// getView() is null before onCreateView and after the view is destroyed, so the call does
		// nothing then.
		if (getView() == null) {
			return;
		}
		
		getView().setVisibility(View.GONE);
	}
	
	/**
	 * The description is always bound; every other row goes through setCampo, which hides empty
	 * ones. Numeric fields are formatted with the decimal mask taken from Parametros.
	 */
	private void setProdutoInformacoes() {

		UiBinder.bind(getView(), R.id.ProdutoMaisInfoFrag_tvDescricao, "Text", mProduto, "Descricao", BindingMode.ONE_WAY, new ToStringConverter());		
		
		DecimalFormat decimalFormat = new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask());

		this.setCampo(mProduto.getId(), R.id.ProdutoMaisInfoFrag_tvID, R.id.ProdutoMaisInfoFrag_lyID, "Id");
		this.setCampo(mProduto.getReferencia(), R.id.ProdutoMaisInfoFrag_tvReferencia, R.id.ProdutoMaisInfoFrag_lyReferencia, "Referencia");
		this.setCampo(mProduto.getFatorConversaoUnidade(), R.id.ProdutoMaisInfoFrag_tvUnidade1, R.id.ProdutoMaisInfoFrag_lyUnidade1, "FatorConversaoUnidade");
		this.setCampo(mProduto.getProdutoUnidade2Sigla(), R.id.ProdutoMaisInfoFrag_tvUnidade2, R.id.ProdutoMaisInfoFrag_lyUnidade2, "ProdutoUnidade2Sigla");
		this.setCampo(mProduto.getProdutoSubGrupoDescricao(), R.id.ProdutoMaisInfoFrag_tvSubgrupo, R.id.ProdutoMaisInfoFrag_lySubgrupo, "ProdutoSubGrupoDescricao");

		this.setCampo(mProduto.getProdutoMarcaDescricao(), R.id.ProdutoMaisInfoFrag_tvMarca, R.id.ProdutoMaisInfoFrag_lyMarca, "ProdutoMarcaDescricao");
		// When cost is hidden this row is skipped entirely, because setComponentes has already set
		// lyCusto to GONE.
		if (Parametros.getInstace().getPrecoCustoVenda() != ParametrosTipos.PrecoCustoVendaTipo.PRECO_PADRAO_NAO_EXIBIR_CUSTO)
			this.setCampo(mProduto.getCusto(), R.id.ProdutoMaisInfoFrag_tvCusto, R.id.ProdutoMaisInfoFrag_lyCusto, "Custo", new ToStringConverter(decimalFormat));
		this.setCampo(mProduto.getProdutoTamanhoDescricao(), R.id.ProdutoMaisInfoFrag_tvTamanho, R.id.ProdutoMaisInfoFrag_lyTamanho, "ProdutoTamanhoDescricao");
		this.setCampo(mProduto.getProdutoCorDescricao(), R.id.ProdutoMaisInfoFrag_tvCor, R.id.ProdutoMaisInfoFrag_lyCor, "ProdutoCorDescricao");
		this.setCampo(mProduto.getProdutoEspecificacaoDescricao(), R.id.ProdutoMaisInfoFrag_tvEspecificacao, R.id.ProdutoMaisInfoFrag_lyEspecificacao, "ProdutoEspecificacaoDescricao");
		this.setCampo(mProduto.getFatorConvercao(), R.id.ProdutoMaisInfoFrag_tvFatorConversao, R.id.ProdutoMaisInfoFrag_lyFatorConversao, "FatorConvercao", new ToStringConverter(decimalFormat));

		/* SISTEMA FLEX */
		this.setCampo(mProduto.getDescontoFlexMaximo(), R.id.ProdutoMaisInfoFrag_tvDescFlex, R.id.ProdutoMaisInfoFrag_lyDescFlex, "DescontoFlexMaximo", new ToStringConverter(decimalFormat));
		
		/* EXIBIR OBSERVACAO */
		this.setCampo(mProduto.getObservacao(), R.id.ProdutoMaisInfoFrag_tvObservacao, R.id.ProdutoMaisInfoFrag_lyObservacao, "Observacao");
		this.setCampo(mProduto.getEmbalagemQtdeItens(), R.id.ProdutoMaisInfoFrag_tvEmbalagemQtdeItens, R.id.ProdutoMaisInfoFrag_lyEmbalagemQtdeItens, "EmbalagemQtdeItens", new ToStringConverter(decimalFormat));
	}

	/**
	 * valor only decides visibility; the binding reads the property named by campo from mProduto,
	 * so both must refer to the same field.
	 */
	protected void setCampo(Object valor, int idTextView, int idLayout, String campo) {
		setCampo(valor, idTextView, idLayout, campo, new ToStringConverter());
	}

	private void setCampo(Object valor, int idTextView, int idLayout, String campo, ValueConverter converter) {
		// A null value, or one whose text is blank after trimming, hides the row.
		if((valor) == null || valor.toString().trim().equals("")) {
			getView().findViewById(idLayout).setVisibility(View.GONE);
		}
		else if ((valor instanceof Float) && !(((Float) valor) > 0)){
			getView().findViewById(idLayout).setVisibility(View.GONE);
		}
		else {
			getView().findViewById(idLayout).setVisibility(View.VISIBLE);
			UiBinder.bind(getView(), idTextView, "Text", mProduto, campo, BindingMode.ONE_WAY, converter);
		}
	}

	/**
	 * Rebuilds one row per barcode; the surrounding section stays visible even when the list is
	 * empty.
	 */
	private void setProdutoCodigoBarra() {
		final LayoutInflater vInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout vLayout = (LinearLayout) getView().findViewById(R.id.ProdutoMaisInfoFrag_lyCodBarraContainer);
		
		vLayout.removeAllViews();

		for (int vIndex = 0; vIndex < mProduto.CountProdutoCodigoBarras(); vIndex+=1) {
			View view = vInflater.inflate(R.layout.produto_mais_info_item_codigo_barra, vLayout, false);
			UiBinder.bind(view, R.id.ProdutoMaisInfoItemCodigoBarra_tvCodBarra, "Text", mProduto.getProdutoCodigoBarras(vIndex), "CodigoBarra", BindingMode.ONE_WAY);
			vLayout.addView(view);
		}
		
	}

    /**
     * Shows every company when the app is multi-company or no company is configured; otherwise it
     * shows only rows whose company name equals the configured trade name, ignoring case, so "Loja
     * Centro" matches "LOJA CENTRO". Quantities use the same decimal mask as the other numbers.
     */
    public void setEstoque() {
        final LayoutInflater vInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout vLayout = (LinearLayout) getView().findViewById(R.id.ProdutoMaisInfoFrag_lyEstoqueEmpresaContainer);

        vLayout.removeAllViews();

        for (int vIndex = 0; vIndex < mEstoques.size(); vIndex++) {
            if ((Parametros.getInstace().getMultiEmpresa()) ||
                (Parametros.getInstace().getEmpresa() == null) ||
                (Parametros.getInstace().getEmpresa().getFantasia().toUpperCase().equals(mEstoques.get(vIndex).getEmpresa().toUpperCase()))) {
                View view = vInflater.inflate(R.layout.produto_mais_info_estoque_empresa, vLayout, false);
                UiBinder.bind(view, R.id.ProdutoMaisInfoItemEstoque_tvEmpresa, "Text", mEstoques.get(vIndex), "Empresa", BindingMode.ONE_WAY);
                UiBinder.bind(view, R.id.ProdutoMaisInfoItemEstoque_tvEstoque, "Text", mEstoques.get(vIndex), "Quantidade", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask())));
                vLayout.addView(view);
            }
        }

    }

	private void setProdutoPromocao() {
		// The promotions section is hidden when the product has no discounts, and also whenever
		// the flex system is in use.
		if (mProduto.getCountPedidoDesconto() == 0 || Parametros.getInstace().getUtilizaSistemaFlex()) {
			getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPromocoesContains).setVisibility(View.GONE);
			return;
		}
		getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPromocoesContains).setVisibility(View.VISIBLE);
		
		final LayoutInflater vInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout vLayout = (LinearLayout) getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPromocoes);
		
		vLayout.removeAllViews();

		for (int vIndex = 0; vIndex < mProduto.getCountPedidoDesconto(); vIndex+=1) {
			// Promotion text is set directly from the preformatted string rather than bound to a
			// property.
			View view = vInflater.inflate(R.layout.produto_mais_info_item_promocao, vLayout, false);
			((AutofitTextView) view.findViewById(R.id.ProdutoMaisInfoItemPromocao_tvPromocao)).setText(mProduto.getPedidoDescontoFormatado(vIndex));
			vLayout.addView(view);
		}
	}
	
	/**
	 * In PRECO_PADRAO_NAO_EXIBIR_CUSTO mode with a default price table set, only that table's
	 * price is listed; for example, a default table of 2 with prices for tables 1, 2 and 3 yields
	 * only the table 2 row. In every other case all tables are listed.
	 */
	private void setProdutoPreco() {
		final LayoutInflater vInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout vLayout = (LinearLayout) getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPrecoVendaContainer);
		
		vLayout.removeAllViews();

		for (int vIndex = 0; vIndex < mProduto.CountProdutoPreco(); vIndex+=1) {
			ProdutoPreco vProdutoPreco = mProduto.getProdutoPreco(vIndex);
			
			if (Parametros.getInstace().getPrecoCustoVenda() == ParametrosTipos.PrecoCustoVendaTipo.PRECO_PADRAO_NAO_EXIBIR_CUSTO) {
				if (Parametros.getInstace().getTabelaPrecoPadraoInteger() != null && Parametros.getInstace().getTabelaPrecoPadraoInteger().intValue() != vProdutoPreco.getTabelaPrecoInteger().intValue()) {
					continue;
				}
			}
			
			View view = vInflater.inflate(R.layout.produto_mais_info_item_tabela_preco, vLayout, false);

			UiBinder.bind(view, R.id.ProdutoMaisInfoItemTabelaPreco_tvDescricao, "Text", vProdutoPreco, "TabelaPrecoDescricao", BindingMode.ONE_WAY);
			UiBinder.bind(view, R.id.ProdutoMaisInfoItemTabelaPreco_tvValor, "Text", vProdutoPreco, "Valor", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask())));
			
			vLayout.addView(view);
		}
	}

	/**
	 * Inner adapter that reads the enclosing fragment's mProduto on each call, so it reflects
	 * whichever product is current.
	 */
	class ImagemPagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
 
        public ImagemPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount() {
        	// Always at least one page, so a product without images still shows a placeholder: 0
        	// images gives 1 page, 4 images give 4.
        	return (mProduto.getProdutoImagensCount() == 0) ? 1 : mProduto.getProdutoImagensCount();
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated item view itself serves as the page key.
            return view == object;
        }
 
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
        	// Inflated without attaching; the view is added to the container inside the runnable
        	// below.
        	final View itemView = mLayoutInflater.inflate(R.layout.produto_imagem_item, container, false);
        	
        	// Activity.runOnUiThread runs the action immediately when already on the UI thread, so
        	// on that thread the view is added before instantiateItem returns.
        	getActivity().runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			ImageView imageView = (ImageView) itemView.findViewById(R.id.ProdutoImagemItemMaisInfo_ivImagem);

        			if (mProduto.getProdutoImagensCount() > 0) {
        				Bitmap vBitmap = mProduto.getProdutoImagem(position).getFotoBitmap();

        				// A missing bitmap gets the same faded, centered placeholder as the
        				// no-image case and gets no click handler. A real photo is cropped, shown
        				// fully opaque, and opens the photo viewer with the full image list when
        				// tapped.
        				if (vBitmap == null) {
        					imageView.setImageResource(R.drawable.ic_produto_sem_foto);
        					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        					imageView.setAlpha((float) 0.5);
        				} else {
        					imageView.setImageBitmap(vBitmap);
        					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        					imageView.setAlpha((float) 1);
        					imageView.setOnClickListener(new View.OnClickListener() {
        						
        						@Override
        						public void onClick(View v) {
        							try {
        								GenericUtils.abrirFotoActivity(getActivity(), mProduto.getProdutoImagensList());
        							} catch (Exception e) {
        								MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        							}
        						}
        					});
        				}
        			} else {
        				imageView.setImageResource(R.drawable.ic_produto_sem_foto);
        				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        				imageView.setAlpha((float) 0.5);
        			}

        			container.addView(itemView);                        }
        	});

        	return itemView;
        }
 
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of produto_imagem_item is a LinearLayout; any other root
            // type would throw ClassCastException here.
            container.removeView((LinearLayout) object);
        }
    }
	
}
