/*
 * Shows the sales catalog as a RecyclerView of product cards and lets the user change order
 * quantities from each card. Everything shown or changed goes through the host activity, which
 * must implement Listener. The activity supplies the product cursor, the query with its active
 * filters and price table, the current order items and an image memory cache, and it receives
 * every add, remove and quantity change. CatalogoAdapter puts an optional row of filter chips at
 * position 0 and product cards after it, so cursor row n sits at adapter position n + 1 while
 * filters are shown. isCarrinho, false here, switches the adapter from the cursor to the
 * order-item list. Card images come from the cache or from an AsyncTask, and a result is applied
 * only if its holder still shows the same row.
 */
package br.com.syrotix.futuravendasexternas.Fragment.catalogo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.trackable.TrackableField;

import br.com.syrotix.futuravendasexternas.Parcelable.PedidoItemParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoView;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoView.ModoExibicao;
import br.com.syrotix.futuravendasexternas.View.Dialog.CatalogoProdutoDialog;
import br.com.syrotix.futuravendasexternas.View.Dialog.CatalogoProdutoFlexDialog;
import br.com.syrotix.futuravendasexternas.View.ProdutoInfo.ProdutoMaisInfoView;

import com.squareup.picasso.Picasso;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.flowlayoutmanager.FlowLayoutManager;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.ChipView;

import melbeTec.bd.produto.ProdutoConsultaDB;
import melbeTec.bd.produto.ProdutoConsultaDB.Filtro;
import melbeTec.config.promocao.PedidoDescontoB;
import melbeTec.config.promocao.PedidoDescontoVendaDB;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.utils.GenericUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The fragment keeps no catalog or order data of its own. Each access casts getActivity() to
 * Listener at the time of the call, so the activity must be attached while views are bound or
 * clicked.
 */
public class CatalogoProdutoFrag extends Fragment {

    /**
     * Callbacks the host activity must implement. When the activity does not implement them,
     * onActivityCreated shows an error message and does not build the list.
     */
    public interface Listener {
        /**
         * Source of the active filter list and of the price table id that validarValor checks
         * before any quantity change.
         */
        ProdutoConsultaDB onGetProdutoConsultaDB();

        void onSetDestaque(ProdutoConsultaDB.CatalogoDestaque pDestaque);
        /**
         * Called when the close icon of a filter chip is tapped, with the Filtro that chip shows.
         */
        void onCloseFiltro(Filtro pFiltro);

        /**
         * Catalog rows with the columns _id, valor, descricao, codigo_barra, unidade1, unidade2,
         * fator_conversao, itens_caixa, foto, foto_low and status, all read by the product binder.
         * A null cursor leaves only the filter row in the list.
         */
        Cursor onGetCursor();

        /**
         * Order items, used in place of the cursor when isCarrinho is true; the size of this list
         * is then the item count.
         */
        ArrayList<PedidoItemParcelable> onGetPedidoItens();
        /**
         * Returns null when the product is not yet in the order. The plus button and the quantity
         * dialog then build a new item and register it through onAddProduto.
         */
        PedidoItemParcelable onGetPedidoItem(int pProdutoId);

        /**
         * onAddProduto registers a new item before its quantity is set; onRemoveProduto is called
         * once an item's quantity is found to be 0.
         */
        void onAddProduto(PedidoItemParcelable pItem);
        void onRemoveProduto(PedidoItemParcelable pItem);

        /**
         * Flex variant that sets quantity, unit price and discount percentage together.
         * pFinalizacao runs when the change is done, and the caller removes the item there if its
         * quantity ended at zero.
         */
        void onSetProdutoFlexQuantidade(PedidoItemParcelable pPedidoItem, float pQuantidade, float pValor, float pDescontoPercentual, boolean pAtualizarPedido, CatalogoView.onQuantityFinished pFinalizacao);
        /**
         * Non-flex quantity change with a completion callback, used by the plain quantity dialog.
         */
        void onSetProdutoQuantidade(PedidoItemParcelable pItem, float pQuantidade, boolean pAtualizarPedido, CatalogoView.onQuantityFinished pFinalizacao);
        /**
         * Overload without a callback, used by the minus and plus buttons, which read the item's
         * quantity right after the call returns.
         */
        void onSetProdutoQuantidade(PedidoItemParcelable pItem, float pQuantidade, boolean pAtualizarPedido);

        /**
         * Picks the card layout and whether a grid or a linear layout manager is used. It is read
         * again on every view-holder creation and on every image bind.
         */
        CatalogoView.ModoExibicao onGetModoExibicao();

        Pedido onGetPedido();
        TrackableField<CadastroLoockup> onGetCadastro();
        void setTabelaPrecoInteger(Integer pTabelaPreco);
        void onConsultar(ArrayList<Integer> pProdutoIds);
        /**
         * Bitmap cache keyed by the photo path or URL itself. setImagem looks entries up here, and
         * the background loader stores into it.
         */
        Bitmap onGetBitmapFromMemoryCache(String pKey);
        void onAddBitmapToMemoryCache(String pKey, Bitmap pBitmap);
    }

    // ======================================================================================================
    protected Pedido getPedido() {
        // Each of these helpers asks the host activity on every call, so it returns whatever the
        // activity holds at that moment.
        return ((CatalogoProdutoFrag.Listener) getActivity()).onGetPedido();
    }
    private Cursor getCursor() {
        return ((CatalogoProdutoFrag.Listener) getActivity()).onGetCursor();
    }

    private ArrayList<PedidoItemParcelable> getPedidoItens() {
        return ((Listener) getActivity()).onGetPedidoItens();
    }
    private ProdutoConsultaDB getProdutoConsultaDB() {
        return ((Listener) getActivity()).onGetProdutoConsultaDB();
    }

    // ======================================================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent. Its RecyclerView gets a layout manager and an
        // adapter later, in setModoExibicao.
        View lView = inflater.inflate(R.layout.fragment_catalogo_produto, null);

