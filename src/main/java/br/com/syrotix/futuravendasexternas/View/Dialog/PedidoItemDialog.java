/*
 * Shows a modal dialog for viewing or editing one order item and closes it only after a stock
 * check. show() must run first: it stores the activity, item, order and a new stock controller in
 * fields that every other method reads, builds the dialog, lets iniciaComponentes bind and enable
 * the views, then attaches two field-change listeners that run the lock check when quantity or
 * unit value changes. The back key and the back button both clear focus and call validarEstoque,
 * whose result callback dismisses the dialog. The dismiss listener then detaches the two field
 * listeners. The two flex buttons check the order's company, product and seller before opening a
 * separate discount dialog.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.mensage.br.MensagemView;
import futura.android.mensage.br.MensagemView.MensageTipo;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controle.ControleEstoqueVenda;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.model.pedido.PedidoItemTravaValorQtde;

import java.text.DecimalFormat;

public class PedidoItemDialog implements View.OnClickListener{

	/**
	 * State shared by all methods; each call to show() overwrites it, so one instance edits
	 * whichever item was shown last.
	 */
	Activity activity= null;
	Dialog pedidoItemView = null;
	PedidoItem pedidoItem = null;
    Pedido pedido = null;
	ControleEstoqueVenda cnsEstoque = null;
	
	/**
	 * pEditar drives which views accept input; with false the dialog is read-only except for the
	 * back button.
	 */
	public void show(final Activity pView, final PedidoItem  pPedidoItem, final Pedido pPedido, final Boolean pEditar){
		pedidoItem = pPedidoItem;
        pedido = pPedido;
		activity = pView;
		cnsEstoque = new ControleEstoqueVenda();
		// Returning true for the back key consumes it, so the default cancel never runs and the
		// dialog cannot close without going through validarEstoque.
		pedidoItemView =  new Dialog(pView, MobileApp.getInstance().getThemes()){
	        @Override
	        public boolean onKeyDown(int keyCode, KeyEvent event) {
	            // Back key validates the stock before closing the dialog
	            switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
					clearFocus();
		            validarEstoque();
	                return true;
	            }
	            return false;
	        }
	    };
		pedidoItemView.setContentView(R.layout.venda_cadastro_item);
		// Touching outside does not close it either, leaving the back key and back button as the
		// only ways out.
		pedidoItemView.setCanceledOnTouchOutside(false);

		// Alpha 100 on the 0 to 255 scale gives a black backdrop at about 39% opacity behind the
		// dialog.
		ColorDrawable cd = new ColorDrawable(Color.BLACK);cd.setAlpha(100);
		pedidoItemView.getWindow().setBackgroundDrawable(cd);
		pedidoItemView.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		iniciaComponentes(pEditar);
		pedidoItemView.show();

        // Fires for every field change on the item but acts only on the quantity field, matched
        // case-insensitively.
        final BaseCadastro.FieldOnChangeListener lTravaQuantidade = new BaseCadastro.FieldOnChangeListener(){
            @Override
            public void onChange(String pFild, Object pValor) {
                if(pFild.equalsIgnoreCase("quantidade")){
                    PedidoItemTravaValorQtde.execute(pedidoItem,new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                        @Override
                        public void onTrava(String pMgs) {
                            try {
                                // When the lock check refuses the change, the item is flagged as
                                // not allowing a quantity change and pMgs is shown as a warning.
                                pedidoItem.setTrocarQuantidade(false);
                                throw new Exception(pMgs);
                            } catch (Exception e) {
                                MensagemView.show(pView, pMgs, MensageTipo.AVISO);
                            }
                        }
                        @Override
                        public void onSucesso() {
                        	// A passing check turns the flag back on, so a later valid change
                        	// clears an earlier refusal.
                        	pedidoItem.setTrocarQuantidade(true);
                        }
                    });
                }
            }
        };
        pedidoItem.addFieldOnChangeListener(lTravaQuantidade);

        // Same pattern as the quantity listener, reacting only to valor_unitario and driving the
        // value-change flag instead.
        final BaseCadastro.FieldOnChangeListener lTravaValor = new BaseCadastro.FieldOnChangeListener(){
            @Override
            public void onChange(String pFild, Object pValor) {
                if(pFild.equalsIgnoreCase("valor_unitario")){
                    PedidoItemTravaValorQtde.execute(pedidoItem,new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                        public void onTrava(String pMgs) {
                            try {
                            	pedidoItem.setTrocarValor(false);
                                throw new Exception(pMgs);
                            } catch (Exception e) {
                                MensagemView.show(pView, pMgs, MensageTipo.AVISO);
                            }
                        }
                        @Override
                        public void onSucesso() {
                        	pedidoItem.setTrocarValor(true);
                        }
                    });
                }
            }
        };
        pedidoItem.addFieldOnChangeListener(lTravaValor);

        // The item outlives this dialog, so both checks are removed when it closes. Otherwise every
        // opening would add two more, each holding this dialog and its activity.
        pedidoItemView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pedidoItem.removeFieldOnChangeListener(lTravaQuantidade);
                pedidoItem.removeFieldOnChangeListener(lTravaValor);
            }
        });
	}
	
	/**
	 * First disables or enables every view under the main layout according to pEditar, then
	 * re-enables the back button so a read-only dialog can still be left.
	 */
	private void iniciaComponentes(Boolean pEditar) {
		FuncoesUteis.SetEnableAllItens(pedidoItemView.findViewById(R.id.VendaCadastroItem_lyPrincipal), pEditar);
		
		((Button)pedidoItemView.findViewById(R.id.VendaCadastroItem_btnVoltar)).
							setOnClickListener(this);
		((Button)pedidoItemView.findViewById(R.id.VendaCadastroItem_btnVoltar)).
								setEnabled(true);
		
		ScrollView vScrollView = (ScrollView)pedidoItemView.findViewById(R.id.VendaCadastroItem_Scroll);
		// Read-only labels use one-way bindings converted to text, so item changes show up but the
		// labels never write back.
		UiBinder.bind(vScrollView, R.id.VendaCadastroItem_tvID, "Text",pedidoItem, "Id", BindingMode.ONE_WAY, new ToStringConverter());
		UiBinder.bind(vScrollView, R.id.VendaCadastroItem_tvSequencia, "Text",pedidoItem, "Sequencia", BindingMode.ONE_WAY, new ToStringConverter());
		UiBinder.bind(vScrollView, R.id.VendaCadastroItem_tvCodigoBarra, "Text",pedidoItem, "ProdutoCodigoBarra", BindingMode.ONE_WAY, new ToStringConverter());
		UiBinder.bind(vScrollView, R.id.VendaCadastroItem_tvDescricao, "Text",pedidoItem, "ProdutoDescricao", BindingMode.ONE_WAY, new ToStringConverter());
		UiBinder.bind(vScrollView, R.id.VendaCadastroItem_tvTabelaPreco, "Text",pedidoItem, "TabelaPrecoDescricao", BindingMode.ONE_WAY, new ToStringConverter());
		// The gross unit total is formatted with the decimal mask and symbols from the shared
		// parameters, unlike the plain string conversion of the labels above.
		UiBinder.bind(vScrollView, R.id.VendaCadastroItem_tvTotalBruto, "Text",pedidoItem, "TotalUnitBruto", BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(),FuncoesUteis.getDecimalFormatSymbols())));
		// Editable amounts are two-way bound, so typing writes straight into the item and fires
		// the field-change listeners added in show().
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edQuantidade),Parametros.getInstace().getCasasDecimais()), pedidoItem, "Quantidade", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edValorUnit),Parametros.getInstace().getCasasDecimais()), pedidoItem, "UnitValor", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edAcrescimo),Parametros.getInstace().getCasasDecimais()), pedidoItem, "AcrescimoValor", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edAcrescimoPerc),Parametros.getInstace().getCasasDecimais()), pedidoItem, "AcrescimoPercentual", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edDesconto),Parametros.getInstace().getCasasDecimais()), pedidoItem, "DescontoValor", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edDescontoPerc),Parametros.getInstace().getCasasDecimais()), pedidoItem, "DescontoPercentual", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edVlFrete),Parametros.getInstace().getCasasDecimais()), pedidoItem, "FreteValor", BindingMode.TWO_WAY);
		UiBinder.bind(new EditTextTextPropertyFloat((EditText)vScrollView.findViewById(R.id.VendaCadastroItem_edVlSeguro),Parametros.getInstace().getCasasDecimais()), pedidoItem, "SeguroValor", BindingMode.TWO_WAY);

		
		// Quantity needs both the module permission and pEditar; for example, with editing allowed
		// but no permission the field stays disabled.
		vScrollView.findViewById(R.id.VendaCadastroItem_edQuantidade).setEnabled(ControleAcesso.getInstance().permicao(FuturaVendasExternasModulos.SysModulo_DigitaQtdDetalhePedidoVenda) && pEditar);
		// Without the flex system the unit value follows its own permission and pEditar; with flex
		// it is always disabled.
		if(!Parametros.getInstace().getUtilizaSistemaFlex())
			vScrollView.findViewById(R.id.VendaCadastroItem_edValorUnit).setEnabled(ControleAcesso.getInstance().permicao(FuturaVendasExternasModulos.SysModulo_DigitaValorDetalhePedidoVenda) && pEditar);
		else
			vScrollView.findViewById(R.id.VendaCadastroItem_edValorUnit).setEnabled(false); 

		// Without flex, both flex buttons are hidden; with flex, the discount value and percentage
		// fields are disabled instead.
		if(!Parametros.getInstace().getUtilizaSistemaFlex()){
			(vScrollView.findViewById(R.id.VendaCadastroItem_btnFlexDesconto)).setVisibility(View.GONE);
			(vScrollView.findViewById(R.id.VendaCadastroItem_btnFlexDesconto2)).setVisibility(View.GONE);
		}
		else{
			(vScrollView.findViewById(R.id.VendaCadastroItem_edDescontoPerc)).setEnabled(false);
			(vScrollView.findViewById(R.id.VendaCadastroItem_edDesconto)).setEnabled(false);
		}
		(vScrollView.findViewById(R.id.VendaCadastroItem_btnFlexDesconto)).setOnClickListener(this);
		(vScrollView.findViewById(R.id.VendaCadastroItem_btnFlexDesconto2)).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id across the two flex buttons and the back button; other ids fall
		// through with no action.
		switch (v.getId()){
			case R.id.VendaCadastroItem_btnFlexDesconto:
				descontoFlexItem(pedidoItem);
				break;
			case R.id.VendaCadastroItem_btnFlexDesconto2:
				flexDescontoUnitItem(pedidoItem);
				break;
			case R.id.VendaCadastroItem_btnVoltar:{
                // Same sequence as the back key, so both exits behave identically.
                clearFocus();
                validarEstoque();
                break;
			}
		}
	}

	/**
	 * Acts on the focused view inside the dialog's window; does nothing when no view has focus.
	 */
	private void clearFocus(){
		View lViewFocus =  pedidoItemView.getCurrentFocus();
		if(lViewFocus != null)
			lViewFocus.clearFocus();
	}

	/**
	 * Each failed check shows an error and returns before any dialog opens, in the order company,
	 * product, then seller.
	 */
	public void flexDescontoUnitItem(PedidoItem pItem){
		if(pedido.getEmpresaInteger() == null){
			MensagemView.show(activity, R.string.digite_a_empresa, MensageTipo.ERRO);
			return;
		}
		if(pedidoItem.getProdutoInteger() == null){
			MensagemView.show(activity, R.string.digite_o_produto, MensageTipo.ERRO);
			return;
		}

		// Either the internal seller or the external seller is enough; only when both are null is
		// the user stopped.
		if(pedido.getVendedorInteger() == null && pedido.getVendedorExternoInteger() == null){
			MensagemView.show(activity, R.string.digite_o_vendedor, MensageTipo.ERRO);
			return;
		}

        // Works on the activity's focused view, not the dialog's, just before the nested dialog
        // opens.
        View view = activity.getCurrentFocus();
        if (view != null) { view.clearFocus(); view.requestFocus();}

		// Any exception thrown while opening the unit flex dialog is only printed, leaving this
		// dialog open and unchanged.
		PedidoItemDescontoFlexUnitarioDialog lflexUnitarioDialog = new PedidoItemDescontoFlexUnitarioDialog();
		try{ lflexUnitarioDialog.show(activity, pItem, pedido, true); }
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Applies the same three checks as flexDescontoUnitItem, but opens the item-level flex
	 * discount dialog.
	 */
	public void descontoFlexItem(PedidoItem pItem) {
		if(pedido.getEmpresaInteger() == null){
			MensagemView.show(activity, R.string.digite_a_empresa, MensageTipo.ERRO);		
			return;
		}
		if(pedidoItem.getProdutoInteger() == null){
			MensagemView.show(activity, R.string.digite_o_produto, MensageTipo.ERRO);		
			return;
		}
		if(pedido.getVendedorInteger() == null  && pedido.getVendedorExternoInteger() == null){
			MensagemView.show(activity, R.string.digite_o_vendedor, MensageTipo.ERRO);			
			return;
		}
		View view = activity.getCurrentFocus();
	    if (view != null) { view.clearFocus(); view.requestFocus();}
	            
		PedidoItemFlexDescontoDialog lflexDialog = new PedidoItemFlexDescontoDialog();
		try { lflexDialog.show(activity, pItem, pedido, true); } 
		catch (Exception e) { e.printStackTrace(); }	
	}

 	/**
 	 * The stock controller reports through four callbacks, and only onResult closes the dialog.
 	 */
 	private void validarEstoque(){
		cnsEstoque.calcularEstoque(pedidoItem, pedido, new ControleEstoqueVenda.CalculoEstoqueListener() {
			@Override
			public void onPreExecute() {

			}
			@Override
			public void onResult() {
				// The only dismiss in this class; it triggers the dismiss listener that detaches
				// the field listeners.
				pedidoItemView.dismiss();
			}
			@Override
			public void onError(String pMsg) {
				// On an error the message is shown and the dialog stays open, so the user can
				// correct the item and try again.
				MensagemView.show(activity, pMsg, MensageTipo.ERRO);
			}
			@Override
			public void onShowConfirmacao(final ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener pListener, String pMsg) {
				// Asks the user for confirmation; only the positive button calls back into the
				// stock controller, and declining passes no listener, so nothing further happens.
				FuncoesUteis.Confirmacao(R.string.confirmacao, pMsg, activity,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pListener.onConfirmacao();
					}
				},null);
			}
		});
	}

}
