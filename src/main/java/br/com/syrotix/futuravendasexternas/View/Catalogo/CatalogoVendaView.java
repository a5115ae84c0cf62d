/*
 * Builds a sales order from catalog items handed over by the launching screen and shows it in two
 * pager tabs: an order-info fragment and a product-suggestion fragment. Both fragments reach the
 * shared state in the Controle object through the listener methods at the end, and use them to
 * change quantities, prices and discounts on the Pedido. When the tab for suggestions is selected,
 * a query of suggested products runs and its result goes to the suggestion fragment. The floating
 * button starts a chain: optional stock lookup, stock check by the configured mode, a
 * value/quantity lock check per item, saving the order, and opening PedidoVendaView for it. The
 * Controle and both fragments are stored in onSaveObjects and popped in onCreate, so a recreated
 * activity reuses the same order.
 */
package br.com.syrotix.futuravendasexternas.View.Catalogo;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.Control.Consulta.VendaCatalogoItensConsultaServidor;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.CatalogoProdutoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.catalogovenda.CatalogoVendaInfoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.catalogovenda.CatalogoVendaSugestaoProdutosFrag;
import br.com.syrotix.futuravendasexternas.Parcelable.PedidoItemParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.google.android.material.tabs.TabLayout;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.pedido.PedidoDB;
import melbeTec.bd.produto.ProdutoConsultaDB;
import melbeTec.bd.produto.ProdutoDB;
import melbeTec.config.promocao.PedidoDescontoVendaDB;
import melbeTec.geral.ValidaDesconto;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.model.pedido.PedidoItemTravaValorQtde;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.replicador.controle.ControleReplicacaoGetRegistros;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;

public class CatalogoVendaView extends NavigationDrawerView implements View.OnClickListener, Pedido.OnPedidoEmpresaChange,Pedido.OnPedidoCadastroChange,Pedido.OnPedidoTabelaPrecoChange,CatalogoVendaInfoFrag.CatalogoVendaListener,CatalogoProdutoFrag.Listener {

    // region [ Controle de Cache ]

    private static String OBJECT_CONTROLE = "object_controle";
    /**
     * Keys shared by onSaveObjects and the restore branch of onCreate; a key changed in one place
     * and not the other breaks restoring the screen.
     */
    private static String OBJECT_MAIS_INFO_FRAGMENT = "object_mais_info_fragment";
    private static String OBJECT_SUGESTAO_PRODUTO_FRAGMENT = "object_produto_sugestao_fragment";

    /**
     * Gates the suggestion query in the tab listener; it is set to true in onCreate,
     * onEmpresaChange and onChangeCadastro.
     */
    private boolean mAtualizarConsulta;