        return lView;
    }
    // ======================================================================================================
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The interface check runs first, so a missing implementation ends in an error message
            // rather than a ClassCastException from the getters. Only when the check passes is the
            // list built, using the activity's current display mode.
            if (!(getActivity() instanceof Listener)) {
                throw new Exception("Interface CatalogoProdutoFrag.Listener não implementada!");
            }
            // ---------------------------------------------------------------------------------------
            setModoExibicao(getModoExibicao());
        } catch (Exception e) {
            // -------------------------------------------------------------------------------------------
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    // ======================================================================================================
    public boolean isCarrinho(){return false;}
    // ======================================================================================================
    public ModoExibicao getModoExibicao(){
        return ((Listener) getActivity()).onGetModoExibicao();
    }

    // ======================================================================================================
    public void setModoExibicao(ModoExibicao pModoExibicao) {
        // Before the view is created, or after it is destroyed, there is no RecyclerView to
        // configure, so the call does nothing.
        if(getView() == null){return;}

        final RecyclerView recyclerView = getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos);
        RecyclerView.LayoutManager layoutManager;

        if (pModoExibicao == ModoExibicao.LISTA_GRID) {
            // Two columns. The span lookup gives the filter chip row both columns and each product
            // card one. E.g. with filters shown, position 0 spans 2, and positions 1 and 2 share
            // the next row.
            GridLayoutManager lGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            lGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return ((CatalogoAdapter) recyclerView.getAdapter()).isExibirFiltros() && position == 0 ? 2 : 1;
                }
            });
            layoutManager = lGridLayoutManager;
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        // --------------------------------------------------------------------------------------------
        recyclerView.setLayoutManager(layoutManager);
        // A fresh adapter is set on every mode change. Holders inflated with the previous mode's
        // layout are discarded, and onCreateViewHolder inflates the new mode's layout.
        recyclerView.setAdapter(new CatalogoAdapter());
    }

    // ======================================================================================================
    public void notifyDataSetChanged() {
        // Full rebind. getItemCount then reads the filter list and the cursor size again, so this
        // is the call to use after the cursor or the filters change.
        if(getView() == null){return;}

        RecyclerView recyclerView = getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos);
        RecyclerView.Adapter adapter;
        if ((adapter = recyclerView.getAdapter()) != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // ======================================================================================================
    public void notifyItemChanged(int pIndex) {
        if(getView() == null){return;}

        RecyclerView recyclerView = getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos);
        RecyclerView.Adapter adapter;
        if ((adapter = recyclerView.getAdapter()) != null) {
            // pIndex is the product's cursor row; the filter header, when shown, is row 0
            adapter.notifyItemChanged(pIndex + (((CatalogoAdapter) adapter).isExibirFiltros() ? 1 : 0));
        }
    }

    // ======================================================================================================
    public void notifyItemRemoved(int pIndex) {
        if(getView() == null){return;}

        RecyclerView recyclerView = getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos);
        RecyclerView.Adapter adapter;
        if ((adapter = recyclerView.getAdapter()) != null) {
            // Unlike notifyItemChanged, no filter-row offset is added here; pIndex is passed on as
            // an adapter position.
            adapter.notifyItemRemoved(pIndex);
        }
    }

    // ======================================================================================================
    private float getQtdeAddRemove(PedidoItemParcelable pPedidoItem) {
        // Somente se a divisão de caixa não for permitida E se o ItensCaixa > 0 para formar um inteiro
        if (Parametros.getInstace().getPermiteMeiaCaixa() == ParametrosTipos.PermiteMeiaCaixaTipo.NAO &&
                !TextUtils.isEmpty(pPedidoItem.getUnidade2()) && pPedidoItem.getItensCaixa() > 0) {
            // Step size used by the plus and minus buttons. When half boxes are not allowed, the
            // product has a second unit and itensCaixa is positive, the step is itensCaixa times
            // floor(1 / itensCaixa), and a zero result falls back to one whole box. E.g.
            // itensCaixa 12: floor(1/12) = 0, so the step is 12. itensCaixa 0.5: floor(2) = 2, so
            // the step is 1.0. itensCaixa 0.3: floor(3.33) = 3, so the step is 0.9. In every other
            // case the step is 1.
            double lQtde = pPedidoItem.getItensCaixa() * Math.floor(1f / pPedidoItem.getItensCaixa());
            Float f = (float) lQtde;
            return f == 0 ? pPedidoItem.getItensCaixa() : f;
        } else {
            return 1;
        }
    }

    // =======================================================================================================
    private enum ItemTipo {FILTRO, PRODUTO}

    // ======================================================================================================
    public class CatalogoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // ===================================================================================================
        private ArrayList<Filtro> mFiltros;

        // ===================================================================================================
        public class CatalogoViewHolder extends RecyclerView.ViewHolder {

            // ===============================================================================================
            public ItemTipo mItemTipo;

            // ===============================================================================================
            public CatalogoViewHolder(View pView, ItemTipo pItemTipo) {
                // Stores the row kind so onBindViewHolder can dispatch on the holder itself rather
                // than working it out again from the position.
                super(pView);

                // -----------------------------------------------------------------------------------------
                this.mItemTipo = pItemTipo;
            }
        }

        // ====================================================================================================
        public class FiltroViewHolder extends CatalogoViewHolder {

            // ------------------------------------------------------------------------------------------------
            public RecyclerView mRecyclerView;

            // ------------------------------------------------------------------------------------------------
            public FiltroViewHolder(RecyclerView pRecyclerView, ItemTipo pItemtipo) {
                // The root of catalogo_filtros must itself be a RecyclerView, as the cast in
                // onCreateViewHolder requires; the chips live in it.
                super(pRecyclerView, pItemtipo);

                // -----------------------------------------------------------------------------------------
                this.mRecyclerView = pRecyclerView;
            }
        }

        // ===================================================================================================
        public class ProdutoViewHolder extends CatalogoViewHolder {

            // ---------------------------------------------------------------------------------------------------------
            public FrameLayout mFrameLayout;
            public ImageView mImageView;
            /**
             * Set at each bind to the cursor or order-item index. The image task and the global
             * layout listener compare their captured position with it, and they drop their work
             * when the holder has since been bound to another row.
             */
            public int mPosition;

            // ---------------------------------------------------------------------------------------------------------
            public ProdutoViewHolder(FrameLayout pFrameLayout, ItemTipo pItemTipo) {
                super(pFrameLayout, pItemTipo);

                // -----------------------------------------------------------------------------------------------------
                this.mFrameLayout = pFrameLayout;
            }
        }

        // ===================================================================================================
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup pViewGroup, int pItemTipoId) {
            // ---------------------------------------------------------------------------------------------------
            CatalogoViewHolder catalogoViewHolder;
            // pItemTipoId is the ItemTipo ordinal returned by getItemViewType, and values() maps
            // it back to the enum. An id out of range throws on that array access, before the
            // default case is reached.
            ItemTipo lItemTipo;

            // ---------------------------------------------------------------------------------------------------
            switch ((lItemTipo = ItemTipo.values()[pItemTipoId])) {

                // -----------------------------------------------------------------------------------------------
                case FILTRO:
                    // lLayoutId is declared in the FILTRO case but its scope is the whole switch
                    // block, which is why the PRODUTO case can assign and use it.
                    int lLayoutId;
                    catalogoViewHolder = new FiltroViewHolder((RecyclerView) LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.catalogo_filtros, pViewGroup, false), lItemTipo);
                    break;

                // -----------------------------------------------------------------------------------------------
                case PRODUTO:
                    // The product layout follows the current display mode. The bind code casts
                    // each root to FrameLayout and looks up the CatalogoLista_* views in it, so
                    // the layout of every mode must provide them.
                    lLayoutId = getModoExibicao().getLayoutId();
                    catalogoViewHolder = new ProdutoViewHolder((FrameLayout) LayoutInflater.from(pViewGroup.getContext()).inflate(lLayoutId, pViewGroup, false), lItemTipo);
                    break;

                // -----------------------------------------------------------------------------------------------
                default:
                    throw new RuntimeException(CatalogoProdutoFrag.this.getClass().getSimpleName() + ": tipo de item não implementado.");
            }

            // ---------------------------------------------------------------------------------------------------
            return catalogoViewHolder;
        }

        // ===================================================================================================
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder pViewHolder, int pPosition) {

            // --------------------------------------------------------------------------------------------
            CatalogoViewHolder catalogoViewHolder = (CatalogoViewHolder) pViewHolder;

            // --------------------------------------------------------------------------------------------
            switch (catalogoViewHolder.mItemTipo) {

                // ----------------------------------------------------------------------------------------
                case FILTRO:
                    bindViewHolderFiltro((FiltroViewHolder) catalogoViewHolder);
                    break;

                // ----------------------------------------------------------------------------------------
                case PRODUTO:
                    // Turns the adapter position back into an index into the cursor or the
                    // order-item list by skipping the filter row. E.g. with filters shown, adapter
                    // position 3 binds cursor row 2.
                    bindViewHolderProduto((ProdutoViewHolder) catalogoViewHolder, pPosition - (isExibirFiltros() ? 1 : 0));
                    break;
            }
        }

        // ===================================================================================================
        private void bindViewHolderFiltro(FiltroViewHolder pViewHolder) {

            // ---------------------------------------------------------------------------------------------------
            RecyclerView recyclerView = pViewHolder.mRecyclerView;

            // ---------------------------------------------------------------------------------------------------
            if (recyclerView.getAdapter() != null) {
                // On later binds the chip adapter already exists, so only a refresh is requested.
                // The refresh reads getFiltros() from this CatalogoAdapter, which getItemCount
                // keeps current.
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                // First bind of the header: chips wrap across lines with FlowLayoutManager, and
                // the chip adapter reads this CatalogoAdapter's filter list.
                FlowLayoutManager layoutManager = new FlowLayoutManager();
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new FiltrosAdapter(this));
            }
        }

        // ===================================================================================================
        private void bindViewHolderProduto(final ProdutoViewHolder pViewHolder, final int position) {

            // --------------------------------------------------------------------------------------------
            int produtoId = 0;
            // Defaults for fields that are not read. In cart mode status is never read and stays
            // 0.
            int status = 0;

            String descricao = "";
            String unidade1 = "";
            String unidade2 = null;

            float
                    valor = 0,
                    itensCaixa = 0,
                    fatorConversao = 0;

            String
                    codBarra = "",
                    foto = "",
                    fotoLow = "";

            // --------------------------------------------------------------------------------------------
            if (!isCarrinho()) {

                // ----------------------------------------------------------------------------------------
                getCursor().moveToPosition(position);

                // ----------------------------------------------------------------------------------------
                produtoId = getCursor().getInt(getCursor().getColumnIndex("_id"));

                // Every read takes the cursor's current row, set just above by moveToPosition.
                // setLayoutDesconto reads the same shared cursor later in this bind and relies on
                // it still being on this row.
                valor = getCursor().getFloat(getCursor().getColumnIndex("valor"));

                descricao = getCursor().getString(getCursor().getColumnIndex("descricao"));

                codBarra = getCursor().getString(getCursor().getColumnIndex("codigo_barra"));

                unidade1 = getCursor().getString(getCursor().getColumnIndex("unidade1"));
                unidade2 = getCursor().getString(getCursor().getColumnIndex("unidade2"));

                fatorConversao = getCursor().getFloat(getCursor().getColumnIndex("fator_conversao"));
                itensCaixa = getCursor().getFloat(getCursor().getColumnIndex("itens_caixa"));

                foto = getCursor().getString(getCursor().getColumnIndex("foto"));
                fotoLow = getCursor().getString(getCursor().getColumnIndex("foto_low"));
                status = getCursor().getInt(getCursor().getColumnIndex("status"));
            } else {
                // In cart mode the row comes from the order items at the same index. This list and
                // getItemCount must therefore see the same order state.
                PedidoItemParcelable lPedidoItem = getPedidoItens().get(position);
                produtoId = lPedidoItem.getId();
                valor = lPedidoItem.getValor();
                descricao = lPedidoItem.getDescricao();
                codBarra = lPedidoItem.getCodBarra();
                unidade1 = lPedidoItem.getUnidade1();
                unidade2 = lPedidoItem.getUnidade2();
                fatorConversao = lPedidoItem.getFatorConversao();
                itensCaixa = lPedidoItem.getItensCaixa();
                foto = lPedidoItem.getFoto();
                fotoLow = lPedidoItem.getFotoLow();
            }

            // --------------------------------------------------------------------------------------------
            CardView cardView = pViewHolder.mFrameLayout.findViewById(R.id.CatalogoLista_cvPrincipal);
            // The image view is stored on the holder so setImagem and its background task can
            // reach it, and mPosition records which row the holder now shows.
            pViewHolder.mImageView = pViewHolder.mFrameLayout.findViewById(R.id.CatalogoLista_ivProduto);
            pViewHolder.mPosition = position;

            // Captured copy for the click listeners, which run after this method returns and need
            // an effectively final value.
            final int idProduto = produtoId;

            // --------------------------------------------------------------------------------------------
            ImageButton lRemoverImageButton = cardView.findViewById(R.id.CatalogoLista_btnRemover);

            // Minus button. It lowers the quantity by one step and removes the item from the order
            // when the quantity reaches zero. Nothing happens when the product is not in the order
            // or is already at zero.
            lRemoverImageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // --------------------------------------------------------------------------------
                    PedidoItemParcelable pedidoItem = ((Listener) (getActivity())).onGetPedidoItem(idProduto);

                    // --------------------------------------------------------------------------------
                    if (pedidoItem != null && pedidoItem.getQuantidade() != 0) {

                        // ---------------------------------------------------------------------
                        float fatorQuantidadeAddRemove = getQtdeAddRemove(pedidoItem);

                        // --------------------------------------------------------------------------------
                        ((Listener) getActivity()).onSetProdutoQuantidade(pedidoItem, pedidoItem.getQuantidade() - fatorQuantidadeAddRemove, !isCarrinho());
                        // The quantity is read after the listener call, so zero here means the
                        // decrement brought it to exactly zero. E.g. quantity 12 with a 12-unit
                        // box step becomes 0, and the item is removed.
                        if (pedidoItem.getQuantidade() == 0) {
                            ((Listener) getActivity()).onRemoveProduto(pedidoItem);

                            // In cart mode the removed item leaves the order list that backs the
                            // adapter, so the whole list is rebound and not only this card.
                            if (isCarrinho()) {
                                notifyDataSetChanged();
                            }
                        }

                        // --------------------------------------------------------------------------
                        setLayoutQuantidade(cardView, pedidoItem);
                    }
                }
            });

            // --------------------------------------------------------------------------------------------
            ImageButton lAddImageButton = cardView.findViewById(R.id.CatalogoLista_btnAdd);

            // Final copies of the row's values. The click handlers below run later, possibly after
            // the holder was bound to another row, and they use these values instead of reading
            // the cursor again.
            final float finalValor = valor;
            final String finalDescricao = descricao;
            final String finalUnidade1 = unidade1;
            final String finalUnidade2 = unidade2;
            final float finalFatorConversao = fatorConversao;
            final float finalItensCaixa = itensCaixa;
            final String finalCodBarra = codBarra;
            final String finalFoto = foto;
            final String finalFotoLow = fotoLow;
            final int finalStatus = status;

            // Plus button. It rejects inactive products and missing prices, adds the product to
            // the order on first use, then raises the quantity by one step. E.g. a new product
            // with step 1 goes from 0 to 1.
            lAddImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PedidoItemParcelable pedidoItemQtd = ((Listener) (getActivity())).onGetPedidoItem(idProduto);
                        // Product status is compared with the ordinal of
                        // ProdutoLoockup.ProdutoStatus.INATIVO, so the status column holds enum
                        // ordinals.
                        if (finalStatus == ProdutoLoockup.ProdutoStatus.INATIVO.ordinal()) {
                            throw new ExceptionRes(R.string.produto_inativo);
                        }

                        // --------------------------------------------------------------------------
                        validarValor(finalValor);

                        // --------------------------------------------------------------------------------
                        if (pedidoItemQtd == null) {
                            // A new item is filled from the row's values and registered through
                            // onAddProduto before its quantity is set.
                            pedidoItemQtd = new PedidoItemParcelable();
                            pedidoItemQtd.setId(idProduto);
                            pedidoItemQtd.setDescricao(finalDescricao);
                            pedidoItemQtd.setCodBarra(finalCodBarra);
                            pedidoItemQtd.setUnidade1(finalUnidade1);
                            pedidoItemQtd.setUnidade2(finalUnidade2);
                            pedidoItemQtd.setFatorConversao(finalFatorConversao);
                            pedidoItemQtd.setItensCaixa(finalItensCaixa);
                            pedidoItemQtd.setValor(finalValor);
                            pedidoItemQtd.setFoto(finalFoto);
                            pedidoItemQtd.setFotoLow(finalFotoLow);
                            ((Listener) getActivity()).onAddProduto(pedidoItemQtd);
                        }

                        // ---------------------------------------------------------------------
                        float fatorQuantidadeAdd = getQtdeAddRemove(pedidoItemQtd);

                        // --------------------------------------------------------------------------------
                        ((Listener) (getActivity())).onSetProdutoQuantidade(pedidoItemQtd, pedidoItemQtd.getQuantidade() + fatorQuantidadeAdd, !isCarrinho());

                        // --------------------------------------------------------------------------
                        setLayoutQuantidade(cardView, pedidoItemQtd);

                    } catch (Exception pException) {
                        // The inactive-product error and the validation errors arrive here as
                        // exceptions and are shown as an error message, with the quantity
                        // unchanged.
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(pException), MensagemView.MensageTipo.ERRO);
                    }
                }
            });

            // --------------------------------------------------------------------------------------------
            final int finalProdutoId = produtoId;
            // Tapping the quantity area opens a dialog to enter a quantity. With the flex system
            // enabled, the dialog also edits the unit price and the discount.
            cardView.findViewById(R.id.CatalogoLista_lyQuantidade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ---------------------------------------------------------------------------------
                        validarValor(finalValor);

                        // ----------------------------------------------------------------------------------------
                        final PedidoItemParcelable pedidoItem = ((Listener) (getActivity())).onGetPedidoItem(finalProdutoId);

                        // For a product not yet in the order, the dialog starts at quantity 0, at
                        // the row's catalog price and with no discount.
                        final float quantidade = pedidoItem == null ? 0 : pedidoItem.getQuantidade();
                        float valorUnitario = pedidoItem == null ? finalValor : pedidoItem.getValor();
                        float desconto = pedidoItem == null ? 0 : pedidoItem.getDesconto();

                        // Unlike the plus button, this handler validates the price before checking
                        // the status. A product without a price table therefore shows that error
                        // first, even when it is inactive.
                        if (finalStatus == ProdutoLoockup.ProdutoStatus.INATIVO.ordinal()) {
                            throw new ExceptionRes(R.string.produto_inativo);
                        }

                        // ---------------------------------------------------------------------
                        if (Parametros.getInstace().getUtilizaSistemaFlex()) {
                            CatalogoProdutoFlexDialog.show(getActivity(), finalProdutoId, finalDescricao,
                                    quantidade, valorUnitario, desconto,
                                    new CatalogoProdutoFlexDialog.CatalogoProdutoDialogListener() {

                                        @Override
                                        public void onSetDados(float pQuantidade, float pValor, float pDescontoPercentual) {

                                            // ---------------------------------------------------------------------
                                            PedidoItemParcelable lPedidoItemParam = pedidoItem;

                                            // -------------------------------------------------------------------------------------------------------
                                            if (lPedidoItemParam == null && pQuantidade == 0) {
                                                // Confirming zero for a product that is not in the
                                                // order leaves the order untouched instead of adding
                                                // an empty item.
                                                return;
                                            }

                                            // ---------------------------------------------------------------------
                                            if (lPedidoItemParam == null) {
                                                lPedidoItemParam = new PedidoItemParcelable();
                                                lPedidoItemParam.setId(idProduto);
                                                lPedidoItemParam.setDescricao(finalDescricao);
                                                lPedidoItemParam.setCodBarra(finalCodBarra);
                                                lPedidoItemParam.setUnidade1(finalUnidade1);
                                                lPedidoItemParam.setUnidade2(finalUnidade2);
                                                lPedidoItemParam.setFatorConversao(finalFatorConversao);
                                                lPedidoItemParam.setItensCaixa(finalItensCaixa);
                                                lPedidoItemParam.setFoto(finalFoto);
                                                lPedidoItemParam.setFotoLow(finalFotoLow);

                                                // The new item starts at the catalog price. The
                                                // price entered in the dialog is passed to
                                                // onSetProdutoFlexQuantidade below.
                                                lPedidoItemParam.setValor(finalValor);

                                                ((CatalogoProdutoFrag.Listener) getActivity()).onAddProduto(lPedidoItemParam);
                                            }


                                            // Final reference so the completion callback can reach
                                            // the item, whether it existed before or was just
                                            // created.
                                            final PedidoItemParcelable finalPedidoItemQtd = lPedidoItemParam;

                                            // ---------------------------------------------------------------------
                                            ((CatalogoProdutoFrag.Listener) getActivity()).onSetProdutoFlexQuantidade(lPedidoItemParam, pQuantidade, pValor, pDescontoPercentual, !isCarrinho(), new CatalogoView.onQuantityFinished() {
                                                // Runs when the activity has finished the change. An
                                                // item left at quantity 0 is removed from the order
                                                // before the card is redrawn.
                                                @Override
                                                public void onFinished() {
                                                    // ---------------------------------------------------------------------
                                                    if (finalPedidoItemQtd.getQuantidade() == 0) {
                                                        ((CatalogoProdutoFrag.Listener) getActivity()).onRemoveProduto(finalPedidoItemQtd);
                                                    }

                                                    // --------------------------------------------------------------------------
                                                    setLayoutQuantidade(cardView, finalPedidoItemQtd);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // Plain dialog: only the quantity is edited, and the item keeps its
                            // unit price.
                            CatalogoProdutoDialog.show(getActivity(), finalProdutoId, finalDescricao, quantidade,
                                    new CatalogoProdutoDialog.CatalogoProdutoDialogListener() {
                                @Override
                                public void onSetQuantidade(float pQuantidade) {
                                    // ---------------------------------------------------------------------
                                    PedidoItemParcelable lPedidoItemParam = pedidoItem;

                                    // -------------------------------------------------------------------------------------------------------
                                    if (lPedidoItemParam == null && pQuantidade == 0) {
                                        // Same rule as in the flex branch: zero for a product not
                                        // in the order changes nothing.
                                        return;
                                    }

                                    // ---------------------------------------------------------------------
                                    if (lPedidoItemParam == null) {
                                        lPedidoItemParam = new PedidoItemParcelable();
                                        lPedidoItemParam.setId(idProduto);
                                        lPedidoItemParam.setDescricao(finalDescricao);
                                        lPedidoItemParam.setCodBarra(finalCodBarra);
                                        lPedidoItemParam.setUnidade1(finalUnidade1);
                                        lPedidoItemParam.setUnidade2(finalUnidade2);
                                        lPedidoItemParam.setFatorConversao(finalFatorConversao);
                                        lPedidoItemParam.setItensCaixa(finalItensCaixa);
                                        lPedidoItemParam.setFoto(finalFoto);
                                        lPedidoItemParam.setFotoLow(finalFotoLow);

                                        lPedidoItemParam.setValor(finalValor);

                                        ((CatalogoProdutoFrag.Listener) getActivity()).onAddProduto(lPedidoItemParam);
                                    }

                                    final PedidoItemParcelable finalPedidoItemQtd = lPedidoItemParam;

                                    // ---------------------------------------------------------------------
                                    ((CatalogoProdutoFrag.Listener) getActivity()).onSetProdutoQuantidade(lPedidoItemParam, pQuantidade, !isCarrinho(), new CatalogoView.onQuantityFinished() {
                                        @Override
                                        public void onFinished() {
                                            // As in the flex branch, an item at quantity 0 is
                                            // removed when the change completes, and the card then
                                            // shows either the new quantity or the empty state.
                                            if (finalPedidoItemQtd.getQuantidade() == 0) {
                                                ((CatalogoProdutoFrag.Listener) getActivity()).onRemoveProduto(finalPedidoItemQtd);
                                            }

                                            // --------------------------------------------------------------------------
                                            setLayoutQuantidade(cardView, finalPedidoItemQtd);
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception pException) {
                        // Error message from price validation or from the inactive check; in that
                        // case no dialog is opened.
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(pException), MensagemView.MensageTipo.ERRO);
                    }
                }
            });

            // --------------------------------------------------------------------------------------------
            ((TextView) cardView.findViewById(R.id.CatalogoLista_tvCodBarra)).setText(codBarra);
            ((TextView) cardView.findViewById(R.id.CatalogoLista_tvDescricao)).setText(descricao + " - " + unidade1);

            // --------------------------------------------------------------------------------------------
            TextView lFatorConversaoTextView = cardView.findViewById(R.id.CatalogoLista_tvFatorconversao);
            View lFatorConversaoRotulo = cardView.findViewById(R.id.CatalogoLista_tvFatorconversaoRotulo);

            // Without a second unit, the conversion line is hidden with INVISIBLE, so it still
            // takes up its space in the card.
            if (unidade2 == null || unidade2.equals("")) {
                lFatorConversaoTextView.setVisibility(View.INVISIBLE);
                lFatorConversaoRotulo.setVisibility(View.INVISIBLE);
            } else {

                // ----------------------------------------------------------------------------------------
                lFatorConversaoTextView.setVisibility(View.VISIBLE);
                lFatorConversaoRotulo.setVisibility(View.VISIBLE);


                float lValorUnidade2 = 0;

                // A price per second unit is computed only when itensCaixa is positive. Otherwise
                // lValorUnidade2 stays 0 and the text leaves the price out.
                if (itensCaixa > 0) {
                    int tipoFatorConversao = 0;
                    try {
                        // Reads the product's conversion type from the database. On any failure
                        // the exception is printed and tipoFatorConversao stays 0, which selects
                        // the first TipoFatorConversao constant.
                        BaseDados db = BaseDados.getInstance();
                        final String selectSQL = "select fator_conversao_tipo from produto where _id = ?";
                        final String[] valores = new String[]{String.valueOf(idProduto)};
                        Cursor cursor = db.select(selectSQL, valores);
                        if (cursor != null) {
                            tipoFatorConversao = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // MULTIPLICACAO multiplies the unit price by itensCaixa and DIVISAO divides
                    // it. E.g. price 2.50 with 12 per box gives 30.00 or about 0.208 per second
                    // unit. Any other constant leaves the value at 0.
                    switch (Produto.TipoFatorConversao.values()[tipoFatorConversao]) {
                        case MULTIPLICACAO:
                            lValorUnidade2 = valor * itensCaixa;
                            break;
                        case DIVISAO:
                            lValorUnidade2 = valor / itensCaixa;
                            break;
                    }
                }

                // ----------------------------------------------------------------------------------------
                String s = unidade2 + " " + fatorConversao + (lValorUnidade2 > 0 ? ": R$ " + GenericUtils.formatarValor(lValorUnidade2) : "");
                // The text is the second unit, the float factor and, when positive, that unit's
                // price. E.g. unidade2 "CX", factor 12 and price 30 give "CX 12.0: R$ " followed
                // by 30 formatted by formatarValor.
                lFatorConversaoTextView.setText(s);
            }

            // --------------------------------------------------------------------------------------------
            pViewHolder.mImageView.setImageBitmap(null);

            // --------------------------------------------------------------------------------------------
            switch (getModoExibicao().getLayoutId()) {

                // ----------------------------------------------------------------------------------------
                case R.layout.catalogo_lista_pequena:
                    // The image was cleared just above, so a recycled holder does not keep the
                    // previous product's picture while loading. In the small list the
                    // low-resolution file is decoded at full size (0 × 0); without one, the normal
                    // photo is resized to the view's current size.
                    if (finalFotoLow == null || finalFotoLow.equals("")) {
                        setImagem(pViewHolder, position, foto, "normal", pViewHolder.mImageView.getWidth(), pViewHolder.mImageView.getHeight());
                    } else {
                        setImagem(pViewHolder, position, finalFotoLow, "low", 0, 0);
                    }
                    break;

                // ----------------------------------------------------------------------------------------
                case R.layout.catalogo_lista_grid:
                    // Grid cards always load the normal photo sized to the view. Before the first
                    // layout, getWidth and getHeight return 0, and setImagem then decodes the file
                    // at full size.
                    setImagem(pViewHolder, position, foto, "normal", pViewHolder.mImageView.getWidth(), pViewHolder.mImageView.getHeight());
                    break;

                // ----------------------------------------------------------------------------------------
                case R.layout.catalogo_lista_grande:
                    // Large cards are made square. When the image view already has an explicit
                    // height, the photo loads at once; otherwise a one-shot layout listener waits
                    // for the view's width.
                    if (pViewHolder.mImageView.getLayoutParams().height > 0) {
                        setImagem(pViewHolder, position, foto, "normal", pViewHolder.mImageView.getWidth(), pViewHolder.mImageView.getHeight());
                        setImagem(pViewHolder, position, foto, "normal", pViewHolder.mImageView.getWidth(), pViewHolder.mImageView.getHeight());
                    } else {
                        // The listener removes itself on its first call, so it runs once per bind.
                        // It then sets the height equal to the width and loads the photo again at
                        // that size, but only if the holder still shows this row.
                        ViewTreeObserver vto = pViewHolder.mImageView.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // ---------------------------------------------------------------------------------
                                // Below JELLY_BEAN only the older, deprecated removal method
                                // exists.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    pViewHolder.mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    pViewHolder.mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // Skips the resize when the holder was bound to another row before
                                // layout happened, leaving the newer bind in charge of the image.
                                if (position == pViewHolder.mPosition) {
                                    // -------------------------------------------------------------------------------
                                    pViewHolder.mImageView.getLayoutParams().height = pViewHolder.mImageView.getWidth();
                                    pViewHolder.mImageView.requestLayout();
                                    pViewHolder.mImageView.invalidate();
                                    setImagem(pViewHolder, position, finalFoto, "normal", pViewHolder.mImageView.getWidth(), pViewHolder.mImageView.getHeight());
                                }
                            }
                        });

                        // -----------------------------------------------------------------------------------------
                        setImagem(pViewHolder, position, foto, "normal", pViewHolder.mImageView.getWidth(), pViewHolder.mImageView.getHeight());
                    }
                    break;
            }

            // --------------------------------------------------------------------------------------------
            pViewHolder.mFrameLayout.findViewById(R.id.CatalogoLista_cvPrincipal).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Tapping the card opens the product detail screen, with the product id in the
                    // produto_id extra.
                    Intent intent = new Intent(getActivity(), ProdutoMaisInfoView.class);
                    intent.putExtra("produto_id", idProduto);
                    startActivity(intent);
                }
            });

            // --------------------------------------------------------------------------------------------
            if (!isCarrinho()) {
                // In catalog mode, price and promotion come from the cursor, still positioned on
                // this row by moveToPosition above. In cart mode the order item's stored unit
                // price is shown, and no promotion badge is handled.
                setLayoutDesconto(pViewHolder.mFrameLayout, getCursor());
            } else {
                ((TextView) cardView.findViewById(R.id.CatalogoLista_tvValorUnitario)).setText("R$ " + GenericUtils.formatarValor(valor));
            }

            // --------------------------------------------------------------------------------------------
            setLayoutQuantidade(cardView, ((Listener) (getActivity())).onGetPedidoItem(produtoId));
        }

        /**
         * Finds a promotion for this product in the current company and shows it as a badge on the
         * card. Three promotion lists are scanned in order: global, global by variety, per
         * product. Every matching entry overwrites the values taken so far, so the last match in
         * the per-product list wins, then the variety list, then the global list. E.g. a product
         * found in both the global and the per-product lists shows the per-product promotion.
         */
        private void setLayoutDesconto(FrameLayout frameLayout, Cursor cursor) {
            PedidoDescontoVendaDB p = PedidoDescontoVendaDB.getInstance();

            FrameLayout promocaoLayout = frameLayout.findViewById(R.id.CatalogoLista_lyPromocao);

            // The product id comes from the cursor's current row, so this method must run while
            // the cursor is on the row being bound.
            Integer fk_produto = cursor.getInt(cursor.getColumnIndex("_id"));

            ArrayList<PedidoDescontoB> pedidoDesconto = p.getmListaPedidoDescontoGlobal();
            ArrayList<PedidoDescontoB> pedidoDescontoVariedade = p.getmListaPedidoDescontoGlobalVariedade();
            ArrayList<PedidoDescontoB> pedidodescontoProduto = p.getListaPedidoDescontoProduto();

            String descricaoDesconto = null;
            int idDesconto = 0, levexQuantLeve = 0, levexQuantPague = 0, acimaxQuantidade = 0, acimaxDesconto = 0, trtbQuantidade = 0;
            ParametrosTipos.PedidoDescontoTipo tipoDesconto = null;
            float valorDesconto = 0;

            if (pedidoDesconto.size() != 0) {
                for (PedidoDescontoB pd : pedidoDesconto) {

                    if ((pd.getFk_empresa() == Parametros.getInstace().getEmpresaInteger().intValue())
                            && (pd.getFk_produto() == fk_produto.intValue())) {
                        idDesconto = pd.getId();
                        tipoDesconto = pd.getTipo();
                        valorDesconto = pd.getProduto_desconto();
                        levexQuantLeve = Math.round(pd.getLevex_quant_leve());
                        levexQuantPague = Math.round(pd.getLevex_quant_pague());
                        acimaxQuantidade = Math.round(pd.getAcimax_quantidade());
                        acimaxDesconto = Math.round(pd.getAcimax_desconto());
                        trtbQuantidade = Math.round(pd.getTrtb_quantidade());
                    }
                }
            }

            if (pedidoDescontoVariedade.size() != 0) {
                for (PedidoDescontoB pd : pedidoDescontoVariedade) {

                    if ((pd.getFk_empresa() == Parametros.getInstace().getEmpresaInteger().intValue())
                            && (pd.getFk_produto() == fk_produto.intValue())) {
                        idDesconto = pd.getId();
                        tipoDesconto = pd.getTipo();
                        valorDesconto = pd.getProduto_desconto();
                        levexQuantLeve = Math.round(pd.getLevex_quant_leve());
                        levexQuantPague = Math.round(pd.getLevex_quant_pague());
                        acimaxQuantidade = Math.round(pd.getAcimax_quantidade());
                        acimaxDesconto = Math.round(pd.getAcimax_desconto());
                        trtbQuantidade = Math.round(pd.getTrtb_quantidade());
                    }
                }
            }

            if (pedidodescontoProduto.size() != 0) {
                for (PedidoDescontoB pd : pedidodescontoProduto) {

                    if ((pd.getFk_empresa() == Parametros.getInstace().getEmpresaInteger().intValue())
                            && (pd.getFk_produto() == fk_produto.intValue())) {
                        idDesconto = pd.getId();
                        tipoDesconto = pd.getTipo();
                        valorDesconto = pd.getProduto_desconto();
                        levexQuantLeve = Math.round(pd.getLevex_quant_leve());
                        levexQuantPague = Math.round(pd.getLevex_quant_pague());
                        acimaxQuantidade = Math.round(pd.getAcimax_quantidade());
                        acimaxDesconto = Math.round(pd.getAcimax_desconto());
                        trtbQuantidade = Math.round(pd.getTrtb_quantidade());
                    }
                }
            }

            TextView infoDescontoZero = null;

            // idDesconto 0 means no list matched. Any badge left from a recycled card is removed.
            if (idDesconto == 0) {
                if(promocaoLayout.getChildCount() > 0){
                    promocaoLayout.removeAllViews();
                }
            } else {
                // Each promotion type builds its own text. Leve X pague Y, acima X with a discount
                // and acima X with a table change use string resources with rounded quantities. A
                // percentage shows a minus sign and the percent, and a value shows a minus sign
                // and the currency amount. A type not listed leaves descricaoDesconto null.
                switch (tipoDesconto) {
                    case LeveXPagueY:
                        descricaoDesconto = getString(R.string.leve_x_pague_y, levexQuantLeve, levexQuantPague);
                        break;
                    case AcimaXDescontoY:
                        descricaoDesconto = getString(R.string.acima_x_desconto_y, acimaxQuantidade, formatarPercentualDesconto(acimaxDesconto));
                        break;
                    case AcimaXtrocaTabela:
                        descricaoDesconto = getString(R.string.acima_x_troca_tabela, trtbQuantidade);
                        break;
                    case PercentualDesconto:
                        descricaoDesconto = "-" + formatarPercentualDesconto(valorDesconto);
                        break;
                    case ValorDesconto:
                        descricaoDesconto = "-R$ " + Formatadores.getInstance().formataMoeda(valorDesconto);
                        break;
                }

                // A type without text is treated like no promotion, and the badge is cleared.
                if (descricaoDesconto == null) {
                    if(promocaoLayout.getChildCount() > 0){
                        promocaoLayout.removeAllViews();
                    }
                } else {
                    // The badge view is inflated only once per card; later binds reuse it and only
                    // replace its text.
                    if (promocaoLayout.getChildCount() == 0) {
                        View v = getActivity().getLayoutInflater().inflate(R.layout.catalogo_promocao, null);
                        promocaoLayout.addView(v);
                    }

                    infoDescontoZero = frameLayout.findViewById(R.id.CatalogoPromocao_tvDescricao);
                    // The badge TextView is kept so setLayoutCodBarras can measure its text.
                    infoDescontoZero.setText(descricaoDesconto.toUpperCase());
                }
            }
            // Passing 0 as the promotional price always takes the plain-price branch of
            // setLayoutValor, so the badge is the only promotion marker.
            setLayoutValor(frameLayout, cursor, 0);
            // ----------------------------------------------------------------------------------------
            setLayoutCodBarras(frameLayout, infoDescontoZero);
        }

        /**
         * Whole percentages drop the decimals. E.g. 10.0 becomes "10%", while 12.5 goes through
         * formataMoeda with the "#,##" pattern and then gets "%".
         */
        private String formatarPercentualDesconto(float percentualDesconto){
            int largada = (int)percentualDesconto;
            // The cast truncates toward zero, so the two values are equal only when the percentage
            // has no fractional part.
            return percentualDesconto == (float) largada ? largada + "%" :
                    Formatadores.getInstance().formataMoeda(percentualDesconto, "#,##") + "%";
        }

        /**
         * Moves the barcode text down by 14dp when the promotion badge text is at least 100dp
         * wide. Otherwise it sets the top padding to 0, which also clears a shift left over from a
         * recycled card.
         */
        private void setLayoutCodBarras(FrameLayout frameLayout, TextView infoDesconto) {
            TextView tvCodBarra = frameLayout.findViewById(R.id.CatalogoLista_tvCodBarra);

            int padding = 0;

            if(infoDesconto != null){
                Rect bounds = new Rect();
                Paint textPaint = infoDesconto.getPaint();
                // Measures the badge text in pixels with the TextView's own paint, so the font
                // size and typeface in use are taken into account.
                textPaint.getTextBounds(infoDesconto.getText().toString(), 0, infoDesconto.getText().toString().length(), bounds);
                int width = bounds.width();

                float larguraLimite = FuncoesUteis
                        .convertDpToPixel(100f, getContext());

                if(width >= larguraLimite){
                    padding = (int) FuncoesUteis.convertDpToPixel(14f, getContext());
                }
            }

            // Only the top padding changes; the left, right and bottom padding keep their current
            // values.
            tvCodBarra.setPadding(tvCodBarra.getPaddingLeft(), padding, tvCodBarra.getPaddingRight(), tvCodBarra.getPaddingBottom());
        }

        /**
         * Shows the catalog price from the cursor's current row. With a nonzero promocao, the
         * original price is shown struck through next to the promotional price, which is tinted
         * with the theme's promotion color. With 0, the extra labels are removed from the layout
         * with GONE, and the price takes tvPor's text colors.
         */
        private void setLayoutValor(FrameLayout frameLayout, Cursor cursor, float promocao) {
            TextView tvSemDesconto = frameLayout.findViewById(R.id.CatalogoLista_tvValorSemDesconto);
            TextView tvPor = frameLayout.findViewById(R.id.CatalogoLista_tvValorPor);
            TextView tvValor = frameLayout.findViewById(R.id.CatalogoLista_tvValorUnitario);

            float valor = cursor.getFloat(cursor.getColumnIndex("valor"));

            if (promocao != 0) {
                tvSemDesconto.setVisibility(View.VISIBLE);
                tvPor.setVisibility(View.VISIBLE);

                tvSemDesconto.setText(getString(R.string.valor_sem_desconto, GenericUtils.formatarValor(valor)));
                tvValor.setText("R$ " + GenericUtils.formatarValor(promocao));
                // The strike-through flag is added to tvPor's current paint flags, and the
                // combined value is set on tvSemDesconto.
                tvSemDesconto.setPaintFlags(tvPor.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                tvValor.setTextColor(FuncoesUteis.getColor(getContext(), R.attr.produtoValorPromocaoColor));
            } else {
                tvSemDesconto.setVisibility(View.GONE);
                tvPor.setVisibility(View.GONE);

                tvValor.setText("R$ " + GenericUtils.formatarValor(valor));
                tvValor.setTextColor(tvPor.getTextColors());
            }
        }
        // --------------------------------------------------------------------------------------------
        private void setLayoutQuantidade(CardView cardView, Object object) {

            // --------------------------------------------------------------------------------------------
            TextView lQuantidadeTextView = cardView.findViewById(R.id.CatalogoLista_tvQuantidade);
            // The total and its label may be missing from a display mode's layout, hence the null
            // check before the total is used below.
            TextView lValorTotalTextView = cardView.findViewById(R.id.CatalogoLista_tvValorTotal);
            View lValorTotalRotulo = cardView.findViewById(R.id.CatalogoLista_tvValorTotalRotulo);
            LinearLayout lExcluirLayout = cardView.findViewById(R.id.CatalogoLista_lyRemover);
            LinearLayout lAddLayout = cardView.findViewById(R.id.CatalogoLista_lyAdd);

            // -------------------------------------------------------------------------------------------
            float lQuantidade = 0;
            // Only a PedidoItemParcelable supplies a quantity and a price. A null or any other
            // object leaves both at 0 and takes the empty branch.
            float lValorUnitario = 0;

            if (object instanceof PedidoItemParcelable) {
                PedidoItemParcelable pedidoItem = (PedidoItemParcelable) object;
                lQuantidade = pedidoItem.getQuantidade();
                lValorUnitario = pedidoItem.getValor();
            }

            // --------------------------------------------------------------------------------------------
            if (object == null || lQuantidade <= 0) {
                if (lValorTotalTextView != null) {
                    lValorTotalTextView.setVisibility(View.INVISIBLE);
                    lValorTotalRotulo.setVisibility(View.INVISIBLE);
                }

                // --------------------------------------------------------------------------------------------
                lQuantidadeTextView.setVisibility(View.INVISIBLE);

                // --------------------------------------------------------------------------------------------
                lExcluirLayout.setAlpha(0.45f);
                // Buttons dimmed to alpha 0.45 mark a product with no positive quantity in the
                // order; 0.8 marks one with a positive quantity.
                lAddLayout.setAlpha(0.45f);
            } else {

                // --------------------------------------------------------------------------------------------
                if (lValorTotalTextView != null) {
                    lValorTotalTextView.setVisibility(View.VISIBLE);
                    lValorTotalRotulo.setVisibility(View.VISIBLE);
                    // The total is unit price times quantity with two decimals, in the device's
                    // default locale. E.g. 3 × 2.50 shows 7.50, with a comma as separator in a
                    // Portuguese locale.
                    lValorTotalTextView.setText("R$ " + String.format("%.2f", lValorUnitario * lQuantidade));
                }

                // --------------------------------------------------------------------------------------------
                lQuantidadeTextView.setVisibility(View.VISIBLE);
                // Whole quantities are shown without decimals. E.g. 3.0 shows "3", while 1.5 goes
                // through formatarQuantidade.
                if ((int) lQuantidade == lQuantidade) {
                    lQuantidadeTextView.setText(String.valueOf((int) lQuantidade));
                } else {
                    lQuantidadeTextView.setText(GenericUtils.formatarQuantidade(lQuantidade));
                }

                // --------------------------------------------------------------------------------------------
                lExcluirLayout.setAlpha(0.8f);
                lAddLayout.setAlpha(0.8f);
            }
        }

        // --------------------------------------------------------------------------------------------
        private void validarValor(float valor) throws Exception {

            // --------------------------------------------------------------------------------------------
            if (getProdutoConsultaDB().getTabelaPrecoId() == null || getProdutoConsultaDB().getTabelaPrecoId() == 0) {
                // Runs before any quantity change. A missing or zero price table is reported
                // first, then a zero product price, each as an ExceptionRes that the click
                // handlers show as an error.
                throw new ExceptionRes(R.string.tabela_preco_nao_informada);
            } else if (valor == 0) {
                throw new ExceptionRes(R.string.produto_sem_valor);
            }
        }

        // --------------------------------------------------------------------------------------------
        public ArrayList<Filtro> getFiltros() {
            // The same list instance that FiltrosAdapter reads. It is replaced on every
            // catalog-mode call to getItemCount.
            return mFiltros;
        }

        // --------------------------------------------------------------------------------------------
        public boolean isExibirFiltros() {
            // Cart mode never shows filters. In catalog mode this reads mFiltros, which stays null
            // until getItemCount has run once, so it must not be called before that in catalog
            // mode.
            return isCarrinho() ? false : (mFiltros.size() > 0);
        }

        // --------------------------------------------------------------------------------------------
        @Override
        public int getItemCount() {

            // --------------------------------------------------------------------------------------------
            if (isCarrinho()) {
                // In cart mode every row is an order item, and there is no filter row.
                return getPedidoItens().size();
            } else {
                // --------------------------------------------------------------------------------------------
                mFiltros = getProdutoConsultaDB().getFiltros();

                // --------------------------------------------------------------------------------------------
                int counter = 0;
                // mFiltros was just refreshed from the query, so the header row and the chips
                // follow the latest filters. One extra row is counted for the header when any
                // filter is active. E.g. 2 filters and 30 cursor rows give 31 items, and no
                // filters with a null cursor give 0.
                if ((isExibirFiltros())) {
                    counter++;
                }

                // --------------------------------------------------------------------------------------------
                if (getCursor() == null) {
                    return counter;
                } else {
                    return counter + getCursor().getCount();
                }
            }
        }

        // --------------------------------------------------------------------------------------------
        @Override
        public int getItemViewType(int position) {
            // Only catalog position 0, with filters shown, is a FILTRO row; every other position,
            // and every cart position, is a PRODUTO row. The enum ordinal is returned, and
            // onCreateViewHolder maps it back.
            return (isCarrinho() ? ItemTipo.PRODUTO : isExibirFiltros() ? position == 0 ? ItemTipo.FILTRO : ItemTipo.PRODUTO : ItemTipo.PRODUTO).ordinal();
        }
    }
    /**
     * Loads the photo at path or URL pFoto into the holder's image view. A null or blank name
     * shows the placeholder at once. Otherwise the memory cache is tried with the name as key, and
     * on a miss an AsyncTask loads the image in the background, with pPosition tying the result to
     * the row that asked for it.
     */
    private void setImagem(final CatalogoAdapter.ProdutoViewHolder pViewHolder, final int pPosition, final String pFoto, final String tipoImagem, final int pWidth, final int pHeight){
        if (pFoto == null || pFoto.trim().equals("")) {
            setIconeSemFoto(pViewHolder.mImageView);
        } else {

            // The photo name is the whole key. The low and normal files therefore get separate
            // entries, while one file requested at different sizes shares a single entry.
            String cacheKey = pFoto;

            Bitmap cachedBitmap = ((Listener) getActivity())
                    .onGetBitmapFromMemoryCache(cacheKey);

            if (cachedBitmap != null) {
                try {
                    // For a URL, a cache hit still loads the image through Picasso with the URL,
                    // which sets the view itself. For a local file, the cached bitmap is set
                    // directly.
                    if(cacheKey.contains("http")){
                        Picasso.get().load(cacheKey).into(pViewHolder.mImageView);
                    } else {
                        pViewHolder.mImageView.setImageBitmap(cachedBitmap);
                    }
                    // Restores full opacity, which setIconeSemFoto lowers to 0.5 on a card that
                    // may be reused here.
                    pViewHolder.mImageView.setAlpha(1f);
                } catch (Exception e){
                    setIconeSemFoto(pViewHolder.mImageView);
                }
            } else {
                new AsyncTask<CatalogoAdapter.ProdutoViewHolder, Void, BitmapImagem>() {

                    // ----------------------------------------------------------------------------------
                    private CatalogoAdapter.ProdutoViewHolder viewHolder;

                    // ----------------------------------------------------------------------------------
                    @Override
                    protected BitmapImagem doInBackground(CatalogoAdapter.ProdutoViewHolder... pParams) {

                        // ------------------------------------------------------------------------------
                        viewHolder = pParams[0];
                        // The activity is read again on the background thread. When the fragment
                        // is no longer attached, getActivity returns null, and the bitmap is
                        // loaded but not cached.
                        Listener listener = (Listener) getActivity();
                        BitmapImagem bitmapImagem = new BitmapImagem();
                        try {

                            // Three sources. A URL is loaded through Picasso synchronously, a
                            // local file with size 0 × 0 is decoded at full size, and any other
                            // local file is decoded resized to the requested width and height.
                            // Each result is put in the cache under the same key.
                            if(pFoto.contains("http")){
                                bitmapImagem.mBitmap = bitmapImagem.carregar(cacheKey);
                                if(listener != null){
                                    listener.onAddBitmapToMemoryCache(cacheKey, bitmapImagem.mBitmap);
                                }
                            } else if(pWidth == 0 && pHeight == 0){
                                bitmapImagem.mBitmap = BitmapFactory.decodeFile(cacheKey);
                                if(listener != null){
                                    listener.onAddBitmapToMemoryCache(cacheKey, bitmapImagem.mBitmap);
                                }
                            } else {
                                bitmapImagem.mBitmap = FuncoesUteis
                                        .getImagemRedimensionada(
                                                pFoto,
                                                pWidth,
                                                pHeight);
                                if(listener != null){
                                    listener.onAddBitmapToMemoryCache(cacheKey, bitmapImagem.mBitmap);
                                }
                            }
                        } catch (Exception e) {
                            // A failure is only printed. The returned BitmapImagem then has a null
                            // bitmap and, for a URL, a recorded PicassoException, and
                            // onPostExecute turns either into the placeholder.
                            e.printStackTrace();
                        }

                        return bitmapImagem;
                    }

                    // ----------------------------------------------------------------------------------
                    @Override
                    protected void onPostExecute(BitmapImagem bitmapImagem) {
                        // Runs on the main thread. The result is applied only when the holder's
                        // mPosition still equals the requested row, so a holder reused for another
                        // row during the load keeps its newer image.
                        super.onPostExecute(bitmapImagem);

                        // ------------------------------------------------------------------------------
                        if (viewHolder.mPosition == pPosition) {
                            // ------------------------------------------------------------------------------
                            if (bitmapImagem.mBitmapException instanceof BitmapImagem.PicassoException || bitmapImagem.mBitmap == null) {
                                // A Picasso failure, or a null bitmap from a missing or unreadable
                                // file, shows the placeholder.
                                setIconeSemFoto(pViewHolder.mImageView);
                            } else {
                                viewHolder.mImageView.setAlpha(1f);
                                viewHolder.mImageView.setImageBitmap(bitmapImagem.mBitmap);
                                // Only images loaded in the background fade in; cached ones appear
                                // without animation.
                                viewHolder.mImageView
                                        .startAnimation(AnimationUtils.loadAnimation(viewHolder.mImageView.getContext(), android.R.anim.fade_in));
                            }
                        }
                    }

                    // -----------------------------------------------------------------------------------
                }.execute(pViewHolder);
            }
        }
    }

    /**
     * Placeholder icon at half opacity. setImagem sets the alpha back to 1 when a real image is
     * shown.
     */
    private void setIconeSemFoto(ImageView pImageView) {
        pImageView.setImageResource(R.drawable.ic_foto_produto);
        pImageView.setAlpha(0.5f);
    }

    public void scrollRecyclerView(){
        if(getView() == null){return;}

        RecyclerView recyclerView = getView().findViewById(R.id.CatalogoProdutoFrag_rvProdutos);

        if(recyclerView == null){return;}

        // Posted, so the scroll runs after any layout still pending from a data change. Position 0
        // is the filter row when filters are shown, otherwise the first product.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Adapter of the chip row inside the filter header. It owns no list: every count and every
     * bind reads the current filter list of the CatalogoAdapter it was given, so a refresh picks
     * up filters that getItemCount loaded.
     */
    public class FiltrosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // --------------------------------------------------------------------------------------------
        public class FiltroViewHolder extends RecyclerView.ViewHolder {

            // ----------------------------------------------------------------------------------------
            public ChipView mChipView;

            // ----------------------------------------------------------------------------------------
            public FiltroViewHolder(ChipView pChipView) {
                // The root of catalogo_lista_filtro must be a ChipView, as the cast in
                // onCreateViewHolder requires.
                super(pChipView);

                // ------------------------------------------------------------------------------------
                this.mChipView = pChipView;
            }
        }

        // --------------------------------------------------------------------------------------------
        private final CatalogoAdapter mCatalogoAdapter;

        // --------------------------------------------------------------------------------------------
        public FiltrosAdapter(CatalogoAdapter pCatalogoAdapter) {

            // ----------------------------------------------------------------------------------------
            this.mCatalogoAdapter = pCatalogoAdapter;
        }

        // --------------------------------------------------------------------------------------------
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup pViewGroup, int pViewType) {

            // ----------------------------------------------------------------------------------------
            ChipView v = (ChipView) LayoutInflater.from(pViewGroup.getContext())
                    .inflate(R.layout.catalogo_lista_filtro, pViewGroup, false);

            // ----------------------------------------------------------------------------------------
            FiltroViewHolder filtroViewHolder = new FiltroViewHolder(v);

            // ----------------------------------------------------------------------------------------
            return filtroViewHolder;
        }

        // --------------------------------------------------------------------------------------------
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder pHolder, int pPosition) {

            // ----------------------------------------------------------------------------------------
            FiltroViewHolder filtroViewHolder = (FiltroViewHolder) pHolder;

            // ----------------------------------------------------------------------------------------
            final Filtro filtro = mCatalogoAdapter.getFiltros().get(pPosition);


            Object lValor = filtro.getValor();

            // ----------------------------------------------------------------------------------------
            int idCampoAux = filtro.getCampo().getId();
            // The chip text depends on the filter's field id. The launches filter shows the
            // LANCAMENTOS highlight description in upper case with its chip icon, and the
            // other-promotions filter shows a fixed string with icon 0. Any other filter shows its
            // value's toString with icon 0.
            switch (idCampoAux) {

                // ------------------------------------------------------------------------------------
                case R.id.filtroProduto_lancamento:
                    ProdutoConsultaDB.CatalogoDestaque lDestaque = ProdutoConsultaDB.CatalogoDestaque.LANCAMENTOS;
                    filtroViewHolder.mChipView.setText(lDestaque.getDescricao().toUpperCase());
                    filtroViewHolder.mChipView.setIcon(lDestaque.getChipIconId());
                    break;

                // ------------------------------------------------------------------------------------
                case R.id.filtroproduto_outraspromocoes:
                    filtroViewHolder.mChipView
                            .setText(getResources().getString(R.string.filtroproduto_outraspromocoes));
                    filtroViewHolder.mChipView.setIcon(0);
                    break;

                // ------------------------------------------------------------------------------------
                default:
                    // This case needs a non-null filter value, because toString is called on it.
                    filtroViewHolder.mChipView.setText(lValor.toString());
                    filtroViewHolder.mChipView.setIcon(0);
                    break;
            }

            // ----------------------------------------------------------------------------------------
            filtroViewHolder.mChipView.setOnCloseClickListener(new View.OnClickListener() {

                // Closing a chip only passes its Filtro to the activity. The chips shown here
                // change only through getFiltros on a later rebind.
                @Override
                public void onClick(View view) {

                    // --------------------------------------------------------------------------------
                    ((Listener) getActivity()).onCloseFiltro(filtro);
                }
            });
        }

        // --------------------------------------------------------------------------------------------
        @Override
        public int getItemCount() {

            // ----------------------------------------------------------------------------------------
            return mCatalogoAdapter.getFiltros().size();
        }
    }

    /**
     * Carries the result of one background load: the bitmap, or the PicassoException that carregar
     * recorded when a URL could not be loaded.
     */
    public class BitmapImagem {

        // --------------------------------------------------------------------------------------------
        public Bitmap mBitmap;
        /**
         * Stays null unless carregar failed. onPostExecute checks its type when choosing between
         * the image and the placeholder.
         */
        public PicassoException mBitmapException;

        // --------------------------------------------------------------------------------------------
        public class PicassoException extends IOException {
        }

        // --------------------------------------------------------------------------------------------
        public Bitmap carregar(String pUrl) throws PicassoException {
            // Picasso's get() loads synchronously and blocks the calling thread, which is why
            // carregar is called only from doInBackground. Any failure is wrapped in a
            // PicassoException, which is both stored in mBitmapException and thrown.
            try {
                Bitmap bitmap = Picasso.get()
                        .load(pUrl)
                        .get();
                return bitmap;
            } catch (Exception e) {
                throw (mBitmapException = new PicassoException());
            }
        }
    }
}
