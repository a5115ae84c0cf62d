/*
 * Shows the sales-settings screen and binds each spinner and switch two-way to a named property of
 * the Parametros object that the host activity supplies through Listener. onActivityCreated gets
 * that object and registers this fragment as its server-configuration listener and as a field
 * listener on the device instance. It then loads the server instance for the device's
 * configuration id and runs iniciaComponentes and dataBinding in that order, since both read
 * getView() and the loaded Parametros. HabilitaCampos enables or disables all bound controls
 * together, and onDestroy detaches both listeners.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.SpinnerObjectPropertyInteger;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.PedidoItemTravaValorQtde;

public class ConfiguracaoVendaFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener
{    /**
     * O Activity Pai implementa essa interface para receber esses metodos
     */
    public interface Listener
    {
        /**
         * Called from onActivityCreated; the returned Parametros belongs to the activity, and this
         * fragment's bindings and listener registrations attach to it.
         */
        Parametros onGetParametros();
    }

    /**
     * Set only after the host passes the Listener check; stays null when that check fails, which
     * is why onDestroy tests it before unregistering.
     */
    private Parametros mParametros;
    /**
     * View id taken from the launching intent's "Component" extra; 0 means no control is given
     * focus.
     */
    private int mComponent;
    /**
     * Read before any listener is registered and before LoadDB runs, so it keeps the configuration
     * id the screen opened (or was made again) with.
     */
    private Integer mCfgServidorIdOriginal;

    public ConfiguracaoVendaFrag() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_configuracao_view_vendas, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Any failure below, including a missing Listener, is caught and shown as an error
        // message, and the remaining steps are skipped, so the screen can be left partly set up or
        // unbound.
        try
        {
            if (!(getActivity() instanceof Listener))
                throw new Exception("Interface ConfiguracaoVendaFrag.Listener não implementada.");
            mParametros = ((Listener)getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();

            // Both registrations are undone in onDestroy; the Parametros comes from the activity,
            // so without that it would keep a reference to this fragment after it is destroyed.
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);

            // Loads the server instance using the device's configuration id; it runs before
            // iniciaComponentes reads getUsaConfigServidor and before dataBinding creates the
            // bindings.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            iniciaComponentes();
            dataBinding();
        }
        catch (Exception ex)
        {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Todos os componentes da view serão iniciados nesse metodo.
     */
    private void iniciaComponentes()
    {
        // Fields start editable only while the device's own settings are in use.
        HabilitaCampos(!mParametros.getUsaConfigServidor());

        // A missing extra gives 0, which skips the focus request; an id that is not in this layout
        // makes findViewById return null, and the requestFocus call then throws into
        // onActivityCreated's catch, so dataBinding never runs.
        mComponent = getActivity().getIntent().getIntExtra("Component", 0);
        if (mComponent != 0)
            getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding()
    {
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

        Spinner spinner;
        ArrayAdapter adapter;

        //Modelo de digitação de itens na venda
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spModeloDigitacao);
        // The adapter lists values() in declaration order and the spinner is bound by position, so
        // the bound integer is the selected constant's index, e.g. 1 selects values()[1];
        // reordering or inserting constants changes what a stored number selects.
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.ModeloItensDigitacaoTipo.values());
        // Open lists use either the app's custom_spinner_dropdown_item or the platform
        // simple_spinner_dropdown_item, while every spinner's closed view is simple_spinner_item.
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "VendaModeloDigitacaoInteger", BindingMode.TWO_WAY);

        //Origem dos dados
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spOrigemDados);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.OrigemDadosTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Looks the spinner up again instead of reusing the variable; both refer to the same view.
        UiBinder.bind(new SpinnerPositionPropertyInteger((Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spOrigemDados)), mParametros, "OrigemDadosInteger", BindingMode.TWO_WAY);

        //Tipo de codigo usado
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spCodigoTipo);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.ProdutoCodigoTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "ProdutoCodigoTiposInteger", BindingMode.TWO_WAY);

        //Usuario digita a quantidade da venda
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swDigitaQuantVenda)), mParametros, "VendaQuantidadeDigita", BindingMode.TWO_WAY);
        //Usuario digita o valor da venda
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swDigitaValorVenda)), mParametros, "VendaValorDigita", BindingMode.TWO_WAY);
        //Avisa quando o item ja foi incluido na venda
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch)getView().findViewById(R.id.ConfiguracaoFrag_swAvisaItemRepetidoVenda)), mParametros, "AvisaItemRepetidoVenda", BindingMode.TWO_WAY);

        //Permite travar o valor minimo de venda do item
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spTravaValorMinimoVenda);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo.values());
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "TravaValorMinimoVendaInteger", BindingMode.TWO_WAY);
        //Permite travar a quantidade minima do item
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spTravaQuantidadeMinimaVenda);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo.values());
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "TravaQtdMinimaVendaInteger", BindingMode.TWO_WAY);
        //Permite travar a quantidade maxima do item
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spTravaQuantidadeMaximaVenda);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo.values());
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "TravaQtdMaximaVendaInteger", BindingMode.TWO_WAY);

        //Permite usar meia caixa de item
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spPermiteMeiaCaixa);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.PermiteMeiaCaixaTipo.values());
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "PermiteMeiaCaixaInteger", BindingMode.TWO_WAY);

        //Forma de como o item tem o estoque verificado na venda
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spCalculoEstoqueVenda);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.CalculoEstoqueVendaTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "CalculoEstoqueVendaInteger", BindingMode.TWO_WAY);

        //Desconto automatico do item
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spDescontoAutomatico);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.VendaDescontoTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // This is the only spinner on the screen bound through SpinnerObjectPropertyInteger; every
        // other spinner uses SpinnerPositionPropertyInteger, so keep that difference when changing
        // this binding.
        UiBinder.bind(new SpinnerObjectPropertyInteger(spinner), mParametros, "TipoVendaDescontoInteger", BindingMode.TWO_WAY);
        //Desconto maximo aplicado ao item
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spDescontoMaximo);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.DescontoTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "DescontoInteger", BindingMode.TWO_WAY);

        //Tipo de preço de custo usado na venda
        spinner = (Spinner)getView().findViewById(R.id.ConfiguracaoFrag_spPrecoCustoVenda);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ParametrosTipos.PrecoCustoVendaTipo.values());
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner), mParametros, "PrecoCustoVendaInteger", BindingMode.TWO_WAY);
    }

    /**
     * Habilita ou desabilita os campos da view.
     * @param enabled
     */
    @Override
    public void HabilitaCampos(boolean enabled)
    {
        // getView() is null before onCreateView returns and after the view is destroyed; this
        // override can be reached from outside the class, so at such times it returns without
        // touching anything.
        if (getView() == null)
            return;

        // The ids here cover the same 14 controls that dataBinding binds; a control added there
        // but not here would stay editable while the server's settings are in use.
        getView().findViewById(R.id.ConfiguracaoFrag_spModeloDigitacao).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spOrigemDados).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spCodigoTipo).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_swDigitaQuantVenda).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_swDigitaValorVenda).setEnabled(enabled);

        getView().findViewById(R.id.ConfiguracaoFrag_spTravaValorMinimoVenda).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spTravaQuantidadeMinimaVenda).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spTravaQuantidadeMaximaVenda).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spPermiteMeiaCaixa).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spDescontoMaximo).setEnabled(enabled);
        getView().findViewById(R.id.ConfiguracaoFrag_spDescontoAutomatico).setEnabled(enabled);

        getView().findViewById(R.id.ConfiguracaoFrag_spCalculoEstoqueVenda).setEnabled(enabled);

        getView().findViewById(R.id.ConfiguracaoFrag_spPrecoCustoVenda).setEnabled(enabled);

        getView().findViewById(R.id.ConfiguracaoFrag_swAvisaItemRepetidoVenda).setEnabled(enabled);
    }

    /**
     * Required by View.OnClickListener; clicks do nothing here.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Metodo chamado apos a abertura de alguma consulta dinâmica.
     * @param item
     * @param instanceRefID quando o 'DinamicaConsultaView' contem parametrizacao da consulta dinamica, o 'instanceRefID' contem o id da instancia.
     */
    @Override
    public void OnResult(Object item, Integer instanceRefID)
    {
    }

    /*
    *  Listener para saber quando um campo do cadastro mudou.
    */
    public void onChange(String fieldName, Object newValue)
    {

    }

    /**
     * Removes both listener registrations made in onActivityCreated; the null check covers the
     * case where setup failed before Parametros was fetched.
     */
    @Override
    public void onDestroy()
    {
        if (mParametros != null)
        {
            mParametros.setOnChangeConfiguracaoServidorListener(null);
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
        }
        super.onDestroy();
    }
}
