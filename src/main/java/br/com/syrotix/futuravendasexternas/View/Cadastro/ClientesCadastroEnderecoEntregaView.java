/*
 * Screen for entering, editing or viewing one delivery address of a customer record, shown as a
 * single tab in a ViewPager. The address and its customer record live in static fields set by
 * Inicializar before launch, and the fragment reads them back through getCadastro and
 * getCadastroEndereco. The operation and action type come from intent extras by ordinal and are
 * kept across recreation together with the fragment. They decide whether editing is enabled, how
 * saving works and what cancelling undoes: saving either validates the address and attaches it to
 * the customer in memory, or writes it to the database and returns its id as the result.
 */
package br.com.syrotix.futuravendasexternas.View.Cadastro;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroEnderecoEntregaCadastroFrag;
import br.com.syrotix.futuravendasexternas.Interface.ClientesCadastroEnderecoEntregaListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;

import com.google.android.material.tabs.TabLayout;

import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.CadastroEnderecoDB;
import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.CadastroEndereco;

public class ClientesCadastroEnderecoEntregaView extends NavigationDrawerView implements MenuItem.OnMenuItemClickListener, ClientesCadastroEnderecoEntregaListener {

    private static final String OBJECT_OPERACAO = "object_operacao";
    private static final String OBJECT_ACAO_TIPO = "object_acao_tipo";

    private static final String FRAGMENT_ENDERECO = "fragment_endereco";

    private ClientesCadastroEnderecoEntregaCadastroFrag cadastroEnderecoFrag;

    /**
     * Extra key under which the saved address id is returned to the caller in the order entry
     * flow.
     */
    public static String CLIENTE_CADASTRO_ENTREGA_ID_EXTRA_NAME = "cadastro_endereco_view";

    public enum AcaoTipo {
        CADASTRO_CLIENTE,
        DIGITACAO_PEDIDO,
    }

    /**
     * Static, so these survive activity recreation within the same process; onSaveObjects does not
     * store them.
     */
    private static Cadastro sCadastro;
    private static CadastroEndereco sCadastroEndereco;

    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private boolean mEnabled;

    private SubMenuDialog.SubMenuTipo operacao;
    private AcaoTipo acaoTipo;

