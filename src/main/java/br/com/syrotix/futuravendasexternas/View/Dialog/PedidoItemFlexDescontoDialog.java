/*
 * Shows a modal dialog for editing the flex discount of one order item: it loads the product's
 * reference price for the item's price table, binds item fields to the layout, and fetches the
 * seller's flex balance and then the pending flex balance before showing their sum. show must be
 * called first, since it sets the item, order and activity fields that every other method reads.
 * Saving checks the item's flex discount percentage against the limit mode set in Parametros and
 * closes the dialog once the checks pass. Cancelling restores the unit price captured on opening.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaSaldoFlex;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControleReplicacaoConsultaSaldoPendenteFlex;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controle.ControleEstoqueVenda;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.Usuario;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;

public class PedidoItemFlexDescontoDialog implements View.OnClickListener {

    Dialog pedidoItemView = null;
    PedidoItem pedidoItem = null;
    Pedido pedido = null;
    Activity activity;
    ControleEstoqueVenda cnsEstoque = null;

    /**
     * Filled by the two balance queries in turn; the total is computed only in the second query's
     * success callback, after SaldoFlex is already set.
     */
    float SaldoFlex = 0;
    float SaldoPendenteFlex = 0;
    float SaldoTotalFlex = 0;

    float ValorReferencia = 0;
    /**
     * Snapshot of the unit price taken when the dialog opens, because the two-way binding writes
     * edits straight into pedidoItem and cancel must undo them.
     */
    float ValorUnitario = 0;

    @Override
    public void onClick(View v) {
        // Only the save button is routed here; cancel has its own anonymous listener.
        if (v.getId() == R.id.VendaCadastroDescontoFlexItem_btnGravarItem) {
            clearFocus();
            try {
                gravarItem();
            } catch (Exception ex) {
                // A failed limit check raises ExceptionRes, so the message is shown as an error
                // and the dialog stays open for correction.
                MensagemView.show(activity, ex.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }
    }

    public void show(final Activity activity, PedidoItem itemPedido, Pedido pedidoAtual, Boolean MODO_EDICAO) {
        pedidoItem = itemPedido;
        pedido = pedidoAtual;
        this.activity = activity;
        cnsEstoque = new ControleEstoqueVenda();
        ValorUnitario = pedidoItem.getUnitValor();
        ProdutoLoockup prodPriceRefence = new ProdutoLoockup();
        // If loading the product fails, the trace is printed and the lookup's getValorVenda is
        // still read as the reference price, whatever it holds.
        try {
            prodPriceRefence.CarregarProduto(pedidoItem.getProdutoInteger(), null, null, pedidoItem.getTabelaPrecoInteger(), null, BaseCadastro.BaseCadastroState.BROWSING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pedidoItem.setValorReferencia(prodPriceRefence.getValorVenda());
        // The back key is consumed and outside touches are disabled below, so the dialog can only
        // be left through its two buttons.
        pedidoItemView = new Dialog(activity, MobileApp.getInstance().getThemes()) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }

        };
        pedidoItemView.setContentView(R.layout.venda_cadastro_descontoflex_item);
        pedidoItemView.setCanceledOnTouchOutside(false);
        ColorDrawable mb = new ColorDrawable(Color.BLACK);
        // Alpha 100 of 255 gives a translucent black backdrop behind the dialog.
        mb.setAlpha(100);
        pedidoItemView.getWindow().setBackgroundDrawable(mb);
        pedidoItemView.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Components are bound before the dialog appears; this also starts the asynchronous
        // balance queries.
        iniciaComponentes(MODO_EDICAO);
        pedidoItemView.show();

    }

    private void ConsultaSaldoFlex() {
        try {
            final ControleReplicacaoConsultaSaldoFlex consultaSaldoFlex = new ControleReplicacaoConsultaSaldoFlex();
            // Uses the order's seller ID, falling back to the external seller ID when that is
            // null.
            consultaSaldoFlex.setVendedorID(pedido.getVendedorInteger() == null ? pedido.getVendedorExternoInteger() : pedido.getVendedorInteger());
            consultaSaldoFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {

                @Override
                public void OnSucesso() {
                    TextView tvSaldoFlex = (TextView) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_tvSaldoVendedor);


                    tvSaldoFlex.setText(new DecimalFormat("#,##0.00").format(consultaSaldoFlex.getSaldoFlex()));
                    SaldoFlex = consultaSaldoFlex.getSaldoFlex();
                    // The pending query is chained from this success callback, so the two queries
                    // run one after the other and the total always adds a balance that was already
                    // stored.
                    ConsultaSaldoPendenteFlex();

                }

                // On a replication error or exception nothing is updated, so the balance labels
                // keep their layout text and no total is computed.
                @Override
                public void OnErro(String erro) {
                }
            });
            consultaSaldoFlex.execute(activity);

        } catch (Exception ex) {

        }
    }

    private void ConsultaSaldoPendenteFlex() {
        try {
            final ControleReplicacaoConsultaSaldoPendenteFlex consultaSaldoPendenteFlex = new ControleReplicacaoConsultaSaldoPendenteFlex();
            consultaSaldoPendenteFlex.setVendedorID(pedido.getVendedorInteger() == null ? pedido.getVendedorExternoInteger() : pedido.getVendedorInteger());
            consultaSaldoPendenteFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {

                @Override
                public void OnSucesso() {
                    TextView tvSaldoPendenteFlex = (TextView) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_tvSaldoPendenteVendedor);
                    tvSaldoPendenteFlex.setText(new DecimalFormat("#,##0.00").format(consultaSaldoPendenteFlex.getSaldoPendenteFlex()));
                    SaldoPendenteFlex = consultaSaldoPendenteFlex.getSaldoPendenteFlex();
                    // E.g. a balance of 120.5 and a pending balance of 30 give 150.5, formatted
                    // with grouping and two decimals.
                    SaldoTotalFlex = (SaldoFlex + SaldoPendenteFlex);

                    TextView tvSaldoTotalFlex = (TextView) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_tvTotal);
                    tvSaldoTotalFlex.setText(new DecimalFormat("#,##0.00").format(SaldoTotalFlex));
                }

                @Override
                public void OnErro(String erro) {
                }
            });
            consultaSaldoPendenteFlex.execute(activity);
        } catch (Exception ex) {

        }
    }

    private void ConsultaPrecoReferencia() {


    }

    /**
     * Clears focus before dismissing so the dialog closes with no field focused.
     */
    private void FecharSistema() {
        clearFocus();
        pedidoItemView.dismiss();
    }


    private void validarProdutoFlex(float descontoFlex) throws Exception {

        // Checks the discount against the maximum flex discount stored on the item's product.
        validar(descontoFlex, pedidoItem.getProduto().getDescontoFlexMaximo());
    }

    /**
     * A limit of 0 means no limit, and a discount equal to the limit passes: with limit 10, a
     * discount of 10 passes while 10.5 throws.
     */
    private void validar(float descontoItem, float descontoFlex) throws Exception {

        if (descontoFlex == 0)
            return;
        if (descontoItem > descontoFlex) {
            throw new ExceptionRes(R.string.desconto_acima_permitido);
        }
    }

    private void validarVendedorFlex(float descontoFlex) throws Exception {
        validar(descontoFlex, getDescontoMaximoFlexVendedor());
    }

    /**
     * Returns 0 when the current user has no linked employee or the lookup returns null or blank
     * text, which validar treats as no limit.
     */
    private float getDescontoMaximoFlexVendedor() throws Exception {
        float descontoFlex = 0;

        Usuario usuario = ControleAcesso.getInstance().getUser_current();
        if (usuario.getFk_funcionario() != null && usuario.getFk_funcionario() != 0) {
            // COALESCE turns a null DESCONTO_FLEX_MAXIMO into 0 for the employee row looked up by
            // _ID in CADASTRO.
            String sqlScalar = BaseDados.getInstance().getLoockup(usuario.getFk_funcionario().toString(), "CADASTRO", "_ID", "COALESCE(DESCONTO_FLEX_MAXIMO, 0)", "");
            if (!(sqlScalar == null || sqlScalar.trim().equals("")))
                descontoFlex = Float.valueOf(sqlScalar);
        }

        return descontoFlex;
    }

    private void gravarItem() throws Exception {

        // Checks are skipped, and the dialog simply closes, when the limit mode is none or the
        // item has no flex discount.
        if ((Parametros.getInstace().getLimiteDescontoFlex() != Tipos.TipoLimiteDescontoFlex.LDESC_NENHUM) &&
                (pedidoItem.getPercentualDescontoFlex() != 0)) {
            switch (Parametros.getInstace().getLimiteDescontoFlex()) {

                case LDESC_VENDEDOR:
                    validarVendedorFlex(pedidoItem.getPercentualDescontoFlex());
                    FecharSistema();
                    break;
                case LDESC_PRODUTO:
                    validarProdutoFlex(pedidoItem.getPercentualDescontoFlex());
                    FecharSistema();
                    break;
                // Both checks run, so the discount must fit the smaller non-zero limit: with
                // product limit 8 and seller limit 5, a discount of 6 passes the product check and
                // fails the seller one.
                case LDESC_PELOMENOR:
                    validarProdutoFlex(pedidoItem.getPercentualDescontoFlex());
                    validarVendedorFlex(pedidoItem.getPercentualDescontoFlex());
                    FecharSistema();
                    break;
            }
        } else
            FecharSistema();
    }

    private void iniciaComponentes(Boolean MODO_EDICAO) {

        View lyPrincipal = pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_lyPrincipal);
        // Enables or disables every control in the layout by edit mode; the two buttons are
        // re-enabled below so the dialog can still be closed in view mode.
        FuncoesUteis.SetEnableAllItens(lyPrincipal, MODO_EDICAO);

        Button btnCancelarItem = (Button) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_btnCancelarItem);
        btnCancelarItem.setEnabled(true);
        btnCancelarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                try {
                    // Puts back the price captured in show, since edits made through the bound
                    // field are already on the item.
                    pedidoItem.setUnitValor(ValorUnitario);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                pedidoItemView.dismiss();
            }
        });
        Button btnGravarPedido = (Button) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_btnGravarItem);
        btnGravarPedido.setOnClickListener(this);
        btnGravarPedido.setEnabled(true);
        ScrollView view = (ScrollView) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_Scroll);

        // One-way bindings only display item values; the two-way float editors below write user
        // input back to the item.
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvID, "Text", pedidoItem, "Id", BindingMode.ONE_WAY, new ToStringConverter());
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvSequencia, "Text", pedidoItem, "Sequencia", BindingMode.ONE_WAY, new ToStringConverter());
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvCodigoBarra, "Text", pedidoItem, "ProdutoCodigoBarra", BindingMode.ONE_WAY, new ToStringConverter());
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvDescricao, "Text", pedidoItem, "ProdutoDescricao", BindingMode.ONE_WAY, new ToStringConverter());
        // The unit price and total fields use the decimal places configured in Parametros.
        UiBinder.bind(new EditTextTextPropertyFloat((EditText) view.findViewById(R.id.VendaCadastroDescontoFlexItem_edValor), Parametros.getInstace().getCasasDecimais()),
                pedidoItem, "UnitValor", BindingMode.TWO_WAY);
        // Reference and total reference values are formatted with the configured decimal mask and
        // the shared decimal symbols.
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvValorReferencia, "Text", pedidoItem, "ValorReferencia",
                BindingMode.TWO_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvValorTotalReferencia, "Text", pedidoItem, "ValorTotalReferencia",
                BindingMode.TWO_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));
        UiBinder.bind(new EditTextTextPropertyFloat((EditText) view.findViewById(R.id.VendaCadastroDescontoFlexItem_edTotalValor), Parametros.getInstace().getCasasDecimais()),
                pedidoItem, "TotalUnitBruto", BindingMode.TWO_WAY);
        UiBinder.bind(view, R.id.VendaCadastroDescontoFlexItem_tvDiferenca, "Text", pedidoItem, "DiferencaFlex", BindingMode.ONE_WAY,
                new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));


        // An item with id 0 has no stored ID or sequence yet, so both rows are hidden.
        if (pedidoItem.getId() == 0) {
            LinearLayout lySequencia = (LinearLayout) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_lyID);
            lySequencia.setVisibility(View.GONE);
            LinearLayout lySequencia2 = (LinearLayout) pedidoItemView.findViewById(R.id.VendaCadastroDescontoFlexItem_lySequencia);
            lySequencia2.setVisibility(View.GONE);
        }
        // The balance queries start here and fill their labels when they complete.
        ConsultaSaldoFlex();
        ConsultaPrecoReferencia();

    }

    private void clearFocus() {
        // Only acts when some view in the dialog has focus; it clears focus on that view and then
        // asks for focus again on the same view.
        View view = pedidoItemView.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            view.requestFocus();
        }
    }


}
