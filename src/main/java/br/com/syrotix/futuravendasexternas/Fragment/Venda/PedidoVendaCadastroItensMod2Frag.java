/*
 * Drives a sales-order item entry screen in which each item carries a second quantity, a second
 * unit value and a unit conversion besides the usual ones. dataBinding ties the order's item list
 * and the current item's fields to views through bindroid, and atualizarDataBindingProduto later
 * re-points those bindings whenever mPedidoItem is replaced, so dataBinding has to run first.
 * Settings read from the Parametros singleton decide which fields can be focused or enabled, the
 * search column, the code field's hint and the Enter-key focus chain. Clicks, long clicks, search
 * results and item submenu actions all end up changing mPedidoItem or mPedido, and the
 * mLocalizaItemVenda flag set before a product search tells OnResult whether the result loads the
 * product or locates an item.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import bindroid.Binding;
import bindroid.BindingMode;
import bindroid.converters.ListViewSimpleAdapterConverter;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.PedidoVendaListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Barcode.VendaBarcodeCaptureActivity;
import br.com.syrotix.futuravendasexternas.View.Dialog.PedidoItemDialog;
import br.com.syrotix.futuravendasexternas.View.ProdutoInfo.PedidoVendaProdutoMaisInfoView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.view.ConsultaView;
import melbeTec.view.ProdutoBarcodeCaptureActivity;

public class PedidoVendaCadastroItensMod2Frag extends AbsPedidoVendaCadastroItensFrag implements View.OnClickListener,
        DinamicaConsultaView.DinamicaConsultaResult, SubMenuDialog.OnSubMenuClick, View.OnLongClickListener {

    /**
     * Binds the conversion label to the item's ProdutoConversao; null until dataBinding assigns
     * it, and atualizarDataBindingProduto dereferences it and the two fields below, so those calls
     * need dataBinding to have succeeded first.
     */
    protected Binding ProdutoConversao = null;
    protected Binding PedidoItemQuantidade2 = null;
    protected Binding PedidoItemValor2 = null;

    public PedidoVendaCadastroItensMod2Frag() {}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ped_venda_cadastro_itens_mod2;
    }
    
    @Override
    public void dataBinding() {


        // The order is marked LOADING while the bindings are built, and the finally block puts it
        // back to BROWSING even if a bind throws.
        mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);

        try {

            // The adapter converter pairs the keys with the row's view ids by position, so both
            // arrays must keep the same length and order.
            UiBinder.bind(getActivity(),  R.id.PedidoVendaCadastroItensFrag_lsItens, "Adapter", mPedido, "ListItens", BindingMode.ONE_WAY,
                    new ListViewSimpleAdapterConverter(getActivity(), R.layout.venda_cadastro_lista_itens,
                            new String[] {"sequencia", "descricao", "valorunit", "quantidade" }, new int[] { R.id.VendaCadastroItens_tvSequencia, R.id.VendaCadastroItens_tvDescricao, R.id.VendaCadastroItens_tvValorUnit,
                            R.id.VendaCadastroItens_tvQuantidade }));

            // Codigo Barra
            PedidoItemCodBarra = UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra), Property.OnBlinding.FOCUS , true), mPedidoItem, "CarregarProdutoByType", BindingMode.TWO_WAY);
            // Quantidade
            PedidoItemQuantidade = UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade), Parametros.getInstace().getCasasDecimaisQuantidade()), mPedidoItem, "Quantidade", BindingMode.TWO_WAY);
            // Valor unitario
            PedidoItemValor = UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit), Parametros.getInstace().getCasasDecimais()), mPedidoItem, "UnitValor", BindingMode.TWO_WAY);
            // Produto
            PedidoItemLkpCodBarra = UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroItensFrag_tvProduto, "Text", mPedidoItem, "ProdutoDescricao", BindingMode.ONE_WAY);
            // Unidade
            PedidoItemUnidade = UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroItensFrag_txtUnidade, "Text", mPedidoItem, "ProdutoUnidade", BindingMode.ONE_WAY);
            // Conversao
            ProdutoConversao = UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroItensFrag2_Unidade2, "Text", mPedidoItem, "ProdutoConversao", BindingMode.ONE_WAY);
            // Quantidade
            PedidoItemQuantidade2 = UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade2), Parametros.getInstace().getCasasDecimaisQuantidade()), mPedidoItem, "Quantidade2", BindingMode.TWO_WAY);
            // Valor unitario
            PedidoItemValor2 = UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit2), Parametros.getInstace().getCasasDecimais()), mPedidoItem, "ValorUnit2", BindingMode.TWO_WAY);



        } catch (Exception e) {

            // A failed bind is only printed; the finally block still runs and any binding not yet
            // assigned stays null.
            e.printStackTrace();

        } finally {

            mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
            // The item list is reloaded only after the state is back to BROWSING.
            mPedido.SetListItens();

        }

    }
    
    @Override
    public CardView getCardViewItens() {
        // Needs the fragment view to exist; getView() returning null would throw here.
        return (CardView) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_cvItens);
    }
    
    @Override
    public void pesquisarProduto() {

        // The button is looked up in the activity, not in the fragment view, and passed to the
        // search as its view.
        View v = getActivity().findViewById(R.id.PedidoVendaCadastroItensFrag_btnConsulta);

        // The column searched follows the code type; each combined type searches by its first
        // part, so CODIGO_BARRA_REFERENCIA uses codigo_barra and REFERENCIA_CODIGO_BARRA uses
        // referencia, and the code field's current text is passed along with the column.
        // mLocalizaItemVenda is not changed here, so OnResult follows whatever value it last had.
        switch (Parametros.getInstace().getProdutoCodigoTipos()) {

            case CODIGO_BARRA:
                ConsultaView.Produto(v, getActivity(), this, new String("codigo_barra"), getEditCodigoBarras().getText().toString(), getString(R.string.consulta_produto));
                break;
            case REFERENCIA:
                ConsultaView.Produto(v, getActivity(), this, new String("referencia"), getEditCodigoBarras().getText().toString(), getString(R.string.consulta_produto));

                break;
            case ID:
                ConsultaView.Produto(v, getActivity(), this, new String("_id"), getEditCodigoBarras().getText().toString(), getString(R.string.consulta_produto));

                break;
            case CODIGO_BARRA_REFERENCIA:
                ConsultaView.Produto(v, getActivity(), this, new String("codigo_barra"), getEditCodigoBarras().getText().toString(), getString(R.string.consulta_produto));
                break;
            case REFERENCIA_CODIGO_BARRA:
                ConsultaView.Produto(v, getActivity(), this, new String("referencia"), getEditCodigoBarras().getText().toString(), getString(R.string.consulta_produto));
                break;
        }

    }
    
    @Override
    public void iniciaComponentes() {

        // The buttons, the scanner, the search button, the product label and the second-unit label
        // all route into onClick or onLongClick below.
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnCancelarItem).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnGravarItem).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnEstoqueItem).setOnClickListener(this);

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_imgBtnScanner).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_imgBtnScanner).setOnLongClickListener(this);

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnConsulta).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnConsulta).setOnLongClickListener(this);

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_tvProduto).setOnLongClickListener(this);

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag2_Unidade2).setOnClickListener(PedidoVendaCadastroItensMod2Frag.this);


        // The quantity field takes focus only when the parameters allow quantities to be typed.
        if (Parametros.getInstace().getVendaQuantidadeDigita()) {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setFocusable(true);
        } else {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setFocusable(false);
        }

        // The unit value is typed only when value entry is on and the flex system is off; for
        // example value entry on with flex on leaves the field unfocusable.
        if (Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex()) {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit).setFocusable(true);
        } else {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit).setFocusable(false);
        }


        //region OnItemClickListener ListView
        ((ListView) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_lsItens)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a row selects the order item at that list position.
                selecionaItem(position);

            }

        });
        //endregion

        navegacaoItens();

        // A COLETOR device gets a plain text input type on the code field.
        if (Parametros.getInstace().getProdutoDigitacaoTipos() == ParametrosTipos.DispositivoTipo.COLETOR) {
            ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The hint shows which code the field expects, using the same code types as
        // pesquisarProduto.
        switch (Parametros.getInstace().getProdutoCodigoTipos()) {

            case CODIGO_BARRA:
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.CodigoDeBarras);
                break;
            case REFERENCIA:
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.Ref);
                break;
            case ID:
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.ID);
                break;
            case CODIGO_BARRA_REFERENCIA:
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.CodigoBarrasReferencia);
                break;
            case REFERENCIA_CODIGO_BARRA:
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.ReferenciaCodigoBarras);

                break;
        }

    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Picking a conversion needs a product already on the item; without one only a warning
            // is shown.
            case R.id.PedidoVendaCadastroItensFrag2_Unidade2:
                if (mPedidoItem.getProduto() != null) {
                    ConsultaView.ProdutoConversao(v, getActivity(), this, mPedidoItem.getProduto().getId());
                } else {
                    MensagemView.show(getActivity(), R.string.selecione_um_produto, MensagemView.MensageTipo.AVISO);
                }

                break;

            case R.id.PedidoVendaCadastroItensFrag_btnConsulta:
                // Clearing the flag makes OnResult load the chosen product into the current item
                // instead of locating an existing order item.
                mLocalizaItemVenda = false;

                // Each code type opens a different search variant; as in pesquisarProduto, the
                // combined types use their first part.
                switch (Parametros.getInstace().getProdutoCodigoTipos()) {

                    case CODIGO_BARRA:
                        ConsultaView.Produto(v, getActivity(), this);
                        break;
                    case REFERENCIA:
                        ConsultaView.ProdutoReferencia(v, getActivity(), this);
                        break;
                    case ID:
                        ConsultaView.ProdutoId(v, getActivity(), this);
                        break;
                    case CODIGO_BARRA_REFERENCIA:
                        ConsultaView.Produto(v, getActivity(), this);
                        break;
                    case REFERENCIA_CODIGO_BARRA:
                        ConsultaView.ProdutoReferencia(v, getActivity(), this);
                        break;
                }

                break;

            case R.id.PedidoVendaCadastroItensFrag_btnGravarItem:
                // true here, while the Enter key path in navegacaoItens saves with false.
                gravarItem(true);
                break;

            case R.id.PedidoVendaCadastroItensFrag_btnCancelarItem:
                cancelarItem();
                break;

            case R.id.PedidoVendaCadastroItensFrag_btnEstoqueItem:
                calcularEstoque(mPedidoItem);
                break;

            case R.id.PedidoVendaCadastroItensFrag_imgBtnScanner:

                // The batch scanner opens only when the activity implements the array capture
                // listener and the order has a price table; if either check fails the price-table
                // warning is shown.
                if (getActivity() instanceof VendaBarcodeCaptureActivity.OnArrayCaptureListener
                        && mPedido.getTabelaPrecoInteger() != null) {

                    VendaBarcodeCaptureActivity.execute(getActivity(),
                            (VendaBarcodeCaptureActivity.OnArrayCaptureListener) getActivity(),
                            mPedido
                    );
                } else {
                    MensagemView.show(getActivity(), R.string.indique_tabela_preco_pedido_para_continuar, MensagemView.MensageTipo.AVISO);
                }

                break;

        }

    }
    
    @Override
    public void cancelarItem() {

        try {

            // Focus is cleared before the current item is replaced; it is put back on the code
            // field at the end.
            if (getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }

            // The activity must implement PedidoVendaListener; a ClassCastException or other
            // failure is caught below and shown as an error.
            mPedidoItem = ((PedidoVendaListener) getActivity()).onNovoItemDigitacao();
            // The new item gets this fragment as its product search callback.
            mPedidoItem.setpesquisaProduto(this);

            // The bindings still point at the old item, so they are re-targeted to the new one.
            atualizarDataBindingProduto();


        } catch (Exception e) {
            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
        }

        // Runs even when the try block failed, so the code field always ends up focused.
        if (!getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra).isFocused()) {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra).requestFocus();
        }

    }
    
    @Override
    public void atualizarDataBindingProduto() {

        // The base class re-targets the shared bindings, and this adds the three bindings that
        // exist only on this screen.
        super.atualizarDataBindingProduto();

        ProdutoConversao.SetSourceProperty(mPedidoItem, "ProdutoConversao");

        PedidoItemValor2.SetSourceProperty(mPedidoItem, "ValorUnit2");
        PedidoItemQuantidade2.SetSourceProperty(mPedidoItem, "Quantidade2");

    }
    
    @Override
    public void OnResult(Object pResultado, Integer pRequestId) {

        try {

            // The request id tells the sources apart: the conversion search returns an Integer and
            // the product search returns a String, and a wrong type fails its cast and is shown as
            // an error.
            switch (pRequestId) {

                case R.id.PedidoVendaCadastroItensFrag2_Unidade2:
                    mPedidoItem.setProdutoConversao((Integer) pResultado);
                    break;

                case R.id.PedidoVendaCadastroItensFrag_btnConsulta:

                    // onClick sets the flag to false and the long click on the search button sets
                    // it to true.
                    if (!mLocalizaItemVenda) {

                        mPedidoItem.setCarregarProdutoByType((String) pResultado);
                        // The keyboard is opened on the code field after the product is loaded,
                        // ready for the next entry.
                        FuncoesUteis.exibirTeclado(getActivity(), (EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra));

                    } else {

                        ((PedidoVendaView) getActivity()).localizarItemVenda(pResultado);

                    }

                    break;

            }


        } catch (Exception e) {
            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
        }

    }
    
    @Override
    public void SubMenuClick(SubMenuDialog.SubMenuTipo pTipoMenu, long pItemPosicao) {

        try {

            // The submenu gives the item position as a long, and each case casts it to int to
            // index the order's items.
            switch (pTipoMenu) {

                case EDITAR:

                    PedidoItemDialog mPedidoItemDialog = new PedidoItemDialog();
                    // EDITAR opens the dialog editable (true) and VISUALIZAR read-only (false);
                    // both then run the automatic stock check for that item.
                    mPedidoItemDialog.show(getActivity(), mPedido.getPedidoItem((int) pItemPosicao), mPedido, true);
                    estoqueAutomatico(mPedido.getPedidoItem((int) pItemPosicao));

                    break;

                case VISUALIZAR:

                    PedidoItemDialog mPedidoItemDialogVisualiza = new PedidoItemDialog();
                    mPedidoItemDialogVisualiza.show(getActivity(), mPedido.getPedidoItem((int) pItemPosicao), mPedido, false);
                    estoqueAutomatico(mPedido.getPedidoItem((int) pItemPosicao));

                    break;

                case EXCLUIR:

                    // Copied into a final Integer so the anonymous confirmation listener can
                    // capture it.
                    final Integer itemPosicao = (int) pItemPosicao;

                    FuncoesUteis.Confirmacao(R.string.excluir_item, R.string.excluir_item_confirmacao, getActivity(),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface pDialog, int pId) {

                                    try {
                                        // The item is looked up by position only when the user
                                        // confirms, and then removed from the order.
                                        PedidoItem mPedidoItem = mPedido.getPedidoItem(itemPosicao);
                                        mPedido.RemoveItem(mPedidoItem);

                                        // The item card's visibility is refreshed after the
                                        // removal, since the list has changed.
                                        setVisibleCardViewItens();

                                    } catch (Exception e) {
                                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                                    }

                                }
                            }, null);

                    break;

                case ESTOQUE:
                    // Calls the calcularEstoque overload that takes the position as an Integer,
                    // not the one that takes an item.
                    calcularEstoque(Integer.valueOf((int) pItemPosicao));
                    break;

            }

        } catch (Exception e) {

            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);

        }

    }
    
    @Override
    public void estoqueAutomatico(PedidoItem pPedidoItem) {
        // The stock is calculated only when the parameters set a stock check other than
        // NAO_VALIDA.
        if (Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) {
            calcularEstoque(pPedidoItem);
        }

    }
    
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.PedidoVendaCadastroItensFrag_btnConsulta:

                // A long press switches the search to locate mode, searching by _id with no
                // prefilled text; OnResult then passes the result to the activity's
                // localizarItemVenda.
                mLocalizaItemVenda = true;
                ConsultaView.Produto(v, getActivity(), this, new String("_id"), null, getString(R.string.localiza_item_venda));
                return true;

            case R.id.PedidoVendaCadastroItensFrag_imgBtnScanner:

                // A long press opens the single-code scanner; if the activity lacks the listener
                // nothing opens, but the press is still consumed.
                if (getActivity() instanceof ProdutoBarcodeCaptureActivity.OnCaptureListener) {
                    ProdutoBarcodeCaptureActivity.execute(getActivity(),
                            (ProdutoBarcodeCaptureActivity.OnCaptureListener) getActivity());
                }
                return true;

            case R.id.PedidoVendaCadastroItensFrag_tvProduto:

                // More product info needs a product id on the current item; otherwise a warning is
                // shown.
                if (mPedidoItem.getProdutoInteger() == null) {
                    MensagemView.show(getActivity(), R.string.selecione_um_produto, MensagemView.MensageTipo.AVISO);
                } else {
                    Intent produtoMaisInfoView = new Intent(getActivity(), PedidoVendaProdutoMaisInfoView.class);
                    produtoMaisInfoView.putExtra("produto_id", mPedidoItem.getProdutoInteger());
                    startActivity(produtoMaisInfoView);
                }

                return true;
        }

        // Other views do not consume the long press.
        return false;
    }
    
    /**
     * Builds the focus-down chain for the entry fields and the Enter key handling, both based on
     * the quantity entry, value entry and flex parameters.
     */
    public void navegacaoItens() {

        // With an editable value the chain is quantity, value, quantity2, value2, code; otherwise
        // it is quantity, quantity2, code.
        if (Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex()) {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edValorUnit);
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edQuantidade2);
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade2).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edValorUnit2);
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit2).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);
        } else {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edQuantidade2);
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade2).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);
        }

        // One listener is shared by the second-unit fields and, in one setup, by the code field;
        // it always returns false, so the key also keeps its normal handling, such as moving
        // focus.
        View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Log.d("Key", String.valueOf(keyCode));
                Log.d("Action", String.valueOf(event.getAction()));

                switch (v.getId()) {

                    // The quantity cases fall through: with an editable value, Enter just moves
                    // on, so they return false; otherwise they go on to the default save check.
                    case R.id.PedidoVendaCadastroItensFrag_edQuantidade2:

                    case R.id.PedidoVendaCadastroItensFrag_edQuantidade:

                        if (Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex()) {
                            return false;
                        }

                    default:

                        // Enter on a non-empty field saves only on ACTION_DOWN, so the key release
                        // does not save a second time; for example, with value entry on and flex
                        // off, Enter on value2 holding "10" saves the item.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && !((EditText) v).getText().toString().equalsIgnoreCase("")) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                                gravarItem(false);

                            }

                        }

                        break;

                }

                return false;

            }
        };

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade2).setOnKeyListener(keyListener);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit2).setOnKeyListener(keyListener);

        // The test amounts to value entry being off or flex being on; if quantity entry is off
        // too, the code field points focus to itself and gets the key listener, so Enter on a
        // filled code saves at once.
        if (!Parametros.getInstace().getVendaValorDigita() || (Parametros.getInstace().getVendaValorDigita() && Parametros.getInstace().getUtilizaSistemaFlex())) {

            if (!Parametros.getInstace().getVendaQuantidadeDigita()) {

                ((EditText) getEditCodigoBarras()).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);
                ((EditText) getEditCodigoBarras()).setOnKeyListener(keyListener);
            }

        }

        // The whole condition comes down to quantity entry being on: with value entry on the last
        // term holds, and with it off the first term does, so the code field then moves to
        // quantity.
        if ((!Parametros.getInstace().getVendaValorDigita() || (Parametros.getInstace().getVendaValorDigita() && Parametros.getInstace().getUtilizaSistemaFlex())
                || (Parametros.getInstace().getUtilizaSistemaFlex()))
                && Parametros.getInstace().getVendaQuantidadeDigita()
                || (Parametros.getInstace().getVendaValorDigita() && Parametros.getInstace().getVendaQuantidadeDigita())
                ) {
            ((EditText) getEditCodigoBarras()).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edQuantidade);
        }

        // Only value entry on, flex off and quantity entry off sends focus from the code field to
        // the unit value.
        if (Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex() && !Parametros.getInstace().getVendaQuantidadeDigita()) {
            ((EditText) getEditCodigoBarras()).setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edValorUnit);
        }

    }
    
    @Override
    public void setEnabled(Boolean pEnabledAction) {
        // The flag is kept even when there is no view yet.
        mEnabled = pEnabledAction;

        if (getView() != null) {

            // Everything is disabled or enabled first, then the list is always re-enabled so rows
            // can still be tapped.
            FuncoesUteis.SetEnableAllItens(getView(), pEnabledAction);

            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_lsItens).setEnabled(true);

            // The quantity and value fields follow the same parameter rules as their focus flags
            // in iniciaComponentes, and only when the screen is enabled.
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setEnabled(mEnabled && Parametros.getInstace().getVendaQuantidadeDigita());
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit).setEnabled(mEnabled && Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex());

            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade2).setEnabled(mEnabled && Parametros.getInstace().getVendaQuantidadeDigita());
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit2).setEnabled(mEnabled && Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex());

            if (!pEnabledAction) {
                // The entry area is hidden when disabling; this method does not show it again when
                // enabling.
                getView().findViewById(R.id.PedidoVendaItensFrag_SvDigitacao).setVisibility(View.GONE);
            }

            // Focus is cleared only when disabling, and only if some view holds it.
            if (!pEnabledAction && getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }

        }

    }

    @Override
    public EditText getEditCodigoBarras(){
        // Returns null when the fragment has no view; the callers in this class use the result
        // without checking for null.
        return getView() != null ?(EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra):null;
    }

}
