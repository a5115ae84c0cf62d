/*
 * Drives the item-entry part of a sales order screen: a list of the order's items plus a form for
 * one new item with a code field, quantity, unit value, product description and unit. dataBinding
 * ties the list to the order's item list and each form field to a property of the current item, so
 * typing or a search result changes the item directly. iniciaComponentes, and through it
 * navegacaoItens, wire buttons and Enter-key handling and read the Parametros singleton to decide
 * which fields are shown, focusable and in what order. The search, scanner and context-menu
 * actions all end either by loading a product into the current item or by acting on an item chosen
 * from the order's list.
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

public class PedidoVendaCadastroItensFrag extends AbsPedidoVendaCadastroItensFrag implements View.OnClickListener
        , DinamicaConsultaView.DinamicaConsultaResult
        , View.OnLongClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ped_venda_cadastro_itens;
    }

    @Override
    public void dataBinding() {
        // The `to` view ids and `from` keys pair up by index, so "sequencia" fills tvSequencia and
        // so on; changing the order of one array without the other puts data in the wrong column.
        int[] to = new int[] { R.id.VendaCadastroItens_tvSequencia
                , R.id.VendaCadastroItens_tvDescricao
                , R.id.VendaCadastroItens_tvValorUnit
                , R.id.VendaCadastroItens_tvQuantidade };

        String[] from = new String[] { "sequencia"
                , "descricao"
                , "valorunit"
                , "quantidade" };

        // The order stays in LOADING while the bindings are made, and the finally block puts it
        // back to BROWSING even if a bind throws, so the order never stays in LOADING after this
        // method.
        mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);

        try {
            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroItensFrag_lsItens,
                    "Adapter",
                    mPedido,
                    "ListItens",
                    BindingMode.ONE_WAY,
                    new ListViewSimpleAdapterConverter(getActivity(),
                            R.layout.venda_cadastro_lista_itens,
                            from,
                            to));

            // Text typed in the code field is written to the item's CarregarProdutoByType
            // property, the same property OnResult sets after a search, so both paths load the
            // product the same way.
            PedidoItemCodBarra = UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra),
                            Property.OnBlinding.FOCUS,
                            true),
                    mPedidoItem,
                    "CarregarProdutoByType",
                    BindingMode.TWO_WAY);

            // Quantity is formatted with the quantity-specific number of decimal places, while the
            // unit value below uses the general decimal places setting.
            PedidoItemQuantidade = UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade),
                            Parametros.getInstace().getCasasDecimaisQuantidade()),
                    mPedidoItem,
                    "Quantidade",
                    BindingMode.TWO_WAY);

            PedidoItemValor = UiBinder.bind(new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit),
                            Parametros.getInstace().getCasasDecimais()),
                    mPedidoItem,
                    "UnitValor",
                    BindingMode.TWO_WAY);

            // Description and unit only flow from the item to the screen; they change when a
            // product is loaded, never from user input.
            PedidoItemLkpCodBarra = UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroItensFrag_tvProduto,
                    "Text",
                    mPedidoItem,
                    "ProdutoDescricao",
                    BindingMode.ONE_WAY);

            PedidoItemUnidade = UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroItensFrag_txtUnidade,
                    "Text",
                    mPedidoItem,
                    "ProdutoUnidade",
                    BindingMode.ONE_WAY);
        } finally {
            mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
            // The item list is refreshed only after the state has returned to BROWSING.
            mPedido.SetListItens();
        }
    }

    @Override
    public CardView getCardViewItens() {
        return (CardView) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_cvItens);
    }

    @Override
    public void pesquisarProduto() {
        // The anchor view is looked up through the activity rather than this fragment's view.
        View view = getActivity().findViewById(R.id.PedidoVendaCadastroItensFrag_btnConsulta);
        switch (Parametros.getInstace().getProdutoCodigoTipos()) {
            case CODIGO_BARRA: {
                ConsultaView.Produto(view,
                        getActivity(),
                        this,
                        new String("codigo_barra"),
                        getEditCodigoBarras().getText().toString(),
                        getString(R.string.consulta_produto));
                break;
            }

            case REFERENCIA: {
                ConsultaView.Produto(view,
                        getActivity(),
                        this,
                        new String("referencia"),
                        getEditCodigoBarras().getText().toString(),
                        getString(R.string.consulta_produto));
                break;
            }

            case ID: {
                ConsultaView.Produto(view,
                        getActivity(),
                        this,
                        new String("_id"),
                        getEditCodigoBarras().getText().toString(),
                        getString(R.string.consulta_produto));
                break;
            }

            case CODIGO_BARRA_REFERENCIA: {
                ConsultaView.Produto(view,
                        getActivity(),
                        this,
                        new String("codigo_barra"),
                        getEditCodigoBarras().getText().toString(),
                        getString(R.string.consulta_produto));
                break;
            }

            case REFERENCIA_CODIGO_BARRA: {
                ConsultaView.Produto(view,
                        getActivity(),
                        this,
                        new String("referencia"),
                        getEditCodigoBarras().getText().toString(),
                        getString(R.string.consulta_produto));
                break;
            }
        }
    }

    @Override
    public void iniciaComponentes() {
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnCancelarItem).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnGravarItem).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnEstoqueItem).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_imgBtnScanner).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_imgBtnScanner).setOnLongClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnConsulta).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnConsulta).setOnLongClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_tvProduto).setOnLongClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnFlexDesconto).setOnClickListener(this);

        // With the flex system on, the discount button is hidden, and below the unit value field
        // also becomes unfocusable, so the price can only change through the flex discount.
        if(!Parametros.getInstace().getUtilizaSistemaFlex()) {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_btnFlexDesconto).setVisibility(View.GONE);
        }

        // Quantity can receive focus only when the parameters allow typing it.
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setFocusable(Parametros.getInstace().getVendaQuantidadeDigita());

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit).setFocusable(Parametros.getInstace().getVendaValorDigita()
                        && !Parametros.getInstace().getUtilizaSistemaFlex());

        ((ListView) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_lsItens)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a list row passes its position to selecionaItem.
                selecionaItem((int) position);
            }
        });

        // Focus order and Enter handling depend on the same parameters that set focusability
        // above.
        navegacaoItens();

        // On a collector device the code field is switched to plain text input, replacing the
        // input type from the layout.
        if (Parametros.getInstace().getProdutoDigitacaoTipos() == ParametrosTipos.DispositivoTipo.COLETOR)
            ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setInputType(InputType.TYPE_CLASS_TEXT);

        // The hint shows which kind of code the field expects, matching the column
        // pesquisarProduto searches.
        switch (Parametros.getInstace().getProdutoCodigoTipos()) {
            case CODIGO_BARRA: {
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.CodigoDeBarras);
                break;
            }

            case REFERENCIA: {
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.Ref);
                break;
            }

            case ID: {
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.ID);
                break;
            }

            case CODIGO_BARRA_REFERENCIA: {
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.CodigoBarrasReferencia);
                break;
            }

            case REFERENCIA_CODIGO_BARRA: {
                ((EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra)).setHint(R.string.ReferenciaCodigoBarras);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Actions are chosen by view id; the id-based switch works for any view registered with
        // this listener in iniciaComponentes.
        switch (v.getId()) {
            case R.id.PedidoVendaCadastroItensFrag_btnCancelarItem:
                cancelarItem();
                break;

            case R.id.PedidoVendaCadastroItensFrag_btnEstoqueItem:
                calcularEstoque(mPedidoItem);
                break;

            case R.id.PedidoVendaCadastroItensFrag_btnFlexDesconto:
                descontoFlexItem(mPedidoItem);
                break;

            case R.id.PedidoVendaCadastroItensFrag_btnGravarItem:
                gravarItem(true);
                break;

            case R.id.PedidoVendaCadastroItensFrag_btnConsulta: {
                // A short click means the search result should load a product into the current
                // item; the long-click path sets this flag to true so OnResult locates an existing
                // order item instead.
                mLocalizaItemVenda = false;
                // Unlike pesquisarProduto, these searches get no initial filter text; the combined
                // code types again use the search for the code named first.
                switch (Parametros.getInstace().getProdutoCodigoTipos()) {
                    case CODIGO_BARRA: {
                        ConsultaView.Produto(v, getActivity(), this);
                        break;
                    }

                    case REFERENCIA: {
                        ConsultaView.ProdutoReferencia(v, getActivity(), this);
                        break;
                    }

                    case ID: {
                        ConsultaView.ProdutoId(v, getActivity(), this);
                        break;
                    }

                    case CODIGO_BARRA_REFERENCIA: {
                        ConsultaView.Produto(v, getActivity(), this);
                        break;
                    }

                    case REFERENCIA_CODIGO_BARRA: {
                        ConsultaView.ProdutoReferencia(v, getActivity(), this);
                        break;
                    }
                }

                break;
            }

            case R.id.PedidoVendaCadastroItensFrag_imgBtnScanner: {
                // Batch scanning needs both an activity able to receive the captured list and a
                // price table on the order; if either is missing the same price-table warning is
                // shown.
                if (getActivity() instanceof VendaBarcodeCaptureActivity.OnArrayCaptureListener
                        && mPedido.getTabelaPrecoInteger() != null) {
                    VendaBarcodeCaptureActivity
                            .execute(getActivity()
                                    , (VendaBarcodeCaptureActivity.OnArrayCaptureListener) getActivity()
                                    , mPedido);
                } else {
                    MensagemView.show(getActivity()
                            , R.string.indique_tabela_preco_pedido_para_continuar
                            , MensagemView.MensageTipo.AVISO);
                }
                break;
            }
        }
    }

    @Override
    public void cancelarItem() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }

            mPedidoItem = ((PedidoVendaListener) getActivity()).onNovoItemDigitacao();

            // The new item gets this fragment as its product search handler, then the form is
            // rebound to it.
            mPedidoItem.setpesquisaProduto(this);

            atualizarDataBindingProduto();
        } catch (Exception ex) {
            MensagemView.show(getActivity()
                    , ex.getMessage()
                    , MensagemView.MensageTipo.ERRO);
        }

        // Refocusing the code field happens outside the try, so it runs even when creating the new
        // item failed.
        if (!getEditCodigoBarras().isFocused()) {
            getEditCodigoBarras().requestFocus();
        }
    }

    @Override
    public void OnResult(Object obj, Integer dinamicaIdOrigem) {
        try {
            if (dinamicaIdOrigem.intValue() == R.id.PedidoVendaCadastroItensFrag_btnConsulta) {
                if (!mLocalizaItemVenda) {
                    mPedidoItem.setCarregarProdutoByType((String) obj);
                    FuncoesUteis.exibirTeclado(getActivity(), (EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra));
                } else {
                    ((PedidoVendaView) getActivity()).localizarItemVenda(obj);
                }
            }
        } catch (Exception ex) {
            MensagemView.show(getActivity()
                    , ex.getMessage()
                    , MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public void SubMenuClick(SubMenuDialog.SubMenuTipo tipo, long posicao) {
        try {
            switch (tipo) {
                case EDITAR: {
                    // The last argument lets EDITAR open the item dialog editable, while
                    // VISUALIZAR passes false for read-only; both then run the automatic stock
                    // check on that item.
                    new PedidoItemDialog().show(getActivity(), mPedido.getPedidoItem((int) posicao), mPedido, true);
                    estoqueAutomatico(mPedido.getPedidoItem((int) posicao));
                    break;
                }

                case VISUALIZAR: {
                    new PedidoItemDialog().show(getActivity(), mPedido.getPedidoItem((int) posicao), mPedido, false);
                    estoqueAutomatico(mPedido.getPedidoItem((int) posicao));
                    break;
                }

                case EXCLUIR: {
                    // The position is copied into a final variable so the confirmation callback
                    // can use it after this method has returned.
                    final Integer vExcluir = (int) posicao;
                    FuncoesUteis.Confirmacao(R.string.excluir_item
                            , R.string.excluir_item_confirmacao
                            , getActivity()
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        PedidoItem vPedidoItem = mPedido.getPedidoItem(vExcluir);
                                        // After removal the card visibility is recalculated.
                                        mPedido.RemoveItem(vPedidoItem);

                                        setVisibleCardViewItens();
                                    } catch (Exception ex) {
                                        MensagemView.show(getActivity()
                                                , FuncoesUteis.getExceptionMessage(ex)
                                                , MensagemView.MensageTipo.ERRO);
                                    }
                                }
                            }
                            , null);
                    break;
                }

                case ESTOQUE: {
                    // This overload takes the position rather than the item object.
                    calcularEstoque(Integer.valueOf((int) posicao));
                    break;
                }
            }
        } catch (Exception e) {
            MensagemView.show(getActivity(), e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public void estoqueAutomatico(PedidoItem item) {
        if(Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.NAO_VALIDA) {
            calcularEstoque(item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.PedidoVendaCadastroItensFrag_btnConsulta: {
                // Long-pressing search opens a search by "_id" with no filter, and its result,
                // through OnResult, locates an item already in the order instead of loading a new
                // product.
                mLocalizaItemVenda = true;
                ConsultaView.Produto(v
                        , getActivity()
                        , this
                        , new String("_id")
                        , null
                        , getString(R.string.localiza_item_venda));

                return true;
            }

            case R.id.PedidoVendaCadastroItensFrag_imgBtnScanner: {
                // A single-product scan starts only when the activity implements the capture
                // listener, but the long click is reported as handled either way.
                if (getActivity() instanceof ProdutoBarcodeCaptureActivity.OnCaptureListener) {
                    ProdutoBarcodeCaptureActivity
                            .execute(getActivity()
                                    , (ProdutoBarcodeCaptureActivity.OnCaptureListener) getActivity());
                }
                return true;
            }

            case R.id.PedidoVendaCadastroItensFrag_tvProduto: {
                // Extra product info needs a loaded product; its id is passed as "produto_id" to
                // the info screen.
                if (mPedidoItem.getProdutoInteger() == null) {
                    MensagemView.show(getActivity()
                            , R.string.necessario_selecionar_produto
                            , MensagemView.MensageTipo.AVISO);
                } else {
                    Intent intent = new Intent(getActivity(), PedidoVendaProdutoMaisInfoView.class);
                    intent.putExtra("produto_id"
                            , mPedidoItem.getProdutoInteger());
                    startActivity(intent);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Sets where Down/Next focus goes after each field and makes Enter save the item from the last
     * field the user types in. Example: value typing on, flex off, quantity typing on gives code
     * to quantity to unit value, and Enter on the unit value saves.
     */
    public void navegacaoItens() {
        // Quantity moves on to the unit value only when that field is focusable, which needs value
        // typing on and flex off; otherwise it returns to the code field for the next item.
        if (Parametros.getInstace().getVendaValorDigita()
                && !Parametros.getInstace().getUtilizaSistemaFlex()) {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade)
                    .setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edValorUnit);
        } else {
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade)
                    .setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);
        }

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit)
                .setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);

        // One listener is shared by quantity, unit value and, in one setup, the code field, so it
        // checks which view fired.
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("Key", String.valueOf(keyCode));
                Log.d("Action", String.valueOf(event.getAction()));

                if (v.getId() == R.id.PedidoVendaCadastroItensFrag_edQuantidade) {
                    // When the unit value still follows, Enter on quantity does not save; it is
                    // left to normal focus movement.
                    if (Parametros.getInstace().getVendaValorDigita() && !Parametros.getInstace().getUtilizaSistemaFlex()) {
                        return false;
                    } else {
                        // Saving happens on the key-down of Enter with non-empty text, so the
                        // key-up of the same press does not save a second time and an empty field
                        // never saves.
                        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                                && !((EditText) v).getText().toString().equalsIgnoreCase("")
                                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                            gravarItem(false);
                        }
                    }
                } else {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)
                            && !((EditText) v).getText().toString().equalsIgnoreCase("")
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        gravarItem(false);
                    }
                }

                // Always returns false so the key keeps its normal handling after any save.
                return false;
            }
        };

        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade).setOnKeyListener(keyListener);
        getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit).setOnKeyListener(keyListener);

        // When neither quantity nor unit value can be typed, the code field is the only input: its
        // next focus points to itself and Enter on a non-empty code saves the item at once.
        if ((!Parametros.getInstace().getVendaValorDigita() || Parametros.getInstace().getUtilizaSistemaFlex())
                && !Parametros.getInstace().getVendaQuantidadeDigita()) {
            getEditCodigoBarras().setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra);
            getEditCodigoBarras().setOnKeyListener(keyListener);
        }

        // The two halves together reduce to "quantity typing is on", since either value typing is
        // off or flex is on, or value typing or flex is on, and one of those always holds.
        // Example: value typing on, flex off, quantity on makes the first half false and the
        // second true, so the code field goes to quantity.
        if (((!Parametros.getInstace().getVendaValorDigita() || Parametros.getInstace().getUtilizaSistemaFlex())
                        && Parametros.getInstace().getVendaQuantidadeDigita())
                || ((Parametros.getInstace().getVendaValorDigita() || Parametros.getInstace().getUtilizaSistemaFlex())
                        && Parametros.getInstace().getVendaQuantidadeDigita())) {
            getEditCodigoBarras().setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edQuantidade);
        }

        // Only when the unit value is typed but quantity is not does the code field jump straight
        // to the unit value.
        if (Parametros.getInstace().getVendaValorDigita()
                && !Parametros.getInstace().getUtilizaSistemaFlex()
                && !Parametros.getInstace().getVendaQuantidadeDigita()) {
            getEditCodigoBarras().setNextFocusDownId(R.id.PedidoVendaCadastroItensFrag_edValorUnit);
        }
    }

    @Override
    public void setEnabled(Boolean b) {
        mEnabled = b;

        if (getView() != null) {
            FuncoesUteis.SetEnableAllItens(getView(), b);

            // The item list stays enabled even when the form is disabled, so items can still be
            // tapped.
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_lsItens)
                    .setEnabled(true);

            // Quantity and unit value are re-derived from the flag and parameters after the
            // blanket enable, so enabling never unlocks a field the parameters forbid.
            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edQuantidade)
                    .setEnabled(mEnabled && Parametros.getInstace().getVendaQuantidadeDigita());

            getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edValorUnit)
                    .setEnabled(mEnabled
                            && Parametros.getInstace().getVendaValorDigita()
                            && !Parametros.getInstace().getUtilizaSistemaFlex());

            // Disabling hides the entry panel and drops focus; only the disabling path touches the
            // panel's visibility here.
            if (!b) {
                getView().findViewById(R.id.PedidoVendaItensFrag_SvDigitacao).setVisibility(View.GONE);
            }

            if (!b) {
                if (getActivity().getCurrentFocus() != null) {
                    getActivity().getCurrentFocus().clearFocus();
                }
            }
        }
    }

    @Override
    public EditText getEditCodigoBarras() {
        return getView() != null ? (EditText) getView().findViewById(R.id.PedidoVendaCadastroItensFrag_edCodigoBarra) : null;
    }

}
