/*
 * Shows and edits the general header of a sales order inside a screen whose activity supplies the
 * shared Pedido object through PedidoVendaListener. Once the host activity exists, the fragment
 * wires click handlers, binds the order's properties to the layout's lookups, amount fields and
 * totals, and then applies the enable rules. Lookup clicks open a ConsultaView search, and the
 * chosen code comes back through OnResult, which writes it into the order so the bindings refresh
 * the screen. The order's link is generated asynchronously through ControleReplicacaoGerarLink,
 * shown in a text view, copied to the clipboard on long press, and shared through the system
 * chooser.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.futuravendasexternas.Interface.PedidoVendaListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Dialog.PedidoFlexDescontoTotalDialog;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;
import melbeTec.replicador.controle.ControleReplicacaoGerarLink;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.view.ConsultaView;

import java.text.DecimalFormat;

/**
 * Acts as its own click, long-click and lookup-result listener, so each handler dispatches on the
 * view id. Every handler reads or writes the Pedido held in mPedido, which is also the object the
 * host activity holds.
 */
public class PedidoVendaCadastroGeralFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, View.OnLongClickListener {

    /**
     * Requested editable state. It is stored even while no view exists, and onActivityCreated
     * reapplies it once the layout is ready, so setEnabled may be called before the view is
     * created.
     */
    private boolean mEnabled;
    /**
     * Order obtained from the host activity. It is shared rather than copied here, so the setters
     * called in OnResult are visible to the rest of the activity.
     */
    private Pedido mPedido;
    /**
     * Link generator. It is created only at the end of onActivityCreated, so GerarLink depends on
     * that setup having finished.
     */
    private ControleReplicacaoGerarLink mGerarLink;

    /**
     * Inflates the layout without attaching it to the container. The fragment framework attaches
     * the returned view itself, and getView() returns it from then on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_ped_venda_cadastro_geral, null);
        return v;
    }

    /**
     * Setup happens here rather than in onCreateView because both the view and the host activity
     * must already exist. Any failure is logged and shown as an error message, which leaves the
     * screen unbound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host must implement PedidoVendaListener, because the order comes only from
            // listener.getPedido().
            if (!(getActivity() instanceof PedidoVendaListener)) {
                throw new Exception("Interface PedidoVendaListener não implementada!");
            }
            PedidoVendaListener listener = (PedidoVendaListener) getActivity();
            mPedido = listener.getPedido();
            // Order matters here. Listeners are attached before the bindings are made, and
            // setEnabled runs last so that its per-field disabling overrides the blanket enable
            // and reads the order once it has been bound.
            iniciaComponentes();
            dataBinding();
            setEnabled(mEnabled);

            // Gives the company lookup the initial focus.
            getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupEmpresa).requestFocus();
            // Created after setEnabled. If an earlier step throws, the field stays unset.
            mGerarLink = new ControleReplicacaoGerarLink();

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName().toString(), "onActivityCreated", e);
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);


        }
    }


    /**
     * Binds the order's properties to the widgets through bindroid's UiBinder, looking up each
     * property by name. Each lookup gets two bindings on the same Getlookup: a TWO_WAY integer
     * code written back on focus, and a ONE_WAY descriptive text shown beside it. Amount fields
     * are TWO_WAY floats that use the configured number of decimal places, and tax and total
     * labels are ONE_WAY values formatted with the configured decimal mask.
     */
    private void dataBinding() {
        // The order is held in LOADING state while the bindings are created. The finally block
        // returns it to BROWSING and calls SetListItens even if a bind throws.
        mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {

            // The company code is synchronised with the order when the lookup's focus changes,
            // which is why other handlers request or clear focus to push pending edits.
            UiBinder.bind(
                    new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupEmpresa), Property.OnBlinding.FOCUS),
                    mPedido, "EmpresaInteger",
                    BindingMode.TWO_WAY);

