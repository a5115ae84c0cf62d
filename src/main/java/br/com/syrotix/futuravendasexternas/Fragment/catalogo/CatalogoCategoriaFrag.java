/*
 * Shows a product catalog's category navigation in three stacked panels: a main panel with
 * highlight entries and product groups, a subgroup panel, and a promotions panel, switched by
 * slide animations or plain visibility changes. Navigation state lives in a Controle object taken
 * from the host activity: the current type, the category title, and cursors for groups, subgroups
 * and promotions. The host activity also receives selections and holds a bitmap memory cache. On
 * start the saved type and title pick the panel to show. Subgroup and promotion cursors are
 * queried only when their panel opens and are closed on going back.
 */
package br.com.syrotix.futuravendasexternas.Fragment.catalogo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoView;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.produto.ProdutoConsultaDB.CatalogoDestaque;
import melbeTec.bd.produto.ProdutoSubGrupoConsultaDB;
import melbeTec.config.promocao.consulta.PedidoPromocaoConsultaDB;
import melbeTec.model.geral.Parametros;

import me.grantland.widget.AutofitTextView;

public class CatalogoCategoriaFrag extends Fragment implements  View.OnClickListener {
    /**
     * Shared with the host activity; every adapter reads its cursor from here on each bind, so a
     * replaced cursor shows only after notifyDataSetChanged, which setCategoria calls.
     */
    private CatalogoView.Controle mControle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root's layout_* attributes are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_catalogo_categoria, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from the host check, the Controle lookup or the initial panel choice is
        // shown as an error message instead of propagating.
        try {
            if (!(getActivity() instanceof CatalogoProdutoFrag.Listener))
                throw new Exception("Interface CatalogoCategoriaFrag.Listener não implementada!");
            mControle = ((Listener) getActivity()).onGetControle();
            iniciaComponentes();
            // Restore order: a promotions type wins over any saved title; a null title means the
            // main group list; otherwise the subgroup panel is reopened.
            if (mControle.mTipo == CatalogoDestaque.PROMOCOES) {
                setPromocaoItem(false, mControle.mCategoria);
            } else if (mControle.mCategoria == null) {
                setGrupo(false);
            } else {
                // The group id is not kept in Controle, so 0 is passed; it reaches the query only
                // when mCursorSubGrupo is null, otherwise the cursor kept in Controle is reused.
                setSubGrupo(0, mControle.mCategoria, false);
            }
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Builds all three panels once inside the same RelativeLayout, each with its list and adapter;
     * the subgroup and promotion panels start GONE so only the main panel shows until a setter
     * switches.
     */
    private void iniciaComponentes() {
        RelativeLayout lyMain = getView().findViewById(R.id.CatalogoCategoriaFrag_lyMain);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View llCategoriaPrincipal = mInflater.inflate(R.layout.catalogo_categoria_principal, lyMain, false);
        lyMain.addView(llCategoriaPrincipal);
        RecyclerView mDestaques = llCategoriaPrincipal.findViewById(R.id.CatalogoCategoriaPrincipal_rvDestaques);
        mDestaques.setAdapter(new DestaqueAdapter());
        mDestaques.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView mGrupos = llCategoriaPrincipal.findViewById(R.id.CatalogoCategoriaPrincipal_rvGrupos);
        mGrupos.setAdapter(new GrupoAdapter());
        mGrupos.setLayoutManager(new LinearLayoutManager(getContext()));
        View llCategoriaSubGrupo = mInflater.inflate(R.layout.catalogo_categoria_subgrupo, lyMain, false);
        lyMain.addView(llCategoriaSubGrupo);
        RecyclerView mSubGrupos = llCategoriaSubGrupo.findViewById(R.id.CatalogoCategoriaSubGrupo_rvItens);
        mSubGrupos.setAdapter(new SubGrupoAdapter());
        mSubGrupos.setLayoutManager(new LinearLayoutManager(getContext()));
        // The subgroup header acts as the back button, handled in onClick.
        llCategoriaSubGrupo.findViewById(R.id.CatalogoCategoriaSubGrupo_lyGrupo).setOnClickListener(this);
        View llCategoriaPromocao = mInflater.inflate(R.layout.catalogo_categoria_promocoes, lyMain, false);
        lyMain.addView(llCategoriaPromocao);
        RecyclerView mPromocoes = llCategoriaPromocao.findViewById(R.id.CatalogoCategoriaPromocoes_rvPromocoes);
        mPromocoes.setAdapter(new PromocaoAdapter());
        mPromocoes.setLayoutManager(new LinearLayoutManager(getContext()));
        // The promotions header acts as the back button, handled in onClick.
        llCategoriaPromocao.findViewById(R.id.CatalogoCategoriaPromocoes_lyPromocoes).setOnClickListener(this);
        llCategoriaSubGrupo.setVisibility(View.GONE);
        llCategoriaPromocao.setVisibility(View.GONE);
    }

    /**
     * Refreshes the highlights list and, through the PROMOCOES branch of setCategoria with the
     * main-panel resource, shows the main panel and hides promotions.
     */
    public void setPromocao(boolean animacao, String titulo) {
        mControle.mCategoria = titulo;
        setCategoria(CatalogoDestaque.PROMOCOES, R.id.CatalogoCategoriaPrincipal_rvDestaques, animacao);
    }

    /**
     * Queries promotions only once per visit and wraps the checked exception so callers need not
     * declare it. It then shows the promotions panel and puts the title in its header.
     */
    public void setPromocaoItem(boolean animacao, String titulo) {
        try {
            if (mControle.mCursorPromocoes == null) loadPromocao();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setCategoria(CatalogoDestaque.PROMOCOES, R.id.CatalogoCategoriaPromocoes_rvPromocoes, animacao);
        TextView tvPromocao = getView().findViewById(R.id.CatalogoCategoriaPromocoes_tvPromocao);
        tvPromocao.setText(FuncoesUteis.toTitleCase(titulo));
    }

    public void setGrupo(boolean animacao) {
        setCategoria(null, R.id.CatalogoCategoriaPrincipal_rvGrupos, animacao);
    }

    /**
     * Animated variant, used when the user opens a group.
     */
    public void setSubGrupo(int idGrupo, String titulo) throws Exception {
        setSubGrupo(idGrupo, titulo, true);
    }

    /**
     * The title is stored and the cursor loaded before setCategoria runs, so the
     * notifyDataSetChanged there sees the new rows.
     */
    public void setSubGrupo(int idGrupo, String titulo, boolean animacao) throws Exception {
        mControle.mCategoria = titulo;
        if (mControle.mCursorSubGrupo == null) loadSubGrupo(idGrupo);
        TextView tvGrupo = getView().findViewById(R.id.CatalogoCategoriaSubGrupo_tvGrupo);
        tvGrupo.setText(FuncoesUteis.toTitleCase(titulo));
        setCategoria(null, R.id.CatalogoCategoriaSubGrupo_rvItens, animacao);
    }

    /**
     * Refreshes the list given by resource and moves between the main panel and one secondary
     * panel. The resource picks the direction: the promotions or subgroup list slides its panel in
     * over the main one, while any other list brings the main panel back. Without animation it
     * only swaps VISIBLE and GONE.
     */
    private void setCategoria(CatalogoDestaque tipo, int resource, boolean animacao) {
        // Returns early when the fragment has no view, so calls before creation or after
        // destruction do nothing.
        if (getView() == null) return;
        RecyclerView mLista = getView().findViewById(resource);
        RecyclerView.Adapter mAdapter = mLista.getAdapter();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (tipo != null) {
            switch (tipo) {
                case PROMOCOES:
                    if (animacao) {
                        if (resource == R.id.CatalogoCategoriaPromocoes_rvPromocoes) {
                            FuncoesUteis.slideViewFromRightToLeft(getView().findViewById(R.id.CatalogoCategoriaPromocoes_lyMain), getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain));
                        } else {
                            FuncoesUteis.slideViewFromLeftToRight(getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain), getView().findViewById(R.id.CatalogoCategoriaPromocoes_lyMain));
                        }
                    } else {
                        if (resource == R.id.CatalogoCategoriaPromocoes_rvPromocoes) {
                            getView().findViewById(R.id.CatalogoCategoriaPromocoes_lyMain).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain).setVisibility(View.GONE);
                        } else {
                            getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.CatalogoCategoriaPromocoes_lyMain).setVisibility(View.GONE);
                        }
                    }
                    // Returning here keeps mTipo unchanged for promotion moves; only group and
                    // subgroup moves reach the reset below.
                    return;
            }
        }
        // After any group or subgroup move, a recreated fragment no longer reopens the promotions
        // panel.
        mControle.mTipo = null;
        if (animacao) {
            if (resource == R.id.CatalogoCategoriaSubGrupo_rvItens) {
                FuncoesUteis.slideViewFromRightToLeft(getView().findViewById(R.id.CatalogoCategoriaSubGrupo_lyMain), getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain));
            } else {
                FuncoesUteis.slideViewFromLeftToRight(getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain), getView().findViewById(R.id.CatalogoCategoriaSubGrupo_lyMain));
            }
        } else {
            if (resource == R.id.CatalogoCategoriaSubGrupo_rvItens) {
                getView().findViewById(R.id.CatalogoCategoriaSubGrupo_lyMain).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.CatalogoCategoriaPrincipal_lyMain).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.CatalogoCategoriaSubGrupo_lyMain).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The query is limited to the given group with setExisteProduto(true); the result replaces the
     * subgroup cursor in Controle.
     */
    private void loadSubGrupo(int idGrupo) throws Exception {
        ProdutoSubGrupoConsultaDB mConsulta = new ProdutoSubGrupoConsultaDB();
        mConsulta.setGrupo(idGrupo);
        mConsulta.setExisteProduto(true);
        mControle.mCursorSubGrupo = mConsulta.Consulta();
    }

    /**
     * Promotions are filtered by the company id read from the Parametros singleton.
     */
    private void loadPromocao() throws Exception {
        PedidoPromocaoConsultaDB mPromocao = new PedidoPromocaoConsultaDB();
        mPromocao.setEmpresaInteger(Parametros.getInstace().getEmpresaInteger());
        mControle.mCursorPromocoes = mPromocao.Consulta();
    }

    /**
     * Closing and nulling the cursor makes the next setSubGrupo query again for whichever group is
     * opened; with no cursor present only the close is skipped.
     */
    public void voltarSubGrupo(boolean animacao) {
        mControle.mCategoria = null;
        if (mControle.mCursorSubGrupo != null) mControle.mCursorSubGrupo.close();
        mControle.mCursorSubGrupo = null;
        setGrupo(animacao);
    }

    /**
     * Trace: mTipo becomes LANCAMENTOS, then setPromocao sets mCategoria to "" and calls
     * setCategoria(PROMOCOES, rvDestaques). That branch returns before the reset, so mTipo stays
     * LANCAMENTOS and the main panel slides back.
     */
    public void voltarPromocao(boolean animacao) {
        mControle.mCategoria = null;
        if (mControle.mCursorPromocoes != null) mControle.mCursorPromocoes.close();
        mControle.mCursorPromocoes = null;
        mControle.mTipo = CatalogoDestaque.LANCAMENTOS;
        setPromocao(animacao, "");
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement Listener.
     */
    private void selectSubGrupo(int idGrupo) {
        ((Listener) getActivity()).onSelectSubGrupo(idGrupo);
    }

    public void selectPromocao(Integer idPromocao) {
        ((Listener) getActivity()).onSelectPromocao(idPromocao);
    }

    /**
     * Only the two panel headers register this fragment as their listener; each one closes its
     * panel's cursor and returns to the main panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.CatalogoCategoriaPromocoes_lyPromocoes) {
            voltarPromocao(true);
        } else if (id == R.id.CatalogoCategoriaSubGrupo_lyGrupo) {
            voltarSubGrupo(true);
        }
    }

    /**
     * Contract with the host activity: it supplies Controle, receives subgroup and promotion
     * selections, and stores decoded promotion photos by string key.
     */
    public interface Listener {
        void onSelectPromocao(Integer idPromocao);
        void onSelectSubGrupo(int idGrupo);
        void onAddBitmapToMemoryCache(String key, Bitmap bitmap);
        Bitmap onGetBitmapFromMemoryCache(String key);
        CatalogoView.Controle onGetControle();
    }

    /**
     * Lists groups from mCursorCategorias, which is read from Controle but never loaded or closed
     * in this class.
     */
    public class GrupoAdapter extends CategoriaAdapter {
        @Override
        public Cursor onGetCursor() {
            return mControle.mCursorCategorias;
        }

        @Override
        public void onItemClick(int id, String nome) {
            try {
                // Opening a group moves to the animated subgroup panel; a failing query is shown
                // as an error message.
                setSubGrupo(id, nome);
            } catch (Exception e) {
                MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
        }
    }

    /**
     * A subgroup click only reports the id to the host; this fragment does not change panels.
     */
    public class SubGrupoAdapter extends CategoriaAdapter {
        @Override
        public Cursor onGetCursor() {
            return mControle.mCursorSubGrupo;
        }

        @Override
        public void onItemClick(int id, String nome) {
            selectSubGrupo(id);
        }
    }

    /**
     * Shared row binding for group and subgroup lists; subclasses supply the cursor and the click
     * action. The cursor is fetched on every call, so a cursor swapped in Controle is picked up at
     * the next refresh.
     */
    private abstract class CategoriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout mLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalogo_lista_categoria, parent, false);
            return new ViewHolder(mLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Cursor mCursor = onGetCursor();
            // A null cursor binds nothing; getItemCount already reports 0 in that case.
            if (mCursor == null) return;
            mCursor.moveToPosition(position);
            // Each row needs the columns _id and descricao in the cursor.
            final int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            final String nome = mCursor.getString(mCursor.getColumnIndex("descricao"));
            ViewHolder holderCasted = (ViewHolder) holder;
            LinearLayout mLayout = holderCasted.mLinearLayout;
            TextView mNome = mLayout.findViewById(R.id.CatalogoListaCategoria_tvDescricao);
            mNome.setText(FuncoesUteis.toTitleCase(nome));
            // id and nome are copied at bind time, so a click does not depend on where the shared
            // cursor points later.
            holderCasted.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(id, nome);
                }
            });
        }

        @Override
        public int getItemCount() {
            return onGetCursor() == null ? 0 : onGetCursor().getCount();
        }

        public abstract Cursor onGetCursor();
        public abstract void onItemClick(int id, String nome);

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLinearLayout;

            public ViewHolder(LinearLayout v) {
                super(v);
                mLinearLayout = v;
            }
        }
    }

    /**
     * One row per CatalogoDestaque constant, in declaration order; the position indexes values()
     * directly.
     */
    public class DestaqueAdapter extends RecyclerView.Adapter<DestaqueAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout mLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalogo_lista_destaque, parent, false);
            return new ViewHolder(mLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final CatalogoDestaque destaque = CatalogoDestaque.values()[position];
            LinearLayout mLayout = holder.mLinearLayout;
            TextView mDescricao = mLayout.findViewById(R.id.CatalogoListaDestaque_tvDescricao);
            mDescricao.setText(destaque.getDescricao());
            ImageView mIcone = mLayout.findViewById(R.id.CatalogoListaDestaque_ivIcone);
            mIcone.setImageResource(destaque.getListIconId());
            holder.mLinearLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(destaque);
                        }
                    }
            );
        }

        /**
         * The host is cast to CatalogoProdutoFrag.Listener, an interface other than this class's
         * Listener, so it must implement that one too.
         */
        private void onItemClick(CatalogoDestaque destaque) {
            ((CatalogoProdutoFrag.Listener) getActivity()).onSetDestaque(destaque);
        }

        @Override
        public int getItemCount() {
            return CatalogoDestaque.values().length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLinearLayout;

            public ViewHolder(LinearLayout v) {
                super(v);
                mLinearLayout = v;
            }
        }
    }

    /**
     * One row per promotion plus a trailing row for other promotions. For example, 3 promotions
     * give 4 items: positions 0 to 2 are promotions and position 3 is the extra row.
     */
    public class PromocaoAdapter extends RecyclerView.Adapter<PromocaoAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout mLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalogo_lista_promocao, parent, false);
            return new ViewHolder(mLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final Cursor mCursor = mControle.mCursorPromocoes;
            LinearLayout mLayout = holder.mLinearLayout;
            // A position is the extra row when it is the last one, that is when getItemCount()
            // equals position + 1.
            if (getItemCount() != (position + 1)) {
                mCursor.moveToPosition(position);
                // Start and end dates are converted from the SQLite string format and then fill
                // the two placeholders of the promocao_valida string.
                String dataInicial = Formatadores.getInstance().formataDataSqliteStringToDate(mCursor.getString(mCursor.getColumnIndex("data_inicial")));
                String dataFinal = Formatadores.getInstance().formataDataSqliteStringToDate(mCursor.getString(mCursor.getColumnIndex("data_final")));
                final String promocaoFoto = mCursor.getString(mCursor.getColumnIndex("foto"));
                AutofitTextView tvDescricao = mLayout.findViewById(R.id.CatalogoListaPromocao_tvDescricao);
                tvDescricao.setText(mCursor.getString(mCursor.getColumnIndex("descricao")));
                AutofitTextView tvValidade = mLayout.findViewById(R.id.CatalogoListaPromocao_tvValidade);
                tvValidade.setText(String.format(CatalogoCategoriaFrag.this.getResources().getString(R.string.promocao_valida), dataInicial, dataFinal));
                mLayout.findViewById(R.id.CatalogoListaPromocao_cvLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cursor is repositioned on click because binding other rows moves the
                        // same shared cursor.
                        mCursor.moveToPosition(position);
                        onItemClick(mCursor.getInt(mCursor.getColumnIndex("_id")));
                    }
                });
                holder.mImageView = (ImageView) mLayout.findViewById(R.id.CatalogoListaPromocao_imgFoto);
                // Clears the previous image of a recycled view before the new load starts.
                holder.mImageView.setImageBitmap(null);
                // Width and height 0 ask setImagem for a full decode with no resizing.
                setImagem(holder, position, promocaoFoto, null, 0, 0);
            } else {
                // Último item: abre as demais promoções
                if (mCursor != null) mCursor.moveToPosition(position + 1);
                AutofitTextView tvDescricao = mLayout.findViewById(R.id.CatalogoListaPromocao_tvDescricao);
                tvDescricao.setText(R.string.outras_promocoes);
                AutofitTextView tvValidade = mLayout.findViewById(R.id.CatalogoListaPromocao_tvValidade);
                tvValidade.setText("");
                mLayout.findViewById(R.id.CatalogoListaPromocao_cvLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCursor != null) mCursor.moveToPosition(position + 1);
                        // A null id tells the host that the extra row was chosen rather than a
                        // specific promotion.
                        onItemClick(null);
                    }
                });
                holder.mImageView = (ImageView) mLayout.findViewById(R.id.CatalogoListaPromocao_imgFoto);
                holder.mImageView.setImageBitmap(null);
                // A null photo gives an empty cache key, so the placeholder icon is shown.
                setImagem(holder, position + 1, null, null, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            // With no cursor the list still holds the extra row, so it never has 0 items.
            return (mControle.mCursorPromocoes != null ? mControle.mCursorPromocoes.getCount() + 1 : 1);
        }

        private void onItemClick(Integer idPromocao) {
            selectPromocao(idPromocao);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLinearLayout;
            public ImageView mImageView;
            /**
             * Holds the position this holder was last bound for, so a late background decode can
             * tell whether the view still belongs to that row.
             */
            public int mPosition;

            public ViewHolder(LinearLayout v) {
                super(v);
                mLinearLayout = v;
            }
        }
    }

    /**
     * Picks one of three outcomes: a placeholder for no photo, a cached bitmap, or a background
     * decode that fills the cache and the view.
     */
    private void setImagem(final PromocaoAdapter.ViewHolder holder, final int position, final String foto, String nome, final int largura, final int altura) {
        holder.mPosition = position;
        // The key joins the photo path and nome with a fixed tag; for example, foto "p.jpg" with
        // nome null gives "p.jpg_PROMOCAO_null", since Java string concatenation writes "null".
        final String chaveCache = foto == null ? "" : foto + "_PROMOCAO_" + nome;
        final Listener mListener = (Listener) getActivity();
        Bitmap imgBitmap = mListener.onGetBitmapFromMemoryCache(chaveCache);
        // The cache is checked before this test, but for an empty key the placeholder is shown
        // whatever the lookup returned.
        if (chaveCache.trim().equals("")) {
            setIconeSemFoto(holder.mImageView);
        } else if (imgBitmap != null) {
            holder.mImageView.setImageBitmap(imgBitmap);
            // Cached images reset alpha to full, undoing the dimmed placeholder a recycled view
            // may still carry.
            holder.mImageView.setAlpha(1.0f);
        } else {
            // Decoding runs off the main thread, and the image is applied in onPostExecute on the
            // main thread.
            new AsyncTask<PromocaoAdapter.ViewHolder, Void, Bitmap>() {
                private PromocaoAdapter.ViewHolder v;

                @Override
                protected Bitmap doInBackground(PromocaoAdapter.ViewHolder... params) {
                    v = params[0];
                    // Both sizes 0 mean a full decode; any other pair uses
                    // FuncoesUteis.getImagemRedimensionada with those dimensions.
                    if (largura == 0 && altura == 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(foto);
                        // Stored under the key before returning, so later binds of the same photo
                        // skip decoding.
                        mListener.onAddBitmapToMemoryCache(chaveCache, bitmap);
                        return bitmap;
                    }
                    Bitmap bitmap = FuncoesUteis.getImagemRedimensionada(foto, largura, altura);
                    mListener.onAddBitmapToMemoryCache(chaveCache, bitmap);
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // If the holder was rebound to another position during the decode, the result
                    // is not shown there, though it stays in the cache.
                    if (v.mPosition == position) {
                        v.mImageView.setAlpha(1.0f);
                        v.mImageView.setImageBitmap(result);
                        v.mImageView.startAnimation(AnimationUtils.loadAnimation(v.mImageView.getContext(), android.R.anim.fade_in));
                    }
                }
            }.execute(holder);
        }
    }

    /**
     * Placeholder for promotions without a photo, drawn at half opacity.
     */
    private void setIconeSemFoto(ImageView iv) {
        iv.setImageResource(R.drawable.ic_foto_produto);
        iv.setAlpha(0.5f);
    }
}
