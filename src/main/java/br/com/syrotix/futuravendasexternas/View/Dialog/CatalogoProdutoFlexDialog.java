/*
 * Shows a modal dialog where the user enters a quantity, a unit price and a discount percentage
 * for one product priced from the default flex price table. The values go back through
 * CatalogoProdutoDialogListener only after they pass validation. The static show method allows at
 * most one such dialog per activity while it is showing. The constructor loads the product, seeds
 * the bound fields, builds and shows the dialog, and starts the chained seller balance queries.
 * Quantity, price and discount are two-way bound to their edit texts through the getter/setter
 * pairs at the end, and every price or discount change recomputes ValorDiferenca against the
 * product's reference price.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaEstoque;
import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaSaldoFlex;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControleReplicacaoConsultaSaldoPendenteFlex;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;

public class CatalogoProdutoFlexDialog {
    /**
     * Seller flex balance, pending flex balance and their sum, filled in by the chained queries.
     * SaldoTotalFlex is computed only in the pending step, so it always adds the SaldoFlex already
     * stored by the first step.
     */
    float SaldoFlex = 0;
    float SaldoPendenteFlex = 0;
    float SaldoTotalFlex = 0;

    /**
     * Receives the quantity, price and discount as they stand when OK passes validation.
     */
    public interface CatalogoProdutoDialogListener {void onSetDados(float quantidade, float valor, float desconto); }
    /**
     * Dialog currently open. show reads it to avoid opening a second one, and onDismiss clears it.
     */
    private static CatalogoProdutoFlexDialog sIntance;
    private final Dialog mDialog;
    private final View view ;
    private final Activity mActivity;
    private final CatalogoProdutoDialogListener mListener;
    private final int mProdutoID;
    private final TrackableField<Float>  Quantidade;
    private final TrackableField<Float> Estoque;
    private final TrackableField<Float> Valor;
    private final TrackableField<Float> Desconto;
    private final TrackableField<Float> ValorReferencia;
    private final ProdutoLoockup mProduto;
    /**
     * Net price after discount minus the reference sale price. A positive value means selling
     * above the reference.
     */
    private final TrackableField<Float> ValorDiferenca;




    @SuppressWarnings("unchecked")
    private CatalogoProdutoFlexDialog(Activity activity, int produtoID, String nomeProduto, float quantidade, float valor, float desconto,
                                      CatalogoProdutoDialogListener listener) {
        mActivity= activity;
        mProdutoID = produtoID;
        mListener = listener;
        Quantidade = new TrackableField<>();
        Estoque = new TrackableField<>();
        Valor = new TrackableField<>();
        Desconto= new TrackableField<>();
        ValorReferencia= new TrackableField<>();
        mProduto = new ProdutoLoockup();
        ValorDiferenca = new TrackableField<>();

        // A load failure is printed and stops the dialog from opening, so it never opens with an
        // unloaded mProduto.
        try {
            // Loads the product through the default flex price table, so mProduto.getValorVenda is
            // the reference price used by the difference, the label and the discount check.
            mProduto.CarregarProduto(produtoID,null,null, Parametros.getInstace().getTabelaPrecoFlexPadraoInteger(),null, BaseCadastro.BaseCadastroState.BROWSING);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }


        // Valor and Desconto are set directly first because setDesconto and setValor each read the
        // other field to compute ValorDiferenca. With both seeded, the final setValor leaves the
        // difference for the given pair. Example: price 10, discount 10 and reference 8 give 10 -
        // 1 - 8 = 1.
        setQuantidade(quantidade);
        Desconto.set(desconto);
        Valor.set(valor);
        setDesconto(desconto);
        setValor(valor);


        view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_catalogo_produto_flex, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(nomeProduto);
        // Neutral and OK get null listeners here and real ones in onShow through getButton. A
        // listener attached that way replaces the AlertDialog's automatic dismiss, so a failed
        // validation or a stock query leaves the dialog open.
        builder.setNeutralButton(R.string.calc_estoque, null);
        builder.setPositiveButton(R.string.Ok, null);
        builder.setNegativeButton(R.string.Cancelar, mOnClickCancelar);
        builder.setView(view);

        // The property names passed to UiBinder match the getter/setter pairs at the end
        // (getQuantidade/setQuantidade and so on). Edits flow through those setters, so typing a
        // price or discount also updates ValorDiferenca.
        UiBinder.bind(new EditTextTextPropertyFloat((EditText) view.findViewById(R.id.DialogCatalogoProdutoFlex_edQuantidade), Parametros.getInstace().getCasasDecimaisQuantidade()), this, "Quantidade", BindingMode.TWO_WAY);
        // Read-only labels. Stock uses the quantity decimal mask and the difference uses the price
        // decimal mask.
        UiBinder.bind(view, R.id.DialogCatalogoProdutoFlex_tvEstoque, "Text", this, "Estoque", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisQuantidadeMask(), FuncoesUteis.getDecimalFormatSymbols())));


        UiBinder.bind(new EditTextTextPropertyFloat((EditText) view.findViewById(R.id.DialogCatalogoProdutoFlex_edValor), Parametros.getInstace().getCasasDecimais()), this, "Valor", BindingMode.TWO_WAY);
        UiBinder.bind(new EditTextTextPropertyFloat((EditText) view.findViewById(R.id.DialogCatalogoProdutoFlex_edDesconto), Parametros.getInstace().getCasasDecimais()), this, "Desconto", BindingMode.TWO_WAY);
        UiBinder.bind(view, R.id.DialogCatalogoProdutoFlex_tvDiferenca, "Text", this, "ValorDiferenca", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));

        ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvValorReferencia)).setText(new DecimalFormat("#,##0.00").format(mProduto.getValorVenda()));

        // Runs before the dialog is created. The callbacks write into the already inflated view,
        // so their results land whether or not the dialog is showing yet.
        ConsultaSaldoFlex();

        mDialog = builder.create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the static slot only while it still points at this dialog, so dismissing
                // an older dialog cannot drop a newer one opened for another activity.
                if (sIntance == CatalogoProdutoFlexDialog.this)
                    sIntance = null;
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alert = (AlertDialog) dialog;
                alert.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(mOnClickEstoque);

                EditText edQuantidade= view.findViewById(R.id.DialogCatalogoProdutoFlex_edQuantidade);

                FuncoesUteis.exibirTeclado(mActivity, edQuantidade);


                // A zero quantity is blanked so the user types a fresh number instead of editing a
                // zero.
                if(getQuantidade() == 0){
                    edQuantidade.setText("");
                }

                if (edQuantidade.hasFocus())
                    edQuantidade.selectAll();
                else {
                    edQuantidade.requestFocus();
                    edQuantidade.selectAll();
                }

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mOnClickOk);
            }
        });

        mDialog.show();
    }

    /**
     * Fetches the logged-in seller's flex balance, then starts ConsultaSaldoPendenteFlex from the
     * success callback. This order lets the pending step sum a SaldoFlex that is already set. A
     * user with no linked employee (null or 0) skips the query, shows 0 and moves straight to the
     * pending step. OnErro and the catch do nothing, so after a failure the pending step is not
     * reached.
     */
    private void ConsultaSaldoFlex(){

        Usuario user = ControleAcesso.getInstance().getUser_current();
        if(user.getFk_funcionario()==null || user.getFk_funcionario() ==0){
            SaldoFlex = 0;
            ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvSaldoVendedor)).setText(new DecimalFormat("#,##0.00").format(0));
            ConsultaSaldoPendenteFlex();
            return;
        }

        try{
            ControleReplicacaoConsultaSaldoFlex consultaSaldoFlex = new ControleReplicacaoConsultaSaldoFlex();
            consultaSaldoFlex.setVendedorID(user.getFk_funcionario());
            consultaSaldoFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvSaldoVendedor)).setText(new DecimalFormat("#,##0.00").format(consultaSaldoFlex.getSaldoFlex()));
                    SaldoFlex = consultaSaldoFlex.getSaldoFlex();
                    ConsultaSaldoPendenteFlex();
                }

                @Override
                public void OnErro(String mensagem) {
                }
            });
            consultaSaldoFlex.execute(mActivity);

        }catch (Exception ex){

        }

    }

    /**
     * Same pattern for the pending flex balance. On success, or when there is no linked employee,
     * it stores the value and writes SaldoTotalFlex = SaldoFlex + SaldoPendenteFlex to the total
     * label, e.g. 150.00 + 30.00 = 180.00.
     */
    private void ConsultaSaldoPendenteFlex(){

        Usuario user = ControleAcesso.getInstance().getUser_current();
        if(user.getFk_funcionario()==null || user.getFk_funcionario() ==0){
            ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvSaldoPendenteVendedor)).setText(new DecimalFormat("#,##0.00").format(0));
            SaldoPendenteFlex = 0;
            SaldoTotalFlex = SaldoFlex + SaldoPendenteFlex;
            ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvTotal)).setText(new DecimalFormat("#,##0.00").format(SaldoTotalFlex));
            return;
        }

        try{
            ControleReplicacaoConsultaSaldoPendenteFlex consultaSaldoPendenteFlex = new ControleReplicacaoConsultaSaldoPendenteFlex();
            consultaSaldoPendenteFlex.setVendedorID(user.getFk_funcionario());
            consultaSaldoPendenteFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvSaldoPendenteVendedor)).setText(new DecimalFormat("#,##0.00").format(consultaSaldoPendenteFlex.getSaldoPendenteFlex()));
                    SaldoPendenteFlex = consultaSaldoPendenteFlex.getSaldoPendenteFlex();
                    SaldoTotalFlex = SaldoFlex + SaldoPendenteFlex;
                    ((TextView) view.findViewById(R.id.DialogCatalogoProdutoFlex_tvTotal)).setText(new DecimalFormat("#,##0.00").format(SaldoTotalFlex));
                }

                @Override
                public void OnErro(String mensagem) {
                }
            });
            consultaSaldoPendenteFlex.execute(mActivity);

        }catch (Exception ex){

        }

    }

    /**
     * Reads DESCONTO_FLEX_MAXIMO from the seller's employee record. A user without an employee, a
     * blank result or a null column (turned into 0 by COALESCE) all return 0, which validar treats
     * as no limit.
     */
    private static float getDescontoMaximoFlexVendedor() throws Exception{
        Usuario user = ControleAcesso.getInstance().getUser_current();
        if(user.getFk_funcionario()==null || user.getFk_funcionario() ==0)
            return 0;

        String descMaximo = BaseDados.getInstance().getLoockup(user.getFk_funcionario().toString(), "CADASTRO", "_ID", "COALESCE(DESCONTO_FLEX_MAXIMO, 0)", "");
        if (descMaximo == null || descMaximo.trim().equals(""))
            return 0;

        return  Float.valueOf(descMaximo);
    }

    /**
     * Neutral button: queries the product's stock in the default company. A missing company raises
     * ExceptionRes, which the catch shows as an error. On success the stock row is made visible
     * and setEstoque updates the bound label.
     */
    final View.OnClickListener mOnClickEstoque = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                if(Parametros.getInstace().getEmpresaInteger() == null|| Parametros.getInstace().getEmpresaInteger() == 0)
                    throw new ExceptionRes(R.string.calculo_estoque_empresa_padrao_nao_definida);
                final ControleReplicacaoConsultaEstoque consultaEstoque = new ControleReplicacaoConsultaEstoque();
                consultaEstoque.setEmpresa(Parametros.getInstace().getEmpresaInteger());
                consultaEstoque.setProduto(mProdutoID);
                consultaEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada(){
                    public void OnSucesso(){
                        mDialog.findViewById(R.id.DialogCatalogoProdutoFlex_lyEstoque).setVisibility(View.VISIBLE);
                        setEstoque(consultaEstoque.getEstoque());
                    }
                    public void OnErro(String mensagem) {
                        MensagemView.show(mActivity, mensagem, MensagemView.MensageTipo.ERRO);
                    }
                });
                consultaEstoque.execute(mActivity);
            }
            catch(Exception ex){
                MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }
        }
    };




    /**
     * Both branches validate the discount, then pass the three values to the listener and dismiss.
     * The half-box check is added only when partial boxes are not allowed and a product id is set.
     * Any validation exception shows its message and leaves the dialog open, because this listener
     * replaced the automatic dismiss.
     */
    final View.OnClickListener mOnClickOk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDialog.getCurrentFocus() != null) {
                mDialog.getCurrentFocus().clearFocus();
            }
            if(Parametros.getInstace().getPermiteMeiaCaixa() == ParametrosTipos.PermiteMeiaCaixaTipo.NAO && mProdutoID!=0){
                try {

                    validaMeiaCaixa();
                    ValidaDesconto();
                    mListener.onSetDados(getQuantidade(), getValor(), getDesconto());
                    mDialog.dismiss();
                } catch (Exception e) {
                    MensagemView.show(mActivity, e.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }else{
                try {
                    ValidaDesconto();
                    mListener.onSetDados(getQuantidade(), getValor(), getDesconto());
                    mDialog.dismiss();

                } catch (Exception e) {
                    MensagemView.show(mActivity, e.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

        }
    };

    final DialogInterface.OnClickListener mOnClickCancelar = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mDialog.dismiss();
        }
    };

    /**
     * Builds a new dialog when there is none, when the last one is no longer showing, or when the
     * caller is a different or null activity. A request while the same activity's dialog is
     * showing is ignored. The constructor shows the dialog itself.
     */
    public static void show(Activity activity, int produtoID, String nomeProduto, float quantidade, float valor, float desconto,
                            CatalogoProdutoDialogListener listener) throws Exception {
        // Only one dialog per activity while it is showing
        if (sIntance == null || sIntance.mDialog == null || !sIntance.mDialog.isShowing() ||
                activity == null || activity != sIntance.mActivity)

                sIntance = new CatalogoProdutoFlexDialog(activity, produtoID, nomeProduto, quantidade, valor, desconto, listener);
    }

    /**
     * Rejects quantities that are not whole multiples of the product's items per box. Both numbers
     * are scaled by ten to the power of the digit count of their fractional part, rounded to five
     * places, and the larger scale is used. Example: quantity 5 and box 2 give scale 10 and 50 %
     * 20 = 10, so the error names box 2.0, lower multiple 4.0 and upper 6.0. Quantity 6 gives 60 %
     * 20 = 0 and passes.
     */
    private void validaMeiaCaixa() throws Exception {
        Double valorNumericoConversao = 1d;
        Float divisor;

        //retorna o padrão se não carregar os itens da caixa do produto
        String caixaConversao = getItensCaixa(mProdutoID);
        // A missing, blank or zero box size falls back to 1. Then every whole quantity passes (3
        // gives 30 % 10 = 0), while 2.5 fails (25 % 10 = 5).
        if (caixaConversao == null || caixaConversao.trim().equals("") || caixaConversao.trim().equals("0"))
            valorNumericoConversao = 1d;
        else
            valorNumericoConversao = Double.parseDouble(caixaConversao);

        divisor = getQuantidade();

        //trabalha sempre com Double, conforme retorno função Math.floor
        double Mod;
        Double caixaSelecionada;
        // Counts the digits after the decimal point: 2.25 gives "0.25", then "25", then scale 100.
        // A whole number gives "0.0", so scale 10.
        String PrecisaoQuantidade = Double.toString(Math.round((divisor - Math.floor(divisor)) * 100000) / 100000.0);
        PrecisaoQuantidade = PrecisaoQuantidade.substring((PrecisaoQuantidade.indexOf(".")+1));
        double numeroQuantidade = Math.pow(10,PrecisaoQuantidade.length());
        String PrecisaoCaixa = Double.toString(Math.round((valorNumericoConversao - Math.floor(valorNumericoConversao)) * 100000) / 100000.0);
        double numeroCaixa = Math.pow(10, PrecisaoCaixa.substring((PrecisaoCaixa.indexOf(".")+1)).length());

        // Keeps the larger of the two scales so neither value is left fractional after scaling.
        if (numeroQuantidade <= numeroCaixa)
            numeroQuantidade = numeroCaixa;

        caixaSelecionada = valorNumericoConversao;
        divisor = getQuantidade();
        Mod = (divisor*numeroQuantidade) % (caixaSelecionada*numeroQuantidade);

        if ((valorNumericoConversao > 0) && (Mod != 0)) {
            String erro = ApplicationContext.get().getString(R.string.erro_permite_meia_caixa, Double.toString(caixaSelecionada), Double.toString(Math.floor(divisor / valorNumericoConversao) * caixaSelecionada), Double.toString((Math.floor(divisor / valorNumericoConversao) + 1) * caixaSelecionada));
            throw new Exception(erro);
        }
    }

    /**
     * Computes the total discount against the reference price from both the typed price and the
     * discount percentage: descontoUsado = 100 - net * 100 / reference, where net = price - price
     * * discount / 100. Example: price 10, discount 10 and reference 10 give net 9, so 10%. A
     * missing user, a zero quantity or mode LDESC_NENHUM skips the check.
     */
    private void ValidaDesconto() throws Exception{
        Tipos.TipoLimiteDescontoFlex Limithado = Parametros.getInstace().getLimiteDescontoFlex();
        if(ControleAcesso.getInstance().getUser_current()==null || Quantidade.get() == 0 || Limithado==Tipos.TipoLimiteDescontoFlex.LDESC_NENHUM || (Valor.get().equals(ValorReferencia) && Desconto.get() == 0))
            return;

        Float descontoUsado = 100-((Valor.get()-(Valor.get() * (Desconto.get() / 100)))*100)/mProduto.getValorVenda();
        switch (Limithado) {
            case LDESC_PRODUTO:
                validarProdutoFlex(descontoUsado);
                break;
            case LDESC_VENDEDOR:
                validarVendedorFlex(descontoUsado);
                break;
            // Checks both maxima, so the smaller non-zero one decides. With a product maximum of 5
            // and a seller maximum of 10, a discount of 7 fails.
            case LDESC_PELOMENOR:
                validarProdutoFlex(descontoUsado);
                validarVendedorFlex(descontoUsado);
                break;
            default:
                break;
        }
    }

    private void validarProdutoFlex(float desconto) throws Exception {
        validar(desconto, mProduto.getDescontoFlexMaximo());
    }

    /**
     * A maximum of 0 means no limit. Otherwise only a discount strictly above the maximum throws,
     * so a discount equal to it passes.
     */
    private static void validar(float desconto, float descontoMaximo) throws Exception {
        if (descontoMaximo == 0)
            return;

        if (desconto > descontoMaximo)
            throw new  ExceptionRes(R.string.desconto_acima_permitido);
    }

    private static void validarVendedorFlex(float desconto) throws Exception {
        validar(desconto, getDescontoMaximoFlexVendedor());
    }

    /**
     * Looks up itens_caixa for mProdutoID, only for products with a second unit set. Lookup errors
     * are shown to the user, and any empty result becomes an empty string, which validaMeiaCaixa
     * treats as a box of 1.
     */
    private String getItensCaixa(int produto) {
        String resultado = "";

        try {
            resultado = BaseDados.getInstance().getLoockup(Integer.toString(mProdutoID), "produto", "_id", "cast(itens_caixa as numeric(18,2))","not(fk_produto_unidade_2 is null)");
        } catch (Exception e) {
            MensagemView.show(mActivity, e.getMessage(), MensagemView.MensageTipo.ERRO);
        }

        if (!TextUtils.isEmpty(resultado))
            return resultado;
        else
            return "";
    }

    public float getQuantidade() {
        return Quantidade.get();
    }

    /**
     * Unlike price and discount, quantity does not affect ValorDiferenca.
     */
    public void setQuantidade(Float quantidade) {
        Quantidade.set(quantidade);
    }

    public float getValor() {
        return Valor.get();
    }

    /**
     * setValor and setDesconto both recompute ValorDiferenca from the new value and the other
     * field's current value, so the label follows either edit.
     */
    public void setValor(Float valor) {
        Valor.set(valor);
        ValorDiferenca.set(valor
                - ((valor * getDesconto()) / 100)
                - mProduto.getValorVenda());
    }

    public float getDesconto() {
        return Desconto.get();
    }

    public void setDesconto(Float desconto) {
        Desconto.set(desconto);
        ValorDiferenca.set(getValor()
                - ((getValor() * desconto) / 100)
                - mProduto.getValorVenda());
    }

    public float getEstoque() {
        return Estoque.get();
    }

    public float getValorDiferenca() {
        return ValorDiferenca.get();
    }
    /**
     * Overwrites the difference directly. The next price or discount change replaces it with the
     * computed value.
     */
    public void setValorDiferenca(Float valorDiferenca) {
        ValorDiferenca.set(valorDiferenca);
    }
    /**
     * Set from the stock query's success callback; the one-way binding formats it into the stock
     * label.
     */
    public void setEstoque(Float estoque) {
        Estoque.set(estoque);
    }
}
