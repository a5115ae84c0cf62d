/*
 * Runs a product catalogue screen with three swipeable pages (categories, products, cart), where
 * the user picks products and quantities and then turns the selection into a saved sales order.
 * All state lives in one Controle object, which is saved and restored across activity recreation.
 * It holds the product query, the result cursors, an image cache and two parallel views of the
 * cart: the PedidoItemParcelable list the fragments display, and the PedidoVendasExternas order
 * whose items carry prices, discounts and validation. The fragments call back through the listener
 * methods to read that state and to add, remove or re-quantify products, and each change updates
 * both views, the cart badge and the activity status. Quantity increases are first checked against
 * stock fetched through the replicator, and generating the order validates each item, saves it and
 * opens the order editor.
 */
package br.com.syrotix.futuravendasexternas.View.Catalogo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.Venda.PedidoVendasExternas;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.CatalogoCarrinhoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.CatalogoCategoriaFrag;
import br.com.syrotix.futuravendasexternas.Fragment.catalogo.CatalogoProdutoFrag;
import br.com.syrotix.futuravendasexternas.Parcelable.PedidoItemParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Consulta.filters.CatalogoFiltrosDialog;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;

import com.embarcadero.javaandroid.TJSONArray;
import com.google.android.material.tabs.TabLayout;

import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.ScrollAwareFABBehavior;

import melbeTec.bd.pedido.PedidoDB;
import melbeTec.bd.produto.ProdutoConsultaDB;
import melbeTec.bd.produto.ProdutoDB;
import melbeTec.bd.produto.ProdutoGrupoConsultaDB;
import melbeTec.config.promocao.PedidoDescontoVendaDB;
import melbeTec.config.promocao.consulta.PedidoPromocaoConsultaDB;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.geral.CatalogoWTF;
import melbeTec.geral.ControleCaixa;
import melbeTec.geral.WorkThreadFile;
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
import melbeTec.utils.CustomAsyncTask;
import melbeTec.view.ProdutoBarcodeCaptureActivity;

import java.util.ArrayList;

/**
 * Implements the listener interfaces of its three fragments, the filter dialog, the barcode reader
 * and the order's change callbacks, so every one of them reads and changes the shared Controle
 * through this activity rather than holding state of its own.
 */
