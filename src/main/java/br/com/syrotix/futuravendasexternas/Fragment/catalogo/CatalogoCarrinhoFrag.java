/*
 * Shows the catalog shopping cart: a product list that reuses the parent catalog adapter, plus
 * lookups for the order header (company, customer, order type, internal and external seller,
 * payment term, price table) and a contact field. onActivityCreated checks that the activity
 * implements CatalogoProdutoFrag.Listener, builds the list, requires a default price table and
 * pushes it to the activity, then wires clicks and data bindings to the order held by the
 * controller. A click opens a query with this fragment as result handler, and OnResult writes the
 * chosen id back into the order. The notify methods refresh the list and the total text, and
 * setListener must run before onActivityCreated because mControle is read from the listener there.
 */
package br.com.syrotix.futuravendasexternas.Fragment.catalogo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoView;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.FaturaPrazo;
import melbeTec.utils.GenericUtils;
import melbeTec.view.ConsultaView;

public class CatalogoCarrinhoFrag extends CatalogoProdutoFrag implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
    /**
     * Controller taken from the listener in iniciaComponentes; its mPedido is the order that every
     * lookup binds to and that OnResult writes into.
     */
    CatalogoView.Controle mControle;
    /**
     * Supplies the controller and the cart total; when it is null, mControle is never assigned and
     * the total text is never updated.
     */
    CatalogoCarrinhoListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is not kept; only the cart layout is returned, so every findViewById
        // in this class looks up ids of fragment_catalogo_carrinho.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_catalogo_carrinho, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Any exception in this block, including this check, skips the remaining setup and is
            // shown to the user by the catch below.
            if (!(getActivity() instanceof CatalogoProdutoFrag.Listener))
                throw new Exception("Interface CatalogoCarrinhoFrag.Listener não implementada!");

            // getModoExibicao is fixed to LISTA_PEQUENA, so this installs a linear layout manager
            // and a fresh adapter; it runs here because the view now exists.
            this.setModoExibicao(this.getModoExibicao());

            // Without a default price table the activity gets no price table, and neither the
            // lookups nor the bindings are set up.
            if (Parametros.getInstace().getTabelaPrecoPadraoInteger() == null)
                throw new ExceptionRes(R.string.tabela_preco_padrao_nao_informada);

            ((CatalogoProdutoFrag.Listener)getActivity()).setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoPadraoInteger());

            // Order matters: iniciaComponentes assigns mControle, which dataBinding dereferences
            // immediately.
            iniciaComponentes();
            dataBinding();

        }catch (Exception ex) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciaComponentes() {
        if (mListener != null) {
            mControle = mListener.onGetControleVenda();
        }

        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupEmpresa).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupCadastro).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTipoPedidoVenda).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupVendedor).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupVendedorExterno).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTipoPagamento).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTabelaPreco).setOnClickListener(this);

        // When default data is locked, the seller, external seller and order type lookups cannot
        // be changed by the user.
        if (Parametros.getInstace().getBloquearDadosPadrao()) {
            getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupVendedor).setEnabled(false);
            getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupVendedorExterno).setEnabled(false);
            getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTipoPedidoVenda).setEnabled(false);
        }

        // The company lookup is enabled only in multi-company mode, and the price table lookup
        // only when default data is not locked.
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupEmpresa), Parametros.getInstace().getMultiEmpresa());
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTabelaPreco), !Parametros.getInstace().getBloquearDadosPadrao());
    }

    private void dataBinding() {
        // The order is marked LOADING while bindings attach, and the finally block returns it to
        // BROWSING even if a bind throws.
        mControle.mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {
            // Each lookup gets two bindings: a two-way binding of its integer id to the order, and
            // a one-way binding that shows the matching name or description from the order.
            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupEmpresa)), mControle.mPedido, "EmpresaInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupEmpresa,                 "AutoFitTextViewText", mControle.mPedido, "EmpresaFantasia",          BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupCadastro)), mControle.mPedido, "CadastroInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupCadastro,                "AutoFitTextViewText", mControle.mPedido, "CadastroFantasia",         BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupVendedor)), mControle.mPedido, "VendedorInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupVendedor,                "AutoFitTextViewText", mControle.mPedido, "VendedorFantasia",         BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupVendedorExterno)), mControle.mPedido, "VendedorExternoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupVendedorExterno,         "AutoFitTextViewText", mControle.mPedido, "VendedorExternoFantasia",  BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTipoPedidoVenda)), mControle.mPedido, "TipoPedidoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupTipoPedidoVenda,         "AutoFitTextViewText", mControle.mPedido, "TipoPedidoDescricao",      BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTipoPagamento)), mControle.mPedido, "FaturaPrazoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupTipoPagamento,           "AutoFitTextViewText", mControle.mPedido, "FaturaPrazoDescricao",     BindingMode.ONE_WAY);

            // The contact text is bound two-way to the order's Contato, using the FOCUS option of
            // the binding.
            UiBinder.bind(new EditTextTextPropertyString((EditText)getView().findViewById(R.id.CatalogoCarrinhoFrag_edContato), Property.OnBlinding.FOCUS), mControle.mPedido, "Contato", BindingMode.TWO_WAY);
            // Unlike the other lookups, the price table binds to the activity's
            // TabelaPrecoInteger, the value set from the default parameter in onActivityCreated,
            // not to the order.
            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup)getView().findViewById(R.id.CatalogoCarrinhoFrag_GetlookupTabelaPreco), Property.OnBlinding.FOCUS), ((CatalogoProdutoFrag.Listener) getActivity()), "TabelaPrecoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),                            R.id.CatalogoCarrinhoFrag_GetlookupTabelaPreco,              "AutoFitTextViewText", ((CatalogoProdutoFrag.Listener) getActivity()), "TabelaPrecoDescricao",   BindingMode.ONE_WAY);

            // Shows the initial total formatted by GenericUtils.formatarValor; the notify methods
            // below repeat this after each change.
            if (mListener != null)
                ((TextView)getView().findViewById(R.id.CatalogoCarrinhoFrag_tvTotal)).setText(GenericUtils.formatarValor(mListener.onGetTotal()));

        } finally {
            mControle.mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Returns early when the view does not exist, either before onCreateView or after the view
        // is destroyed, so callers may notify at any time.
        if (getView() == null) return;

        RecyclerView recyclerView = ((RecyclerView)getView().findViewById(R.id.CatalogoCarrinhoFrag_rvProdutos));

        // The adapter is null only if setModoExibicao has not run yet; the total is still
        // refreshed in that case.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (mListener != null)
            ((TextView)getView().findViewById(R.id.CatalogoCarrinhoFrag_tvTotal)).setText(GenericUtils.formatarValor(mListener.onGetTotal()));
    }

    @Override
    public void notifyItemChanged(int posicao) {
        if (getView() == null) return;

        // Only the changed row is rebound; the total is recomputed because a quantity or price
        // change alters it.
        RecyclerView recyclerView = ((RecyclerView)getView().findViewById(R.id.CatalogoCarrinhoFrag_rvProdutos));

        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemChanged(posicao);

        if (mListener != null)
            ((TextView)getView().findViewById(R.id.CatalogoCarrinhoFrag_tvTotal)).setText(GenericUtils.formatarValor(mListener.onGetTotal()));
    }

    @Override
    public void notifyItemRemoved(int posicao) {
        if (getView() == null) return;

        RecyclerView recyclerView = ((RecyclerView)getView().findViewById(R.id.CatalogoCarrinhoFrag_rvProdutos));

        // Tells the adapter one row was removed so it can animate the removal; the caller must
        // already have removed that item from the data.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRemoved(posicao);
        }

        if (mListener != null)
            ((TextView)getView().findViewById(R.id.CatalogoCarrinhoFrag_tvTotal)).setText(GenericUtils.formatarValor(mListener.onGetTotal()));
    }

    @Override
    public void scrollRecyclerView() {
        if (getView() == null) return;

        // The same lookup is used as in the other methods, but here the result is also
        // null-checked before use.
        final RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.CatalogoCarrinhoFrag_rvProdutos);

        if (recyclerView == null)
            return;

        // The scroll is posted to the view's queue so it runs after pending layout work, scrolling
        // the list back to its first item.
        recyclerView.post(new Runnable() {
            @Override public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public CatalogoView.ModoExibicao getModoExibicao() { return CatalogoView.ModoExibicao.LISTA_PEQUENA; }

    @Override
    public void setModoExibicao(CatalogoView.ModoExibicao modoExibicao) {
        // Does nothing while the view is absent; onActivityCreated calls it once the view exists.
        if (getView() == null) return;

        final RecyclerView recyclerView = ((RecyclerView)getView().findViewById(R.id.CatalogoCarrinhoFrag_rvProdutos));

        // Grid mode uses two columns. The span lookup returns 2 for position 0 when the adapter
        // shows filters, so the filter row spans the full width, and 1 otherwise; for example,
        // with filters on, positions 0, 1 and 2 get spans 2, 1 and 1.
        if (modoExibicao == CatalogoView.ModoExibicao.LISTA_GRID) {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The cast relies on the adapter set below always being a CatalogoAdapter.
                    return ((CatalogoProdutoFrag.CatalogoAdapter)recyclerView.getAdapter()).isExibirFiltros() && position == 0 ? 2 : 1;
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);

        } else
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A new adapter replaces the previous one on each call, so rows are rebuilt from scratch.
        recyclerView.setAdapter(new CatalogoProdutoFrag.CatalogoAdapter());

    }

    /**
     * Always true, marking this fragment as the cart view of the catalog.
     */
    @Override
    public boolean isCarrinho() { return true; }

    @Override
    public void onClick(View view) {
        // Each case opens a query for the clicked lookup and passes this fragment as the handler,
        // so the choice comes back through OnResult keyed by the same lookup id.
        switch (view.getId()) {
            case R.id.CatalogoCarrinhoFrag_GetlookupEmpresa:
                ConsultaView.ConsultaEmpresa(view, getActivity(), CatalogoCarrinhoFrag.this);
                break;

            case R.id.CatalogoCarrinhoFrag_GetlookupCadastro:
                ConsultaView.ConsultaCliente(view, getActivity(), CatalogoCarrinhoFrag.this);
                break;

            case R.id.CatalogoCarrinhoFrag_GetlookupTipoPedidoVenda:
                ConsultaView.TipoPedidoVenda(view, getActivity(), CatalogoCarrinhoFrag.this);
                break;

            case R.id.CatalogoCarrinhoFrag_GetlookupVendedor:
                // The same seller query serves both lookups; INTERNO or EXTERNO selects which kind
                // of seller is listed.
                ConsultaView.ConsultaVendedor(view, getActivity(), TiposCadastro.CadastroTipoVendedor.INTERNO, CatalogoCarrinhoFrag.this);
                break;

            case R.id.CatalogoCarrinhoFrag_GetlookupVendedorExterno:
                ConsultaView.ConsultaVendedor(view, getActivity(), TiposCadastro.CadastroTipoVendedor.EXTERNO, CatalogoCarrinhoFrag.this);
                break;

            case R.id.CatalogoCarrinhoFrag_GetlookupTipoPagamento:
                // Payment terms are queried for the RECEBER account type.
                ConsultaView.FaturaPrazo(view, getActivity(), CatalogoCarrinhoFrag.this, FaturaPrazo.FaturaPrazoTipoConta.RECEBER);
                break;

            case R.id.CatalogoCarrinhoFrag_GetlookupTabelaPreco:
                ConsultaView.TabelaPreco(view, getActivity(), CatalogoCarrinhoFrag.this);
                break;
        }
    }

    @Override
    public void OnResult(Object result, Integer dinamicaTipoConsulta) {

        try {
            // dinamicaTipoConsulta is the id of the lookup that started the query, and result is
            // cast to the chosen Integer id. After the switch the lookup's edit text regains
            // focus. The price table id has no case, so it only gets the refocus. A failed cast or
            // a missing view ends in the error message below.
            switch (dinamicaTipoConsulta) {
                case R.id.CatalogoCarrinhoFrag_GetlookupEmpresa:
                    mControle.mPedido.setEmpresaInteger((Integer)result);
                    break;

                case R.id.CatalogoCarrinhoFrag_GetlookupCadastro:
                    mControle.mPedido.setCadastroInteger((Integer)result);
                    break;

                case R.id.CatalogoCarrinhoFrag_GetlookupTipoPedidoVenda:
                    mControle.mPedido.setTipoPedidoInteger((Integer)result);
                    break;
                case R.id.CatalogoCarrinhoFrag_GetlookupVendedor:
                    mControle.mPedido.setVendedorInteger((Integer)result);
                    break;

                case R.id.CatalogoCarrinhoFrag_GetlookupVendedorExterno:
                    mControle.mPedido.setVendedorExternoInteger((Integer)result);
                    break;

                case R.id.CatalogoCarrinhoFrag_GetlookupTipoPagamento:
                    mControle.mPedido.setFaturaPrazoInteger((Integer)result);
                    break;

            }

            ((Getlookup)getView().findViewById(dinamicaTipoConsulta)).getEditText().requestFocus();

        } catch (Exception ex) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Must be called before onActivityCreated, since iniciaComponentes reads the controller from
     * this listener.
     */
    public void setListener(CatalogoCarrinhoListener listener) {
        mListener = listener;
    }

    //region <<<===== INTERFACE =====>>>
    public interface CatalogoCarrinhoListener {
        /**
         * Returns the controller whose mPedido is the order edited by this fragment.
         */
        CatalogoView.Controle onGetControleVenda();
        /**
         * The cart total as a Float, formatted by GenericUtils.formatarValor for the total text.
         */
        Float    onGetTotal();
    }
    //endregion
}