    /**
     * Must be called before the activity starts; passing a null address with NOVO lets
     * carregarOperacao create a new one.
     */
    public static void Inicializar(Cadastro pCadastro, CadastroEndereco pCadastroEndereco) {
        sCadastro = pCadastro;
        sCadastroEndereco = pCadastroEndereco;
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Restores the values stored in onSaveObjects; any still null afterwards falls back to the
        // intent extras below.
        if (hasSavedInstance()) {
            operacao = (SubMenuDialog.SubMenuTipo) popObject(OBJECT_OPERACAO);
            acaoTipo = (AcaoTipo) popObject(OBJECT_ACAO_TIPO);
            cadastroEnderecoFrag = (ClientesCadastroEnderecoEntregaCadastroFrag) popFragment(FRAGMENT_ENDERECO);
        }

        // The extra holds an enum ordinal, so with no extra this resolves to VISUALIZAR; an
        // out-of-range int would throw on the array index.
        if (operacao == null)
            operacao = SubMenuDialog.SubMenuTipo.values()[getIntent().getIntExtra("operacao", SubMenuDialog.SubMenuTipo.VISUALIZAR.ordinal())];

        if (acaoTipo == null)
            acaoTipo = AcaoTipo.values()[getIntent().getIntExtra("acao_tipo", AcaoTipo.CADASTRO_CLIENTE.ordinal())];

        // Must exist before carregarOperacao, because setEnabled calls into the fragment.
        if (cadastroEnderecoFrag == null)
            cadastroEnderecoFrag = new ClientesCadastroEnderecoEntregaCadastroFrag();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.ViewPagerPadraoCadastroView_vpPrincipal);
        TabLayout tabLayout = findViewById(R.id.ViewPagerPadraoCadastroView_tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        carregarOperacao();
    }

    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_ACAO_TIPO, acaoTipo);
        putObject(OBJECT_OPERACAO, operacao);

        putFragment(FRAGMENT_ENDERECO, cadastroEnderecoFrag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {

        // Returning false shows no menu, so the save item cannot be reached in view mode.
        if (!mEnabled)
            return false;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro, pMenu);
        pMenu.findItem(R.id.menu_cadastro_salvar).setOnMenuItemClickListener(this);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem pItem) {

        int itemId = pItem.getItemId();

        if (itemId == R.id.menu_cadastro_salvar)
            salvar();

        return false;
    }

    private void salvar() {

        try {
            clearFocus();

            // The postal code is skipped by validation here, while the description is still
            // checked.
            sCadastroEndereco.setValidarCEP(false);
            sCadastroEndereco.setValidarDescricao(true);

            // Customer flow: edits already act on the shared object, so only NOVO adds it to the
            // customer, and nothing is persisted yet. Order flow: the address is saved straight to
            // the database without calling Validar here.
            if (acaoTipo == AcaoTipo.CADASTRO_CLIENTE) {
                sCadastroEndereco.Validar();

                if (operacao == SubMenuDialog.SubMenuTipo.NOVO)
                    sCadastro.AddEnderecoEntrega(sCadastroEndereco);
            } else {
                new CadastroEnderecoDB().save(sCadastroEndereco);

                // Reads the id after save, so it relies on save having set it on the object.
                getIntent().putExtra(CLIENTE_CADASTRO_ENTREGA_ID_EXTRA_NAME, sCadastroEndereco.getId().intValue());
                setResult(RESULT_OK, getIntent());
            }

            voltar();

        } catch (Exception e) {
            // On any exception the message is shown and the screen stays open.
            MensagemView.show(this, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    private void carregarOperacao() {

        switch (operacao) {

            case EDITAR: //Alterar
            {
                this.setEnabled(true);
                break;
            }

            case VISUALIZAR: {
                this.setEnabled(false);
                break;
            }

            case NOVO: //Novo
            {
                try {
                    // A fresh ENTREGA address is created only on a first launch with no address
                    // supplied; after recreation the static one is kept.
                    if (!hasSavedInstance() && sCadastroEndereco == null) {
                        sCadastroEndereco = new CadastroEndereco();
                        sCadastroEndereco.setTipo_endereco(CadastroEndereco.CadastroEnderecoTipo.ENTREGA);
                    }

                    this.setEnabled(true);

                } catch (Exception e) {
                    MensagemView.show(this, FuncoesUteis.formatDoisPontos(R.string.erro_inserir, e.getMessage()), MensagemView.MensageTipo.ERRO);
                }

                break;
            }

            default:
                setEnabled(false);
                MensagemView.show(this, R.string.Operacao_Nao_Prevista, MensagemView.MensageTipo.ERRO);
        }
    }

    private void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;

        // In the order flow the fragment stays editable even when disabled. For example,
        // VISUALIZAR with DIGITACAO_PEDIDO gives mEnabled false (no save menu) but the fragment
        // enabled true.
        cadastroEnderecoFrag.setEnabled(acaoTipo == AcaoTipo.DIGITACAO_PEDIDO || pEnabled);
    }

    @Override
    public Cadastro getCadastro() {
        return sCadastro;
    }

    @Override
    public CadastroEndereco getCadastroEndereco() {
        return sCadastroEndereco;
    }

    /**
     * Adapter with exactly one page, the address form.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager pFM) {
            super(pFM);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.Endereco_Entrega).toUpperCase(FuncoesUteis.getLocale());

                default:
                    return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    // Returns the activity's own fragment instance, so a fragment restored in
                    // onCreate is reused rather than rebuilt.
                    return cadastroEnderecoFrag;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    public void onBackPressed() {
        // View mode has nothing to discard, so it leaves without confirmation.
        if (operacao == SubMenuDialog.SubMenuTipo.VISUALIZAR) {
            super.onBackPressed();
            return;
        }

        // Only the confirming button runs cancelar and then goes back; the other choice has no
        // listener and leaves the screen open.
        FuncoesUteis.Confirmacao(R.string.cancelar_cadastro, R.string.cancelar_cadastro_confirmacao, ClientesCadastroEnderecoEntregaView.this,
                (dialog, which) -> {
                    cancelar();
                    ClientesCadastroEnderecoEntregaView.super.onBackPressed();
                }, null);
    }

    private void cancelar() {
        try {
            // Customer flow with EDITAR: a nonzero id means the address is stored, so reloading it
            // from the database discards the edits; id 0 means it was only added in memory, so it
            // is removed from the customer. NOVO needs no undo because the address is added only
            // on save.
            if (acaoTipo == AcaoTipo.CADASTRO_CLIENTE) {
                if (operacao == SubMenuDialog.SubMenuTipo.EDITAR) {
                    if (sCadastroEndereco.getId().intValue() != 0)
                        sCadastroEndereco.LoadDB(sCadastroEndereco.getId());
                    else
                        sCadastro.RemoveEnderecoEntrega(sCadastroEndereco);
                }
            } else
                setResult(RESULT_OK, getIntent());

        } catch (Exception e) {
            MensagemView.show(ClientesCadastroEnderecoEntregaView.this, FuncoesUteis.formatDoisPontos(R.string.erro_cancelar, e.getMessage()), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the ViewPager and TabLayout ids looked up in onCreate.
        return R.layout.activity_viewpager_padrao_cadastro_view;
    }
}