            // Fills the same lookup's display text with the company's trade name. It is one-way,
            // so typing in the field never changes EmpresaFantasia.
            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_GetlookupEmpresa,
                    "AutoFitTextViewText",
                    mPedido, "EmpresaFantasia",
                    BindingMode.ONE_WAY);

            // Customer code, bound the same way as the company: the two-way code is paired with
            // the one-way name below.
            UiBinder.bind(
                    new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro), Property.OnBlinding.FOCUS),
                    mPedido, "CadastroInteger",
                    BindingMode.TWO_WAY);

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro,
                    "AutoFitTextViewText",
                    mPedido, "CadastroFantasia",
                    BindingMode.ONE_WAY);

            // External seller code. The flex discount dialog accepts either this seller or the
            // internal seller.
            UiBinder.bind(
                    new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno), Property.OnBlinding.FOCUS),
                    mPedido, "VendedorExternoInteger",
                    BindingMode.TWO_WAY);

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno,
                    "AutoFitTextViewText",
                    mPedido, "VendedorExternoFantasia",
                    BindingMode.ONE_WAY);

            // Internal seller code and its one-way name.
            UiBinder.bind(
                    new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor), Property.OnBlinding.FOCUS),
                    mPedido, "VendedorInteger",
                    BindingMode.TWO_WAY);

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor,
                    "AutoFitTextViewText",
                    mPedido, "VendedorFantasia",
                    BindingMode.ONE_WAY);

            // Order type code and its description.
            UiBinder.bind(
                    new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupTipoPedido), Property.OnBlinding.FOCUS),
                    mPedido, "TipoPedidoInteger",
                    BindingMode.TWO_WAY);
            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_GetlookupTipoPedido,
                    "AutoFitTextViewText",
                    mPedido, "TipoPedidoDescricao",
                    BindingMode.ONE_WAY);

            // Price table code and its description. When the flex system parameter is on,
            // setEnabled keeps this lookup disabled.
            UiBinder.bind(
                    new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupTabelaPreco), Property.OnBlinding.FOCUS),
                    mPedido, "TabelaPrecoInteger",
                    BindingMode.TWO_WAY);

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_GetlookupTabelaPreco,
                    "AutoFitTextViewText",
                    mPedido, "TabelaPrecoDescricao",
                    BindingMode.ONE_WAY);

            // Absolute discount and percentage discount are bound to separate properties. Any link
            // between the two values lives in Pedido, not here.
            UiBinder.bind(
                    new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edDesconto), Parametros.getInstace().getCasasDecimais()),
                    mPedido, "TotalDesconto",
                    BindingMode.TWO_WAY
            );

            // Absolute surcharge, parsed and shown with the configured number of decimal places.
            UiBinder.bind(
                    new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edAcrescimo), Parametros.getInstace().getCasasDecimais()),
                    mPedido, "TotalAcrescimo",
                    BindingMode.TWO_WAY
            );

            // Percentage discount. When the flex system is enabled, setEnabled keeps this field
            // and the absolute discount field read-only.
            UiBinder.bind(
                    new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edDescontoPerc), Parametros.getInstace().getCasasDecimais()),
                    mPedido, "TotalDescontoPercentual",
                    BindingMode.TWO_WAY
            );

            UiBinder.bind(
                    new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edAcrescimoPerc), Parametros.getInstace().getCasasDecimais()),
                    mPedido, "TotalAcrescimoPercentual",
                    BindingMode.TWO_WAY
            );

            // Freight and insurance totals, editable in both directions like the discount fields.
            UiBinder.bind(
                    new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edVlFrete), Parametros.getInstace().getCasasDecimais()),
                    mPedido, "TotalFrete",
                    BindingMode.TWO_WAY
            );
            UiBinder.bind(
                    new EditTextTextPropertyFloat((EditText) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edVlSeguro), Parametros.getInstace().getCasasDecimais()),
                    mPedido, "TotalSeguro",
                    BindingMode.TWO_WAY
            );

            // Tax and total labels are display-only. For example, a mask with two decimals would
            // show 12.5 with two decimal places, using the separators returned by
            // FuncoesUteis.getDecimalFormatSymbols.
            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_tvIPI,
                    "Text",
                    mPedido, "TotalIpi",
                    BindingMode.ONE_WAY,
                    new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols()))
            );

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_tvST,
                    "Text",
                    mPedido, "TotalStValor",
                    BindingMode.ONE_WAY,
                    new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols()))
            );

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_tvFCPST,
                    "Text",
                    mPedido, "TotalFCPSTValor",
                    BindingMode.ONE_WAY,
                    new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols()))
            );

            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_tvTotalProduto,
                    "Text",
                    mPedido, "TotalProduto",
                    BindingMode.ONE_WAY,
                    new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols()))
            );

            // Flex total label. Whether its row is visible is decided just below.
            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_tvTotalFlex,
                    "Text",
                    mPedido, "TotalFlex",
                    BindingMode.ONE_WAY,
                    new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols()))
            );

            // The flex row is hidden only when the total is exactly 0 at binding time. Nothing in
            // this fragment shows it again if the value changes later.
            if (mPedido.getTotalFlex().equals(0f)) {
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_LnTotalFlex).setVisibility(View.GONE);
            }

            // The follow-up link shown as plain text. It refreshes when GerarLink's success
            // callback sets a new link on the order.
            UiBinder.bind(getActivity(),
                    R.id.PedidoVendaCadastroGeralFrag_Txt_linkacompanhamento,
                    "Text",
                    mPedido, "LinkAcompanhamento",
                    BindingMode.ONE_WAY
            );

        } finally {
            mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
            mPedido.SetListItens();
        }
    }

    /**
     * Routes the clicks of all lookups and buttons to onClick, and long presses on the link text
     * to onLongClick. The customer lookup has its own long-press handler, and the flex card is
     * shown only when the flex system parameter is on.
     */
    private void iniciaComponentes() {
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupEmpresa).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupTipoPedido).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupTabelaPreco).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_btnDescFlexTotal).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_BtnRegerar).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_BtnCompartilhar).setOnClickListener(this);
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_Txt_linkacompanhamento).setOnLongClickListener(this);
        // Long-pressing the customer lookup opens the customer editor for the typed code. The
        // field must be non-empty and the user needs edit-customer permission.
        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Getlookup getlookup = (Getlookup) v;
                // The text is parsed with Integer.valueOf, so it is expected to hold a numeric
                // customer id.
                if (!getlookup.getEditTextText().equals("") && ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_EditarCadastroCliente)) {

                    Intent i = new Intent(getActivity(), ClientesCadastroView.class);
                    i.putExtra("cliente_id_open", Integer.valueOf(getlookup.getEditTextText()));
                    startActivity(i);
                }
                // Returns true in every case, so the long press is always consumed, even when
                // nothing opens.
                return true;
            }
        });

        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_cvSistemaFlex).setVisibility(Parametros.getInstace().getUtilizaSistemaFlex() ? View.VISIBLE : View.GONE);

    }

    /**
     * Each lookup opens its ConsultaView search, passing this fragment as the result target, and
     * the selection comes back through OnResult with the same view id. The seller lookups share
     * one query, told apart by the EXTERNO or INTERNO seller type.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.PedidoVendaCadastroGeralFrag_GetlookupEmpresa:
                ConsultaView.ConsultaEmpresa(v, getActivity(), this);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro:
                ConsultaView.ConsultaCliente(v, getActivity(), this);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_GetlookupTipoPedido:
                ConsultaView.TipoPedidoVenda(v, getActivity(), this);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_GetlookupTabelaPreco:
                ConsultaView.TabelaPreco(v, getActivity(), this);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno:
                ConsultaView.ConsultaVendedor(v, getActivity(), TiposCadastro.CadastroTipoVendedor.EXTERNO, this);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor:
                ConsultaView.ConsultaVendedor(v, getActivity(), TiposCadastro.CadastroTipoVendedor.INTERNO, this);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_btnDescFlexTotal:
                flexDescontoTotal(mPedido);
                break;
            // The share button is enabled right after link generation starts. The link itself
            // arrives later through the asynchronous success callback.
            case R.id.PedidoVendaCadastroGeralFrag_BtnRegerar:
                GerarLink();
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_BtnCompartilhar).setEnabled(true);
                break;
            case R.id.PedidoVendaCadastroGeralFrag_BtnCompartilhar:
                Compartilhar();
                break;

        }
    }

    /**
     * Opens the flex total-discount dialog for the given order. Nothing happens unless a company
     * and at least one seller, internal or external, are set; otherwise an error message is shown.
     */
    public void flexDescontoTotal(Pedido pItens) {
        if (pItens.getEmpresaInteger() == null) {
            MensagemView.show(getActivity(), R.string.digite_a_empresa, MensagemView.MensageTipo.ERRO);
            return;
        }
        if (pItens.getVendedorInteger() == null && pItens.getVendedorExternoInteger() == null) {
            MensagemView.show(getActivity(), R.string.digite_o_vendedor, MensagemView.MensageTipo.ERRO);
            return;
        }

        // Refocus the current field so any pending edit is committed to the order
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
            focus.requestFocus();
        }

        // Errors from showing the dialog are only printed to the stack trace, with no message to
        // the user.
        PedidoFlexDescontoTotalDialog popup = new PedidoFlexDescontoTotalDialog();
        try {
            popup.show(getActivity(), pItens, true);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Long-pressing the link text copies the current link to the clipboard under an empty label
     * and confirms with a toast.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.PedidoVendaCadastroGeralFrag_Txt_linkacompanhamento:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", mPedido.getLinkAcompanhamento());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.link_copiado, Toast.LENGTH_SHORT).show();

                return true;
            default:
                break;
        }
        // Other views return false, so their default long-click handling still runs.
        return false;
    }

    /**
     * Callback from a ConsultaView search. The value is cast to Integer and stored in the property
     * that matches the lookup id, and the bindings then update the displayed description.
     */
    @Override
    public void OnResult(Object value, Integer viewId) {
        try {
            switch (viewId) {
                case R.id.PedidoVendaCadastroGeralFrag_GetlookupEmpresa:
                    mPedido.setEmpresaInteger((Integer) value);
                    break;
                case R.id.PedidoVendaCadastroGeralFrag_GetlookupCadastro:
                    mPedido.setCadastroInteger((Integer) value);

                    break;
                case R.id.PedidoVendaCadastroGeralFrag_GetlookupTipoPedido:
                    mPedido.setTipoPedidoInteger((Integer) value);

                    break;
                case R.id.PedidoVendaCadastroGeralFrag_GetlookupTabelaPreco:
                    mPedido.setTabelaPrecoInteger((Integer) value);

                    break;
                case R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno:
                    mPedido.setVendedorExternoInteger((Integer) value);

                    break;
                case R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor:
                    mPedido.setVendedorInteger((Integer) value);
                    break;

            }
            // Focus returns to the lookup that started the search, even for ids with no case
            // above.
            getView().findViewById(viewId).requestFocus();

        } catch (Exception ex) {
            MensagemView.show(getActivity(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Asks the replicator to generate the follow-up link for this order. This only happens when
     * the order has been saved (id > 0) and the fragment is still attached to an activity.
     */
    public void GerarLink() {
        if (mPedido.getId() > 0 && getActivity() != null) {
            // The call is posted to the UI thread, so the generator is configured and started
            // there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGerarLink.SetPedidoID(mPedido.getId());
                    mGerarLink.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                        @Override
                        public void OnSucesso() {
                            // On success the link goes into the order, and the one-way binding
                            // then shows it in the link text view.
                            mPedido.SetLinkAcompanhamento(mGerarLink.getLink());
                        }

                        @Override
                        public void OnErro(String erro) {
                            // On failure a generic query-error message is shown, and the previous
                            // link is kept.
                            MensagemView.show(getActivity(), getActivity().getString(R.string.erro_consulta), MensagemView.MensageTipo.ERRO);
                        }
                    });
                    mGerarLink.execute(getActivity());
                }
            });
        }
    }

    /**
     * Shares the current link as plain text through the system chooser, with the translated
     * follow-up phrase in front of it.
     */
    public void Compartilhar() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.Acompanhe_pedido_link) + " " + mPedido.getLinkAcompanhamento());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Applies the editable state in layers. First every widget is enabled or disabled, then
     * parameters and permissions disable particular fields, so a later step can only narrow what
     * earlier steps allowed. Without a view it only stores the flag.
     */
    public void setEnabled(boolean pEnabled) {
        this.mEnabled = pEnabled;
        if (getView() != null) {
            FuncoesUteis.SetEnableAllItens(getView(), mEnabled);

            // Runs after the blanket enable so that locked default data stays disabled.
            habilitarDadosPadrao(pEnabled);

            // Users without the seller-clients permission cannot change sellers, unless the
            // parameter for how sellers view sales is set to SEM_CONTROLE.
            if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes) && Parametros.getInstace().getVendedorVisualizaVendas() != ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE) {
                FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor), false);
                FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno), false);
            }

            // With the flex system on, the price table and both discount fields are never editable
            // here, even when pEnabled is true.
            if (Parametros.getInstace().getUtilizaSistemaFlex()) {
                FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupTabelaPreco), false);
                FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edDesconto), false);
                FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_edDescontoPerc), false);
            }

            // The company lookup is editable only in edit mode and only when multi-company is on
            // or no default company is configured. For example, with multi-company off and a
            // default company set, it stays disabled.
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupEmpresa), mEnabled && (Parametros.getInstace().getMultiEmpresa() || Parametros.getInstace().getEmpresaInteger() == null));

            // The link card depends only on whether the order has been saved, not on mEnabled, so
            // it can stay usable on a read-only order.
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_cardLinkCompartilhamento), mPedido.getId() > 0);

            // Sharing is blocked until a link exists. Regenerating the link re-enables the button
            // in onClick.
            if (mPedido.getLinkAcompanhamento() == null) {
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_BtnCompartilhar).setEnabled(false);
            }

            // When switching to read-only, focus is cleared so that no disabled field keeps the
            // cursor.
            if (!mEnabled && getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }

            // Show the seller lookup matching the logged-in employee's seller type
            Integer fk_func = ControleAcesso.getInstance().getUser_current().getFk_funcionario();
            // A value of 0 is treated as "no employee linked", which shows the internal seller
            // lookup. Otherwise the employee's record decides which seller lookup is visible.
            if (fk_func != 0) {
                CadastroLoockup loockup = new CadastroLoockup();
                try {
                    // If loading fails the error is only printed, and the switch below reads
                    // whatever seller type the lookup object holds.
                    loockup.LoadDB(fk_func);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                switch (loockup.getTipo_vendedor()) {
                    // External sellers see only the external seller lookup. In this branch and in
                    // every other one, both seller containers and their edit texts end up disabled
                    // after setEnabled.
                    case EXTERNO:
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor).setVisibility(View.GONE);
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno).setEnabled(false);
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor).setEnabled(false);
                        ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor)).getEditText().setEnabled(false);
                        ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno)).getEditText().setEnabled(false);
                        break;
                    default:
                        // Any other seller type falls back to the internal seller lookup.
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno).setVisibility(View.GONE);
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno).setEnabled(false);
                        getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor).setEnabled(false);
                        ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor)).getEditText().setEnabled(false);
                        ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno)).getEditText().setEnabled(false);
                        break;
                }
            } else {
                // Same layout as the non-external case: internal seller lookup visible, both
                // seller inputs disabled.
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno).setVisibility(View.GONE);
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno).setEnabled(false);
                getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor).setEnabled(false);
                ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendedor)).getEditText().setEnabled(false);
                ((Getlookup) getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_GetlookupVendExterno)).getEditText().setEnabled(false);
            }
        }
    }

    // Locks the default-data lookups when the parameters require it
    private void habilitarDadosPadrao(Boolean pEnabled) {
        // Only acts in edit mode. In read-only mode setEnabled has already disabled the whole
        // view, so there is nothing more to lock.
        if (pEnabled &&
                (Parametros.getInstace().getBloquearDadosPadrao())) {

            // Locks the price table, both seller lookups and the order type lookup, so these
            // values keep what the order already carries.
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupTabelaPreco), false);
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendedor), false);
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupVendExterno), false);
            FuncoesUteis.SetEnableAllItens(getView().findViewById(R.id.PedidoVendaCadastroGeralFrag_lyGetlookupTipoPedido), false);

        }

    }
}
