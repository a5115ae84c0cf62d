/*
 * Filter dialog for an online sales query. It edits a ConsultaOnlineVendasControle held by the
 * base FiltrosDialog through three lookup fields (company, client, seller) and three spinners
 * (type, period, origin). limparFiltro writes defaults into the views, and loadFiltro copies the
 * query's stored values into them and enables or disables the company and seller rows. Clicking a
 * row opens a lookup whose chosen id comes back through OnResult or the base showPesquisa.
 * setFiltro reads the views back into the query and then notifies the listener. The spinner
 * positions are also bound two-way to integer properties of the query.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.filters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bindroid.BindingMode;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineVendasControle;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;
import melbeTec.view.ConsultaView;

public class ConsultaOnlineVendasDialog extends FiltrosDialog implements DinamicaConsultaView.DinamicaConsultaResult {

    /**
     * Common lookup fields, returned to the base class by onGetCamposComum; each entry ties a text
     * view id and a label resource to the same two strings, and getCampoByID finds entries by that
     * view id.
     */
    private static Campo[] CAMPOS_COMUM = new Campo[] {
            new Campo(R.id.DialogConsultaOnlineVenda_tvEmpresa, R.string.Empresa, "cadastro", "fantasia"),
            new Campo(R.id.DialogConsultaOnlineVenda_tvCliente, R.string.Cliente, "cadastro", "fantasia"),
            new Campo(R.id.DialogConsultaOnlineVenda_tvVendedor, R.string.Vendedor, "cadastro", "fantasia")
    };

    /**
     * Java runs these initializers after the super(...) call returns and before the rest of the
     * constructor body, so the setAdapter methods called there see them assigned.
     */
    private Spinner mSpTipo = (Spinner) findViewById(R.id.DialogConsultaOnlineVenda_spTipo);
    private Spinner mSpPeriodo = (Spinner) findViewById(R.id.DialogConsultaOnlineVenda_spPeriodo);
    private Spinner mSpOrigem = (Spinner) findViewById(R.id.DialogConsultaOnlineVenda_spOrigem);

    /**
     * Each adapter is built from the enum's values(), so spinner position i always holds
     * values()[i] and position equals ordinal; the setSelection(ordinal()) calls and the
     * values()[position] lookups rely on this.
     */
    private ArrayAdapter<ConsultaOnlineVendasControle.ConsultaTipo> mAdapterTipo;
    private ArrayAdapter<ConsultaOnlineVendasControle.PeriodoTipo> mAdapterPeriodo;
    private ArrayAdapter<ConsultaOnlineVendasControle.OrigemTipo> mAdapterOrigem;

    /**
     * The dialog itself is the click listener for the three rows, and onClick below dispatches on
     * the row id.
     */
    public ConsultaOnlineVendasDialog(Activity activity, FiltrosDialogListener listener, Object consulta, View searchView) {
        super(activity, listener, consulta, searchView, R.layout.dialog_consulta_online_vendas, new CamposEspecificosVendas());

        findViewById(R.id.DialogConsultaOnlineVenda_lyEmpresa).setOnClickListener(this);
        findViewById(R.id.DialogConsultaOnlineVenda_lyCliente).setOnClickListener(this);
        findViewById(R.id.DialogConsultaOnlineVenda_lyVendedor).setOnClickListener(this);

        // Adapters and bindings are created here, once per dialog; limparFiltro and loadFiltro
        // only change selections on them.
        setAdapterOrigem();
        setAdapterTipo();
        setAdapterPeriodo();
    }

    /**
     * Narrows the base mConsulta to the query type this dialog edits; any other type passed to the
     * constructor fails here with a ClassCastException.
     */
    @Override
    public ConsultaOnlineVendasControle getConsulta(){
        return (ConsultaOnlineVendasControle) mConsulta;
    }

    /**
     * Takes both the company name and id from the global Parametros, so the company row shows the
     * configured company after a reset.
     */
    protected void setEmpresaPadrao() {
        setRegistroDescricao(R.id.DialogConsultaOnlineVenda_tvEmpresa, Parametros.getInstace().getEmpresaFantasia());
        setRegistroId(R.id.DialogConsultaOnlineVenda_tvEmpresa, Parametros.getInstace().getEmpresaInteger());
    }

    /**
     * Resets to defaults after the base reset. These are the company from Parametros, a seller
     * that depends on access rules, no client, a 60-day period, all origins and the SINTETICO
     * type.
     */
    @Override
    protected void limparFiltro() {
        super.limparFiltro();

        setEmpresaPadrao();

        try {

            // The seller is pinned to the current user's employee id only when all three hold:
            // visibility is controlled, the user lacks the seller-sales permission and is not an
            // administrator. loadFiltro disables the seller row under exactly this condition.
            if (Parametros.getInstace().getVendedorVisualizaVendas() != ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE
                    && !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas)
                    && ControleAcesso.getInstance().getUser_current().getTipo() != Usuario.UsuarioTipo.ADMINISTRADOR) {
                setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvVendedor), ControleAcesso.getInstance().getUser_current().getFk_funcionario());
            } else {
                // Zero is the value written for no seller chosen, so any seller is allowed when
                // the rule above does not apply.
                setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvVendedor), 0);
            }

            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvCliente), 0);

            ((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spPeriodo)).setSelection(ConsultaOnlineVendasControle.PeriodoTipo.DIAS_60.ordinal());
            ((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spOrigem)).setSelection(ConsultaOnlineVendasControle.OrigemTipo.TODOS.ordinal());
            ((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spTipo)).setSelection(ConsultaOnlineVendasControle.ConsultaTipo.SINTETICO.ordinal());

        }catch (Exception e){
            // Any failure in the access checks or view updates is shown as an error message
            // instead of propagating, so the rest of the reset may be left undone.
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void setAdapterOrigem(){
        mAdapterOrigem = new ArrayAdapter<ConsultaOnlineVendasControle.OrigemTipo>(getActivity(),
                R.layout.pedido_venda_status_spinner_layout,
                R.id.PedidoVendaStatus_Text,
                ConsultaOnlineVendasControle.OrigemTipo.values()) {

            // Reuses convertView when the spinner supplies one, otherwise inflates the row layout;
            // either way the text is set again for the current position.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                if (view == null) {
                    LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    view = mInflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }

                TextView mTextView = (TextView) view.findViewById(R.id.PedidoVendaStatus_Text);
                // Valid because the adapter was built from values() in the same order, so position
                // maps straight to the constant.
                ConsultaOnlineVendasControle.OrigemTipo pedidoVendaStatusTipo = ConsultaOnlineVendasControle.OrigemTipo.values()[position];
                switch (pedidoVendaStatusTipo){
                    case FUTURA_SERVER:
                    case PDV:
                    case ECOMMERCE:
                    case FUTURAWEB:
                    case TABLET:
                    case CONSIGNACAO:
                    case MARKETPLACE:
                    case PDV_FIDELIDADE:
                    case VENDAS_EXTERNAS:
                    case PDV_KIOSK:
                    case FUTURA_OS:
                        mTextView.setText(pedidoVendaStatusTipo.toString());
                        break;
                    case TODOS:
                        mTextView.setText(R.string.Todos);
                        break;
                }
                return view;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };

        // Replaces the dropdown resource, but the overridden getDropDownView still inflates its
        // own layout.
        mAdapterOrigem.setDropDownViewResource(R.layout.pedido_venda_status_spinner_layout);
        mSpOrigem.setAdapter(mAdapterOrigem);

        // Binds the spinner position to the query's OrigemInteger in both directions, so user
        // selections update the query and query changes move the spinner. It is bound after
        // setAdapter so the position refers to the adapter's items.
        UiBinder.bind(new SpinnerPositionPropertyInteger(mSpOrigem), getConsulta(), "OrigemInteger", BindingMode.TWO_WAY);

        mSpOrigem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The last position is drawn at half opacity and every other position at full.
                // loadFiltro selects that same last position when the query has no origin.
                if(position != mSpOrigem.getCount()-1)
                    mSpOrigem.setAlpha((float)1.0);
                else
                    mSpOrigem.setAlpha((float)0.5);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Type spinner: the adapter stored in mAdapterTipo and set on mSpTipo at the end is the custom
     * one below, bound two-way to TipoInteger.
     */
    private void setAdapterTipo(){
        mAdapterTipo = new ArrayAdapter<ConsultaOnlineVendasControle.ConsultaTipo>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineVendasControle.ConsultaTipo.values());
        mAdapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpTipo.setAdapter(mAdapterTipo);

        mAdapterTipo = new ArrayAdapter<ConsultaOnlineVendasControle.ConsultaTipo>(getActivity(),
                R.layout.pedido_venda_status_spinner_layout,
                R.id.PedidoVendaStatus_Text,
                ConsultaOnlineVendasControle.ConsultaTipo.values()) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                if (view == null) {
                    LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    view = mInflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }

                TextView mTextView = (TextView) view.findViewById(R.id.PedidoVendaStatus_Text);
                ConsultaOnlineVendasControle.ConsultaTipo consultaTipo = ConsultaOnlineVendasControle.ConsultaTipo.values()[position];
                // Only the constants named here get their text set; any other constant keeps the
                // row's inflated or recycled text.
                switch (consultaTipo){
                    case SINTETICO:
                    case SINTETICO_VENDEDOR:
                        mTextView.setText(consultaTipo.toString());
                        break;
                }
                return view;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };

        mAdapterTipo.setDropDownViewResource(R.layout.pedido_venda_status_spinner_layout);
        mSpTipo.setAdapter(mAdapterTipo);

        // Two-way position binding to the query's TipoInteger; the selection listener below does
        // nothing, so the binding alone carries the choice.
        UiBinder.bind(new SpinnerPositionPropertyInteger(mSpTipo), getConsulta(), "TipoInteger", BindingMode.TWO_WAY);

        mSpTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Period spinner, built like the type spinner, with its position bound two-way to the query's
     * PeriodoInteger.
     */
    private void setAdapterPeriodo(){
        mAdapterPeriodo = new ArrayAdapter<ConsultaOnlineVendasControle.PeriodoTipo>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineVendasControle.PeriodoTipo.values());
        mAdapterPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpPeriodo.setAdapter(mAdapterPeriodo);

        mAdapterPeriodo = new ArrayAdapter<ConsultaOnlineVendasControle.PeriodoTipo>(getActivity(),
                R.layout.pedido_venda_status_spinner_layout,
                R.id.PedidoVendaStatus_Text,
                ConsultaOnlineVendasControle.PeriodoTipo.values()) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                if (view == null) {
                    LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    view = mInflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }

                TextView mTextView = (TextView) view.findViewById(R.id.PedidoVendaStatus_Text);
                // Position maps to ordinal because the adapter uses values() order; limparFiltro
                // selects DIAS_60 by its ordinal on the same basis.
                ConsultaOnlineVendasControle.PeriodoTipo periodoTipo = ConsultaOnlineVendasControle.PeriodoTipo.values()[position];
                switch (periodoTipo){
                    case DIAS_00:
                    case DIAS_07:
                    case DIAS_15:
                    case DIAS_30:
                    case DIAS_60:
                        mTextView.setText(periodoTipo.toString());
                        break;
                }
                return view;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };

        mAdapterPeriodo.setDropDownViewResource(R.layout.pedido_venda_status_spinner_layout);
        mSpPeriodo.setAdapter(mAdapterPeriodo);

        // Binding after setAdapter lets the query's PeriodoInteger select an existing item and
        // lets user picks write back.
        UiBinder.bind(new SpinnerPositionPropertyInteger(mSpPeriodo), getConsulta(), "PeriodoInteger", BindingMode.TWO_WAY);

        mSpPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the views from the query after the base load: row enablement first, then the three
     * lookup ids, then the origin selection.
     */
    @Override
    protected void loadFiltro() {
        super.loadFiltro();

        try {

            // Vendedor
            boolean enableVendedor = (Parametros.getInstace().getVendedorVisualizaVendas() == ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE
                    || ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas)
                    || ControleAcesso.getInstance().getUser_current().getTipo() == Usuario.UsuarioTipo.ADMINISTRADOR);
            // enableVendedor is the logical negation of limparFiltro's pinning condition, so the
            // seller row is editable exactly when the seller is not forced to the current user.
            FuncoesUteis.SetEnableAllItens(findViewById(R.id.DialogConsultaOnlineVenda_lyVendedor), enableVendedor);

            // Empresa
            boolean enableEmpresa = Parametros.getInstace().getMultiEmpresa() || (Parametros.getInstace().getEmpresaInteger() == null);
            // Company stays editable in multi-company mode or when Parametros has no company id;
            // otherwise the configured company is fixed.
            FuncoesUteis.SetEnableAllItens(findViewById(R.id.DialogConsultaOnlineVenda_lyEmpresa), enableEmpresa);

            // Empresa
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvEmpresa), getConsulta().getEmpresaInteger());

            // Cliente
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvCliente), getConsulta().getClienteInteger());

            // Vendedor
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvVendedor), getConsulta().getVendedorInteger());

            // A null origin selects the last position. For example, with n items it selects n-1,
            // which is the entry onItemSelected dims. Otherwise the ordinal is used as the
            // position.
            if(getConsulta().getOrigem() == null){
                ((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spOrigem)).setSelection((((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spOrigem)).getCount()-1));
            }
            else {
                ((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spOrigem)).setSelection(getConsulta().getOrigem().ordinal());
            }

        }catch (Exception e){
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * The base handler runs first, then the row id chooses the lookup: client and seller go
     * through ConsultaView with this dialog as the result receiver, and company goes through the
     * base showPesquisa.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.DialogConsultaOnlineVenda_lyCliente:
                ConsultaView.ConsultaCliente(v, getActivity(), this);
                break;
            case R.id.DialogConsultaOnlineVenda_lyEmpresa:
                // The filter string is built from the ordinal of the active status and a
                // chk_empresa = 'S' condition, so the company search offers only rows matching
                // both.
                showPesquisa(getCampoByID(R.id.DialogConsultaOnlineVenda_tvEmpresa), "status = " + TiposCadastro.CadastroStatus.ATIVO.ordinal() + " and chk_empresa = 'S' ", false);
                break;
            case R.id.DialogConsultaOnlineVenda_lyVendedor:
                ConsultaView.ConsultaVendedor(v, getActivity(), this);
                break;
        }
    }

    /**
     * Receives lookup results keyed by the clicked row's id and stores the chosen id in the
     * matching field; the company row is not handled here because its lookup goes through
     * showPesquisa.
     */
    @Override
    public void OnResult(Object object, Integer id) {
        try {

            switch (id) {
                case R.id.DialogConsultaOnlineVenda_lyCliente:
                    setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvCliente), (Integer) object);
                    break;
                case R.id.DialogConsultaOnlineVenda_lyVendedor:
                    setCampoValor(getCampoByID(R.id.DialogConsultaOnlineVenda_tvVendedor), (Integer) object);
                    break;
            }

        } catch (Exception e) {
            // A result that is not an Integer fails the cast and is reported with the
            // erro_ao_consultar prefix, leaving the field unchanged.
            MensagemView.show(getActivity(), FuncoesUteis.formatDoisPontos(R.string.erro_ao_consultar, FuncoesUteis.getExceptionMessage(e)), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Finds the constant whose text equals the selected item's text, returning the first match or
     * null when none matches. Because the items are the constants themselves, this returns the
     * selected constant.
     */
    private ConsultaOnlineVendasControle.OrigemTipo getOrigemFromView(){
        for(int i = 0; i< ConsultaOnlineVendasControle.OrigemTipo.values().length; i++){
            if(mSpOrigem != null && ConsultaOnlineVendasControle.OrigemTipo.values()[i].toString().equals(mSpOrigem.getSelectedItem().toString()))
                return ConsultaOnlineVendasControle.OrigemTipo.values()[i];
        }
        return null;
    }

    /**
     * Same text match as getOrigemFromView, applied to the period spinner.
     */
    private ConsultaOnlineVendasControle.PeriodoTipo getPeriodoFromView(){
        for(int i = 0; i< ConsultaOnlineVendasControle.PeriodoTipo.values().length; i++){
            if(mSpPeriodo != null && ConsultaOnlineVendasControle.PeriodoTipo.values()[i].toString().equals(mSpPeriodo.getSelectedItem().toString()))
                return ConsultaOnlineVendasControle.PeriodoTipo.values()[i];
        }
        return null;
    }

    /**
     * Same text match as getOrigemFromView, applied to the type spinner.
     */
    private ConsultaOnlineVendasControle.ConsultaTipo getTipoFromView(){
        for(int i = 0; i< ConsultaOnlineVendasControle.ConsultaTipo.values().length; i++){
            if(mSpTipo != null && ConsultaOnlineVendasControle.ConsultaTipo.values()[i].toString().equals(mSpTipo.getSelectedItem().toString()))
                return ConsultaOnlineVendasControle.ConsultaTipo.values()[i];
        }
        return null;
    }

    /**
     * Writes the views back into the query: period, the company, client and seller ids, origin and
     * type.
     */
    @Override
    protected void setFiltro() {
        try {
            getConsulta().setPeriodo(getPeriodoFromView());
            getConsulta().setEmpresaInteger(getRegistroId(R.id.DialogConsultaOnlineVenda_tvEmpresa));
            getConsulta().setClienteInteger(getRegistroId(R.id.DialogConsultaOnlineVenda_tvCliente));
            getConsulta().setVendedorInteger(getRegistroId(R.id.DialogConsultaOnlineVenda_tvVendedor));

            ((Spinner)findViewById(R.id.DialogConsultaOnlineVenda_spOrigem)).getSelectedItem();

            // Origin and type come from the current spinner selections, overwriting whatever the
            // two-way bindings last wrote.
            getConsulta().setOrigem(getOrigemFromView());
            getConsulta().setTipo(getTipoFromView());

            // The listener is notified only after every field is copied; if any step throws, the
            // error is shown and onSetFiltro is not called.
            if (mListener != null)
                mListener.onSetFiltro();
        }catch (Exception e){
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Returns the shared static array, so every instance of this dialog hands the base class the
     * same Campo objects.
     */
    @Override
    protected Campo[] onGetCamposComum() {
        return CAMPOS_COMUM;
    }

    /**
     * No fields beyond the common ones are added.
     */
    @Override
    protected void onSetCamposEspecificos() {

    }

    /**
     * Tells the base dialog not to show its search view for this query.
     */
    @Override
    public boolean isSearchViewVisible() {
        return false;
    }

    /**
     * Passed to the base constructor; it adds nothing to CamposEspecificos.
     */
    private static class CamposEspecificosVendas extends CamposEspecificos {

    }
}