public class CatalogoView extends NavigationDrawerView
        implements FiltrosDialog.FiltrosDialogListener,
        View.OnClickListener,
        CatalogoProdutoFrag.Listener,
        CatalogoCategoriaFrag.Listener,
        ViewPager.OnPageChangeListener,
        ProdutoBarcodeCaptureActivity.OnCaptureListener,
        Pedido.OnPedidoTabelaPrecoChange,
        Pedido.OnPedidoEmpresaChange,
        Pedido.OnPedidoCadastroChange,
        CatalogoCarrinhoFrag.CatalogoCarrinhoListener {

    public static final String GERAR_PEDIDO = "gerar_pedido";
    public static final String PROMOCAO_ID_EXTRA_NAME = "promocao_id";
    public static final String CADASTRO_ID = "cliente_id";
    public static final String TABELA_PRECO = "preco_id";
    /**
     * Keys under which onSaveObjects stores the Controle and the three fragments, and under which
     * onCreate reads them back after recreation; a key changed in one place must be changed in the
     * other.
     */
    private static final String OBJECT_CONTROLE = "object_controle";
    private static final String FRAGMENT_PRODUTO = "fragment_produto";
    private static final String FRAGMENT_CATEGORIA = "fragment_categoria";
    private static final String FRAGMENT_CARRINHO = "fragment_Carrinho";
    public static final String CONTINUAR_DIGITACAO_CATALOGO_EXTRA = "continuar_digitacao_catalogo_extra";
    /**
     * These exact instances are what PagerAdapter.getItem returns, so the activity can call notify
     * and scroll methods on the fragments the pager shows.
     */
    private CatalogoCategoriaFrag mCatalogoCategoriaFrag;
    private CatalogoProdutoFrag mCatalogoProdutoFrag;
    private CatalogoCarrinhoFrag mCatalogoCarrinhoFrag;
    private ArrayList<ModoExibicao> mModosExibicao;
    /**
     * Single holder of all screen state; it is recreated only when nothing was restored, and the
     * fragments reach it through onGetControle and onGetControleVenda.
     */
    private Controle mControle;
    /**
     * Holds the rows of the most recent stock query made by validateStockQuantity.
     */
    private TJSONArray mJsonEstoque;
    private boolean mAtualizarConsulta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAtualizarConsulta = true;
        // Restores the state and fragments stored by onSaveObjects; any entry that comes back null
        // is rebuilt by the checks below.
        if(hasSavedInstance()) {
            mControle = (Controle) popObject(OBJECT_CONTROLE);
            mCatalogoCategoriaFrag = (CatalogoCategoriaFrag) popFragment(FRAGMENT_CATEGORIA);
            mCatalogoProdutoFrag = (CatalogoProdutoFrag) popFragment(FRAGMENT_PRODUTO);
            mCatalogoCarrinhoFrag = (CatalogoCarrinhoFrag) popFragment(FRAGMENT_CARRINHO);
        }
        if(mCatalogoCategoriaFrag == null) mCatalogoCategoriaFrag = new CatalogoCategoriaFrag();
        if(mCatalogoProdutoFrag == null) mCatalogoProdutoFrag = new CatalogoProdutoFrag();
        if(mCatalogoCarrinhoFrag == null) mCatalogoCarrinhoFrag = new CatalogoCarrinhoFrag();
        // The cart fragment gets its listener again on every creation, because a restored fragment
        // instance still points at the previous activity.
        mCatalogoCarrinhoFrag.setListener(this);
        // A fresh Controle needs its query, cursors, cache and client built before anything reads
        // them, which initPesquisa does.
        if(mControle == null) {
            mControle = new Controle();
            initPesquisa();
        }
        // Also covers a restored Controle that has no order, so mPedido is non-null from here on
        // unless initControlePedido fails.
        if(mControle.mPedido == null) {
            initControlePedido();
        }

        // Views and the pager are wired only after the fragments and Controle exist, because the
        // adapter hands out the fragment fields and atualizarQuantidade reads mPedidoItens.
        iniciarComponentes();
        createModoExibicoes();
        // A restored screen keeps its previous display mode; a fresh one starts with the small
        // list and applies any promotion passed in the starting intent.
        if(hasSavedInstance()) {
            setModoExibicao(mControle.mModoExibicao);
        } else {
            setModoExibicao(CatalogoView.ModoExibicao.LISTA_PEQUENA);
            carregarParametrosInicializacao();
        }
    }

    /**
     * Builds the order behind the cart and connects its callbacks to dialogs on this screen. Then
     * it copies the price table into the order, adds any parcel items already held and registers
     * this activity for table, company and client changes. If anything throws, an error is shown
     * and the activity finishes when the user confirms it.
     */
    private void initControlePedido() {
        try {
            mControle.mPedido = new PedidoVendasExternas(true, true, WorkThreadFile.WtfOrigin.CATALOGO);
            // Lock errors from order items are shown to the user as error messages.
            mControle.mPedido.setTravaListener(new Pedido.PedidoItemTravaListener() {
                @Override
                public void onError(final String msg) {
                    try {
                        throw new Exception(msg);
                    } catch (Exception e) {
                        MensagemView.show(CatalogoView.this, msg, MensagemView.MensageTipo.ERRO);
                    }
                }
            });
            // Confirmation requests from the order become a yes/no dialog; yes calls allow and no
            // calls deny on the order's handler.
            mControle.mPedido.setPedidoConfirmacao(new Pedido.PedidoConfirmacao() {
                @Override
                public void onConfirmacao(String msg, final Pedido.DecisionHandler pDecisionHandler) {
                    FuncoesUteis.Confirmacao(R.string.confirmacao, msg, CatalogoView.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface pDialogInterface, int pI) {
                            pDecisionHandler.allow();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface pDialogInterface, int pI) {
                            pDecisionHandler.deny();
                        }
                    });
                }
            });
            // Adding a product already in the order asks for confirmation, built from the product
            // id and description. The dialog is posted to the UI thread, and declining only closes
            // it because no negative listener is given, so the handler's deny is not called.
            mControle.mPedido.setPedidoItemRepetidoListener(new Pedido.PedidoItemRepetidoListener() {
                @Override
                public void adicionar(final PedidoItem pItem, final Pedido.DecisionHandler decisionHandler) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = getString(R.string.pedido_produto_repetido_confirmacao);
                            msg += "\n" + pItem.getProduto().getId() + " - " + pItem.getProduto().getDescricao();
                            FuncoesUteis.Confirmacao(R.string.item_repetido, msg, CatalogoView.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface pDialogInterface, int pI) {
                                    decisionHandler.allow();
                                }
                            }, null);
                        }
                    });
                }
            });
            mControle.mPedido.setPedidoAviso(new Pedido.PedidoAviso() {
                @Override
                public void onAviso(String pAviso) {
                    MensagemView.show(CatalogoView.this, pAviso, MensagemView.MensageTipo.AVISO);
                }
            });

            // Novo prepares the order before the price table and items are set on it.
            mControle.mPedido.Novo();

            // The stock policy read here decides what validateStockQuantity does: skip the check,
            // warn, or block.
            mControle.mCalculoEstoque = Parametros.getInstace().getCalculoEstoqueVenda();
            mControle.mPedido.setTabelaPrecoInteger(mControle.mTabelaPreco);
            // Items already in the parcel list are pushed into the order, so both views start with
            // the same products.
            for (PedidoItemParcelable p: mControle.mPedidoItens) {
                addProdutoParcelableToPedido(p);
            }
            // Applies the discount table for the order's current price table before the listeners
            // are registered.
            onTabelaPrecoChange();
            getTotalPedido();
            mControle.mPedido.setOnTabelaPrecoChange(this);
            mControle.mPedido.setOnEmpresaChange(this);
            mControle.mPedido.setOnPedidoCadastroChangeListener(this);
        } catch (Exception e) {
            Log.e("[CatalogoVendaView]", "[onCreate]", e);
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                @Override
                public void OnClickOK() {
                    finish();
                }
            });
        } finally {
            // Runs even after a failure: every item the order holds is appended to the parcel list
            // as well, and both lists are refreshed so the screen shows those items.
            if (mControle.mPedido != null && mControle.mPedido.getPedidoItens().size() > 0) {
                for (int i = 0; i < mControle.mPedido.getPedidoItens().size(); i++) {
                    addPedidoItemToProdutoParcelable(mControle.mPedido.getPedidoItens().get(i));
                }
                mCatalogoProdutoFrag.notifyDataSetChanged();
                mCatalogoCarrinhoFrag.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts an order item into the parcel form the fragments display, copying id, texts, unit
     * price, quantity, both units and the conversion factor. Photos come from a produto_imagem
     * lookup on fk_produto, reading foto and foto_low; when the lookup returns null the photos
     * stay unset. Any checked failure is rethrown unchecked, and the result is always appended to
     * mPedidoItens.
     */
    private void addPedidoItemToProdutoParcelable(PedidoItem pPedidoItem) {
        PedidoItemParcelable pip = new PedidoItemParcelable();
        try {
            pip.setId(pPedidoItem.getProdutoInteger());
            pip.setDescricao(pPedidoItem.getProdutoDescricao());
            pip.setReferencia(pPedidoItem.getProdutoCodigoReferencia());
            pip.setCodBarra(pPedidoItem.getProdutoCodigoBarra());
            pip.setValor(pPedidoItem.getUnitValor());
            pip.setQuantidade(pPedidoItem.getQuantidade());
            pip.setUnidade1(pPedidoItem.getProdutoUnidade());
            pip.setUnidade2(pPedidoItem.getProduto().getProdutoUnidade2().getDescricao());
            pip.setFatorConversao(pPedidoItem.getProduto().getFatorConversao());
            String[] fotos = BaseDados.getInstance().getLoockup(String.valueOf(pPedidoItem.getProdutoInteger()), "produto_imagem", "fk_produto", new String[]{"foto", "foto_low"}, "");
            if (fotos != null) {
                pip.setFoto(fotos[0]);
                pip.setFotoLow(fotos[1]);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mControle.mPedidoItens.add(pip);
    }

    private Float getTotalPedido() {
        return mControle.mPedido.getTotalPedido();
    }

    /**
     * Reads the promotion id from the starting intent; 0, which is also the default when the extra
     * is absent, means no promotion, and any other value filters the products by that promotion.
     */
    private void carregarParametrosInicializacao() {
        Intent pData = getStartingIntent();
        int promocao_id = pData.getIntExtra(PROMOCAO_ID_EXTRA_NAME, 0);
        if(promocao_id!=0) {
            onSelectPromocao(promocao_id);
        }
    }

    /**
     * Stores the Controle and the three fragments under the keys onCreate reads back, before the
     * base class saves its own objects.
     */
    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CONTROLE, mControle);
        putFragment(FRAGMENT_CATEGORIA, mCatalogoCategoriaFrag);
        putFragment(FRAGMENT_PRODUTO, mCatalogoProdutoFrag);
        putFragment(FRAGMENT_CARRINHO, mCatalogoCarrinhoFrag);
        super.onSaveObjects();
    }

    /**
     * Connects the generate-order button, gives the pager its adapter, links the tabs to it and
     * opens the products page (index 1) without animation. The page listener is added after that
     * jump, and the cart badge is set without animation to match the current item count.
     */
    private void iniciarComponentes() {
        findViewById(R.id.CatalogoView_fabGerarPedido).setOnClickListener(this);

        ViewPager vpPrincipal = (ViewPager) findViewById(R.id.CatalogoView_vpMain);
        vpPrincipal.setAdapter(new PagerAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.CatalogoView_tabLayout);
        tabLayout.setupWithViewPager(vpPrincipal);

        ((ViewPager) findViewById(R.id.CatalogoView_vpMain)).setCurrentItem(1, false);
        vpPrincipal.addOnPageChangeListener(this);

        atualizarQuantidade(false);
    }

    /**
     * If the filter dialog was open when the activity was saved, mFiltroCampos is still set, and
     * the dialog is reopened with those fields and no animation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(hasSavedInstance() && mControle.mFiltroCampos!=null) {
            abrirFiltros(false);
        }
    }

    /**
     * Creates the query objects, the client holder and the image cache, then applies the default
     * filters. loadCategorias runs last, so mTipo and mCategoria end up null even though
     * loadPromocoes sets them first.
     */
    private void initPesquisa() {
        mControle.mPedidoItens = new ArrayList<>();
        mControle.mExisteProduto = false;
        mControle.mCategoria = null;
        mControle.mConsulta = new ProdutoConsultaDB();
        mControle.mConsultaPromocao = new PedidoPromocaoConsultaDB();
        mControle.mCadastro = new TrackableField<>(new CadastroLoockup());
        // Cache budget is one eighth of the maximum heap, counted in kilobytes to match sizeOf;
        // for example, a 256 MB heap gives 262144 / 8 = 32768 KB of bitmaps before the least
        // recently used are evicted.
        mControle.mImagensCache = new LruCache<String, Bitmap>(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        resetPesquisaFiltros();
        loadPromocoes(false);
        loadCategorias();
    }

    /**
     * Loads only the product groups that have products into the categories cursor, and clears the
     * current highlight type and category so the category page starts at the top level.
     */
    private void loadCategorias() {
        try {
            mControle.mTipo = null;
            mControle.mCategoria = null;
            ProdutoGrupoConsultaDB pgcdb = new ProdutoGrupoConsultaDB();
            pgcdb.setExisteProduto(true);
            mControle.mCursorCategorias = pgcdb.Consulta();
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Puts the product query back to its defaults: no extra filters, sorted by description, active
     * products of the four resale and finished types, catalogue items only and only those with a
     * price, using the default price table. The default client is loaded into mCadastro, and a
     * failure there is only printed, so the screen still opens without a client.
     */
    private void resetPesquisaFiltros() {
        mControle.mConsulta.limpaFiltro();
        mControle.mConsulta.setOrdenacao(ProdutoConsultaDB.ProdutoCnsOrdem.DESCRICAO);
        mControle.mConsulta.setStatus(ProdutoLoockup.ProdutoStatus.ATIVO);
        mControle.mConsulta.addProdutoTipo(Produto.ProdutoTipo.REVENDA);
        mControle.mConsulta.addProdutoTipo(Produto.ProdutoTipo.REVENDA_GRADE);
        mControle.mConsulta.addProdutoTipo(Produto.ProdutoTipo.ACABADO);
        mControle.mConsulta.addProdutoTipo(Produto.ProdutoTipo.ACABADO_GRADE);
        mControle.mConsulta.setCatalogo(true);
        mControle.mConsulta.setSomenteComPreco(true);

        try {
            mControle.mCadastro.get().LoadDB(Parametros.getInstace().getClienteInteger());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mControle.mConsulta.setTabelaPrecoId(Parametros.getInstace().getTabelaPrecoPadraoInteger());
    }

    private void consultar() {
        consultar(true);
    }

    /**
     * Reruns the product query and refreshes the product and cart fragments from the new cursor;
     * with animar it first slides to the products page. A query failure leaves the previous cursor
     * and shows an error.
     */
    private void consultar(boolean animar) {
        try {
            if(animar) ((ViewPager) findViewById(R.id.CatalogoView_vpMain)).setCurrentItem(1, true);
            mControle.mCursorProdutos = mControle.mConsulta.Consulta();
            mCatalogoProdutoFrag.notifyDataSetChanged();
            mCatalogoCarrinhoFrag.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("[CatalogoView]", "[createItemList]", e);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_ao_consultar, e), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_catalogo, menu);
        return true;
    }

    /**
     * Handles the toolbar actions; it returns false for every item, including the handled ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_catalogo_limpar:
                // Clearing needs confirmation because it drops every selected quantity and resets
                // the filters.
                FuncoesUteis.Confirmacao(R.string.LimparQuantidade, R.string.LimparQuantidadeConfirmacao, this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        limpar();
                    }
                }, null);
                break;
            case R.id.menu_catalogo_modo_exibicao:
                // Moves to the next display mode, then sets the icon to the mode after that, so
                // the icon always shows what the next tap will switch to.
                setModoExibicao(getProximoModoExibicao(mControle.mModoExibicao));
                item.setIcon(getProximoModoExibicao(mControle.mModoExibicao).getIconId());
                break;
            case R.id.menu_catalogo_filtros:
                abrirFiltros();
                break;
            case R.id.menu_barcode_filtro:
                filtrarCodBarra();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Opens the barcode reader with this activity as listener; onCapture receives the read code.
     */
    private void filtrarCodBarra() {
        ProdutoBarcodeCaptureActivity.execute(this, this);
    }

    private void limpar() {
        limpar(true);
    }

    /**
     * Empties both cart views, updates the status and badge, resets the filters, requeries and
     * scrolls the product list. The message is optional because onResume clears silently after an
     * order was generated.
     */
    private void limpar(boolean mostrarMensagem) {
        mControle.mPedidoItens.clear();
        mControle.mPedido.LimpaItens();
        atualizarStatusActivity();
        atualizarQuantidade();
        resetPesquisaFiltros();
        consultar();
        mCatalogoProdutoFrag.scrollRecyclerView();
        if (mostrarMensagem)
            Toast.makeText(this, R.string.LimpandoQuantidade, Toast.LENGTH_SHORT).show();
    }

    /**
     * The grid mode is offered only on tablets, so the cycle is small, grid, large on tablets and
     * small, large on other devices.
     */
    private void createModoExibicoes() {
        mModosExibicao = new ArrayList<>();
        mModosExibicao.add(ModoExibicao.LISTA_PEQUENA);
        if(FuncoesUteis.isDispositivoTablet(this)) {
            mModosExibicao.add(ModoExibicao.LISTA_GRID);
        }
        mModosExibicao.add(ModoExibicao.LISTA_GRANDE);
    }

    /**
     * Returns the mode after the current one in mModosExibicao, wrapping to the first. The ordinal
     * test relies on the enum order: on a phone the list is [LISTA_PEQUENA, LISTA_GRANDE], so
     * LISTA_PEQUENA (ordinal 0 < 1) goes to index 1, and LISTA_GRANDE (ordinal 2, not < 1) wraps
     * to LISTA_PEQUENA.
     */
    private CatalogoView.ModoExibicao getProximoModoExibicao(CatalogoView.ModoExibicao modoExibicaoAtual) {
        if(modoExibicaoAtual.ordinal() < mModosExibicao.size() - 1) {
            return mModosExibicao.get(mModosExibicao.indexOf(modoExibicaoAtual) + 1);
        } else {
            return mModosExibicao.get(0);
        }
    }

    /**
     * The mode is kept in Controle so it survives recreation, and the product fragment switches
     * its layout to match.
     */
    private void setModoExibicao(CatalogoView.ModoExibicao modoExibicao) {
        mControle.mModoExibicao = modoExibicao;
        mCatalogoProdutoFrag.setModoExibicao(modoExibicao);

    }

    private void abrirFiltros() {
        abrirFiltros(true);
    }
    /**
     * Records the current price table in mTabelaPreco before the dialog can change it, so
     * atualizarPreco can later compare the chosen table with the previous one. Saved field values
     * are restored into the dialog, and the fields object stays in Controle while the dialog is
     * open; dismissing clears it, which is how onStart knows whether to reopen it.
     */
    private void abrirFiltros(boolean animacao) {
        mControle.mTabelaPreco = mControle.mConsulta.getTabelaPrecoId();
        final CatalogoFiltrosDialog dialog;
        dialog = new CatalogoFiltrosDialog(this, this, mControle.mConsulta, findViewById(R.id.menu_catalogo_filtros));
        if (mControle.mFiltroCampos != null) {
            dialog.setCampos(mControle.mFiltroCampos);
        }
        mControle.mFiltroCampos = dialog.getCampos();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mControle.mFiltroCampos = null;
            }
        });
        // With animation the show is posted to the toolbar filter view's queue, so it runs only
        // after pending work on that view.
        if(animacao) {
            findViewById(R.id.menu_catalogo_filtros).post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
        else
        {
            dialog.setAnimationOnShow(false);
            dialog.show();
        }
    }

    /**
     * Called when the filter dialog is applied: prices are updated for a possibly new price table
     * before the product query runs again.
     */
    @Override
    public void onSetFiltro() {
        atualizarPreco();
        consultar();
    }

    /**
     * Only acts when the query's price table is set, non-zero and different from mTabelaPreco. For
     * each cart product it looks up the price in the new table: a missing or zero price removes
     * the product, and otherwise the new price goes on the parcel and on the matching order items.
     * The loop runs backwards because onRemoveProduto shrinks mPedidoItens; removing index 2 of
     * three items leaves indices 0 and 1 unchanged for the next steps.
     */
    private void atualizarPreco() {
        if (mControle.mConsulta.getTabelaPrecoId() != null && !mControle.mConsulta.getTabelaPrecoId().equals(mControle.mTabelaPreco)
                && mControle.mConsulta.getTabelaPrecoId() != 0) {
            try {
                for (int i = mControle.mPedidoItens.size() - 1; i >= 0; i--) {
                    PedidoItemParcelable p = mControle.mPedidoItens.get(i);
                    String valor =  BaseDados.getInstance().getLoockup(String.valueOf(p.getId()), "produto_preco", "fk_produto", "valor",
                            "fk_tabela_preco = " + mControle.mConsulta.getTabelaPrecoId());
                    if(valor==null || Float.parseFloat(valor)==0) {
                        onRemoveProduto(p);
                    } else {
                        p.setValor(Float.parseFloat(valor));
                        for (PedidoItem item : mControle.mPedido.getPedidoItens()) {
                            if (item.getProduto().getId().equals(p.getId())) {
                                item.setUnitValor(Float.parseFloat(valor));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MensagemView.show(this, FuncoesUteis.formatDoisPontos(R.string.Erro, e.getMessage()), MensagemView.MensageTipo.ERRO);
            }
        }
    }

    /**
     * Only the generate-order button is handled; any exception from generating the order is shown
     * as an error.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.CatalogoView_fabGerarPedido:
                    prepareGerarPedido();
                    break;
            }
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }

    }

    /**
     * Focus is cleared before the order is read. An order with no items does nothing.
     */
    private void prepareGerarPedido() {
        if(getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        try {
            if(!mControle.mPedido.getPedidoItens().isEmpty()) {
                gerarPedido();
            }

        } catch (Exception e) {
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Checks every order item against its product's value and quantity locks; one warning or error
     * stops the process before saving. Otherwise the order is saved, its new id is taken, totals
     * are recalculated and the order editor opens in edit mode. A shared flag is set, the cart
     * list is emptied so the status returns to normal, and this screen finishes.
     */
    private void gerarPedido() {
        // One-element arrays let the anonymous listener set the error flag, since local variables
        // captured by it must be effectively final.
        int []id = { 0 };
        final boolean []vErro = { false };
        for (PedidoItem pI: mControle.mPedido.getPedidoItens()) {
            try {
                Produto p = new Produto();
                ProdutoDB.getInstance().LoadProduto(pI.getProdutoInteger(), p);
                // The line total passed to the lock check is unit value times quantity, for
                // example 2.5 × 4 = 10.
                PedidoItemTravaValorQtde.execute(p, pI.getQuantidade(), pI.getUnitValor(), pI.getUnitValor() * pI.getQuantidade(), new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                    @Override
                    public void onTrava(String msg) {
                        vErro[0] = true;
                        MensagemView.show(CatalogoView.this, msg, MensagemView.MensageTipo.AVISO);
                    }

                    @Override
                    public void onSucesso() {
                    }
                });
            } catch (Exception e) {
                vErro[0] = true;
                MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }
        if(vErro[0]) {
            return;
        }

        try {
            // A failed save shows the error and keeps the screen open with the cart intact.
            PedidoDB.getInstance().Save(mControle.mPedido);
            id[0] = mControle.mPedido.getId();
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        mControle.mPedido.executeCalculo();

        Intent i = new Intent(CatalogoView.this, PedidoVendaView.class);
        // The editor gets the saved order's id and the EDITAR ordinal as its operation.
        i.putExtra("id", id[0]);
        i.putExtra("operacao", SubMenuDialog.SubMenuTipo.EDITAR.ordinal());

        startActivity(i);

        ((ControlActivityFuturaVendasExternas) MobileApp.getInstance().getControleActivity()).setCatalogoPedidoGerado(true);
        mControle.mPedidoItens.clear();
        atualizarStatusActivity();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_catalogo_view;
    }

    /**
     * Runs the cart checks on a background task and, if no item is locked, checks the cash
     * register and opens the sale screen with the cart items, the client id and the price table.
     */
    private void abrirCatalogoVenda() throws Exception {
        final boolean[] vErro = {false};
        CustomAsyncTask.execute(this, R.string.carregando_produtos,
                new CustomAsyncTask.CustomAsyncTaskListener() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void doInBackground() throws Exception {
                        if (getControleActivityOwner(PedidoVendaView.class).getStatus() == ControlActivityFuturaVendasExternas.Status.EDICAO) {
                            throw new ExceptionRes(R.string.impossivel_gerar_pedido_venda_em_edicao);
                        }
                        if(mControle.mPedidoItens.size() == 0) {
                            throw new ExceptionRes(R.string.selecione_produto_gerar_venda);
                        }
                        for (PedidoItemParcelable pedidoItemParcelable : mControle.mPedidoItens) {
                            try {
                                Produto p = new Produto();
                                ProdutoDB.getInstance().LoadProduto(pedidoItemParcelable.getId(), p);
                                PedidoItemTravaValorQtde.execute(p, pedidoItemParcelable.getQuantidade(), pedidoItemParcelable.getValor(), pedidoItemParcelable.getValor() * pedidoItemParcelable.getQuantidade(), new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                                    @Override
                                    public void onTrava(String msg) {
                                        vErro[0] = true;
                                        MensagemView.show(CatalogoView.this, msg, MensagemView.MensageTipo.AVISO);
                                    }

                                    @Override
                                    public void onSucesso() {
                                    }
                                });
                            } catch (Exception e) {
                                MensagemView.show(CatalogoView.this, e.getMessage(), MensagemView.MensageTipo.ERRO);
                            }
                        }
                    }

                    @Override
                    public void onSucesso() {
                        if (vErro[0]) return;
                        ControleCaixa.execute(CatalogoView.this, new ControleCaixa.Listener() {
                            @Override
                            public void onSucesso() {
                                Intent i = new Intent(CatalogoView.this, CatalogoVendaView.class);
                                i.putParcelableArrayListExtra("pedido_item_parcelable", mControle.mPedidoItens);
                                i.putExtra(CatalogoView.CADASTRO_ID, mControle.mCadastro.get().getId());
                                i.putExtra(CatalogoView.TABELA_PRECO, mControle.mTabelaPreco);
                                startActivity(i);
                            }

                            @Override
                            public void onErro(Exception e) {
                                MensagemView.show(CatalogoView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                            }
                        });
                    }

                    @Override
                    public void onErro(Exception erro) {
                        MensagemView.show(CatalogoView.this, FuncoesUteis.getExceptionMessage(erro), MensagemView.MensageTipo.ERRO);
                    }

                    @Override
                    public void onPostExecute() throws Exception {

                    }
                });
    }

    /**
     * When an order was generated from a catalogue, the shared flag is reset and the cart is
     * cleared without a message, before the base class resumes.
     */
    @Override
    public void onResume() {
        if(((ControlActivityFuturaVendasExternas) MobileApp.getInstance().getControleActivity()).isCatalogoPedidoGerado()) {
            ((ControlActivityFuturaVendasExternas) MobileApp.getInstance().getControleActivity()).setCatalogoPedidoGerado(false);
            limpar(false);
        }
        super.onResume();
    }

    /**
     * The activity status is EDICAO while the cart has products and NORMAL when it is empty;
     * emptying also clears the catalogue order stored as in progress. The navigation menu is
     * rebuilt only when the empty/non-empty state actually changes, tracked in mExisteProduto.
     */
    private void atualizarStatusActivity() {
        boolean existeProduto = mControle.mPedidoItens.size() > 0;
        if(existeProduto)
            getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);
        else {
            getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.NORMAL);
            CatalogoWTF.limparPedidoEmDigitacao();
        }
        if(existeProduto!=mControle.mExisteProduto)
            atualizarOpcoesNavigationMenu();
        mControle.mExisteProduto = existeProduto;
    }

    @Override
    public Controle onGetControle() {
        return mControle;
    }

    @Override
    public void onConsultar(ArrayList<Integer> id) {

    }

    /**
     * Adds the chosen subgroup to the product filters and shows the products page with the result.
     */
    @Override
    public void onSelectSubGrupo(int id) {
        mControle.mConsulta.addSubgrupoId(id);
        consultar();
    }

    /**
     * A null id selects other promotions in general; a non-null id that the query refuses to add
     * shows an error and skips the search. After querying, an empty or missing cursor produces a
     * "no products found" toast.
     */
    @Override
    public void onSelectPromocao(Integer pId) {
        if(pId != null) {
            if (!mControle.mConsulta.addPromocaoId(pId)) {
                MensagemView.show(this, R.string.erro_carregar_promocao, MensagemView.MensageTipo.ERRO);
                return;
            }
        } else {
            mControle.mConsulta.setOutrasPromocoes(true);
        }
        consultar();
        if(mControle.mCursorProdutos == null || mControle.mCursorProdutos.getCount() == 0) {
            Toast.makeText(this, R.string.nenhum_produto_encontrado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A price table id of 0 means none is chosen and is returned as null.
     */
    public Integer getTabelaPrecoInteger() {
        if (mControle.mConsulta.getTabelaPrecoId() != 0) {
            return mControle.mConsulta.getTabelaPrecoId();
        } else return null;
    }

    /**
     * The new table is set on the query first, so atualizarPreco compares it with the old
     * mTabelaPreco and reprices or removes cart items. A null mTabelaPreco counts as 0, and the
     * product list is requeried only when the id differs from the previous one.
     */
    @Override
    public void setTabelaPrecoInteger(Integer pValue) {
        mControle.mConsulta.setTabelaPrecoId(pValue);
        atualizarPreco();
        int lastValue = 0;
        if(mControle.mTabelaPreco != null) {
            lastValue = mControle.mTabelaPreco;
        }
        mControle.mTabelaPreco = pValue;
        if (lastValue != mControle.mTabelaPreco) {
            consultar();
        }
    }

    /**
     * Same 0 means none rule as getTabelaPrecoInteger, applied to the table's description.
     */
    public String getTabelaPrecoDescricao() {
        if (mControle.mConsulta.getTabelaPrecoId() != 0) {
            return mControle.mConsulta.getTabelaPrecoDescricao();
        } else return null;
    }

    @Override
    public Cursor onGetCursor() {
        return mControle.mCursorProdutos;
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
        return mControle.mModoExibicao;
    }

    /**
     * Image cache shared by the product cards, keyed by the caller's string.
     */
    @Override
    public Bitmap onGetBitmapFromMemoryCache(String key) {
        return mControle.mImagensCache.get(key);
    }

    /**
     * Null keys are ignored, and an existing entry is never replaced, so the first bitmap stored
     * under a key stays until the cache evicts it.
     */
    @Override
    public void onAddBitmapToMemoryCache(String key, Bitmap bitmap) {
        if(key == null) return;
        if (onGetBitmapFromMemoryCache(key) == null) {
            mControle.mImagensCache.put(key, bitmap);
        }
    }

    /**
     * Linear search of the cart by product id. ret is reset to null on every miss, so the method
     * returns null when no item matches.
     */
    @Override
    public PedidoItemParcelable onGetPedidoItem(int id) {
        PedidoItemParcelable ret = null;
        for(int i = 0; i < mControle.mPedidoItens.size(); i++) {
            ret = mControle.mPedidoItens.get(i);
            if(ret.getId() == id) {
                break;
            }
            ret = null;
        }
        return ret;
    }

    /**
     * Removes the parcel and the first order item of the same product, then refreshes the badge
     * and the activity status.
     */
    @Override
    public void onRemoveProduto(PedidoItemParcelable pPedidoItemParcelable) {
        mControle.mPedidoItens.remove(pPedidoItemParcelable);
        for (PedidoItem i : mControle.mPedido.getPedidoItens()) {
            if (i.getProduto().getId().equals(pPedidoItemParcelable.getId())) {
                mControle.mPedido.RemoveItem(i);
                break;
            }
        }
        atualizarQuantidade();
        atualizarStatusActivity();
    }

    /**
     * Adds the product to both cart views, with no stock check, and refreshes the badge and
     * status.
     */
    @Override
    public void onAddProduto(PedidoItemParcelable pPedidoItemParcelable) {

        mControle.mPedidoItens.add(pPedidoItemParcelable);
        addProdutoParcelableToPedido(pPedidoItemParcelable);
        atualizarQuantidade();
        atualizarStatusActivity();
    }

    /**
     * Calls onSuccess at once when the stock policy is NAO_VALIDA or the quantity goes down, for
     * example from 5 to 3. Otherwise it queries the product's stock balance for the order's
     * company through the replicator. Above the balance, for example 8 against 6, AVISA asks the
     * user, BLOQUEIA fails with an error, and other policies pass. If the query returns no rows,
     * neither callback runs, so the quantity is left unchanged.
     */
    private void validateStockQuantity(final int produtoId, final float quantidadeAtual, final float newQuantity, final onValidateQuantity onValidateQuantity) {
        if(mControle.mCalculoEstoque == ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA || newQuantity < quantidadeAtual) {
            onValidateQuantity.onSuccess();
            return;
        }
        final ControleReplicacaoGetRegistros vGetRegistros = new ControleReplicacaoGetRegistros();
        String empresaID = mControle.mPedido.getEmpresaInteger().toString();
        // The company and product ids are put straight into the SQL text that runs through the
        // replicator.
        vGetRegistros.setSQL("select p.id ID_PRODUTO,(select saldo from SP_GET_PRODUTO_SALDO("+empresaID+",p.id)) SALDO from produto p where p.ID = "+produtoId);
        vGetRegistros.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {
                    mJsonEstoque = vGetRegistros.getResult();
                    if(mJsonEstoque.size() == 0) return;
                    for (int i = 0; i < mJsonEstoque.size(); i++) {
                        float saldo = mJsonEstoque.getJSONObject(i).getDouble("SALDO").floatValue();
                        if (newQuantity > saldo) {
                            switch (mControle.mCalculoEstoque) {

                                case AVISA:
                                    FuncoesUteis.Confirmacao(R.string.produto_sem_estoque, getString(R.string.produtos_sem_estoque_erro_confirmar), CatalogoView.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface pDialogInterface, int pI) {
                                            onValidateQuantity.onSuccess();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface pDialogInterface, int pI) {
                                            onValidateQuantity.onError();
                                        }
                                    });
                                    break;
                                case BLOQUEIA:
                                    onValidateQuantity.onError();
                                    MensagemView.show(CatalogoView.this, getString(R.string.produtos_sem_estoque_erro_bloquear), MensagemView.MensageTipo.ERRO);
                                    break;
                                default:
                                    onValidateQuantity.onSuccess();
                                    break;
                            }


                        } else
                            onValidateQuantity.onSuccess();
                    }
                } catch (Exception e) {
                    MensagemView.show(CatalogoView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }

            // When the stock query itself fails, AVISA only warns, and BLOQUEIA shows an error and
            // closes the screen once confirmed; no validation callback runs in that case.
            @Override
            public void OnErro(String msg) {
                switch (mControle.mCalculoEstoque) {
                    case AVISA:
                        MensagemView.show(CatalogoView.this, getString(R.string.calculo_estoque_erro) + "\n" + msg, MensagemView.MensageTipo.AVISO);
                        break;
                    case BLOQUEIA:
                        MensagemView.show(CatalogoView.this, getString(R.string.calculo_estoque_erro) + "\n" + msg, MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                            @Override
                            public void OnClickOK() {
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        });
        vGetRegistros.execute(this);
    }

    /**
     * Builds an order item from the parcel's barcode, price and quantity and adds it to the order.
     * Quantity validation is turned off only for this add, and the finally block turns it back on
     * even if building the item throws.
     */
    private void addProdutoParcelableToPedido(PedidoItemParcelable pPedidoParcelable) {
        PedidoItem item = new PedidoItem();
        mControle.mPedido.setValidarQuantidade(false);
        try
        {
            try {
                item.Novo();
                item.setProdutoCodigoBarra(pPedidoParcelable.getCodBarra(), true);
                item.setUnitValor(pPedidoParcelable.getValor());
                item.setQuantidade(pPedidoParcelable.getQuantidade());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            mControle.mPedido.AddItem(item);
        }
        finally
        {
            mControle.mPedido.setValidarQuantidade(true);
        }
    }

    /**
     * Sets the quantity through the stock-checked path, and only when that finishes sets the
     * negotiated unit value and discount percentage on the parcel and on every order item of that
     * product.
     */
    @Override
    public void onSetProdutoFlexQuantidade(final PedidoItemParcelable pPedidoParcelable, float pQuantidade, final float pValor, final float pDescontoPercentual, boolean pAnimar, final onQuantityFinished onQuantityFinished) {
        onSetProdutoQuantidade(pPedidoParcelable, pQuantidade, pAnimar, new onQuantityFinished() {
            @Override
            public void onFinished() {
                // The flex dialog's unit value and discount go on the item once its quantity is set.
                pPedidoParcelable.setValor(pValor);
                pPedidoParcelable.setDesconto(pDescontoPercentual);
                for (PedidoItem i: mControle.mPedido.getPedidoItens()) {
                    if(i.getProduto().getId().equals(pPedidoParcelable.getId())) {
                        try {
                            i.setUnitValor(pValor);
                            i.setDescontoPercentual(pDescontoPercentual);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                onQuantityFinished.onFinished();
            }
        });
    }

    /**
     * Convenience overload for callers that need no completion callback.
     */
    @Override
    public void onSetProdutoQuantidade(PedidoItemParcelable pPedidoParcelable, float pQuantidade, boolean pAnimar) {
        onSetProdutoQuantidade(pPedidoParcelable, pQuantidade, pAnimar, new onQuantityFinished() {
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * On stock approval the new quantity goes on the parcel and on the first order item of the
     * product. That item is removed from the order at quantity 0, and the order's sales discount
     * rules are then applied to it. On rejection the order item with the same product and unit
     * price is dropped together with the parcel. Either path ends by calling onFinished.
     */
    @Override
    public void onSetProdutoQuantidade(PedidoItemParcelable pPedidoParcelable, final float pQuantidade, boolean pAnimar, onQuantityFinished onQuantityFinished) {
        final PedidoItemParcelable finalPPedidoParcelable = pPedidoParcelable;
        try {
            validateStockQuantity(pPedidoParcelable.getId(), pPedidoParcelable.getQuantidade(), pQuantidade, new onValidateQuantity() {
                @Override
                public void onSuccess() {
                    finalPPedidoParcelable.setQuantidade(pQuantidade);
                    for (PedidoItem i: mControle.mPedido.getPedidoItens()) {
                        if(i.getProduto().getId().equals(finalPPedidoParcelable.getId())) {
                            try {
                                i.setQuantidade(pQuantidade);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }

                            if(i.getQuantidade() == 0) {
                                mControle.mPedido.RemoveItem(i);
                            }
                            PedidoDescontoVendaDB.getInstance().aplicarDesconto(mControle.mPedido, i, null);
                            break;
                        }
                    }

                    // The product list is refreshed by cursor position. getProdutoIndex falls back
                    // to 0, so an unknown product refreshes the first product's card.
                    mCatalogoProdutoFrag.notifyItemChanged(getProdutoIndex(finalPPedidoParcelable.getId()));
                    if(pQuantidade == 0) {
                        // A quantity of 0 removes the card from the cart list; any other value
                        // only refreshes it.
                        mCatalogoCarrinhoFrag.notifyItemRemoved(mControle.mPedidoItens.indexOf(finalPPedidoParcelable));

                    } else {
                        mCatalogoCarrinhoFrag.notifyItemChanged(mControle.mPedidoItens.indexOf(finalPPedidoParcelable));
                    }
                    onQuantityFinished.onFinished();
                }

                @Override
                public void onError() {
                    for (PedidoItem i: mControle.mPedido.getPedidoItens()) {
                        if(i.getUnitValor().floatValue() == finalPPedidoParcelable.getValor() && i.getProduto().getId().equals(finalPPedidoParcelable.getId())) {
                            mControle.mPedido.RemoveItem(i);
                            mControle.mPedidoItens.remove(finalPPedidoParcelable);
                            atualizarQuantidade();
                            atualizarStatusActivity();
                            break;
                        }
                    }
                    onQuantityFinished.onFinished();
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }



    /**
     * Result of validateStockQuantity: onSuccess allows the new quantity and onError rejects it.
     */
    public interface onValidateQuantity {
        void onSuccess();
        void onError();
    }
    /**
     * Signals the caller that a quantity change has been applied or rejected.
     */
    public interface onQuantityFinished {
        void onFinished();
    }

    /**
     * Walks the query's cursor to find the row whose _id is the product and returns its position,
     * or 0 when the cursor is null, empty or has no such row. The walk moves the shared cursor,
     * which is left on the match or past the last row.
     */
    private int getProdutoIndex(int produtoId) {
        Cursor c = mControle.mConsulta.getCnsCursor();
        if(c != null && c.moveToFirst()) {
            do {
                if(c.getInt(c.getColumnIndex("_id")) == produtoId) {
                    return c.getPosition();
                }
            } while (c.moveToNext());
        }
        return 0;
    }


    /**
     * Opens one of the two highlight lists; any other value is rejected with an error message.
     */
    @Override
    public void onSetDestaque(ProdutoConsultaDB.CatalogoDestaque destaque) {
        try {
            switch (destaque) {
                case LANCAMENTOS:
                    loadLancamentos();
                    break;
                case PROMOCOES:
                    loadPromocoes(true);
                    break;
                default:
                    throw new Exception("Destaque não implementado: " + destaque);
            }
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Marks the category page as showing promotions and loads the active promotions of the
     * configured company; with animar the category fragment also opens the promotion item.
     */
    private void loadPromocoes(boolean animar) {
        try {
            mControle.mCategoria = getString(R.string.Promocoes);
            mControle.mTipo = ProdutoConsultaDB.CatalogoDestaque.PROMOCOES;
            mControle.mConsultaPromocao.setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
            mControle.mCursorPromocoes = mControle.mConsultaPromocao.Consulta();
            if(animar) mCatalogoCategoriaFrag.setPromocaoItem(true, getString(R.string.Promocoes));

        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.formatDoisPontos(R.string.erro_consultar_promocoes, FuncoesUteis.getExceptionMessage(e)),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Drops one filter and requeries without jumping to the products page, since the filter is
     * closed from that page.
     */
    @Override
    public void onCloseFiltro(ProdutoConsultaDB.Filtro pFiltro) {
        mControle.mConsulta.removerFiltro(pFiltro);
        consultar(false);
    }

    @Override
    public PedidoVendasExternas onGetPedido() {
        return mControle.mPedido;
    }

    @Override
    public TrackableField<CadastroLoockup> onGetCadastro() {
        return mControle.mCadastro;
    }

    /**
     * Turns on the new releases filter, clears the highlight type so back navigation does not
     * treat the list as promotions, and shows a toast when nothing matches.
     */
    private void loadLancamentos() throws Exception {
        mControle.mConsulta.setLancamento(true);
        mControle.mTipo = null;
        consultar();
        if(mControle.mCursorProdutos == null || mControle.mCursorProdutos.getCount() == 0) {
            Toast.makeText(this, R.string.nenhum_produto_encontrado, Toast.LENGTH_SHORT).show();
        }
    }

    private void atualizarQuantidade() {
        atualizarQuantidade(true);
    }
    /**
     * The badge is scaled to 1 when the cart has products and to 0 to hide it. The text is updated
     * only for counts above 0, so a hidden badge keeps its last number.
     */
    private void atualizarQuantidade(boolean pAnimar) {
        int quantidade = mControle.mPedidoItens.size();
        float escala = quantidade > 0 ? 1 : 0;
        View v = findViewById(R.id.CatalogoView_lyQuantidadeCarrinho);
        TextView tv = (TextView) findViewById(R.id.CatalogoView_tvQuantidadeCarrinho);
        if( quantidade> 0 ) {
            tv.setText(String.valueOf(quantidade));
        }
        if(pAnimar)
            FuncoesUteis.setAnimacaoScale(v, escala);
        else {
            v.setScaleX(escala);
            v.setScaleY(escala);
        }
    }

    /**
     * Status is refreshed before leaving. On the categories page with a category open, back
     * returns inside the category page: from promotions to the top level, and from a subgroup back
     * to its group. Other highlight types use the default back; any other page or state also uses
     * it.
     */
    @Override
    public void onBackPressed() {
        atualizarStatusActivity();


        if (((ViewPager) findViewById(R.id.CatalogoView_vpMain)).getCurrentItem() == 0 && mControle.mCategoria != null) {
            if (mControle.mTipo != null) {
                switch (mControle.mTipo) {
                    case PROMOCOES:
                        mCatalogoCategoriaFrag.voltarPromocao(true);
                        break;
                    default:
                        super.onBackPressed();
                }
                return;
            }

            mCatalogoCategoriaFrag.voltarSubGrupo(true);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The generate-order button is shown when the cart page is selected, it is not already visible
     * and the cart has products.
     */
    @Override
    public void onPageSelected(int position) {
        FrameLayout lyGerarPedido = (FrameLayout) findViewById(R.id.CatalogoView_lyGerarPedido);
        PagerAdapter adapter = (PagerAdapter) ((ViewPager) findViewById(R.id.CatalogoView_vpMain)).getAdapter();
        if(adapter != null) {
            if(adapter.getItem(position) instanceof CatalogoCarrinhoFrag && lyGerarPedido.getVisibility() != View.VISIBLE && mControle.mPedidoItens.size() > 0) {
                ScrollAwareFABBehavior.setVisible(lyGerarPedido, true);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Display modes for the product list, each pairing the item layout with the toolbar icon for
     * that mode. The declaration order must match the order in createModoExibicoes, because
     * getProximoModoExibicao compares ordinals with list positions.
     */
    public enum ModoExibicao {
        LISTA_PEQUENA(R.layout.catalogo_lista_pequena, R.drawable.ic_lista_pequena),
        LISTA_GRID(R.layout.catalogo_lista_grid, R.drawable.ic_lista_grid),
        LISTA_GRANDE(R.layout.catalogo_lista_grande, R.drawable.ic_lista_grande);

        private final int mLayoutId;
        private final int mIconId;


        ModoExibicao(int pLayoutId, int pIconId) {
            mLayoutId = pLayoutId;
            mIconId = pIconId;
        }

        public int getIconId() {
            return mIconId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }
    }

    /**
     * Everything the screen needs across recreation: query objects and their cursors, the
     * highlight and category being browsed, the open filter fields, display mode, image cache,
     * client, order, price table and stock policy. mPedidoItens and mPedido are two views of the
     * same cart and are kept in step by the add, remove and quantity methods.
     */
    public static class Controle {
        public ProdutoConsultaDB.CatalogoDestaque mTipo;
        public String mCategoria;
        public ArrayList<PedidoItemParcelable> mPedidoItens;
        public boolean mExisteProduto;
        public Cursor mCursorCategorias;
        public Cursor mCursorPromocoes;
        public Cursor mCursorSubGrupo;
        public FiltrosDialog.Campos mFiltroCampos;
        public ProdutoConsultaDB mConsulta;
        public PedidoPromocaoConsultaDB mConsultaPromocao;
        public Cursor mCursorProdutos;
        public CatalogoView.ModoExibicao mModoExibicao;
        public LruCache<String, Bitmap> mImagensCache;
        public TrackableField<CadastroLoockup> mCadastro;
        public PedidoVendasExternas mPedido;
        public Integer mTabelaPreco;
        public ParametrosTipos.CalculoEstoqueVendaTipo mCalculoEstoque;
    }
    /**
     * Serves the three fields of the activity as pages 0 to 2 (categories, products, cart) instead
     * of creating fragments, so the activity and the pager work on the same instances. Positions
     * outside 0 to 2 return null.
     */
    public class PagerAdapter extends FragmentPagerAdapter {


        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return CatalogoView.this.getString(R.string.Categorias);
                case 1: return CatalogoView.this.getString(R.string.Produtos);
                case 2: return CatalogoView.this.getString(R.string.Carrinho);

            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return mCatalogoCategoriaFrag;
                case 1: return mCatalogoProdutoFrag;
                case 2: return mCatalogoCarrinhoFrag;
            }
            return null;
        }

        @Override
        public int getCount() {
            return  3;
        }
    }


    /**
     * Uses the scanned barcode text as the product search and shows the result.
     */
    @Override
    public void onCapture(String pesquisa) {
        mControle.mConsulta.setPesquisa(pesquisa);
        consultar();
    }

    /**
     * When the order's price table changes, the order reapplies that table's discount rules.
     */
    @Override
    public void onTabelaPrecoChange() {
        mControle.mPedido.aplicarTabelaDesconto(mControle.mPedido.getTabelaPrecoInteger(), false);
    }

    @Override
    public void onEmpresaChange() {
        mAtualizarConsulta = true;
    }

    @Override
    public void onChangeCadastro() {
        mAtualizarConsulta = true;
    }

    @Override
    public Controle onGetControleVenda() {
        return mControle;
    }

    /**
     * Order total as computed by the order, shown by the cart fragment.
     */
    @Override
    public Float onGetTotal() {
        return getTotalPedido();
    }
}