    /**
     * Saving the Controle as one object keeps the Pedido, the item list, the cursor and the image
     * cache together, so onCreate can restore them without rebuilding the order.
     */
    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CONTROLE, mControle);
        putFragment(OBJECT_MAIS_INFO_FRAGMENT,mVendaInfos);
        putFragment(OBJECT_SUGESTAO_PRODUTO_FRAGMENT,mVendaSugestao);
    }

    // region [ Controle interno ]

        public class Controle{
            /**
             * Controle holds all per-sale state in one object, so it can be saved whole and handed
             * to fragments through onGetControleVenda, which then share and change the same
             * instance.
             */
            public TrackableField<CadastroLoockup> mCadastro;
            public Pedido mPedido;
            public LruCache<String, Bitmap> mImagensCache;
            public  ProdutoConsultaDB mConsulta;
            public Cursor mCursor;
            public boolean mExisteProduto;//Verifica se existe algum produto selecionado
            /**
             * The catalog-side list of items. onAddProduto appends to it and to the Pedido; its
             * product ids feed the suggestion query and the list size drives the activity status.
             */
            public ArrayList<PedidoItemParcelable> mPedidoItens;
            public int mPosicaoItem;
            public boolean mItensVisivel;
            /**
             * Chooses how stock is handled before saving: NAO_VALIDA skips the lookup,
             * SOMENTE_CALCULA only fills stock, AVISA asks for confirmation, BLOQUEIA refuses.
             */
            public  ParametrosTipos.CalculoEstoqueVendaTipo mCalculoEstoque;
            /**
             * Each call to initConsultaServidor replaces this with a new query object.
             */
            public VendaCatalogoItensConsultaServidor mConsultaOnline;
        }
        private Controle mControle;
        /**
         * Result of the last stock query, one row per product with ID_PRODUTO and SALDO.
         * gerarPedido passes it on as text to the order screen.
         */
        private TJSONArray JsonEstoque;
    // endregion

    // endregion

    // region [ Pager Adapter ]

        private ViewPager mViewPager;
        private SectionsPagerAdapter mSectionsPagerAdapter;

        /**
         * Pages come straight from mLista, so the tab position equals the index in that list.
         */
        public class SectionsPagerAdapter extends FragmentPagerAdapter {

            public SectionsPagerAdapter(FragmentManager fm) {
                super(fm);

            }

            @Override
            public Fragment getItem(int position) {
                // Selecione a fragmento correspondente
                return mLista.get(position);
            }

            @Override
            public int getCount() {
                // Mostrar 2 páginas totais
                return mLista.size();
            }

            /**
             * Titles are fixed by position and assume mLista holds the info fragment first and the
             * suggestion fragment second; any other position gets a null title.
             */
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.Pedido).toUpperCase(FuncoesUteis.getLocale());
                    case 1:
                        return getString(R.string.SugestaoProdutos).toUpperCase(FuncoesUteis.getLocale());
                }
                return null;
            }
        }
        /**
         * Order matters: index 0 is the info fragment and index 1 the suggestion fragment, which
         * must match getPageTitle and the tab check in onCreate.
         */
        private ArrayList<Fragment> mLista = new ArrayList<>();
        public CatalogoVendaInfoFrag mVendaInfos;
        public CatalogoVendaSugestaoProdutosFrag mVendaSugestao;
    // endregion

    // region [ Estouros do Catalogo ]

        @Override
        public void onCloseFiltro(ProdutoConsultaDB.Filtro pFiltro) {
        }

        /**
         * These catalog callbacks, like onCloseFiltro above, do nothing on this screen.
         */
        @Override
        public void setTabelaPrecoInteger(Integer pTabela) {
        }

        @Override
        public void onSetDestaque(ProdutoConsultaDB.CatalogoDestaque pDestaqueModo) {
        }

        @Override
        public int getLayoutId() {
            return R.layout.activity_catalogo_venda_gerar;
        }

    // endregion

    // region [ Métodos de instância ]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On recreation the saved Controle and fragments are reused, and the Pedido setup below is
        // skipped. Only the fragment listener is set again, because it must point to this new
        // activity instance.
        super.onCreate(savedInstanceState);

        mAtualizarConsulta = true;

        if (hasSavedInstance()){
            mControle = (Controle) popObject(OBJECT_CONTROLE);
            mVendaInfos = (CatalogoVendaInfoFrag)  popFragment(OBJECT_MAIS_INFO_FRAGMENT);
            mVendaSugestao = (CatalogoVendaSugestaoProdutosFrag) popFragment(OBJECT_SUGESTAO_PRODUTO_FRAGMENT);
            mVendaInfos.setListener(this);
            mLista.add(mVendaInfos);
            mLista.add(mVendaSugestao);
        }
        else{
            mControle = new Controle();
            mVendaInfos = new CatalogoVendaInfoFrag();
            mVendaSugestao = new  CatalogoVendaSugestaoProdutosFrag();
            mVendaInfos.setListener(this);
            // Creates the product query and the image cache. The empty item list it makes is
            // replaced a few lines below by the list from the intent.
            initPesquisa();
            mLista.add(mVendaInfos);
            mLista.add(mVendaSugestao);
            try {
                mControle.mItensVisivel = false;
                mControle.mPedido = new Pedido();
                // Lock errors from the Pedido are shown as error messages; the throw and catch
                // only route the text to the same message call.
                mControle.mPedido.setTravaListener(new Pedido.PedidoItemTravaListener() {
                    @Override
                    public void onError(String pMensagem) {
                        try {
                            throw new Exception(pMensagem);
                        } catch (Exception erro) {
                            MensagemView.show(CatalogoVendaView.this, pMensagem, MensagemView.MensageTipo.ERRO);
                        }
                    }
                });
                // The Pedido waits on the DecisionHandler: the positive button calls allow and the
                // negative one calls deny.
                mControle.mPedido.setPedidoConfirmacao(new Pedido.PedidoConfirmacao() {
                    @Override
                    public void onConfirmacao(String pMensagem,final Pedido.DecisionHandler pHandler) {
                        FuncoesUteis.Confirmacao(R.string.confirmacao, pMensagem, CatalogoVendaView.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pHandler.allow();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pHandler.deny();
                            }
                        });
                    }
                });
                // runOnUiThread builds the dialog on the UI thread whatever thread the Pedido
                // calls from. Only the positive button is wired, so declining never calls the
                // handler.
                mControle.mPedido.setPedidoItemRepetidoListener(new Pedido.PedidoItemRepetidoListener() {
                    @Override
                    public void adicionar(final PedidoItem pItem,final Pedido.DecisionHandler pHandler) {
                        CatalogoVendaView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FuncoesUteis.Confirmacao(R.string.item_repetido, getString(R.string.pedido_produto_repetido_confirmacao) + "\n" + pItem.getProduto().getId() + " - " + pItem.getProduto().getDescricao(), CatalogoVendaView.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pHandler.allow();
                                    }
                                }, null);
                            }
                        });

                    }
                });
                mControle.mPedido.setPedidoAviso(new Pedido.PedidoAviso() {
                    @Override
                    public void onAviso(String pMensagem) {
                        MensagemView.show(CatalogoVendaView.this,pMensagem, MensagemView.MensageTipo.AVISO);
                    }
                });
                // The order must be started with Novo before items are added to it.
                mControle.mPedido.Novo();
                mControle.mCalculoEstoque = Parametros.getInstace().getCalculoEstoqueVenda();
                // The intent must carry the list under "pedido_item_parcelable"; with no extras or
                // no list this throws, and the catch below shows the error and closes the screen.
                mControle.mPedidoItens = (ArrayList<PedidoItemParcelable>) getIntent().getExtras().<PedidoItemParcelable>getParcelableArrayList("pedido_item_parcelable");
                // Each item goes through addProdutoParcelableToPedido, which turns quantity
                // validation off while adding, so quantities beyond stock are still accepted here.
                for (PedidoItemParcelable x : mControle.mPedidoItens) {
                    addProdutoParcelableToPedido(x);
                }
                // Without the flex system the price-table discount is applied at once to the items
                // just loaded.
                if (!Parametros.getInstace().getUtilizaSistemaFlex()) {
                    onTabelaPrecoChange();
                }
                getTotalPedido();
                // The change listeners are registered only after the order has been built and
                // filled.
                mControle.mPedido.setOnTabelaPrecoChange(this);
                mControle.mPedido.setOnEmpresaChange(this);
                mControle.mPedido.setOnPedidoCadastroChangeListener(this);
                findViewById(R.id.CatalogoVendaGerarView_fabPesquisar).setOnClickListener(this);
            } catch (Exception erro) {
                Log.e("[CatalogoVendaView]", "[onCreate]", erro);
                MensagemView.show(CatalogoVendaView.this, FuncoesUteis.getExceptionMessage(erro), MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                    @Override
                    public void OnClickOK() {
                        CatalogoVendaView.this.finish();
                    }
                });
            }
        }

        //Cria adapter que irá retornar um Fragment para cada uma das 2 seções da activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        //Associe o adapter ao ViewPager que exibirá o conteúdo de cada uma das seções
        mViewPager = (ViewPager) findViewById(R.id.CatalogoVendaGerarView_vpPrincipal);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        ((TabLayout)findViewById(R.id.CatalogoVendaGerarView_tabLayout)).setupWithViewPager(mViewPager);
        ((TabLayout)findViewById(R.id.CatalogoVendaGerarView_tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                //Ex: Verifica se esta na aba 1 e se o cadastro da venda não é nullo para realizar a consulta
                if (mAtualizarConsulta && tab.getPosition() == mLista.indexOf(mVendaSugestao) && mControle.mPedido.getCadastroInteger() != null){
                    try {
                        initConsultaServidor();
                    } catch (Exception erro) {
                        MensagemView.show(CatalogoVendaView.this, FuncoesUteis.getExceptionMessage(erro), MensagemView.MensageTipo.ERRO);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        ((TabLayout)findViewById(R.id.CatalogoVendaGerarView_tabLayout)).setTabMode(TabLayout.MODE_FIXED);
        findViewById(R.id.CatalogoVendaGerarView_fabPesquisar).setOnClickListener(this);
    }

        /**
         * The cache limit is one eighth of the maximum heap, in KB. For a 256 MB heap that is
         * 262144 / 8 = 32768 KB, and sizeOf also counts in KB, so the units match.
         */
        private void initPesquisa(){
            mControle.mPedidoItens = new ArrayList<>();
            mControle.mExisteProduto = false;
            mControle.mConsulta = new ProdutoConsultaDB();
            mControle.mImagensCache = new LruCache<String, Bitmap>((int)((Runtime.getRuntime().maxMemory()/1024)/8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        /**
         * The query takes company, customer and price table from the Pedido, four product types,
         * and the id of every catalog item. It runs only when the device has a network connection,
         * and on success the query object goes to the suggestion fragment. Errors reported through
         * OnErro are ignored, and setup exceptions come back wrapped in RuntimeException, which
         * the tab listener catches and shows.
         */
        private void initConsultaServidor(){
            mControle.mConsultaOnline = new VendaCatalogoItensConsultaServidor();
            try {
                mControle.mConsultaOnline.setEmpresaInteger(mControle.mPedido.getEmpresaInteger());
                mControle.mConsultaOnline.setCadastroInteger(mControle.mPedido.getCadastroInteger());
                mControle.mConsultaOnline.setTabelaInteger(mControle.mPedido.getTabelaPrecoInteger());
                mControle.mConsultaOnline.addProdutoTipo(Produto.ProdutoTipo.REVENDA);
                mControle.mConsultaOnline.addProdutoTipo(Produto.ProdutoTipo.REVENDA_GRADE);
                mControle.mConsultaOnline.addProdutoTipo(Produto.ProdutoTipo.ACABADO);
                mControle.mConsultaOnline.addProdutoTipo(Produto.ProdutoTipo.ACABADO_GRADE);
                for (int i = 0; i < mControle.mPedidoItens.size(); i++) {
                    mControle.mConsultaOnline.addIdProduto(mControle.mPedidoItens.get(i).getId());
                }
                mControle.mConsultaOnline.setActivity(this);
                mControle.mConsultaOnline.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                    @Override
                    public void OnSucesso() {
                        mVendaSugestao.atualizarConsultaSugestao(mControle.mConsultaOnline);
                    }

                    @Override
                    public void OnErro(String pErro) {

                    }
                });
                if (FuncoesUteis.isConnectedToNetWork(this)) {
                    mControle.mConsultaOnline.consultar();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }



        }
        /**
         * An empty id list sets the cursor to null rather than querying, so onGetCursor returns
         * null in that case. Otherwise it queries active products with those ids priced by the
         * order's table. Failures are shown and leave the cursor unchanged.
         */
        private void consultar(ArrayList<Integer> pListaProdutoGrade) {
            try {
                if (pListaProdutoGrade.size() != 0)
                {
                    mControle.mConsulta.setStatus(ProdutoLoockup.ProdutoStatus.ATIVO);
                    mControle.mConsulta.setProdutosIds(pListaProdutoGrade);
                    mControle.mConsulta.setTabelaPrecoId(mControle.mPedido.getTabelaPrecoInteger());
                    mControle.mCursor = mControle.mConsulta.Consulta();
                }else {
                    mControle.mCursor = null;
                }
            }
            catch (Exception erro) {
                Log.e("[CatalogoView]", "[createItemList]", erro);
                MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_ao_consultar, erro), MensagemView.MensageTipo.ERRO);
            }
        }
        private Float getTotalPedido(){
            return mControle.mPedido.getTotalPedido();
        }
    // endregion

    // region [ Métodos de comportamento ]

        private void calcularEstoque(final OnCalculoEstoqueEnds pGeraPedido) throws Exception {
            // The lookup runs only when the mode validates and the catalog list has items;
            // otherwise the continuation runs at once, so the rest of the chain still happens.
            if (mControle.mCalculoEstoque != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA && mControle.mPedidoItens != null && mControle.mPedidoItens.size() != 0) {
                calcularEstoqueItem(pGeraPedido);
            }
            else{
                pGeraPedido.onEstoqueCalculado();
            }
        }
        /**
         * Fetches the current balance of every product in the order, writes it into each matching
         * order line, then calls the continuation. The product filter is built from the Pedido's
         * own lines, not from the catalog list.
         */
        private void calcularEstoqueItem(final OnCalculoEstoqueEnds pListener) throws Exception {
            final ControleReplicacaoGetRegistros vGetRegistros = new ControleReplicacaoGetRegistros();

            ArrayList<Integer> listaProdutos = new ArrayList<>();
            for (PedidoItem x : mControle.mPedido.getPedidoItens()) {
                listaProdutos.add(x.getProdutoInteger());
            }

            String pFiltro = BaseDadosUtil.SetFiltroIntegerIn("p.ID", "", listaProdutos);

            // The balance comes from SP_GET_PRODUTO_SALDO for the order's company and each
            // product. A null company id throws here, and prepareGerarPedido reports it.
            vGetRegistros.setSQL("select p.id ID_PRODUTO,(select saldo from SP_GET_PRODUTO_SALDO(" + mControle.mPedido.getEmpresaInteger().toString() + ",p.id)) SALDO from produto p where " + pFiltro);
            vGetRegistros.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    try {
                        JsonEstoque = vGetRegistros.getResult();

                        // An empty result ends here without calling the listener, so no order is
                        // generated from this click.
                        if (JsonEstoque.size() == 0)
                            return;
                        // Each result row is matched against every order line by product id, so
                        // all lines of the same product, such as lines at different prices, get
                        // the same balance.
                        for (int i = 0; i < JsonEstoque.size(); i++) {
                            TJSONObject vItem = JsonEstoque.getJSONObject(i);
                            for (PedidoItem pItem : mControle.mPedido.getPedidoItens()) {
                                if (vItem.getInt("ID_PRODUTO").intValue() == pItem.getProdutoInteger().intValue()) {
                                    pItem.setEstoque(vItem.getDouble("SALDO").floatValue());
                                }
                            }
                        }
                        pListener.onEstoqueCalculado();
                    }catch (Exception e) {
                        MensagemView.show(CatalogoVendaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void OnErro(String pMensagem) {
                    // In AVISA mode a failed lookup only warns, and the chain stops. BLOQUEIA
                    // shows an error and closes the screen on OK. Any other mode shows nothing.
                    switch (mControle.mCalculoEstoque) {
                        case AVISA:
                            MensagemView.show(CatalogoVendaView.this, getString(R.string.pedido_calculo_estoque_aviso) + "\n" + pMensagem, MensagemView.MensageTipo.AVISO);
                            break;
                        case BLOQUEIA:
                            MensagemView.show(CatalogoVendaView.this, getString(R.string.pedido_calculo_estoque_erro) + "\n" + pMensagem, MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                                @Override
                                public void OnClickOK() {
                                    finish();
                                }
                            });
                            break;
                    }
                }
            });
            vGetRegistros.execute(this);
        }
    // endregion

    // region [ Eventos de componentes de tela ]

        @Override
        public void onClick(View pView) {
            // Only the floating search button is handled; its click starts the order generation
            // chain.
            switch (pView.getId()){
                case R.id.CatalogoVendaGerarView_fabPesquisar:
                    prepareGerarPedido();
                    break;
            }
        }
        /**
         * Drops focus from any field being edited before the order is read. A synchronous failure
         * from the stock step is shown with the exception's own message.
         */
        private void prepareGerarPedido(){
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            try {
                calcularEstoque(new OnCalculoEstoqueEnds() {
                    @Override
                    public void onEstoqueCalculado() {
                        // The info view is refreshed first, so the stock values just loaded are on
                        // screen when validation decides.
                        mVendaInfos.atualizarVisualizacao();
                        validarEstoque();
                    }
                });
            } catch (Exception erro) {
                MensagemView.show(CatalogoVendaView.this, erro.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }
        /**
         * NAO_VALIDA and SOMENTE_CALCULA generate the order without checking. AVISA lists the
         * short items and generates only if the user confirms. BLOQUEIA lists them and stops.
         */
        private void validarEstoque(){
            if (mControle.mCalculoEstoque == ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA || mControle.mCalculoEstoque == ParametrosTipos.CalculoEstoqueVendaTipo.SOMENTE_CALCULA){
                gerarPedido();
                return;
            }
            String vProdutoSemEstoque = existeProdutoSemEstoque();
            // The string stays empty when no line's quantity exceeds its stock, and then the order
            // is generated directly.
            if (vProdutoSemEstoque != ""){
                switch (mControle.mCalculoEstoque){
                    case AVISA:
                        FuncoesUteis.Confirmacao(R.string.produto_sem_estoque, getString(R.string.produtos_x_sem_estoque_erro_confirmar, vProdutoSemEstoque), CatalogoVendaView.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gerarPedido();
                            }
                        }, null);
                        break;
                    case BLOQUEIA:
                        MensagemView.show(CatalogoVendaView.this, getString(R.string.produtos_x_sem_estoque_erro_bloquear,vProdutoSemEstoque), MensagemView.MensageTipo.ERRO);
                        break;
                }
            }else {
                gerarPedido();
            }
        }
        /**
         * One-element arrays let the anonymous listener set the error flag, since captured locals
         * must be effectively final. The loop keeps going after a lock or load error, so every
         * message is shown, and only then does the method stop before saving.
         */
        private void gerarPedido(){

            final int[] vIdPedido = {0};
            final boolean[] vErro = {false};
            for (PedidoItem pItem:mControle.mPedido.getPedidoItens()) {
                try {
                    Produto vProduto = new Produto();
                    ProdutoDB.getInstance().LoadProduto(pItem.getProdutoInteger(), vProduto);
                    // The lock check receives the line total as unit value times quantity; for
                    // example 2.5 × 4 = 10.
                    PedidoItemTravaValorQtde.execute(vProduto, pItem.getQuantidade(), pItem.getUnitValor(), pItem.getUnitValor() * pItem.getQuantidade(), new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                        @Override
                        public void onTrava(String mensagem) {
                            vErro[0] = true;
                            MensagemView.show(CatalogoVendaView.this, mensagem, MensagemView.MensageTipo.AVISO);
                        }

                        @Override
                        public void onSucesso() {

                        }
                    });
                }catch (Exception erro){
                    vErro[0] = true;
                    MensagemView.show(CatalogoVendaView.this, FuncoesUteis.getExceptionMessage(erro), MensagemView.MensageTipo.ERRO);
                }
            }
            if (vErro[0])
                return;

            try{
                // The id is read only after Save. A save failure shows the error and leaves the
                // screen open with the order intact.
                PedidoDB.getInstance().Save(mControle.mPedido);
                vIdPedido[0] = mControle.mPedido.getId();
            }catch (Exception e){
                MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                return;
            }
            // The calculation runs after the id has been taken and before the next screen starts.
            mControle.mPedido.executeCalculo();

            Intent vIntent = new Intent(CatalogoVendaView.this, PedidoVendaView.class);
            vIntent.putExtra("id", vIdPedido[0]);
            // The order screen opens in edit mode for the saved id. The stock JSON goes along only
            // when the mode validates and a lookup result exists.
            vIntent.putExtra("operacao", SubMenuDialog.SubMenuTipo.EDITAR.ordinal());
            if (mControle.mCalculoEstoque != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA && JsonEstoque != null) {
                vIntent.putExtra("gerar_pedido", JsonEstoque.toString());
            }
            startActivity(vIntent);
            // Marks that the catalog produced an order and returns the catalog activity to NORMAL
            // status before this screen closes.
            ControlActivityFuturaVendasExternas.ActivityItemFuturaVendas vCatalogoActivity = (ControlActivityFuturaVendasExternas.ActivityItemFuturaVendas) MobileApp.getInstance().getControleActivity().getItem(CatalogoView.class);
            ((ControlActivityFuturaVendasExternas)MobileApp.getInstance().getControleActivity()).setCatalogoPedidoGerado(true);
            vCatalogoActivity.setStatus(ControlActivityFuturaVendasExternas.Status.NORMAL);
            finish();
        }
    // endregion

    // region [ Outros ]

        private String existeProdutoSemEstoque(){
            // Builds one block per line whose quantity exceeds its stock: a newline, barcode,
            // description, stock and ordered quantity, both formatted as money. For example,
            // quantity 5 against stock 3 adds an entry showing 3 and 5. A final newline is
            // appended when anything was found.
            String vProdutoSemEstoque = "";
            for (int i = 0; i < mControle.mPedido.getPedidoItens().size();i ++){
                if (mControle.mPedido.getPedidoItens().get(i).getQuantidade() > mControle.mPedido.getPedidoItens().get(i).getEstoque()){
                    vProdutoSemEstoque = vProdutoSemEstoque + "\n" + mControle.mPedido.getPedidoItens().get(i).getProdutoCodigoBarra() + " " + mControle.mPedido.getPedidoItens().get(i).getProdutoDescricao()+ " Estoque: "+ Formatadores.getInstance().formataMoeda(mControle.mPedido.getPedidoItens().get(i).getEstoque())+ " Pedido: "+ Formatadores.getInstance().formataMoeda(mControle.mPedido.getPedidoItens().get(i).getQuantidade());
                }
            }
            if (vProdutoSemEstoque != ""){
                vProdutoSemEstoque +="\n";
            }
            return vProdutoSemEstoque;
        }

    // endregion

    // region[ Estouros de listener do catalogo ]

    @Override
    public void onEmpresaChange() {
        // A company change allows the suggestion query to run again on the next tab selection.
        mAtualizarConsulta = true;
    }

            /**
             * Returns the live Controle, so fragment changes act on this activity's state
             * directly.
             */
            @Override
            public Controle onGetControleVenda() {
                return mControle;
            }

            @Override
            public Float onGetTotal() {
                return getTotalPedido();
            }

            /**
             * May be null before any query or after a query with no ids.
             */
            @Override
            public Cursor onGetCursor() {
                return mControle.mCursor;
            }

            @Override
            public ArrayList<PedidoItemParcelable> onGetPedidoItens() {
                return mControle.mPedidoItens;
            }

            @Override
            public ProdutoConsultaDB onGetProdutoConsultaDB() {
                return mControle.mConsulta;
            }

            @Override
            public CatalogoView.ModoExibicao onGetModoExibicao() {
                return CatalogoView.ModoExibicao.LISTA_PEQUENA;
            }

            @Override
            public Bitmap onGetBitmapFromMemoryCache(String key) {
                return mControle.mImagensCache.get(key);
            }

            /**
             * A bitmap already cached under the key is kept and the new one ignored.
             */
            @Override
            public void onAddBitmapToMemoryCache(String key, Bitmap bitmap) {
                if (onGetBitmapFromMemoryCache(key) == null) {
                    mControle.mImagensCache.put(key, bitmap);
                }
            }

            /**
             * Linear search that returns the first catalog item with the id, or null when none
             * matches.
             */
            @Override
            public PedidoItemParcelable onGetPedidoItem(int pId) {
                for (PedidoItemParcelable vItem:mControle.mPedidoItens) {
                    if (vItem.getId() == pId){
                        return vItem;
                    }
                }
                return null;
            }

            /**
             * Removes the item only from the catalog list, then refreshes the badge and the
             * activity status.
             */
            @Override
            public void onRemoveProduto(PedidoItemParcelable pItem) {
                mControle.mPedidoItens.remove(pItem);
                atualizarQuantidade();
                atualizarStatusActivity();
            }
            /**
             * The owner status is EDICAO while any catalog item exists and NORMAL when none do.
             * The navigation menu is rebuilt only when that state flips, for example when the
             * count goes from 1 to 0, and the new state is remembered for the next comparison.
             */
            private void atualizarStatusActivity(){
                boolean vExiste = mControle.mPedidoItens.size()>0;

                if (vExiste){
                    getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);
                }else{
                    getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.NORMAL);
                }
                if (vExiste != mControle.mExisteProduto){
                    atualizarOpcoesNavigationMenu();
                }
                mControle.mExisteProduto = vExiste;
            }
            /**
             * A scale of 0 hides the cart badge when empty. The text is updated only for a
             * positive count, so a hidden badge keeps its last number.
             */
            private void atualizarQuantidade(boolean animar){
                int vQuantidade = mControle.mPedidoItens.size();
                float vScale = vQuantidade > 0 ? 1 : 0;
                View vLYQuantidade = findViewById(R.id.CatalogoView_lyQuantidadeCarrinho);
                TextView vTVQuantidade = (TextView) findViewById(R.id.CatalogoView_tvQuantidadeCarrinho);

                if (vQuantidade > 0){
                    vTVQuantidade.setText(String.valueOf(vQuantidade));
                }

                if (animar){
                    FuncoesUteis.setAnimacaoScale(vLYQuantidade, vScale);
                }else{
                    vLYQuantidade.setScaleX(vScale);
                    vLYQuantidade.setScaleY(vScale);
                }
            }
            private void atualizarQuantidade(){
            }

            /**
             * The item goes both into the catalog list and, as a new line, into the Pedido.
             */
            @Override
            public void onAddProduto(PedidoItemParcelable pItem) {
                mControle.mPedidoItens.add(pItem);
                addProdutoParcelableToPedido(pItem);
                atualizarQuantidade();
                atualizarStatusActivity();
            }
            /**
             * Quantity validation is turned off only while this one item is added, and finally
             * turns it back on even when the add fails. Setup errors on the line are rethrown
             * unchecked.
             */
            private void addProdutoParcelableToPedido(PedidoItemParcelable pItem){
                PedidoItem vItem = new PedidoItem();
                //permite a alteração da quantidade do pedido independente do estoque
                mControle.mPedido.setValidarQuantidade(false);
                try {
                    try {
                        vItem.Novo();
                        vItem.setProdutoCodigoBarra(pItem.getCodBarra(),true);
                        vItem.setUnitValor(pItem.getValor());
                        vItem.setQuantidade(pItem.getQuantidade());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    mControle.mPedido.AddItem(vItem);
                }finally {
                    mControle.mPedido.setValidarQuantidade(true);
                }
            }

            /**
             * Same as the full overload with a completion callback that does nothing.
             */
            @Override
            public void onSetProdutoQuantidade(PedidoItemParcelable pItem, float pQuantidade, boolean animar) {
                onSetProdutoQuantidade(pItem, pQuantidade, animar, new CatalogoView.onQuantityFinished() {
                    @Override
                    public void onFinished() {

                    }
                });
            }
            /**
             * A line matches only when both its unit value and its product id equal the catalog
             * item's, so the same product at another price is a separate line. Only the first
             * match changes: a quantity of 0 removes the line, and the sale discount is applied
             * again. The suggestion row is then refreshed by cursor position, along with the info
             * view. Any failure is rethrown unchecked, and the callback is then skipped.
             */
            @Override
            public void onSetProdutoQuantidade(PedidoItemParcelable pItem, float pQuantidade, boolean animar, CatalogoView.onQuantityFinished finished) {
                try {
                    pItem.setQuantidade(pQuantidade);
                    for (PedidoItem x : mControle.mPedido.getPedidoItens()) {
                        if (x.getUnitValor() == pItem.getValor() && x.getProduto().getId().equals(pItem.getId())) {
                            x.setQuantidade(pQuantidade);
                            if (x.getQuantidade() == 0)
                                mControle.mPedido.RemoveItem(x);
                            PedidoDescontoVendaDB.getInstance().aplicarDesconto(mControle.mPedido,x,null);
                            break;
                        }
                    }
                    mVendaSugestao.notifyItemChanged(getProdutoIndex(pItem.getId()));
                    mVendaInfos.atualizarVisualizacao();

                    finished.onFinished();
                } catch (Exception erro) {
                    throw new RuntimeException(erro);
                }
            }
            /**
             * Like the quantity change, but the matched line also takes the new unit value and
             * discount percentage. With the flex system the item discount is validated; otherwise
             * the sale discount rules are applied again.
             */
            @Override
            public void onSetProdutoFlexQuantidade(PedidoItemParcelable pItem, float pQuantidade, float pValor, float pDescontoPercentual, boolean animar, CatalogoView.onQuantityFinished finished) {
                try{
                    pItem.setQuantidade(pQuantidade);
                    for (PedidoItem x:mControle.mPedido.getPedidoItens()) {
                        if (x.getUnitValor() == pItem.getValor() && x.getProduto().getId().equals(pItem.getId())){
                            x.setQuantidade(pQuantidade);
                            x.setUnitValor(pValor);
                            x.setDescontoPercentual(pDescontoPercentual);
                            // The catalog item follows the line, so later changes still find it
                            // by unit value and the dialog reopens with these values.
                            pItem.setValor(pValor);
                            pItem.setDesconto(pDescontoPercentual);
                            if (x.getQuantidade() == 0)
                                mControle.mPedido.RemoveItem(x);
                            if (Parametros.getInstace().getUtilizaSistemaFlex()) {
                                ValidaDesconto.validarDescontoItem(x);
                            } else {
                                PedidoDescontoVendaDB.getInstance().aplicarDesconto(mControle.mPedido, x, null);
                            }
                            break;
                        }
                    }
                    mVendaSugestao.notifyItemChanged(getProdutoIndex(pItem.getId()));
                    mVendaInfos.atualizarVisualizacao();
                    finished.onFinished();
                }catch (Exception erro){
                    throw new RuntimeException(erro);
                }
            }
            /**
             * Walks the product query cursor to the row whose "_id" equals the id and returns its
             * position. It returns 0 when there is no cursor or no match, so the first row is
             * refreshed instead. This moves the shared cursor's position.
             */
            private int getProdutoIndex(int pId){
                Cursor vCursor = mControle.mConsulta.getCnsCursor();
                if (vCursor != null && vCursor.moveToFirst()){
                    do {
                        int vProdutoID = vCursor.getInt(vCursor.getColumnIndex("_id"));
                        if (vProdutoID == pId)
                            return vCursor.getPosition();
                    }while(vCursor.moveToNext());
                }
                return 0;
            }

            @Override
            public Pedido onGetPedido() {
                return mControle.mPedido;
            }

            @Override
            public TrackableField<CadastroLoockup> onGetCadastro() {
                return mControle.mCadastro;
            }

            /**
             * Fragments trigger the local product query here; the result is read back through
             * onGetCursor.
             */
            @Override
            public void onConsultar(ArrayList<Integer> pListaProdutoGrade) {
                consultar(pListaProdutoGrade);
            }

            /**
             * Applies the price table's discounts again for the order's current table and
             * refreshes the info view. onCreate also calls it when the flex system is off.
             */
            @Override
            public void onTabelaPrecoChange() {
                mControle.mPedido.aplicarTabelaDesconto(mControle.mPedido.getTabelaPrecoInteger(), false);
                mVendaInfos.atualizarVisualizacao();
            }

            /**
             * A customer change allows the suggestion query to run again.
             */
            @Override
            public void onChangeCadastro() {
                mAtualizarConsulta = true;
            }
    // endregion

    // region[ Estruturas suporte ]
    public interface OnCalculoEstoqueEnds{
            /**
             * Continuation for the order chain, called once stock has been loaded or when the
             * lookup is skipped.
             */
            void onEstoqueCalculado();
    }
    // endregion

}
