/*
 * Shows a modal dialog for editing one order item's discount as a value and a percentage, bound
 * two-way to the PedidoItem, next to read-only labels for its id, sequence, barcode and
 * description. show() snapshots the item's discount, builds the dialog, wires the bindings and
 * starts a chained query. The query fetches the seller's flex balance, then the pending flex
 * balance, and shows their sum; the seller comes from the parent order. Cancel restores the
 * snapshot on the item. Save runs the item flex-discount validation and closes only when it
 * passes. The back key is consumed and outside taps are ignored, so the buttons are the way to
 * leave.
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
import bindroid.converters.ToStringConverter;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.Control.ControleReplicacaoConsultaSaldoFlex;
import br.com.syrotix.futuravendasexternas.Control.Venda.ControleReplicacaoConsultaSaldoPendenteFlex;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.MobileApp;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controle.ControleEstoqueVenda;
import melbeTec.geral.ValidaDesconto;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.text.DecimalFormat;

public class PedidoItemDescontoFlexUnitarioDialog implements View.OnClickListener {

	ProdutoLoockup	Produto;
    Activity activity;
	Dialog pedidoItemView = null;
	PedidoItem pedidoItem = null;
	Pedido pedido = null;
    ControleEstoqueVenda cnsEstoque = null;
	Activity xView = null;
	/**
	 * Balance from the first query, kept for the sum computed when the pending query succeeds.
	 */
	float SaldoFlex = 0;
	float SaldoPendenteFlex = 0;
	float SaldoTotalFlex = 0;
	/**
	 * Item discount value and percentage captured by show(), written back by cancel to undo edits
	 * made through the bound inputs.
	 */
	float ValorDesconto = 0;
	float PercDesconto = 0;


	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.VendaCadastroFlexDescontoItem_btnCancelarItem:
			cancelarItem();
			break;
		case R.id.VendaCadastroFlexDescontoItem_btnGravarItem:
			gravarItem();
			break;
		}
	}
	
	private void cancelarItem()
	{
		clearFocus();
        try {
            // The inputs write into the item as the user types, so restoring the snapshot is what
            // discards those edits.
            pedidoItem.setDescontoValor(ValorDesconto);
            pedidoItem.setDescontoPercentual(PercDesconto);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        pedidoItemView.dismiss();
	}
	
	
	private void gravarItem()
	{
		
		clearFocus();

		//-- Verifica valor do inputDesconto
        try{
            // The validation reads the discount already on the item. Any exception rejects the
            // save: a non-null message is toasted, and the dialog stays open.
            ValidaDesconto.validarValoreDescontoFlexItem(pedidoItem);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            if (e1.getMessage() != null) {
                Toast.makeText(activity, e1.getMessage(), Toast.LENGTH_LONG).show();
            }
            return;
        }

		//Fecha Sistema
		fecharSistema();

	}

	/**
	 * Sets the item back to the normal discount type and zeroes the discount value. The percentage
	 * is not set here, so whether it follows depends on the item's setter. Closes the dialog even
	 * when zeroing throws.
	 */
	private void retirarDescFlexItem()
	{
		//-- Tratamento de Retirada de Desconto Item

		pedidoItem.setTipoDesconto(TiposPedido.PedDescontoTipo.PEDDESC_NORMAL);
		try {

            pedidoItem.setDescontoValor(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

		//Fecha Sistema
		fecharSistema();
	}

	
	private void fecharSistema()
	{
		clearFocus();
		pedidoItemView.dismiss();
	}	
	
	/**
	 * Releases and re-requests focus on the focused view; with no focused view nothing happens.
	 */
	private void clearFocus()
	{
		View view = pedidoItemView.getCurrentFocus();
		if ( view != null)
		{
		    view.clearFocus();
		    view.requestFocus();		
		}
	}		
	
	/**
	 * pedidoItem supplies the discount and labels, and pedido supplies the seller used by the
	 * balance queries.
	 */
	public void show(Activity context, PedidoItem pedidoItem, Pedido pedido, Boolean isEnable)
	{
		this.pedidoItem = pedidoItem ;
        this.pedido = pedido;
        this.activity = context;
        cnsEstoque = new ControleEstoqueVenda();
        // These getters run outside any try block, so an exception here leaves show() before the
        // dialog exists.
        ValorDesconto = this.pedidoItem.getDescontoValor();
        PercDesconto = this.pedidoItem.getDescontoPercentual();
        pedidoItemView= new Dialog(context, MobileApp.getInstance().getThemes()) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open until a button is used.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                {
                    return false;
                }
            }
        };
		pedidoItemView.setContentView(R.layout.venda_cadastro_descontoflex_descontoitem);
		pedidoItemView.setCanceledOnTouchOutside(false);
		ColorDrawable dialogColor = new ColorDrawable(Color.BLACK);
		// Alpha 100 of 255 gives a backdrop at roughly 39% opacity.
		dialogColor.setAlpha(100);
		pedidoItemView.getWindow().setBackgroundDrawable(dialogColor);

		//Add Animation
		pedidoItemView.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		
		// Listeners and bindings are wired before the dialog is displayed.
		iniciaComponentes(isEnable);
		pedidoItemView.show();

	}
	
	/**
	 * The seller is the order's internal one when set, otherwise the external one. On success the
	 * balance is shown with two decimals and grouping. Only then is the pending query started, so
	 * SaldoFlex is ready for the sum. Errors and exceptions leave the labels empty.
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
					((TextView) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_tvSaldoVendedor)).setText(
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
     * The total is the two balances added, e.g. 80.00 available and 12.40 pending show 92.40.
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
                    ((TextView) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_tvSaldoPendenteVendedor)).setText(
                            new DecimalFormat("#,##0.00").format(consultaSaldoPendenteFlex.getSaldoPendenteFlex()));

                    SaldoPendenteFlex = consultaSaldoPendenteFlex.getSaldoPendenteFlex();

                    SaldoTotalFlex = SaldoFlex + SaldoPendenteFlex;

                    ((TextView) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_tvTotal)).setText(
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


    private void iniciaComponentes(Boolean isEnable)
	{
		// isEnable applies to every view in the main layout. Both buttons are then re-enabled so a
		// read-only dialog can still be closed.
		FuncoesUteis.SetEnableAllItens(pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_lyPrincipal), isEnable);

		
		((Button) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_btnCancelarItem)).setOnClickListener(this);
		((Button) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_btnCancelarItem)).setEnabled(true);
		
		((Button) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_btnGravarItem)).setOnClickListener(this);
		((Button) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_btnGravarItem)).setEnabled(true);

		ScrollView ScrollPedido = (ScrollView) pedidoItemView.findViewById(R.id.VendaCadastroFlexDescontoItem_Scroll);
		
		//Inicializa os controles do formulário	

		UiBinder.bind(ScrollPedido, R.id.VendaCadastroFlexDescontoItem_tvID, "Text",
                    pedidoItem , "Id" , BindingMode.ONE_WAY, new ToStringConverter());

        UiBinder.bind(ScrollPedido, R.id.VendaCadastroFlexDescontoItem_tvSequencia, "Text",
                    pedidoItem , "Sequencia" , BindingMode.ONE_WAY, new ToStringConverter());

        UiBinder.bind(ScrollPedido, R.id.VendaCadastroFlexDescontoItem_tvCodigoBarra, "Text",
                    pedidoItem , "ProdutoCodigoBarra" , BindingMode.ONE_WAY, new ToStringConverter());

        UiBinder.bind(ScrollPedido, R.id.VendaCadastroFlexDescontoItem_tvDescricao, "Text",
                    pedidoItem , "ProdutoDescricao" , BindingMode.ONE_WAY, new ToStringConverter());

		// Value and percentage inputs use the decimal places from Parametros. Keeping the two in
		// step is up to the item's setters.
		UiBinder.bind(
                new EditTextTextPropertyFloat((EditText) ScrollPedido.findViewById(R.id.VendaCadastroFlexDescontoItem_edDesconto), Parametros.getInstace().getCasasDecimais())
                , pedidoItem, "DescontoValor", BindingMode.TWO_WAY);

        UiBinder.bind(
                new EditTextTextPropertyFloat((EditText) ScrollPedido.findViewById(R.id.VendaCadastroFlexDescontoItem_edDescontoPerc), Parametros.getInstace().getCasasDecimais())
                , pedidoItem, "DescontoPercentual", BindingMode.TWO_WAY);

		
		// Started last, after every binding, so the balance callbacks find the dialog's labels
		// already in place.
		ConsultaSaldoFlex();

	}


}
