/*
 * Android screen for creating, viewing or editing one client record, split over six tabbed
 * fragments in a ViewPager. onCreate first restores the record, its database helper, the operation
 * and the fragments from saved objects, and builds fresh ones for anything missing. It then wires
 * the pager and tabs and calls carregarOperacao, which loads or starts the record according to the
 * operation and sets one enabled flag. setEnabled pushes that flag to all six fragments, and the
 * same flag decides whether the save menu appears. Fragments reach the shared record and helper
 * through the listener methods. Saving writes the record, may open a sales group picker, and then
 * hands the client id back to the caller.
 */
package br.com.syrotix.futuravendasexternas.View.Cadastro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente.CadastroVendasExternas;
import br.com.syrotix.futuravendasexternas.Control.ControlActivityFuturaVendasExternas;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroCadastroFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroEnderecoEntregaFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroEnderecoFaturaFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroNegativacaoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroOutrasInfoFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroResumoFrag;
import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.google.android.material.tabs.TabLayout;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.CadastroDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.view.ClienteGrupoVendaView;

public class ClientesCadastroView extends NavigationDrawerView implements MenuItem.OnMenuItemClickListener,
        ClientesCadastroListener {
    /**
     * Fully qualified class name of the activity to return to, loaded with Class.forName in
     * setResultAndFinish and voltar; when absent, the id goes back through the result extras
     * instead.
     */
    public static final String CALLER_ACTIVITY_EXTRA_NAME = "caller_activity";
    /**
     * Phone string, used only by the NOVO operation to prefill the invoice address phone.
     */
    public static final String CLIENTE_TELEFONE_EXTRA_NAME = "telefone";
    /**
     * Holds the ordinal of a SubMenuTipo value; onCreate falls back to VISUALIZAR when the extra
     * is absent.
     */
    public static final String OPERACAO_EXTRA_NAME = "operacao";

    /**
     * Key used both for the incoming client id and for the id handed back after saving.
     */
    public static final String CLIENTE_ID_EXTRA_NAME = "id";
    /**
     * When this extra is present and non-zero, it overrides CLIENTE_ID_EXTRA_NAME as the client to
     * load.
     */
    public static final String CLIENTE_ID_OPEN = "cliente_id_open";



    /**
     * Keys under which onSaveObjects stores state and onCreate reads it back; each put key must
     * match its pop key or that object is rebuilt empty.
     */
    private static final String FRAGMENT_CADASTRO = "fragment_cadastro";
    private static final String FRAGMENT_ENDERECO_ENTREGA = "fragment_endereco_entrega";
    private static final String FRAGMENT_ENDERECO_FATURA = "fragment_endereco_fatura";
    private static final String FRAGMENT_NEGATIVACAO = "fragment_negativacao";
    private static final String FRAGMENT_OUTRAS_INFO = "fragment_outras_info";
    private static final String FRAGMENT_RESUMO_CADASTRO = "fragment_resumo";
    private static final String OBJECT_CADASTRO_DB = "object_cadastro_db";
    private static final String OBJECT_CADASTRO = "object_cadastro";
    private static final String OBJECT_OPERACAO = "object_operacao";

    /**
     * Client record shared with every fragment through onGetCadastro and filled in place by
     * cadastroDB.
     */
    private CadastroVendasExternas cadastro;
    private CadastroDB cadastroDB;

    /**
     * Chosen operation; it drives loading in carregarOperacao and whether back asks for
     * confirmation.
     */
    private SubMenuDialog.SubMenuTipo operacao;
    /**
     * Fragments are held as fields so the adapter serves these exact instances and setEnabled can
     * reach each one.
     */
    private ClientesCadastroCadastroFrag cadastroFrag;
    private ClientesCadastroEnderecoEntregaFrag enderecoEntregaFrag;
    private ClientesCadastroEnderecoFaturaFrag enderecoFaturaFrag;
    private ClientesCadastroNegativacaoFrag negativacaoFrag;
    private ClientesCadastroOutrasInfoFrag outrasInfoFrag;
    private ClientesCadastroResumoFrag cadastroResumo;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * Whether the form is editable; it also gates the save menu in onCreateOptionsMenu and is
     * re-applied in onStart.
     */
    private boolean mEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring before the null checks below means only objects that were not saved get
        // recreated.
        if (hasSavedInstance()) {
            cadastro = (CadastroVendasExternas) popObject(OBJECT_CADASTRO);
            cadastroDB = (CadastroDB) popObject(OBJECT_CADASTRO_DB);
            operacao = (SubMenuDialog.SubMenuTipo) popObject(OBJECT_OPERACAO);
            cadastroFrag = (ClientesCadastroCadastroFrag) popFragment(FRAGMENT_CADASTRO);
            enderecoFaturaFrag = (ClientesCadastroEnderecoFaturaFrag) popFragment(FRAGMENT_ENDERECO_FATURA);
            enderecoEntregaFrag = (ClientesCadastroEnderecoEntregaFrag) popFragment(FRAGMENT_ENDERECO_ENTREGA);
            cadastroResumo = (ClientesCadastroResumoFrag) popFragment(FRAGMENT_RESUMO_CADASTRO);
            outrasInfoFrag = (ClientesCadastroOutrasInfoFrag) popFragment(FRAGMENT_OUTRAS_INFO);
            negativacaoFrag = (ClientesCadastroNegativacaoFrag) popFragment(FRAGMENT_NEGATIVACAO);
        }

        if (cadastro == null) {
            cadastro = new CadastroVendasExternas();
        }

        if (cadastroDB == null) {
            cadastroDB = new CadastroDB();
        }

        if (operacao == null) {
            // The int extra is used as an index into values(), so an ordinal outside the enum
            // range throws ArrayIndexOutOfBoundsException.
            operacao = SubMenuDialog.SubMenuTipo.values()[getIntent().getIntExtra(OPERACAO_EXTRA_NAME, SubMenuDialog.SubMenuTipo.VISUALIZAR.ordinal())];
        }

        if (cadastroResumo == null) {
            cadastroResumo = new ClientesCadastroResumoFrag();
        }

        if (cadastroFrag == null) {
            cadastroFrag = new ClientesCadastroCadastroFrag();
        }

        if (enderecoFaturaFrag == null) {
            enderecoFaturaFrag = new ClientesCadastroEnderecoFaturaFrag();
        }

        if (enderecoEntregaFrag == null) {
            enderecoEntregaFrag = new ClientesCadastroEnderecoEntregaFrag();
        }

        if (outrasInfoFrag == null) {
            outrasInfoFrag = new ClientesCadastroOutrasInfoFrag();
        }

        if (negativacaoFrag == null) {
            negativacaoFrag = new ClientesCadastroNegativacaoFrag();
        }

        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.ViewPagerPadraoCadastroView_vpPrincipal);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The very large limit keeps every one of the six pages attached when swiping, so no
        // fragment is torn down and rebuilt away from the view.
        mViewPager.setOffscreenPageLimit(99999);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.ViewPagerPadraoCadastroView_tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Runs last because its branches call setCurrentItem on the pager and setEnabled on every
        // fragment, both created above.
        carregarOperacao();
    }

    @Override
    protected void onSaveObjects() {
        // Mirror of the restore in onCreate, using the same keys.
        putObject(OBJECT_CADASTRO, cadastro);
        putObject(OBJECT_CADASTRO_DB, cadastroDB);
        putObject(OBJECT_OPERACAO, operacao);
        putFragment(FRAGMENT_CADASTRO, cadastroFrag);
        putFragment(FRAGMENT_ENDERECO_FATURA, enderecoFaturaFrag);
        putFragment(FRAGMENT_ENDERECO_ENTREGA, enderecoEntregaFrag);
        putFragment(FRAGMENT_OUTRAS_INFO, outrasInfoFrag);
        putFragment(FRAGMENT_NEGATIVACAO, negativacaoFrag);
        putFragment(FRAGMENT_RESUMO_CADASTRO, cadastroResumo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when not editable shows no menu, so Save is only reachable in an
        // editable form.
        if (mEnabled) {
            getMenuInflater().inflate(R.menu.menu_cadastro, menu);

            MenuItem item = menu.findItem(R.id.menu_cadastro_salvar);
            item.setOnMenuItemClickListener(this);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back goes straight to the superclass.
        if (isDrawerOpen()) {
            super.onBackPressed();
        } else {
            // View mode leaves at once; other modes ask first and only call the superclass back
            // handler when the user confirms.
            if (operacao == SubMenuDialog.SubMenuTipo.VISUALIZAR) {
                super.onBackPressed();
            } else {
                FuncoesUteis.Confirmacao(R.string.cancelar_cadastro, R.string.cancelar_cadastro_confirmacao, this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClientesCadastroView.super.onBackPressed();
                            }
                        }, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returning from another screen.
        cadastro.setEnderecoEntregaListItens();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the current flag to all fragments each time the activity starts.
        setEnabled(mEnabled);
    }

    public void carregarOperacao(){
        // Example: id extra 15 and open extra 0 load client 15; an open extra of 7 loads client 7
        // instead.
        Integer clienteId = getIntent().getIntExtra(CLIENTE_ID_EXTRA_NAME, 0);
        String fone = getIntent().getStringExtra(CLIENTE_TELEFONE_EXTRA_NAME);

        Integer clienteOpen = getIntent().getIntExtra(CLIENTE_ID_OPEN, 0);
        if(!clienteOpen.equals(0)){
            clienteId = clienteOpen;
        }
        
        switch (operacao) {
            case EDITAR:
                // Loads only on a fresh start and while not yet editable, so a restored record is
                // not reloaded over its edits.
                if (!hasSavedInstance() && !mEnabled) {
                    if (ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_EditarCadastroCliente)) {

                        CarregaCadastro(clienteId);

                        getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);
                        setEnabled(true);
                    } else {
                        try {
                            // The error is thrown and caught at once so
                            // FuncoesUteis.getExceptionMessage builds the text shown from the
                            // resource id.
                            throw new ExceptionRes(R.string.permissao_negada_editar_cadastro_cliente);
                        } catch (Exception e) {
                            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                        }
                    }
                }
                break;
            case VISUALIZAR:
                if (!hasSavedInstance()) {

                    CarregaCadastro(clienteId);
                }
                // The title becomes the current title followed by ": " and the id, and this runs
                // whether or not the record was just loaded.
                setTitle(getTitle() + ": " + clienteId);
                setEnabled(false);
                break;
            case NOVO:
                try {
                    if (!hasSavedInstance()) {
                        // A new record is only started on a fresh launch; after a restore the
                        // saved record is kept.
                        cadastro.Novo();
                        getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.EDICAO);

                        if (fone != null) {
                            // The given phone is stored with two leading spaces in front.
                            cadastro.getEnderecoFatura().setFone("  " + fone);
                        }
                    }
                    setEnabled(true);
                    // Page 1 is the main registration tab, skipping the summary at page 0.
                    mViewPager.setCurrentItem(1);
                } catch (Exception Ex) {
                    // On failure the status goes back to normal, the form is locked and pressing
                    // OK returns to the caller.
                    getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.NORMAL);
                    setEnabled(false);
                    MensagemView.show(this, FuncoesUteis.formatDoisPontos(R.string.erro_inserir, Ex.getMessage()),
                            MensagemView.MensageTipo.ERRO, new MensagemView.OnMensageClickOK() {
                                @Override
                                public void OnClickOK() {
                                    voltar();
                                }
                            });
                }
                break;
            // Any SubMenuTipo value not handled above gets a locked form and an error message.
            default:
                setEnabled(false);
                MensagemView.show(this, R.string.Operacao_Nao_Prevista, MensagemView.MensageTipo.ERRO);
                break;
        }
    }

    /**
     * getCadastro fills the shared record in place and its boolean result becomes the enabled
     * flag; any exception locks the form and shows the error text.
     */
    public void CarregaCadastro(Integer Cliente_id) {
        try {
            // carregar cliente
            setEnabled(cadastroDB.getCadastro(Cliente_id, cadastro));

        } catch (Exception e) {
            setEnabled(false);
            MensagemView.show(this, getText(R.string.ErroClientes) + " " + e.getMessage(),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Every fragment field must already be set, which onCreate guarantees before carregarOperacao
     * runs.
     */
    private void setEnabled(boolean enabled) {
        mEnabled = enabled;
        cadastroFrag.setEnabled(mEnabled);
        enderecoFaturaFrag.setEnabled(mEnabled);
        enderecoEntregaFrag.setEnabled(mEnabled);
        outrasInfoFrag.setEnabled(mEnabled);
        negativacaoFrag.setEnabled(mEnabled);

        cadastroResumo.setEnabled(mEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void salvar() {
        clearFocus();
        try {
            // The chk_cliente flag is set on the record before it is written.
            cadastro.setChk_cliente(true);
            cadastroDB.save(cadastro);

            // The sales group check runs only when either parameter is based on client sales
            // groups; otherwise saving finishes right away.
            if (Parametros.getInstace().getVendedorVisualizaClientes() == ParametrosTipos.VisualizacaoVendedorTipo.GRUPO_VENDAS
                    || Parametros.getInstace().getVendedorVisualizaVendas() == ParametrosTipos.VisualizacaoVendasVendedorTipo.CLIENTE_GRUPO_VENDAS) {

                String sql = "select  grup._id" +
                        " from cadastro_grupo_venda grup" +
                        " inner join cadastro_grupo_venda_item grupi on (grupi.fk_cadastro_grupo_venda = grup._id)" +
                        " where grupi.fk_cadastro = ? and grupi.tipo = ? ;";
                // Looks up a sales group of client type that contains this client; null means none
                // was found.
                Object lRegistro = BaseDados.getInstance().select(sql,
                        new String[]{String.valueOf(cadastro.getId()), String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal())});

                if (lRegistro == null){
                    // With no group yet, the picker opens and the screen finishes only when its
                    // onFinish callback fires, with errors there shown as messages.
                    ClienteGrupoVendaView.execute(this, cadastro.getId(),
                            new ClienteGrupoVendaView.IOnGrupoVenda() {
                        @Override
                        public void onFinish() {
                            try {
                                setResultAndFinish();
                            } catch (Exception ex) {
                                MensagemView.show(ClientesCadastroView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                            }
                        }
                    });
                }
                else {
                    setResultAndFinish();
                }
            } else {
                setResultAndFinish();
            }
        } catch (Exception e) {
            // Any failure in saving or the group query is shown, and the screen stays open with
            // its edits.
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Sets the status back to normal, then returns the saved id either through the result extras
     * or by starting the caller named in the starting intent. A class name that cannot be found
     * throws ClassNotFoundException to the caller's catch.
     */
    private void setResultAndFinish() throws Exception {

        // With no caller class name, the id goes back through the result extras. Otherwise the
        // named activity is started with the id and this screen finishes.
        String classeNameCallerActivity = getStartingIntent().getStringExtra(CALLER_ACTIVITY_EXTRA_NAME);

        getControleActivityOwner().setStatus(ControlActivityFuturaVendasExternas.Status.NORMAL);

        // Earlier result extras are cleared first so only the client id is returned.
        clearOnResultExtras();

        if (classeNameCallerActivity == null) {

            getOnResultExtras().putInt(CLIENTE_ID_EXTRA_NAME, cadastro.getId());

            voltar();
        } else {
            Intent intent = new Intent(this, Class.forName(classeNameCallerActivity));
            intent.putExtra(CLIENTE_ID_EXTRA_NAME, cadastro.getId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Goes back the same way setResultAndFinish does: to the superclass default when no caller
     * class is named, otherwise to the named activity; a lookup failure is shown as a message.
     */
    @Override
    protected void voltar() {
        try {
            String classeNameCallerActivity = getStartingIntent().getStringExtra(CALLER_ACTIVITY_EXTRA_NAME);
            if (classeNameCallerActivity == null) {
                super.voltar();
            } else {

                super.voltarActivity(Class.forName(classeNameCallerActivity));
            }
        } catch (Exception ex) {
            MensagemView.show(this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    public SubMenuDialog.SubMenuTipo getOperacao() {
        return operacao;
    }

    /**
     * Choosing EDITAR also jumps to page 1; the field changes but nothing is reloaded or
     * re-enabled here.
     */
    public void setOperacao(SubMenuDialog.SubMenuTipo operacao) {
        if (operacao == SubMenuDialog.SubMenuTipo.EDITAR) {
            mViewPager.setCurrentItem(1);
        }
        this.operacao = operacao;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_cadastro_salvar) {
            salvar();
        }
        // Returning false leaves the item unconsumed, so normal menu handling still runs after the
        // save attempt.
        return false;
    }

    @Override
    public CadastroVendasExternas onGetCadastro() {
        return cadastro;
    }

    @Override
    public CadastroDB onGetCadastroDB() {
        return cadastroDB;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_viewpager_padrao_cadastro_view;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the
     * primary sections of the activity.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages come from the fields held by the activity, not from new fragments.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return cadastroResumo;
                case 1:
                    return cadastroFrag;
                case 2:
                    return enderecoFaturaFrag;
                case 3:
                    return enderecoEntregaFrag;
                case 4:
                    return outrasInfoFrag;
                case 5:
                    return negativacaoFrag;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and getPageTitle.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.CadastroResumo).toUpperCase(FuncoesUteis.getLocale());
                case 1:
                    return getString(R.string.Cadastro).toUpperCase(FuncoesUteis.getLocale());
                case 2:
                    return getString(R.string.Endereco_Fatura).toUpperCase(FuncoesUteis.getLocale());
                case 3:
                    return getString(R.string.Endereco_Entrega).toUpperCase(FuncoesUteis.getLocale());
                case 4:
                    return getString(R.string.OutrasInfo).toUpperCase(FuncoesUteis.getLocale());
                case 5:
                    return getString(R.string.Negativacao).toUpperCase(FuncoesUteis.getLocale());
            }
            return null;
        }
    }
}
