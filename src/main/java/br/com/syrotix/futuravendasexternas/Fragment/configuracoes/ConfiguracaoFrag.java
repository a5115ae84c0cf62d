/*
 * Settings menu fragment that takes the shared Parametros object from its host activity and lists
 * one entry per settings group, each with a summary subtitle. Tapping an entry validates and saves
 * Parametros, then opens the activity for that group. The fragment listens for changes to the
 * device's server-configuration field. When that option is turned off it may clear the device's
 * configuration id; when it is turned on it runs the server configuration flow, reloads the server
 * instance on success, and switches the option back off on cancel or error. Listeners added during
 * setup are removed in onDestroy.
 */
package br.com.syrotix.futuravendasexternas.Fragment.configuracoes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoClienteView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoConsultaView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoFlexView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoListaView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoOutrosView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoPadraoView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoProdutoView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoVendaView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoVendedorView;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.geral.ControleConfiguracaoServidor;
import melbeTec.model.geral.Parametros;

public class ConfiguracaoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener, BaseCadastro.FieldOnChangeListener {

    /**
     * Contract the host activity must implement to supply the Parametros instance;
     * onActivityCreated reports an error if the activity does not implement it.
     */
    public interface Listener {
        Parametros onGetParametros();
    }

    /**
     * Supplied by the host activity rather than created here. It stays null until
     * onActivityCreated gets past the Listener check.
     */
    protected Parametros mParametros;
    /**
     * Starts false and is only read or written through getmAlteracao and setmAlteracao.
     */
    protected Boolean mAlteracao = false;
    /**
     * Configuration id the device held when the screen opened or was made again. Turning server
     * config off clears the id only when this was null.
     */
    private Integer mCfgServidorIdOriginal;
    private Integer mAltCliente;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_configuracao_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // Checking the type before the cast turns a host without the interface into an error
            // message instead of a ClassCastException.
            if (!(getActivity() instanceof Listener)) {
                throw new Exception("Interface ConfiguracaoFrag.Listener não implementada.");
            }

