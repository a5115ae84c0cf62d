/*
 * Shows a modal dialog where the order's total discount is edited as a value and as a percentage,
 * both bound two-way to the Pedido so typing writes straight into it. show() first snapshots the
 * current discount into fields, then builds the dialog, binds the inputs and starts a chained
 * query: the seller's flex balance first, then the pending flex balance, whose sum fills the total
 * label. Cancel writes the snapshot back onto the order. Save runs the discount validation and
 * closes only when it passes. The back key is consumed and outside taps are ignored, so the
 * buttons are the way out.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bindroid.BindingMode;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaSaldoFlex;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControleReplicacaoConsultaSaldoPendenteFlex;
import br.com.syrotix.futuravendasexternas.R;

import futura.android.application.br.MobileApp;
import futura.android.util.br.FuncoesUteis;

import melbeTec.geral.ValidaDesconto;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.Pedido;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;

public class PedidoFlexDescontoTotalDialog implements View.OnClickListener {

    Activity activity;
	Dialog pedidoView = null;
	Pedido pedido = null;
	Activity xView = null;

	/**
	 * Flex balance from the first query, kept so the second query's callback can add it to the
	 * pending balance.
	 */
	float SaldoFlex = 0;
	float SaldoPendenteFlex = 0;
	/**
	 * Sum of SaldoFlex and SaldoPendenteFlex, filled only after both queries succeed.
	 */
	float SaldoTotalFlex = 0;
	/**
	 * Discount value and percentage as they were when show() ran, used by cancel to undo edits
	 * made through the two-way binding.
	 */
	float ValorDesconto = 0;
	float PercDesconto = 0;

	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.VendaCadastroFlexDescontoTotal_btnCancelarItem:
			cancelarItem();
			break;
		case R.id.VendaCadastroFlexDescontoTotal_btnGravarItem:
			gravarItem();
			break;
		}
	}
	
	private void cancelarItem()
	{
		clearFocus();
        try {
            // The bound fields have already changed the order, so restoring the snapshot is what
            // discards the user's edits.
            pedido.setTotalDesconto(ValorDesconto);
            pedido.setTotalDescontoPercentual(PercDesconto);
        } catch (Exception e) {
            e.printStackTrace();
        }
		pedidoView.dismiss();
	}
	
	
	private void gravarItem()
	{
		clearFocus();
        try {
            // The total discount read here is whatever the binding last wrote into the order. Any
            // exception counts as a rejection: its message is shown only when non-null, and the
            // dialog stays open either way.
            ValidaDesconto.validarDesconto(pedido, pedido.getTotalDesconto());
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return;
        }
		
		//Fecha Sistema
		fecharSistema();

	}
	
	private void fecharSistema()
	{
		clearFocus();
		pedidoView.dismiss();
	}	
	
	/**
	 * Releases and then re-requests focus on the focused view; when nothing has focus this does
	 * nothing.
	 */
	private void clearFocus()
	{
		View view = pedidoView.getCurrentFocus();
		if ( view != null)
		{
		    view.clearFocus();
		    view.requestFocus();		
		}
	}		
	
	/**
	 * Call once per display with the order to edit; the fields read here must be set before the
	 * binding starts changing the order.
	 */
	public void show(Activity context, Pedido pedido, Boolean isEnable)
	{
		this.pedido = pedido;
        this.activity = context;
        try {
            // If a getter throws, the snapshot keeps its previous values, which are 0 on a fresh
            // instance.
            ValorDesconto = pedido.getTotalDesconto();
            PercDesconto = pedido.getTotalDescontoPercentual();
        } catch (Exception e) {
            e.printStackTrace();
        }
		pedidoView= new Dialog(context, MobileApp.getInstance().getThemes()) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Returning true swallows the back key so the dialog cannot be left without
                // choosing a button; other keys are reported as unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                {
                    return false;
                }
            }
        };
		pedidoView.setContentView(R.layout.venda_cadastro_descontoflex_descontototal);
		pedidoView.setCanceledOnTouchOutside(false);
		// Alpha 100 of 255 gives a black backdrop at roughly 39% opacity.
		ColorDrawable dialogColor = new ColorDrawable(Color.BLACK);
		dialogColor.setAlpha(100);
		pedidoView.getWindow().setBackgroundDrawable(dialogColor);

		//Add Animation
		pedidoView.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		
		//Add Animation
		pedidoView.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;	
		
		// Listeners and bindings are wired before the dialog is shown.
		iniciaComponentes(isEnable);
		pedidoView.show();
	}

	
	private void iniciaComponentes(Boolean isEnable)
	{
		// isEnable turns every view under the main layout on or off. The two buttons are
		// re-enabled afterwards, so even a read-only dialog can be closed.
		FuncoesUteis.SetEnableAllItens(pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_lyPrincipal), isEnable);

		
		((Button) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_btnCancelarItem)).setOnClickListener(this);
		((Button) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_btnCancelarItem)).setEnabled(true);
		
		((Button) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_btnGravarItem)).setOnClickListener(this);
		((Button) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_btnGravarItem)).setEnabled(true);

		// Both inputs use the decimal places configured in Parametros.
		ScrollView ScrollPedido = (ScrollView) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_Scroll);
		
		//Inicializa os controles do formulário
		UiBinder.bind(
                new EditTextTextPropertyFloat((EditText) ScrollPedido.findViewById(R.id.VendaCadastroFlexDescontoTotal_edDesconto), Parametros.getInstace().getCasasDecimais())
                , pedido, "TotalDesconto", BindingMode.TWO_WAY);

        // How value and percentage stay consistent with each other is left to the order's setters.
        UiBinder.bind(
                new EditTextTextPropertyFloat((EditText) ScrollPedido.findViewById(R.id.VendaCadastroFlexDescontoTotal_edDescontoPerc), Parametros.getInstace().getCasasDecimais())
                , pedido, "TotalDescontoPercentual", BindingMode.TWO_WAY);
		
		ConsultaSaldoFlex();

	}
	
	/**
	 * The seller is the internal one when set, otherwise the external one. On success the label
	 * shows the balance with grouping and two decimals, e.g. 1234.5 as "1,234.50" with
	 * locale-dependent separators. The pending query starts only from here, so SaldoFlex is always
	 * set before the sum is made. Errors leave the labels unchanged.
	 */
	private void ConsultaSaldoFlex()
	{
		try
		{
			final ControleReplicacaoConsultaSaldoFlex consultaSaldoFlex = new ControleReplicacaoConsultaSaldoFlex();
            consultaSaldoFlex.setVendedorID(pedido.getVendedorInteger() != null ? pedido.getVendedorInteger() : pedido.getVendedorExternoInteger());
			consultaSaldoFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
					((TextView) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_tvSaldoVendedor)).setText(
							new DecimalFormat("#,##0.00").format(consultaSaldoFlex.getSaldoFlex()));

                    SaldoFlex = consultaSaldoFlex.getSaldoFlex();

					ConsultaSaldoPendenteFlex();
				}

                @Override
                public void OnErro(String mensagem) {
                }
			});			
			consultaSaldoFlex.execute(activity);
		}
		catch (Exception ex)
		{
		}			
	}

    /**
     * Uses the same seller choice as the first query. The total is plain addition, e.g. 150.00
     * balance and 25.50 pending give 175.50.
     */
    private void ConsultaSaldoPendenteFlex()
    {
        try
        {
            final ControleReplicacaoConsultaSaldoPendenteFlex consultaSaldoPendenteFlex = new ControleReplicacaoConsultaSaldoPendenteFlex();
            consultaSaldoPendenteFlex.setVendedorID(pedido.getVendedorInteger() != null ? pedido.getVendedorInteger() : pedido.getVendedorExternoInteger());
            consultaSaldoPendenteFlex.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    ((TextView) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_tvSaldoPendenteVendedor)).setText(
                            new DecimalFormat("#,##0.00").format(consultaSaldoPendenteFlex.getSaldoPendenteFlex()));

                    SaldoPendenteFlex = consultaSaldoPendenteFlex.getSaldoPendenteFlex();
                    SaldoTotalFlex = SaldoFlex + SaldoPendenteFlex;

                    ((TextView) pedidoView.findViewById(R.id.VendaCadastroFlexDescontoTotal_tvTotal)).setText(
                            new DecimalFormat("#,##0.00").format(SaldoTotalFlex));
                }

                @Override
                public void OnErro(String mensagem) {
                }
            });
            consultaSaldoPendenteFlex.execute(activity);
        }
        catch (Exception ex)
        {
        }
    }

}
