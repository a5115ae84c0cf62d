/*
 * Shows the header of a catalogue sale order (company, customer, sellers, order type, payment
 * terms, contact) bound to the order held in a shared controller, plus the order total and a list
 * of its items that can be shown or hidden. The host must call setListener before
 * onActivityCreated, because iniciarComponentes takes the controller from the listener and
 * dataBinding then reads it. Tapping a lookup opens a search whose result comes back through
 * OnResult with the same view id; OnResult writes the chosen id into the order, and the two-way
 * bindings carry it to the field. The host calls atualizarVisualizacao to refresh the item list
 * and total after the order changes.
 */
package br.com.syrotix.futuravendasexternas.Fragment.catalogo.catalogovenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoVendaView;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.FaturaPrazo;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.utils.GenericUtils;
import melbeTec.view.ConsultaView;

public class CatalogoVendaInfoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {

    /**
     * Set only through setListener; while it is null, mControle stays null and the total is never
     * written.
     */
    CatalogoVendaListener mListener;
    /**
     * Controller shared with the host; it holds the order, the item-visibility flag and the
     * highest row position already animated.
     */
    CatalogoVendaView.Controle mControle;

    /**
     * Implemented by the host to give this fragment the shared sale controller and the current
     * order total.
     */
    public interface CatalogoVendaListener {
        CatalogoVendaView.Controle onGetControleVenda();

        Float onGetTotal();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.catalogo_venda_frag, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // iniciarComponentes must run first so that mControle is set before dataBinding uses it.
        iniciarComponentes();
        dataBinding();
    }