            mParametros = ((Listener) getActivity()).onGetParametros();
            // Captured before the listeners are registered and before anything can change the id,
            // so onSetUsaConfigServidor sees the value the screen started with.
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger();
            // Two listeners are registered: one on Parametros for the server-configuration option
            // and one on the device instance for field changes. onDestroy removes both.
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo().addFieldOnChangeListener(this);
            // Loads the server settings record that matches the device's current configuration id,
            // so both instances describe the same configuration.
            mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());

            // Needs getView(), which is available here because onCreateView has already returned
            // the inflated layout.
            iniciaComponentes();

            dataBinding();
            setConfiguracaoServidorVisibility();
        }
        catch (Exception e) {
            // Any failure in the setup steps skips the remaining ones and is shown as an error
            // message, so the screen may stay without click handlers.
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }

    }

    @Override
    public void HabilitaCampos(boolean pbolHabilita) {
    }

    public Boolean getmAlteracao() {
        return mAlteracao;
    }

    public void setmAlteracao(Boolean mAlteracao) {
        this.mAlteracao = mAlteracao;
    }

    private void iniciaComponentes() {
        // Registers this fragment as the click handler for the eight menu entries and both search
        // views, then fills each entry's subtitle with a comma-joined list of setting labels from
        // string resources.
        getView().findViewById(R.id.menu_config_clientes).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_lista).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_outros).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_flex).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_vendas).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_vendedor).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_produtos).setOnClickListener(this);
        getView().findViewById(R.id.menu_config_configuracoes_padroes).setOnClickListener(this);
        getView().findViewById(R.id.Pesquisa_configuracoes).setOnClickListener(this);
        getView().findViewById(R.id.ConfiguracaoFrag_edPesquisa).setOnClickListener(this);

        ((TextView) getView().findViewById(R.id.subtitle_padrao)).setText(getText(R.string.Empresa) + ", "
                + getText(R.string.Tipo_Pedido) + ", "
                + getText(R.string.TabelaDePreco) + ", "
                + getText(R.string.Vendedor) + ", "
                + getText(R.string.VendedorExterno) + ", "
                + getText(R.string.UsuarioPadrao) + ", "
                + getText(R.string.MultiEmpresa) + ", "
                + getText(R.string.ControleDeUsuarios) + ", "
                + getText(R.string.Bloquear_Dados_Padrao) + ", "
                + getText(R.string.LayoutComp));

        ((TextView) getView().findViewById(R.id.subtitle_vendas)).setText(getText(R.string.modelo_digitacao) + ", "
                + getText(R.string.OrigemDosDados) + ", "
                + getText(R.string.DigitacaoCodigo) + ", "
                + getText(R.string.DigitaQuantidadeVenda) + ", "
                + getText(R.string.DigitaValorVenda) + ", "
                + getText(R.string.TravaValorMiniVenda) + ", "
                + getText(R.string.TravaQuantidadeMinimaVenda) + ", "
                + getText(R.string.TravaQuantidadeMaximaVenda) + ", "
                + getText(R.string.ControlaDescontoMaximo) + ", "
                + getText(R.string.DescontoAutomatico) + ", "
                + getText(R.string.permite_venda_de_meia_caixa) + ", "
                + getText(R.string.ItemRepetidoVenda) + ", "
                + getText(R.string.CalculoEstoqueVenda) + ", "
                + getText(R.string.PrecoCustoVenda));

        ((TextView) getView().findViewById(R.id.subtitle_vendedor)).setText(getText(R.string.UsuarioVendedor) + ", "
                + getText(R.string.vendedorObrigatorio) + ", "
                + getText(R.string.Vendedor_Visualiza_Clientes) + ", "
                + getText(R.string.Vendedor_Visualiza_Vendas) + ", "
                + getText(R.string.UtilizaVendedorExterno) + ", "
                + getText(R.string.vendedorPorItem));

        ((TextView) getView().findViewById(R.id.subtitle_cliente)).setText(getText(R.string.PermiteCNPJCPFEmBranco) + ", "
                + getText(R.string.aprovacao_de_clientes));

        ((TextView) getView().findViewById(R.id.subtitle_produto)).setText(getText(R.string.ConfigAgrupamentoProdutos) + ", "
                + getText(R.string.UtilizaProdutoCodigoCaixa) + ", "
                + getText(R.string.CodigoBarrasFormatado));

        ((TextView) getView().findViewById(R.id.subtitle_lista)).setText(getText(R.string.tipo_lista) + ", "
                + getText(R.string.ordem_lista));

        ((TextView) getView().findViewById(R.id.subtitle_flex)).setText(getText(R.string.UtilizaSistemaFlex) + ", "
                + getText(R.string.TabelaDePreco) + ", "
                + getText(R.string.LimiteSistemaFlex));

        ((TextView) getView().findViewById(R.id.subtitle_outros)).setText(getText(R.string.CasasDecimais) + ", "
                + getText(R.string.CasasDecimaisQuantidade));


        // Passes true only when the server configuration is not in use.
        HabilitaCampos(!mParametros.getUsaConfigServidor());
    }

    private void dataBinding() {

        // Removes any trackers registered on the device's server-configuration trackable.
        mParametros.getInstanceDispositivo().getUsaConfigServidorTrackable().clearTrackers();

    }

    //Rotina de Salvamento
    public void SalvarParametros(){

        //Validacoes
        try {
            // Validation runs before anything is written, so invalid settings show the exception
            // message and are never saved.
            mParametros.validar();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        try{
            //Salva o registro
            ParametrosDB.getInstance().save(getActivity(), mParametros);
        }
        catch(Exception e){
            MensagemView.show(getActivity(),FuncoesUteis.getExceptionMessage( e), MensagemView.MensageTipo.ERRO);
            return;
        }

        // This reference is taken before the reload on the next line, and equals then compares it
        // with the edited mParametros.
        Parametros parametros = Parametros.getInstace();
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());

        // If the two objects are not equal, an AVISO notice is shown. Either way the method
        // returns normally, because callers cannot tell whether saving succeeded.
        if(!parametros.equals(mParametros)){
            MensagemView.show(getActivity(), "Registro Alterado", MensagemView.MensageTipo.AVISO);
        }

    }

    @Override
    public void onClick(View v) {

        // Each menu entry saves first and then opens its screen. The screen opens even when
        // validation or saving failed, because SalvarParametros reports problems only through a
        // message.
        switch (v.getId()) {
            case R.id.Pesquisa_configuracoes:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoConsultaView.class));

                break;
            case R.id.ConfiguracaoFrag_edPesquisa:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoConsultaView.class));
                // startActivity returns at once, so this second save runs right after the first
                // one, before the search screen is shown.
                SalvarParametros();
                break;
            case R.id.menu_config_clientes:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoClienteView.class));
                break;

            case R.id.menu_config_lista:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoListaView.class));
                break;
            case R.id.menu_config_outros:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoOutrosView.class));
                break;
            case R.id.menu_config_flex:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoFlexView.class));
                break;
            case R.id.menu_config_vendas:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoVendaView.class));
                break;
            case R.id.menu_config_vendedor:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoVendedorView.class));
                break;
            case R.id.menu_config_produtos:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoProdutoView.class));
                break;
            case R.id.menu_config_configuracoes_padroes:
                SalvarParametros();
                startActivity(new Intent(getActivity(), ConfiguracaoPadraoView.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void OnResult(Object pResult, Integer pId) {

    }





    @Override
    public void onChange(String pFieldName, Object pFieldValue) {
        // Only the usa_config_servidor field, matched case-insensitively, triggers any action;
        // other field names are ignored.
        if(pFieldName.equalsIgnoreCase("usa_config_servidor")) {
            onSetUsaConfigServidor();
        }
    }

    /**
     * Removes the listeners added in onActivityCreated. mParametros is null here if setup
     * failed before it was assigned.
     */
    @Override
    public void onDestroy() {
        if(mParametros != null){
            mParametros.getInstanceDispositivo().removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }

        super.onDestroy();
    }

    /**
     * When the option is turned off, the configuration id is cleared only if the device had no id
     * when the screen opened or was made again. Otherwise the existing id is kept.
     */
    private void onSetUsaConfigServidor() {
        try {
            // Refreshes the server-configuration state first, before either branch runs.
            setConfiguracaoServidorVisibility();

            if (!mParametros.getUsaConfigServidor()) {
                if (mCfgServidorIdOriginal == null) {
                    mParametros.getInstanceDispositivo().setConfiguracaoMobileInteger(null);
                }
                return;
            }

            // Starts the server configuration flow for the device instance. Its result comes back
            // later through one of the three callbacks, not as a return value.
            ControleConfiguracaoServidor.execute(getActivity(), mParametros.getInstanceDispositivo(), true, new ControleConfiguracaoServidor.Listener() {
                @Override
                public void onSucesso() {
                    try {
                        // Reads the device's configuration id again at this point rather than
                        // reusing mCfgServidorIdOriginal, so the server instance is loaded for
                        // whatever id the device holds after the flow.
                        mParametros.getInstanceServidor().LoadDB(mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger());
                        setConfiguracaoServidorVisibility();
                    }
                    catch (Exception e) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling turns the option back off, so the flag does not stay on without a
                    // completed server configuration.
                    mParametros.setUsaConfigServidor(false);
                }

                @Override
                public void onErro(Exception exception) {
                    // Errors also turn the option off, then the flow's exception message is shown.
                    mParametros.setUsaConfigServidor(false);
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(exception), MensagemView.MensageTipo.ERRO);
                }
            });
        }
        catch (Exception e) {
            // Catches exceptions thrown while refreshing or starting the flow; failures inside the
            // callbacks are handled in the callbacks themselves.
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void setConfiguracaoServidorVisibility() {
        if (mParametros.getInstanceDispositivo().getConfiguracaoMobileInteger() != null) {
            boolean usaConfigServidor = mParametros.getInstanceDispositivo().getUsaConfigServidor();
        }
    }
}
