/*
 * Builds the filter dialog for the online contas query and keeps it in step with the
 * ConsultaOnlineContasControle held by the FiltrosDialog base as mConsulta. The filters are
 * company, cadastro, seller, start and end dates, plus two spinners for ConsultaTipo and TipoData.
 * The constructor wires the row clicks and the spinner adapters. loadFiltro copies the query into
 * the widgets, limparFiltro resets them to defaults, and setFiltro reads them back and then calls
 * mListener.onSetFiltro. Lookups started from onClick return through OnResult, keyed by the id of
 * the clicked row.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.app.Activity;
import android.content.Context;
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
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.FiltrosDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.view.ConsultaView;

public class ConsultaOnlineContasDialog extends FiltrosDialog implements DinamicaConsultaView.DinamicaConsultaResult {

    /**
     * Each entry ties a TextView id to a label string, and for lookup rows to the cadastro table
     * and its fantasia column. The two date rows pass empty table and column names and a trailing
     * true. The base gets this array from onGetCamposComum, and getCampoByID later looks entries
     * up by the same view ids.
     */
    private static Campo[] CAMPOS_COMUM =
        {
             new Campo(R.id.DialogConsultaOnlineContas_tvEmpresa   , R.string.Empresa             , "cadastro"    , "fantasia")
            ,new Campo(R.id.DialogConsultaOnlineContas_tvCadastro  , R.string.Cliente             , "cadastro"    , "fantasia")
            ,new Campo(R.id.DialogConsultaOnlineContas_tvVendedor  , R.string.Vendedor            , "cadastro"    , "fantasia")
            ,new Campo(R.id.DialogConsultaOnlineContas_tvDataIni   , R.string.DataInicial         , "", "", true)
            ,new Campo(R.id.DialogConsultaOnlineContas_tvDataFim   , R.string.DataFim             , "", "", true)
        };

    private ArrayAdapter<ConsultaOnlineContasControle.ConsultaTipo> mAdapterTipo;
    private ArrayAdapter<ConsultaOnlineContaFiltrosFrag.TipoData> mAdapterTipoData;
    /**
     * These initialisers run right after the super constructor returns, which is where the layout
     * is handed over, and before the constructor body calls the adapter setup that uses both
     * spinners.
     */
    private Spinner mSpTipo =(Spinner) findViewById(R.id.DialogConsultaOnlineContas_spTipo);
    private Spinner mSpTipoData =(Spinner) findViewById(R.id.DialogConsultaOnlineContas_spTipoData);

    /**
     * Passed to the base as the holder of specific fields; it adds nothing, and
     * onSetCamposEspecificos is empty to match.
     */
    private static class CamposEspecificosVendas extends CamposEspecificos {

    }

    public ConsultaOnlineContasDialog(Activity pActivity, FiltrosDialogListener pListener, Object pObjectFiltros, View pViewEmpresa)
    {
        // The layout id given here is the one whose views every later findViewById call resolves
        // against. Each ly* row sends its tap to onClick below.
        super(pActivity, pListener, pObjectFiltros, pViewEmpresa, R.layout.dialog_consulta_online_contas, new CamposEspecificosVendas());
        findViewById(R.id.DialogConsultaOnlineContas_lyEmpresa         ).setOnClickListener(this);
        findViewById(R.id.DialogConsultaOnlineContas_lyCliente         ).setOnClickListener(this);
        findViewById(R.id.DialogConsultaOnlineContas_lyVendedor        ).setOnClickListener(this);
        findViewById(R.id.DialogConsultaOnlineContas_lyDataIni         ).setOnClickListener(this);
        findViewById(R.id.DialogConsultaOnlineContas_lyDataFim         ).setOnClickListener(this);

        // Both setups bind to getConsulta(), so mConsulta must already be set by the super
        // constructor when these run.
        setAdapterTipo ();
        setAdapterTipoData ();
    }

    @Override
    public ConsultaOnlineContasControle getConsulta()
    {
        // Every read and write of filter values in this dialog goes through this cast of the base
        // field.
        return (ConsultaOnlineContasControle) mConsulta;
    }

    @Override
    protected void onSetCamposEspecificos() {
    }

    protected void setEmpresaPadrao()
    {
        // The description and the id both come from the Parametros singleton, so the field shows
        // the default company and also carries its id.
        setRegistroDescricao(R.id.DialogConsultaOnlineContas_tvEmpresa, Parametros.getInstace().getEmpresaFantasia());
        setRegistroId(R.id.DialogConsultaOnlineContas_tvEmpresa, Parametros.getInstace().getEmpresaInteger());
    }

    @Override
    /** Seta a empresa para empresa padrão **/
    protected void limparFiltro()
    {
        // The base reset runs first, and these defaults then overwrite it: seller and cadastro
        // become 0, the end date is cleared, and the start date becomes today.
        super.limparFiltro();
        setEmpresaPadrao();
        try{

            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvVendedor ), 0);
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvCadastro ), 0);

            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvDataFim  ), null);
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvDataIni  ), FuncoesUteis.getCurrentDate());

            ((Spinner)findViewById(R.id.DialogConsultaOnlineContas_spTipo)).setSelection(ConsultaOnlineContasControle.ConsultaTipo.ABERTAS.ordinal());
            ((Spinner)findViewById(R.id.DialogConsultaOnlineContas_spTipoData)).setSelection(ConsultaOnlineContaFiltrosFrag.TipoData.EMISSAO.ordinal());

        }catch(Exception e) {
            // Any failure while resetting is shown as an error message and not thrown to the
            // caller.
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO );
        }
    }

    private void setAdapterTipo ()
    {
        // The items are the enum values in declaration order, so a spinner position equals the
        // constant's ordinal. The setSelection(ordinal) calls and the integer binding both depend
        // on this.
        mAdapterTipo = new ArrayAdapter<ConsultaOnlineContasControle.ConsultaTipo>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineContasControle.ConsultaTipo.values());
        mAdapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpTipo.setAdapter(mAdapterTipo);

        // This adapter takes over the spinner. Both the closed view and the drop-down rows use the
        // pedido_venda_status layout, and each row is labelled with the enum's toString.
        mAdapterTipo = new ArrayAdapter<ConsultaOnlineContasControle.ConsultaTipo>(getActivity(), R.layout.pedido_venda_status_spinner_layout, R.id.PedidoVendaStatus_Text, ConsultaOnlineContasControle.ConsultaTipo.values()){

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // A recycled row is reused as it is; a new one is inflated only when convertView
                // is null.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.PedidoVendaStatus_Text);
                // The position indexes values() directly. Only ABERTAS and LIQUIDADAS set text;
                // any other constant keeps whatever text the inflated or recycled row has.
                switch (ConsultaOnlineContasControle.ConsultaTipo.values()[position])
                {
                    case ABERTAS:
                        tv.setText(ConsultaOnlineContasControle.ConsultaTipo.ABERTAS.toString());
                        break;
                    case LIQUIDADAS:
                        tv.setText(ConsultaOnlineContasControle.ConsultaTipo.LIQUIDADAS.toString());
                        break;
                }

                return convertView;
            }

            @Override
            public boolean areAllItemsEnabled()
            {
                // Together with isEnabled returning true for every position, each drop-down row
                // stays selectable.
                return false; }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
            
        };
        mAdapterTipo.setDropDownViewResource(R.layout.pedido_venda_status_spinner_layout);
        mSpTipo.setAdapter(mAdapterTipo);

        // Two-way binding links the spinner position to the query's TipoInteger property. Picking
        // position 1 writes 1 into the property, and setting the property moves the spinner.
        UiBinder.bind(new SpinnerPositionPropertyInteger(mSpTipo), getConsulta(), "TipoInteger", BindingMode.TWO_WAY);

        mSpTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setAdapterTipoData ()
    {
        mAdapterTipoData = new ArrayAdapter<ConsultaOnlineContaFiltrosFrag.TipoData>(getActivity(), android.R.layout.simple_spinner_item, ConsultaOnlineContaFiltrosFrag.TipoData.values());
        mAdapterTipoData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpTipoData.setAdapter(mAdapterTipoData);

        // Same pattern as the ConsultaTipo spinner, listing TipoData values and labelling EMISSAO
        // and VENCIMENTO rows with their toString.
        mAdapterTipoData = new ArrayAdapter<ConsultaOnlineContaFiltrosFrag.TipoData>(getActivity(), R.layout.pedido_venda_status_spinner_layout, R.id.PedidoVendaStatus_Text, ConsultaOnlineContaFiltrosFrag.TipoData.values()){

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.PedidoVendaStatus_Text);
                switch (ConsultaOnlineContaFiltrosFrag.TipoData.values()[position])
                {
                    case EMISSAO:
                        tv.setText(ConsultaOnlineContaFiltrosFrag.TipoData.EMISSAO.toString());
                        break;
                    case VENCIMENTO:
                        tv.setText(ConsultaOnlineContaFiltrosFrag.TipoData.VENCIMENTO.toString());
                        break;
                }

                return convertView;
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

        mAdapterTipoData.setDropDownViewResource(R.layout.pedido_venda_status_spinner_layout);
        mSpTipoData.setAdapter(mAdapterTipoData);

        // Binds the date-type spinner position to TipoDataInteger in both directions, with the
        // same position-equals-ordinal rule.
        UiBinder.bind(new SpinnerPositionPropertyInteger(mSpTipoData), getConsulta(), "TipoDataInteger", BindingMode.TWO_WAY);

        mSpTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void loadFiltro()
    {
        super.loadFiltro();
        try{
            // The company row is editable only when multi-company mode is on or no default company
            // id exists. For example, single-company mode with id 5 disables it.
            boolean enable = Parametros.getInstace().getMultiEmpresa() || Parametros.getInstace().getEmpresaInteger() == null;
            FuncoesUteis.SetEnableAllItens(findViewById(R.id.DialogConsultaOnlineContas_lyEmpresa), enable);

            // For origin PAGAR, the seller row and its divider are hidden. Their values are still
            // copied below.
            if(getConsulta().getOrigem() == TiposComum.ContaOrigem.PAGAR) {
                findViewById(R.id.DialogConsultaOnlineContas_lyVendedor ).setVisibility(View.GONE);
                findViewById(R.id.DialogConsultaOnlineContas_divVendedor).setVisibility(View.GONE);
            }

            // The cadastro label reads Cliente for RECEBER and fornecedor for any other origin,
            // matching the lookup chosen in onClick.
            if(getConsulta().getOrigem() == TiposComum.ContaOrigem.RECEBER){
                ((TextView)findViewById(R.id.DialogConsultaOnlineContas_tvCadastroLabel)).setText(FuncoesUteis.getString(R.string.Cliente));
            }
            else{
                ((TextView)findViewById(R.id.DialogConsultaOnlineContas_tvCadastroLabel)).setText(FuncoesUteis.getString(R.string.fornecedor));
            }

            // The ids are set through setCampoValor, so the fields show the values of the current
            // query.
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvEmpresa ), getConsulta().getEmpresaInteger() );
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvCadastro), getConsulta().getCadastroInteger());
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvVendedor), getConsulta().getVendedorInteger());

            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvDataIni  ), getConsulta().getDataIni());
            setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvDataFim  ), getConsulta().getDataFim());



            // A null tipo selects the last adapter entry (count - 1). Otherwise the ordinal picks
            // the matching position.
            if (getConsulta().getTipo() == null) {
                ((Spinner)findViewById(R.id.DialogConsultaOnlineContas_spTipo))
                    .setSelection(
                        ((Spinner) findViewById(R.id.DialogConsultaOnlineContas_spTipo)).getCount() - 1
                    );
            }
            else {
                ((Spinner)findViewById(R.id.DialogConsultaOnlineContas_spTipo))
                    .setSelection(getConsulta().getTipo().ordinal());
            }

            // The same fallback to the last entry applies when TipoData is null.
            if (getConsulta().getTipoData() == null) {
                ((Spinner)findViewById(R.id.DialogConsultaOnlineContas_spTipoData))
                    .setSelection(
                        ((Spinner) findViewById(R.id.DialogConsultaOnlineContas_spTipoData)).getCount() - 1
                    );
            }
            else {
                ((Spinner)findViewById(R.id.DialogConsultaOnlineContas_spTipoData))
                    .setSelection(getConsulta().getTipoData().ordinal());
            }

        }catch(Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO );
        }
    }

    @Override
    public void onClick(View v)
    {
        // The base handles the click first. The seller and cadastro lookups then report back to
        // OnResult with this dialog as the callback.
        super.onClick(v);
        switch(v.getId()){
            case R.id.DialogConsultaOnlineContas_lyVendedor:
                ConsultaView.ConsultaVendedor(v, getActivity(), this);
                break;

            case R.id.DialogConsultaOnlineContas_lyEmpresa:{
                // The company search is restricted by the where text to cadastros whose status
                // equals the ATIVO ordinal and whose chk_empresa is 'S'.
                showPesquisa(getCampoByID(R.id.DialogConsultaOnlineContas_tvEmpresa), "status = " + TiposCadastro.CadastroStatus.ATIVO.ordinal() +" and chk_empresa = 'S' ", true);
            }   break;

            case R.id.DialogConsultaOnlineContas_lyDataIni:{
                // The date rows open showPesquisa with only the field, without a where filter.
                showPesquisa(getCampoByID(R.id.DialogConsultaOnlineContas_tvDataIni));
            }   break;

            case R.id.DialogConsultaOnlineContas_lyDataFim:{
                showPesquisa(getCampoByID(R.id.DialogConsultaOnlineContas_tvDataFim));
            }   break;

            case R.id.DialogConsultaOnlineContas_lyCliente:
                // The origin decides between a client search (RECEBER) and a supplier search
                // (anything else). OnResult handles both under the lyCliente id.
                if(getConsulta().getOrigem() == TiposComum.ContaOrigem.RECEBER)
                    ConsultaView.ConsultaCliente(v, getActivity(), this);
                else
                    ConsultaView.ConsultaFornecedor(v, getActivity(), this);
                break;
        }
    }

    @Override
    public void OnResult(Object value, Integer id)
    {
        try{
            // Only seller and cadastro results are handled here. Any other id is ignored, and the
            // value is expected to be an Integer id.
            switch (id){
                case R.id.DialogConsultaOnlineContas_lyVendedor:
                    setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvVendedor), (Integer) value );
                    break;

                case R.id.DialogConsultaOnlineContas_lyCliente:
                    setCampoValor(getCampoByID(R.id.DialogConsultaOnlineContas_tvCadastro), (Integer) value);
                    break;
            }

        }
        catch (Exception e){
            // A failed cast or set is reported with the erro_ao_consultar prefix joined to the
            // exception message.
            MensagemView.show(getActivity(), FuncoesUteis.formatDoisPontos(R.string.erro_ao_consultar, FuncoesUteis.getExceptionMessage(e)), MensagemView.MensageTipo.ERRO );
        }
    }

    /**
     * Maps the selected item back to an enum by comparing toString text, and the first match wins.
     * It returns null when no text matches or mSpTipo is null.
     */
    private ConsultaOnlineContasControle.ConsultaTipo getTipoFromView ()
    {
        ConsultaOnlineContasControle.ConsultaTipo value = null;
        for(int i = 0; i < ConsultaOnlineContasControle.ConsultaTipo.values().length; i++) {

            if(mSpTipo != null && ConsultaOnlineContasControle.ConsultaTipo.values()[i].toString().equals(mSpTipo.getSelectedItem().toString())) {

                value = ConsultaOnlineContasControle.ConsultaTipo.values()[i]; break;
            }
        }

        return value;
    }

    /**
     * Mirrors getTipoFromView for the date-type spinner, including the null result when nothing
     * matches.
     */
    private ConsultaOnlineContaFiltrosFrag.TipoData getTipoDataFromView ()
    {
        ConsultaOnlineContaFiltrosFrag . TipoData value = null;
        for(int i = 0; i < ConsultaOnlineContaFiltrosFrag . TipoData.values().length; i++) {

            if(mSpTipoData != null && ConsultaOnlineContaFiltrosFrag . TipoData.values()[i].toString().equals(mSpTipoData.getSelectedItem().toString())) {

                value = ConsultaOnlineContaFiltrosFrag . TipoData.values()[i]; break;
            }
        }

        return value;
    }

    @Override
    protected void setFiltro()
    {
        try{

            // Every value is written into the query before the listener runs, so onSetFiltro sees
            // the complete filter.
            getConsulta().setDataIni( getRegistroDate(R.id.DialogConsultaOnlineContas_tvDataIni) );
            getConsulta().setDataFim( getRegistroDate(R.id.DialogConsultaOnlineContas_tvDataFim) );

            getConsulta().setEmpresaInteger ( getRegistroId(R.id.DialogConsultaOnlineContas_tvEmpresa ));
            getConsulta().setCadastroInteger( getRegistroId(R.id.DialogConsultaOnlineContas_tvCadastro));
            getConsulta().setVendedorInteger( getRegistroId(R.id.DialogConsultaOnlineContas_tvVendedor));

            getConsulta().setTipo( getTipoFromView() );
            getConsulta().setTipoData( getTipoDataFromView() );

            // The listener is optional; with none set, the query is only updated.
            if(mListener != null)
                mListener.onSetFiltro();


        }catch(Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO );
        }
    }

    @Override
    protected Campo[] onGetCamposComum() {
        return CAMPOS_COMUM;
    }

	@Override
	public boolean isSearchViewVisible() {
		// Tells the base that this dialog shows no search view.
		return false;
	}

}