    private void iniciarComponentes() {
        // With no listener, mControle stays null and dataBinding fails on mControle.mPedido.
        if (mListener != null)
            mControle = mListener.onGetControleVenda();

        // The item list gets a layout manager and adapter only when the activity was started with
        // order items; otherwise getAdapter returns null, which exibirItens and
        // atualizarVisualizacao check for.
        if (getActivity().getIntent().hasExtra("pedido_item_parcelable")) {
            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.CatalogoVendaView_rvProdutos);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new RecyclerAdapter());
        }

        getView().findViewById(R.id.CatalogoVendaView_GetlookupEmpresa).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoVendaView_GetlookupCadastro).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoVendaView_GetlookupTipoPedido).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoVendaView_GetlookupFaturaPrazo).setOnClickListener(this);
        getView().findViewById(R.id.CatalogoVendaView_cvTotal).setOnClickListener(this);

        // When default data is locked, the seller and order-type containers are disabled; the
        // seller containers are disabled again below in every branch.
        if (Parametros.getInstace().getBloquearDadosPadrao()) {
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setEnabled(false);
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setEnabled(false);
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupTipoPedido).setEnabled(false);
        }

        Integer pkfuncionario = ControleAcesso.getInstance().getUser_current().getFk_funcionario();

        // An employee id of 0 means the current user has no linked employee.
        if (pkfuncionario != 0) {
            CadastroLoockup funcionario = new CadastroLoockup();
            // A load failure is only printed, and the switch below still reads the seller type
            // from this object.
            try {
                funcionario.LoadDB(pkfuncionario);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An external seller sees only the external seller lookup, and every other type sees
            // only the internal one; in all branches both containers and both edit texts are
            // disabled, so the seller cannot be changed here.
            switch (funcionario.getTipo_vendedor()) {
                case EXTERNO:
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setVisibility(View.GONE);
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setEnabled(false);
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setEnabled(false);
                    ((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorInterno)).getEditText().setEnabled(false);
                    ((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorExterno)).getEditText().setEnabled(false);
                    break;
                default:
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setVisibility(View.GONE);
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setEnabled(false);
                    getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setEnabled(false);
                    ((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorInterno)).getEditText().setEnabled(false);
                    ((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorExterno)).getEditText().setEnabled(false);
                    break;
            }
        } else {
            // With no linked employee, the layout matches the default branch: only the internal
            // seller lookup is visible.
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setVisibility(View.GONE);
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorExterno).setEnabled(false);
            getView().findViewById(R.id.CatalogoVendaView_lyGetlookupVendedorInterno).setEnabled(false);
            ((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorInterno)).getEditText().setEnabled(false);
            ((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorExterno)).getEditText().setEnabled(false);
        }

        // The company lookup and its children are enabled only when the multi-company parameter is
        // on.
        FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.CatalogoVendaView_GetlookupEmpresa), Parametros.getInstace().getMultiEmpresa());
    }

    /**
     * Binds each lookup twice: its numeric id two-way to the order's ...Integer property, and its
     * shown text one-way from the matching description property, so one id change updates both the
     * stored value and the label. Properties are named by string, so each name must match a
     * property on the order.
     */
    public void dataBinding() {

        // The order stays in LOADING while bindings are made, and the finally block puts it back
        // in BROWSING even if a bind throws.
        mControle.mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);

        try {
            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupEmpresa)), this.mControle.mPedido, "EmpresaInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.CatalogoVendaView_GetlookupEmpresa, "AutoFitTextViewText", this.mControle.mPedido, "EmpresaFantasia", BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupCadastro)), this.mControle.mPedido, "CadastroInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.CatalogoVendaView_GetlookupCadastro, "AutoFitTextViewText", this.mControle.mPedido, "CadastroFantasia", BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorInterno)), this.mControle.mPedido, "VendedorInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.CatalogoVendaView_GetlookupVendedorInterno, "AutoFitTextViewText", this.mControle.mPedido, "VendedorFantasia", BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupVendedorExterno)), this.mControle.mPedido, "VendedorExternoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.CatalogoVendaView_GetlookupVendedorExterno, "AutoFitTextViewText", this.mControle.mPedido, "VendedorExternoFantasia", BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupTipoPedido)), this.mControle.mPedido, "TipoPedidoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.CatalogoVendaView_GetlookupTipoPedido, "AutoFitTextViewText", this.mControle.mPedido, "TipoPedidoDescricao", BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.CatalogoVendaView_GetlookupFaturaPrazo)), this.mControle.mPedido, "FaturaPrazoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.CatalogoVendaView_GetlookupFaturaPrazo, "AutoFitTextViewText", this.mControle.mPedido, "FaturaPrazoDescricao", BindingMode.ONE_WAY);

            // The contact field uses the FOCUS mode, unlike the lookups, which use the default
            // constructor.
            UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.CatalogoVendaView_edContato), Property.OnBlinding.FOCUS), this.mControle.mPedido, "Contato", BindingMode.TWO_WAY);

            // The total is shown only when a listener exists.
            if (mListener != null)
                ((TextView) getView().findViewById(R.id.CatalogoVendaView_tvTotal)).setText(GenericUtils.formatarValor(mListener.onGetTotal()));

        } finally {
            this.mControle.mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
        }
    }

    @Override
    public void onClick(View view) {
        // Each lookup opens its search with this fragment as the callback; OnResult switches on
        // the same view ids to store the answer.
        switch (view.getId()) {
            case R.id.CatalogoVendaView_GetlookupCadastro:
                ConsultaView.ConsultaCliente(view, getActivity(), this);
                break;

            case R.id.CatalogoVendaView_GetlookupEmpresa:
                ConsultaView.ConsultaEmpresa(view, getActivity(), this);
                break;

            case R.id.CatalogoVendaView_GetlookupFaturaPrazo:
                // Payment terms are searched with the RECEBER account type.
                ConsultaView.FaturaPrazo(view, getActivity(), this, FaturaPrazo.FaturaPrazoTipoConta.RECEBER);
                break;

            case R.id.CatalogoVendaView_GetlookupTipoPedido:
                ConsultaView.TipoPedidoVenda(view, getActivity(), this);
                break;

            case R.id.CatalogoVendaView_GetlookupVendedorExterno:
                ConsultaView.ConsultaVendedor(view, getActivity(), TiposCadastro.CadastroTipoVendedor.EXTERNO, this);
                break;

            case R.id.CatalogoVendaView_GetlookupVendedorInterno:
                ConsultaView.ConsultaVendedor(view, getActivity(), TiposCadastro.CadastroTipoVendedor.INTERNO, this);
                break;

            // Tapping the total card shows or hides the item list.
            case R.id.CatalogoVendaView_cvTotal:
                exibirItens();
                break;
        }
    }

    /**
     * Flips the visibility flag, sets mPosicaoItem to -1 so the rows animate again, swaps the
     * label text and redraws the list; when hidden, getItemCount returns 0, so the rows disappear
     * without any item data being cleared.
     */
    private void exibirItens() {
        mControle.mItensVisivel = !mControle.mItensVisivel;
        mControle.mPosicaoItem = -1;
        if (mControle.mItensVisivel)
            ((TextView) getView().findViewById(R.id.CatalogoVendaView_tvItens)).setText(R.string.OcultarItens);
        else
            ((TextView) getView().findViewById(R.id.CatalogoVendaView_tvItens)).setText(R.string.ExibirItens);
        // The adapter is null when the activity was started without order items.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) getView().findViewById(R.id.CatalogoVendaView_rvProdutos)).getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns early while the fragment has no view, so the host may call it at any time in the
     * lifecycle.
     */
    public void atualizarVisualizacao() {
        if (getView() == null)
            return;

        RecyclerView.Adapter<?> adapter = ((RecyclerView) getView().findViewById(R.id.CatalogoVendaView_rvProdutos)).getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (mListener != null)
            ((TextView) getView().findViewById(R.id.CatalogoVendaView_tvTotal)).setText(GenericUtils.formatarValor(mListener.onGetTotal()));
    }

    /**
     * Stores the chosen id in the order property that matches the lookup, then moves focus to that
     * lookup's edit text; a failed cast or any other exception is shown as an error message
     * instead of propagating.
     */
    @Override
    public void OnResult(Object result, Integer identificador) {
        try {
            switch (identificador) {

                case R.id.CatalogoVendaView_GetlookupCadastro:
                    mControle.mPedido.setCadastroInteger((Integer) result);
                    break;

                case R.id.CatalogoVendaView_GetlookupEmpresa:
                    mControle.mPedido.setEmpresaInteger((Integer) result);
                    break;

                case R.id.CatalogoVendaView_GetlookupFaturaPrazo:
                    mControle.mPedido.setFaturaPrazoInteger((Integer) result);
                    break;

                case R.id.CatalogoVendaView_GetlookupTipoPedido:
                    mControle.mPedido.setTipoPedidoInteger((Integer) result);
                    break;

                case R.id.CatalogoVendaView_GetlookupVendedorExterno:
                    mControle.mPedido.setVendedorExternoInteger((Integer) result);
                    break;

                case R.id.CatalogoVendaView_GetlookupVendedorInterno:
                    mControle.mPedido.setVendedorInteger((Integer) result);
                    break;

            }
            ((Getlookup) getView().findViewById(identificador)).getEditText().requestFocus();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    public void setListener(CatalogoVendaListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Draws one card per order item from the shared controller and animates each new row into
     * view.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder((CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalogo_venda_lista, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are read by position from the order's item list and cast to PedidoItem.
            PedidoItem pedidoItem = (PedidoItem) mControle.mPedido.getPedidoItens().get(position);
            CardView cardView = ((ViewHolder) holder).mCardView;
            ((TextView) cardView.findViewById(R.id.CatalogoVendaLista_tvCodBarra)).setText(pedidoItem.getProdutoCodigoBarra());
            ((TextView) cardView.findViewById(R.id.CatalogoVendaLista_tvDescricao)).setText(pedidoItem.getProdutoDescricao());
            ((TextView) cardView.findViewById(R.id.CatalogoVendaLista_tvQuantidade)).setText(GenericUtils.formatarQuantidade(pedidoItem.getQuantidade()));
            ((TextView) cardView.findViewById(R.id.CatalogoVendaLista_tvValorUnitario)).setText(GenericUtils.formatarValor(pedidoItem.getUnitValor()));
            ((TextView) cardView.findViewById(R.id.CatalogoVendaLista_tvValorTotal)).setText(GenericUtils.formatarValor(Float.valueOf(pedidoItem.getQuantidade().floatValue() * pedidoItem.getUnitValor().floatValue())));
            // The stock section of the card is always hidden in this list.
            cardView.findViewById(R.id.CatalogoVendaLista_lyEstoque).setVisibility(View.GONE);
            animacaoItem(((ViewHolder) holder).mCardView, position);
        }

        @Override
        public int getItemCount() {
            // While the list is shown, the count comes from the controller's mPedidoItens; when
            // hidden, it is 0.
            if (mControle.mItensVisivel)
                return mControle.mPedidoItens.size();
            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CardView mCardView;

            public ViewHolder(CardView v) {
                super(v);
                mCardView = v;
            }
        }
    }

    /**
     * Slides in only rows past the highest position already animated, so scrolling back does not
     * replay them; for example, after rows 0 to 4 it is 4, so binding row 2 again does nothing and
     * row 5 animates and raises it to 5.
     */
    private void animacaoItem(View holder, int position) {
        if (position > mControle.mPosicaoItem) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
            holder.startAnimation(animation);
            mControle.mPosicaoItem = position;
        }
    }
}
