/*
 * Runs the client search filter dialog. The constructor wires the status tabs, the sort icons and
 * each filter row, then loadFiltro copies the current ClienteConsultaDB state into the widgets.
 * While the dialog is open, choices live in three places: the CamposEspecificosClientes object
 * (status and ordering), the common Campo values (seller and region), and the two string fields
 * for city and CEP range. setFiltro writes all of them back to the query object and notifies the
 * listener, and limparFiltro resets them through setFiltrosPadroes. Seller and region lookups
 * return through OnResult, which switches on the same row view ids that onClick handles.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.filters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroStatusAprovacao;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.sistema.BaseConsulta;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.CadastroConsultaDB;
import melbeTec.bd.cadastro.ClienteConsultaDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.view.ConsultaView;

public class ClienteFiltrosDialog extends FiltrosDialog
        implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, CompoundButton.OnCheckedChangeListener {

    /**
     * Common fields handed to the base dialog, each pairing a view id and label with a table and
     * column; the seller and region ids here are the ones later passed to getCampoByID.
     */
    private static FiltrosDialog.Campo[] CAMPOS_COMUM = {
            new FiltrosDialog.Campo(R.id.DialogClientesFiltros_tvVendedorInternoExterno, R.string.VendedorInternoExterno, "cadastro", "fantasia"),
            new FiltrosDialog.Campo(R.id.DialogClientesFiltros_tvRegiao, R.string.Regiao, "regiao", "descricao"),
            new FiltrosDialog.Campo(R.id.DialogClientesFiltros_spAprovacaoStatus, R.string.aprovacao_de_clientes, "cadastro", "status_aprovacao")
    };

    /**
     * Adapter over every AprovacaoStatusFiltro value, in declaration order.
     */
    private ArrayAdapter<AprovacaoStatusFiltro> mAdapterAprovacaoStatus;
    private Spinner mSpAprovacaoStatus;
    /**
     * City text typed in showInputBoxDialog and passed as-is to setCidade. It holds the raw text
     * even when the user confirms a blank box, although the label is then cleared.
     */
    private String mCidadeFiltro;
    /**
     * CEP ranges as typed, for example "13000-000, 13000-900", stored unparsed and handed to
     * setFaixaCep.
     */
    private String mFaixaFiltro;

    /**
     * The order of steps matters here. mSpAprovacaoStatus must be found before
     * setAdapterAprovacaoStatus uses it, and the adapter must exist before loadFiltro selects a
     * spinner position by count and ordinal.
     */
    public ClienteFiltrosDialog(Activity activity, FiltrosDialogListener listener, BaseConsulta consulta, View parent) {
        super(activity, listener, consulta, parent, R.layout.dialog_clientes_filtros, new CamposEspecificosClientes());
        mSpAprovacaoStatus = findViewById(R.id.DialogClientesFiltros_spAprovacaoStatus);

        // One listener serves all three status tabs; setStatus tells them apart by comparing view
        // ids.
        View.OnClickListener onClickStatus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(v.getId());
            }
        };
        for (int i = 0; i < Status.values().length; i++) {
            findViewById(Status.values()[i].mViewId).setOnClickListener(onClickStatus);
        }

        // The sort icons share one listener in the same way, resolved by setOrdenacao(int).
        View.OnClickListener onClickOrdem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrdenacao(v.getId());
            }
        };
        for (int i = 0; i < Ordenacao.values().length; i++) {
            findViewById(Ordenacao.values()[i].mViewId).setOnClickListener(onClickOrdem);
        }


        findViewById(R.id.DialogClientesFiltros_lyVendedorInternoExterno).setOnClickListener(this);
        findViewById(R.id.DialogClientesFiltros_lyRegiao).setOnClickListener(this);
        findViewById(R.id.DialogClientesFiltros_lyCidade).setOnClickListener(this);
        findViewById(R.id.DialogClientesFiltros_lyFaixaCep).setOnClickListener(this);
        findViewById(R.id.DialogClientesFiltros_lyAprovacaoStatus).setOnClickListener(this);

        // The approval row shows only when the client-approval parameter is SIM; setFiltro checks
        // the same parameter before storing an approval status.
        findViewById(R.id.DialogClientesFiltros_lyAprovacaoStatus).setVisibility((Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM) ? View.VISIBLE : View.GONE);
        setAdapterAprovacaoStatus();
        loadFiltro();
    }

    /**
     * Treats the sort icons as a radio group. It walks every Ordenacao, stores the one whose view
     * id matches and highlights it, and restores the others. An id that matches no entry deselects
     * every icon and leaves mOrdenacao as it was.
     */
    private void setOrdenacao(int viewId) {
        for (int i = 0; i < Ordenacao.values().length; i++) {
            Ordenacao ordenacao = Ordenacao.values()[i];
            ImageView imgOrdem = findViewById(ordenacao.mViewId);

            if (ordenacao.mViewId == viewId) {
                getCamposEspecificosClientes().mOrdenacao = ordenacao;
                imgOrdem.setBackgroundResource(R.drawable.shape_ordem_selecionado);
                imgOrdem.setImageResource(ordenacao.mImgSrcSelecionado);
            } else {
                imgOrdem.setBackgroundResource(R.drawable.shape_ordem_deselecionado);
                imgOrdem.setImageResource(ordenacao.mImgSrc);
            }
        }
    }

    /**
     * Maps a stored CadastroOrdem to its icon. If nothing matches (a null ordem never matches,
     * since both entries carry a value), no icon changes.
     */
    private void setOrdenacao(CadastroConsultaDB.CadastroOrdem ordem) {
        for (int i = 0; i < Ordenacao.values().length; i++) {
            Ordenacao ordenacao = Ordenacao.values()[i];
            if (ordenacao.mCadastroOrdem == ordem) {
                setOrdenacao(ordenacao.mViewId);
            }
        }
    }

    /**
     * Works like setOrdenacao(int) for the status tabs: the matching tab gets its selected shape
     * and the primary colour, the rest get the inverse text colour.
     */
    private void setStatus(int viewId) {
        for (int i = 0; i < Status.values().length; i++) {
            Status status = Status.values()[i];
            TextView tvStatus = findViewById(status.mViewId);

            if (status.mViewId == viewId) {
                getCamposEspecificosClientes().mStatus = status;
                tvStatus.setBackgroundResource(status.mSrcSelecionado);
                tvStatus.setTextColor(getColor(R.attr.colorPrimary));
            } else {
                tvStatus.setBackgroundResource(status.mSrcDeselecionado);
                tvStatus.setTextColor(getColor(android.R.attr.textColorPrimaryInverse));
            }
        }
    }

    private void setStatus(TiposCadastro.CadastroStatus cadastroStatus) {
        for (int i = 0; i < Status.values().length; i++) {
            Status status = Status.values()[i];

            if (status.mCadastroStatus == cadastroStatus) {
                setStatus(status.mViewId);
            }
        }
    }

    /**
     * Sets the defaults: address filter on, sort by razão social, status ATIVO, region, city and
     * CEP cleared. The seller is the logged user's employee id only when seller visibility is
     * controlled and the user lacks the seller-clients permission; otherwise it is 0.
     */
    private void setFiltrosPadroes() throws Exception {

        getClienteConsultaDB().setFiltrarEndereco(true);

        setOrdenacao(Ordenacao.RAZAO_SOCIAL.mViewId);
        setStatus(Status.ATIVO.mViewId);

        if (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE
                && !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
            setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvVendedorInternoExterno), ControleAcesso.getInstance().getUser_current().getFk_funcionario());
        } else {
            setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvVendedorInternoExterno), 0);
        }

        setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvRegiao), null);

        setRegistroDescricao(R.id.DialogClientesFiltros_tvCidade, null);
        // The field is reset as well as the label because setFiltro reads the fields, not the
        // labels.
        mCidadeFiltro = null;
        setRegistroDescricao(R.id.DialogClientesFiltros_tvFaixaCep, null);
        mFaixaFiltro = null;


    }

    @Override
    protected void loadFiltro() {
        // Base state is loaded first; the steps below then overwrite the client-specific widgets
        // from the query object.
        super.loadFiltro();


        try {
            setOrdenacao(getClienteConsultaDB().getOrdenacao());
            setStatus(getClienteConsultaDB().getStatus());
            setPesquisa(getClienteConsultaDB().getSearchFiltroView());
            setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvRegiao), getClienteConsultaDB().getRegiao());

            // Here the lock depends on the permission and on the visibility parameter, as in
            // setFiltrosPadroes.
            if (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE
                    && !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvVendedorInternoExterno), ControleAcesso.getInstance().getUser_current().getFk_funcionario());
                findViewById(R.id.DialogClientesFiltros_tvVendedorInternoExterno).setEnabled(false);
            } else
                setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvVendedorInternoExterno), getClienteConsultaDB().getVendedor());

            // The address block follows the query's filtrarEndereco flag, the same rule
            // onCheckedChanged applies to the check state.
            if (getClienteConsultaDB().getFiltrarEndereco()) {
                findViewById(R.id.DialogClientesFiltros_lyEndereco).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.DialogClientesFiltros_lyEndereco).setVisibility(View.GONE);
            }
            setRegistroDescricao(R.id.DialogClientesFiltros_tvCidade, getClienteConsultaDB().getCidade());
            setRegistroDescricao(R.id.DialogClientesFiltros_tvFaixaCep, getClienteConsultaDB().getFaixaCep());
            // The row's enabled state is the exact negation of the lock condition above, so a
            // locked user's row is disabled.
            findViewById(R.id.DialogClientesFiltros_lyVendedorInternoExterno).setEnabled(
                    Parametros.getInstace().getVendedorVisualizaClientes() == ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE
                            || ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes));

            if (getClienteConsultaDB().getStatusAprovacao() == null)
                ((Spinner) findViewById(R.id.DialogClientesFiltros_spAprovacaoStatus)).setSelection(((Spinner) findViewById(R.id.DialogClientesFiltros_spAprovacaoStatus)).getCount() - 1);
            else
                ((Spinner) findViewById(R.id.DialogClientesFiltros_spAprovacaoStatus)).setSelection(getClienteConsultaDB().getStatusAprovacao().ordinal());

        } catch (Exception ex) {
            // Any failure is shown to the user, and the remaining load steps are skipped.
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    protected void setFiltro() {
        try {
            getClienteConsultaDB().setSearchFiltroView(getPesquisa());
            getClienteConsultaDB().setStatus(getCamposEspecificosClientes().mStatus.mCadastroStatus);
            getClienteConsultaDB().setOrdenacao(getCamposEspecificosClientes().mOrdenacao.mCadastroOrdem);
            getClienteConsultaDB().setFiltrarEndereco(true);
            // Seller and region are read back by view id from the records chosen in the lookups.
            getClienteConsultaDB().setVendedor(getRegistroId(R.id.DialogClientesFiltros_tvVendedorInternoExterno));
            getClienteConsultaDB().setRegiao(getRegistroId(R.id.DialogClientesFiltros_tvRegiao));
            getClienteConsultaDB().setFaixaCep(mFaixaFiltro);
            getClienteConsultaDB().setCidade(mCidadeFiltro);
            if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM && getAprovacaoStatusFiltroFromView().getCadastroStatusAprovacao() != null) {
                getClienteConsultaDB().setStatusAprovacao(getAprovacaoStatusFiltroFromView().getCadastroStatusAprovacao());
            } else {
                getClienteConsultaDB().setStatusAprovacao(null);
            }
            if (mListener != null) mListener.onSetFiltro();
        } catch (Exception ex) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    protected void limparFiltro() {
        super.limparFiltro();
        getCampos().clear();
        try {
            ((Spinner) findViewById(R.id.DialogClientesFiltros_spAprovacaoStatus)).setSelection(AprovacaoStatusFiltro.TODOS.ordinal());
            setFiltrosPadroes();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "limparFiltro", e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.DialogClientesFiltros_lyRegiao:
                ConsultaView.ConsultaRegiao(v, getActivity(), this);
                break;
            case R.id.DialogClientesFiltros_lyVendedorInternoExterno:
                // The seller lookup opens only with the seller-clients permission, whatever the
                // visibility parameter says.
                if (ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                    ConsultaView.ConsultaVendedor(v, getActivity(), this);
                }
                break;
            case R.id.DialogClientesFiltros_lyCidade:
                showInputBoxDialog();
                break;

            case R.id.DialogClientesFiltros_lyFaixaCep:
                showInputBoxDialogCep();
                break;

            case R.id.DialogClientesFiltros_lyAprovacaoStatus:
                // Tapping anywhere on the row opens the spinner's dropdown.
                findViewById(R.id.DialogClientesFiltros_spAprovacaoStatus).performClick();
                break;

        }
    }


    /**
     * Prompts for CEP ranges. The key listener admits only digits, comma, hyphen and space. OK
     * stores the raw text and shows it on the row, or clears the label when only blanks were
     * typed; Cancel leaves both untouched.
     */
    private void showInputBoxDialogCep() {
        // Cria p/ setar Título.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.digite_cep_virgula);

        final EditText input = new EditText(getActivity());

        input.setHint(FuncoesUteis.getString(R.string.exemplo_abreviado) + ": 13000-000, 13000-900");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789,- "));

        alert.setView(input);

        // Botao positivo
        alert.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mFaixaFiltro = input.getText().toString();

                if (!mFaixaFiltro.trim().equals("")) {
                    setRegistroDescricao(R.id.DialogClientesFiltros_tvFaixaCep, mFaixaFiltro);
                } else {
                    setRegistroDescricao(R.id.DialogClientesFiltros_tvFaixaCep, null);
                }
            }
        });

        alert.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();


    }


    /**
     * Same prompt pattern for the city, with plain text input and no character limits.
     */
    private void showInputBoxDialog() {
        // Cria p/ setar Título.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.digite_cidade);
        // Cria um EditTxt p/ entrada de dados.
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        // Botao positivo
        alert.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mCidadeFiltro = input.getText().toString();

                if (!mCidadeFiltro.trim().equals("")) {
                    setRegistroDescricao(R.id.DialogClientesFiltros_tvCidade, mCidadeFiltro);
                } else {
                    setRegistroDescricao(R.id.DialogClientesFiltros_tvCidade, null);
                }
            }
        });

        alert.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            findViewById(R.id.DialogClientesFiltros_lyEndereco).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.DialogClientesFiltros_lyEndereco).setVisibility(View.GONE);
        }
    }

    @Override
    protected Campo[] onGetCamposComum() {
        return CAMPOS_COMUM;
    }

    @Override
    public boolean isSearchViewVisible() {
        return true;
    }

    @Override
    protected void onSetCamposEspecificos() {
        setStatus(getCamposEspecificosClientes().mStatus.mViewId);
    }

    /**
     * The dialog works only with a ClienteConsultaDB; any other BaseConsulta fails with a
     * ClassCastException on first use.
     */
    private ClienteConsultaDB getClienteConsultaDB() {
        return (ClienteConsultaDB) mConsulta;
    }

    @Override
    public void OnResult(Object object, Integer requestCode) {
        switch (requestCode) {
            case R.id.DialogClientesFiltros_lyVendedorInternoExterno:
                try {
                    setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvVendedorInternoExterno), (Integer) object);
                } catch (Exception ex) {
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                }
                break;

            case R.id.DialogClientesFiltros_lyRegiao:
                try {
                    setCampoValor(getCampoByID(R.id.DialogClientesFiltros_tvRegiao), (Integer) object);
                } catch (Exception ex) {
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                }
                break;
        }
    }

    private enum Status {

        TODOS(
                null,
                R.id.DialogClientesFiltros_tvStatusTodos,
                R.drawable.shape_status_selecionado_left,
                R.drawable.shape_status_deselecionado_left
        ),
        ATIVO(TiposCadastro.CadastroStatus.ATIVO,
                R.id.DialogClientesFiltros_tvStatusAtivo,
                R.drawable.shape_status_selecionado_mid,
                R.drawable.shape_status_deselecionado_mid
        ),
        INATIVO(
                TiposCadastro.CadastroStatus.INATIVO,
                R.id.DialogClientesFiltros_tvStatusInativo,
                R.drawable.shape_status_selecionado_right,
                R.drawable.shape_status_deselecionado_right
        );

        private final TiposCadastro.CadastroStatus mCadastroStatus;
        private final int mViewId;
        private final int mSrcSelecionado;
        private final int mSrcDeselecionado;

        Status(TiposCadastro.CadastroStatus cadastroStatus, int viewId, int srcSelecionado, int srcDeselecionado) {
            mCadastroStatus = cadastroStatus;
            mViewId = viewId;
            mSrcSelecionado = srcSelecionado;
            mSrcDeselecionado = srcDeselecionado;
        }
    }

    /**
     * Both entries use the same icons, so only the highlight shows which sort is active.
     */
    private enum Ordenacao {

        RAZAO_SOCIAL(
                CadastroConsultaDB.CadastroOrdem.RAZAO_SOCIAL,
                R.id.DialogClientesFiltros_tvOrdemRazaoSocial,
                R.drawable.ic_ordem_descricao,
                R.drawable.ic_ordem_descricao_selecionado
        ),
        FANTASIA(
                CadastroConsultaDB.CadastroOrdem.FANTASIA,
                R.id.DialogClientesFiltros_tvOrdemFantasia,
                R.drawable.ic_ordem_descricao,
                R.drawable.ic_ordem_descricao_selecionado
        );

        private final CadastroConsultaDB.CadastroOrdem mCadastroOrdem;
        private final int mViewId;
        private final int mImgSrc;
        private final int mImgSrcSelecionado;

        Ordenacao(CadastroConsultaDB.CadastroOrdem cadastroOrdem, int viewId, int imgSrc, int imgSrcSelecionado) {
            mCadastroOrdem = cadastroOrdem;
            mViewId = viewId;
            mImgSrc = imgSrc;
            mImgSrcSelecionado = imgSrcSelecionado;
        }
    }

    private CamposEspecificosClientes getCamposEspecificosClientes() {
        return (CamposEspecificosClientes) getCampos().getCamposEspecificos();
    }

    /**
     * Holds the chosen sort and status between widget changes and setFiltro.
     */
    private static class CamposEspecificosClientes extends CamposEspecificos {
        private Ordenacao mOrdenacao;
        private Status mStatus;
        private boolean mFiltrarEndereco = false;
    }

    private void setAdapterAprovacaoStatus() {

        mAdapterAprovacaoStatus = new ArrayAdapter<AprovacaoStatusFiltro>(getActivity(), R.layout.cliente_status_aprovacao_spinner_layout, R.id.ClienteStatusAprovacao_Text, AprovacaoStatusFiltro.values()) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row and inflates the layout only when none is given.
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cliente_status_aprovacao_spinner_layout, null);
                }

                TextView tvSpType = convertView.findViewById(R.id.ClienteStatusAprovacao_Text);
                // The label comes from the enum's toString, which is the localized string
                // resource.
                tvSpType.setText(AprovacaoStatusFiltro.values()[position].toString());

                return convertView;
            }
        };

        mAdapterAprovacaoStatus.setDropDownViewResource(R.layout.cliente_status_aprovacao_spinner_layout);
        mSpAprovacaoStatus.setAdapter(mAdapterAprovacaoStatus);
        UiBinder.bind(new SpinnerPositionPropertyInteger(mSpAprovacaoStatus), getClienteConsultaDB(), "StatusAprovacao", BindingMode.TWO_WAY);

        // O último item ("Todos") fica esmaecido no spinner
        mSpAprovacaoStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != mSpAprovacaoStatus.getCount() - 1) {
                    mSpAprovacaoStatus.setAlpha(1.0f);
                } else {
                    mSpAprovacaoStatus.setAlpha(0.5f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public enum AprovacaoStatusFiltro {
        APROVADO(CadastroStatusAprovacao.APROVADO, R.string.aprovacao_status_cliente_aprovado),
        REPROVADO(CadastroStatusAprovacao.REPROVADO, R.string.aprovacao_status_cliente_reprovado),
        PRE_CADASTRO(CadastroStatusAprovacao.PRE_CADASTRO, R.string.aprovacao_status_cliente_precadastro),
        TODOS(null, R.string.Todos);

        private CadastroStatusAprovacao mCadastroStatusAprovacao;
        private int mValue;

        AprovacaoStatusFiltro(CadastroStatusAprovacao cadastroStatusAprovacao, int value) {
            mCadastroStatusAprovacao = cadastroStatusAprovacao;
            mValue = value;
        }

        public CadastroStatusAprovacao getCadastroStatusAprovacao() {
            return mCadastroStatusAprovacao;
        }

        @Override
        public String toString() {
            // The label is resolved through the application context each time, and it is also the
            // text getAprovacaoStatusFiltroFromView compares.
            return ApplicationContext.get().getString(mValue);
        }
    }

    /**
     * Matches the selected item's label against each entry's label and returns the first match. It
     * returns null when the spinner is null or no label matches.
     */
    private AprovacaoStatusFiltro getAprovacaoStatusFiltroFromView() {
        for (int i = 0; i < AprovacaoStatusFiltro.values().length; i++) {
            if (mSpAprovacaoStatus != null && AprovacaoStatusFiltro.values()[i].toString().equals(mSpAprovacaoStatus.getSelectedItem().toString())) {
                return AprovacaoStatusFiltro.values()[i];
            }
        }
        return null;
    }
}
