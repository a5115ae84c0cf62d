/*
 * Shows and edits the secondary fields of the sales order that the host activity provides through
 * PedidoVendaListener: status, payment term, carrier, contact, dates, freight, invoice purpose and
 * notes. When the activity is created, it registers click listeners, binds widgets to order
 * properties with bindroid's UiBinder, and then applies the stored enabled flag. Clicks open
 * lookups, date pickers, the order log, barcode capture or a product-list import. Lookup results
 * come back through OnResult, keyed by the id of the view that started them. List imports add
 * items in a CustomAsyncTask and share mTotalLista between the background step and the
 * post-execute step.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.GetLookupDateTextViewTextPropertyString;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.PedidoVendaListener;
import br.com.syrotix.futuravendasexternas.Parcelable.ListaProdutosParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.ListaEscolar.ListaEscolarView;
import br.com.syrotix.futuravendasexternas.View.ListaVenda.ListaDeVendasView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaLogView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DataConsultaView;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;
import futura.android.util.br.customizacoes.GetlookupDate;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.FaturaPrazo;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.utils.CustomAsyncTask;
import melbeTec.view.ConsultaView;
import melbeTec.view.ProdutoBarcodeCaptureActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PedidoVendaCadastroOutrasInfoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {

    /**
     * Kept so that a setEnabled call made before the view exists is applied later by
     * onActivityCreated.
     */
    private boolean mEnabled;
    /**
     * Order shared with the host activity; it is null until onActivityCreated fetches it, so every
     * binding and click handler depends on that having run.
     */
    private Pedido mPedido;
    /**
     * Running sum of item net totals filled by listaToPedido. The sales-list flow resets it before
     * each import and turns it into a discount amount afterwards.
     */
    float mTotalLista;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the returned view becomes getView(), which every other method
        // looks widgets up in.
        return inflater.inflate(R.layout.fragment_ped_venda_cadastro_outras_info, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A host without PedidoVendaListener raises an exception, so the catch below logs it
            // and shows an error, and none of the setup runs.
            if (!(getActivity() instanceof PedidoVendaListener))
                throw new Exception("Interface PedidoVendaListener não implementada!");

            // Must come before iniciaComponentes and dataBinding, because both read mPedido.
            mPedido = ((PedidoVendaListener) getActivity()).getPedido();
            iniciaComponentes();
            dataBinding();
            // Reapplies whatever enabled state was requested before the view existed; setEnabled
            // returns early in that case.
            setEnabled(mEnabled);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName().toString(), "onActivityCreated", ex);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciaComponentes() {
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupFaturaPrazo).setOnClickListener(this);
        // Without the permission to change the issue date, the date field gets no listener and is
        // disabled instead, so it can never open the picker.
        if (ControleAcesso.getInstance().permicao(FuturaVendasExternasModulos.SysModulo_AlterarDataEmissao))
            getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_getlookupDateDataEmissao).setOnClickListener(this);
        else
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_getlookupDateDataEmissao), false);

        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_getLookupDateDataPrevisao).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupTransportadora).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamento).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamentoItem).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_imgBtnScanner).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnLista).setOnClickListener(this);
        ((Button)getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnLista)).setText(Parametros.getInstace().getTipoListaPadrao().toString());
    }

    private void dataBinding() {
        // The order stays in LOADING for the whole binding pass. The finally block restores
        // BROWSING and calls SetListItens even if one of the binds throws.
        mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {
            UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroOutrasInfoFrag_tvStatus, "Text", mPedido, "Status", BindingMode.ONE_WAY, new ToStringConverter());

            // Short date format in the app's locale, used for both date lookups bound below.
            DateFormat dmf = DateFormat.getDateInstance(DateFormat.SHORT, FuncoesUteis.getLocale());
            // The spinners are later bound by position (FretePorContaIndex, FinalidadeNFEInteger),
            // so the order of each enum's values() decides which entry a stored index selects.
            ArrayAdapter<TiposPedido.PedidoFretePorConta> adFretePorConta = new ArrayAdapter<TiposPedido.PedidoFretePorConta>(getActivity(), android.R.layout.simple_spinner_item, TiposPedido.PedidoFretePorConta.values());
            adFretePorConta.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
            ((Spinner) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_spFretePorConta)).setAdapter(adFretePorConta);
            ArrayAdapter<TiposPedido.PedidoFinalidadeNfe> adFinalidadeNfe = new ArrayAdapter<TiposPedido.PedidoFinalidadeNfe>(getActivity(), android.R.layout.simple_spinner_item, TiposPedido.PedidoFinalidadeNfe.values());
            adFinalidadeNfe.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_spFinalidadeNfe)).setAdapter(adFinalidadeNfe);

            // Each lookup has two bindings: a TWO_WAY integer code that updates on focus, and a
            // ONE_WAY descriptive text shown in the lookup.
            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupFaturaPrazo), Property.OnBlinding.FOCUS), mPedido, "FaturaPrazoInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupFaturaPrazo, "AutoFitTextViewText", mPedido, "FaturaPrazoDescricao", BindingMode.ONE_WAY);

            UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupTransportadora), Property.OnBlinding.FOCUS), mPedido, "TransportadoraInteger", BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupTransportadora, "AutoFitTextViewText", mPedido, "TransportadoraFantasia", BindingMode.ONE_WAY);

            UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroOutrasInfoFrag_edContato, "Text", mPedido, "Contato", BindingMode.TWO_WAY);

            UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroOutrasInfoFrag_tvID, "Text", mPedido, "Id", BindingMode.ONE_WAY, new ToStringConverter());
            UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_edSeuNumero), Property.OnBlinding.FOCUS), mPedido, "SeuNroPedido", BindingMode.TWO_WAY);
            // Both dates are ONE_WAY and formatted with dmf. Changes reach the order only through
            // setData's picker, and the binding then displays the new value.
            UiBinder.bind(new GetLookupDateTextViewTextPropertyString((GetlookupDate) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_getlookupDateDataEmissao), Property.OnBlinding.FOCUS), mPedido, "DataEmissao", BindingMode.ONE_WAY, new ToStringConverter(dmf));
            UiBinder.bind(new GetLookupDateTextViewTextPropertyString((GetlookupDate) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_getLookupDateDataPrevisao), Property.OnBlinding.FOCUS), mPedido, "DataPrevisao", BindingMode.ONE_WAY, new ToStringConverter(dmf));

            UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_edObservacao), Property.OnBlinding.FOCUS), mPedido, "Observacao", BindingMode.TWO_WAY);
            UiBinder.bind(new EditTextTextPropertyString((EditText) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_edContato), Property.OnBlinding.FOCUS), mPedido, "Contato", BindingMode.TWO_WAY);

            UiBinder.bind(getActivity(), R.id.PedidoVendaCadastroOutrasInfoFrag_tvNroPedido, "Text", mPedido, "NroPedido", BindingMode.ONE_WAY);

            UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_spFretePorConta)), mPedido, "FretePorContaIndex", BindingMode.TWO_WAY);
            UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_spFinalidadeNfe)), mPedido, "FinalidadeNFEInteger", BindingMode.TWO_WAY);
        } finally {
            mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
            mPedido.SetListItens();
        }
    }

    /**
     * Stores the flag first, so a call made before the view exists is not lost.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;

        if (getView() == null)
            return;

        // Disables or enables every widget. When disabling, it also clears focus so no field keeps
        // an edit in progress.
        FuncoesUteis.SetEnableAllItens(getView(), mEnabled);
        if(!enabled && getActivity().getCurrentFocus() != null)
            getActivity().getCurrentFocus().clearFocus();

        // The two tracking buttons and the scanner are re-enabled unconditionally, so they stay
        // usable even on an order shown read-only.
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamento).setEnabled(true);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamentoItem).setEnabled(true);
        getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_imgBtnScanner).setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupFaturaPrazo:
                ConsultaView.FaturaPrazo(v, getActivity(), this, FaturaPrazo.FaturaPrazoTipoConta.RECEBER);
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupTransportadora:
                ConsultaView.ConsultaTransportadora(v, getActivity(), this);
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_getlookupDateDataEmissao:
                setData(true);
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_getLookupDateDataPrevisao:
                setData(false);
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamento:
                startActivityLog();
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_imgBtnScanner:
                rastrearCodBarra();
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamentoItem:
                rastrearItem();
                break;

            case R.id.PedidoVendaCadastroOutrasInfoFrag_BtnLista:
                // Lists are looked up per company, so an import needs a company id that is neither
                // null nor zero. List types other than the two handled here do nothing.
                if(mPedido.getEmpresaInteger() != null && mPedido.getEmpresaInteger() != 0){
                    switch (Parametros.getInstace().getTipoListaPadrao()) {
                        case LISTA_VENDA:
                            setListaVenda();
                            break;
                        case LISTA_ESCOLAR:
                            setListaEscolar();
                            break;
                    }
                }else{
                    MensagemView.show(getActivity(),R.string.informe_empresa_pedido, MensagemView.MensageTipo.ERRO);
                }
                break;
        }
    }


    private void rastrearCodBarra() {
       // The scan starts only when the host activity implements OnCaptureListener; otherwise the
       // click has no effect. The captured product is delivered to the activity, not to this
       // fragment.
       if (getActivity() instanceof ProdutoBarcodeCaptureActivity.OnCaptureListener)
            ProdutoBarcodeCaptureActivity.execute(getActivity(), (ProdutoBarcodeCaptureActivity.OnCaptureListener) getActivity());
    }

    private void setListaEscolar() {
        // Posts the lookup to the UI thread before opening the school-list screen.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                consultaListaEscolar();
            }
        });
    }

    private void consultaListaEscolar() {
        // Opens the school-list screen for the order's company. The returned rows are then added
        // in a CustomAsyncTask that shows the inserting-products message while it runs.
        ListaEscolarView.execute(getActivity(), mPedido.getEmpresaInteger(), new ListaEscolarView.IOnListaEscolar() {
            @Override
            public void onFinish(final ArrayList<ListaProdutosParcelable> pArrayList) {
                CustomAsyncTask.execute(getActivity(), R.string.inserindo_produtos, new CustomAsyncTask.CustomAsyncTaskListener() {
                    @Override
                    public void doInBackground() throws Exception {
                        listaToPedido(pArrayList);
                    }
                    @Override
                    public void onPreExecute() {

                    }
                    @Override
                    public void onPostExecute() throws Exception {
                        // The recalculation runs only when the host is PedidoVendaView.
                        if(getActivity() instanceof PedidoVendaView)
                            mPedido.Calcular();
                    }
                    @Override
                    public void onSucesso() {
                        // The item screen is refreshed and shown only for lists of fewer than 20
                        // rows. Example: 15 rows refreshes and navigates, while 20 rows does not.
                        if(pArrayList.size() < 20 && getActivity() instanceof PedidoVendaView){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((PedidoVendaView)getActivity()).getItensFrag().atualizarDataBindingProduto();
                                    ((PedidoVendaView)getActivity()).getItensFrag().setVisibleCardViewItens();
                                    ((PedidoVendaView)getActivity()).toPedidoItemFrag();
                                }
                            });
                        }
                    }
                    @Override
                    public void onErro(Exception ex) {
                        MensagemView.show(getActivity(), FuncoesUteis.formatErro(R.string.erro_inserir_produtos_lista_escolar, ex), MensagemView.MensageTipo.ERRO);
                    }
                });
            }
        });
    }


    private void setListaVenda() {
        // Same UI-thread hop as setListaEscolar, but it opens the sales-list lookup.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                consultaListaDeVendas();
            }
        });
    }

    private void consultaListaDeVendas() {
        // The sales-list screen also returns a discount percentage, which is applied to the
        // imported items' total once they are added.
        ListaDeVendasView.execute(getActivity(), mPedido.getEmpresaInteger(), new ListaDeVendasView.IOnListaVenda() {
            @Override
            public void onFinish(final ArrayList<ListaProdutosParcelable> pArrayList, final float pPercentualDesconto) {
                CustomAsyncTask.execute(getActivity(), R.string.inserindo_produtos, new CustomAsyncTask.CustomAsyncTaskListener() {
                    @Override
                    public void doInBackground() throws Exception {
                        // Reset before the import so the sum covers only this list's rows.
                        mTotalLista = 0;
                        listaToPedido(pArrayList);
                    }
                    @Override
                    public void onPreExecute() {

                    }
                    @Override
                    public void onPostExecute() throws Exception {
                        if(getActivity() instanceof PedidoVendaView) {
                            // Converts the percentage into an amount. Example: a 200 total with 10
                            // percent gives 200*(10/100)=20.
                            mTotalLista = (mTotalLista*(pPercentualDesconto/100));
                            // First recalculates with the new items. Then it adds the list
                            // discount on top of any existing total discount and recalculates
                            // again so the totals reflect it.
                            mPedido.executeCalculo();
                            mPedido.setTotalDesconto(mPedido.getTotalDesconto() + mTotalLista);
                            mPedido.executeCalculo();
                        }
                    }

                    @Override
                    public void onSucesso() {
                        // Uses the same fewer-than-20-rows rule as the school list before
                        // refreshing the item fragment and switching to it.
                        if(pArrayList.size() < 20 && getActivity() instanceof PedidoVendaView) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((PedidoVendaView) getActivity()).getItensFrag().atualizarDataBindingProduto();
                                    ((PedidoVendaView) getActivity()).getItensFrag().setVisibleCardViewItens();
                                    ((PedidoVendaView) getActivity()).toPedidoItemFrag();
                                }
                            });
                        }
                    }
                    @Override
                    public void onErro(Exception ex) {
                        // Wraps the failure with the sales-list error text; listaToPedido's
                        // message already names the failing product.
                        MensagemView.show(getActivity(), FuncoesUteis.formatErro(R.string.erro_inserir_produtos_lista_venda, ex), MensagemView.MensageTipo.ERRO);
                    }
                });
            }
        });
    }

    private void listaToPedido(ArrayList<ListaProdutosParcelable> pListaProdutoPedido) throws Exception {
        // Returns silently when the host lacks PedidoVendaListener or the list is null, so no
        // items are added.
        if (!(getActivity() instanceof PedidoVendaListener) || pListaProdutoPedido == null)
            return;

        for (int i = 0; i < pListaProdutoPedido.size(); i++) {
            // The host creates a new item for each row, including rows that are then skipped
            // because their quantity is zero or less.
            PedidoItem pi = ((PedidoVendaListener) getActivity()).onNovoItemDigitacao();
            ListaProdutosParcelable pp = pListaProdutoPedido.get(i);

            // Only rows with a positive quantity get their product, quantity, unit price and
            // discount percentage set and are added to the order.
            if (pp.getQuantidade() > 0) {
                try {
                    pi.setProdutoInteger(pp.getProdutoId());
                    pi.setQuantidade(pp.getQuantidade());
                    pi.setUnitValor(pp.getValor());
                    pi.setDescontoPercentual(pp.getDescontoPercentual());
                    // Lists of more than 20 rows use the AddItem(pi, false) overload. Example: 21
                    // rows take this branch, while 20 rows use AddItem(pi).
                    if(pListaProdutoPedido.size() > 20)
                        mPedido.AddItem(pi,false);
                    else
                        mPedido.AddItem(pi);
                } catch (Exception ex) {
                    // Rethrows with the product description and the original message. This stops
                    // the loop, and CustomAsyncTask's onErro shows the message.
                    String msg = String.format("%s\n%s", getString(R.string.erro_adicionar_produto_x, pp.getDescricao()), ex.getMessage());
                    throw new Exception(msg);
                }
            }
            // Adds the item's net total to mTotalLista for every row.
            mTotalLista += pi.getTotalLiquido();
        }
    }

    private void rastrearItem() {
        // Opens a product lookup with this fragment as receiver. OnResult's BtnRastreamentoItem
        // case passes the chosen product to PedidoVendaView.localizarItemVenda.
        ConsultaView.Produto(getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamentoItem), getActivity(), this, new String("_id"), null, getString(R.string.localiza_item_venda));
    }


    private void startActivityLog() {
        Intent it = new Intent(getActivity(), PedidoVendaLogView.class);
        // The log screen opens only for orders already sent, receiving the order id under the
        // "pedido_id_log" extra; otherwise an error message is shown.
        if (mPedido.isEnviado()) {
            it.putExtra("pedido_id_log", mPedido.getId());
            startActivity(it);
        } else MensagemView.show(getActivity(), R.string.somente_pedidos_enviados_rastrear, MensagemView.MensageTipo.ERRO);
    }

    private void setData(final boolean pDataEmissao) {
        Date d;

        // Starts the picker from the order's current issue or forecast date.
        if(pDataEmissao)
            d =  mPedido.getDataEmissao();
        else
            d =  mPedido.getDataPrevisao();

        // Date.getYear counts from 1900, so 1900 is added to get the full year. The month stays
        // zero-based as getMonth returns it.
        new DataConsultaView().Show(getActivity(), d.getYear() + 1900, d.getMonth(), d.getDate(), new DataConsultaView.onResultDate() {
            @Override
            public void OnSetDate(Date pDate) {
                // Writes the picked date back to whichever field opened the picker.
                if(pDataEmissao)
                    mPedido.setDataEmissao(pDate);
                else
                    mPedido.setDataPrevisao(pDate);
            }
        });
    }


    @Override
    public void OnResult(Object result, Integer pID) {
        try {
            // Dispatches on the id of the view that started the lookup, which ConsultaView passes
            // back as pID.
            switch (pID) {
                case R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupFaturaPrazo:
                    // Lookup results are cast to Integer codes. A cast failure or any other
                    // exception is caught below and shown as an error message.
                    mPedido.setFaturaPrazoInteger((Integer) result);
                    ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupFaturaPrazo)).getEditText().requestFocus();
                    break;

                case R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupTransportadora:
                    mPedido.setTransportadoraInteger((Integer) result);
                    ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroOutrasInfoFrag_GetlookupTransportadora)).getEditText().requestFocus();
                    break;

                // Assumes the host is PedidoVendaView; any other host throws here, and the
                // exception is shown through the same catch.
                case R.id.PedidoVendaCadastroOutrasInfoFrag_BtnRastreamentoItem:
                    ((PedidoVendaView) getActivity()).localizarItemVenda(result);
                    break;
            }
        } catch (Exception ex) {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }
}
