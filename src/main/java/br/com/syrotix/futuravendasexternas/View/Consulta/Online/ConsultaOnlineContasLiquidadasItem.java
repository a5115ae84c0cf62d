/*
 * Configures an online query that lists the paid installments of one account: the joined tables,
 * four selected columns with their display formats, a filter on the account id, the ordering, and
 * the list layout whose four item views take the columns by position. After the parameters are
 * set, afterSetParametros adds a totals header describing the account itself, with eight columns,
 * eight formats and eight views, also matched by position.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import android.content.Context;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposComum.ContaOrigem;

import futura.android.application.br.ApplicationContext;
import futura.android.replicador.br.base.ReplicadorBaseCmd.FormatTipo;

import melbeTec.model.geral.Parametros;

public class ConsultaOnlineContasLiquidadasItem extends ConsultaOnlineContas
{
	public ConsultaOnlineContasLiquidadasItem(ContaOrigem origem)
	{
		super(origem);
		Context context = ApplicationContext.get();
		
		// The title is the "contas_x" string formatted with the origin, followed by ": " and the
		// installments label.
		setTitulo(context.getString(R.string.contas_x,origem.toString()) + ": " + context.getString(R.string.parcelas));
		
		// Each installment must have its account (inner join), while company, registrant and order
		// are left joins, so installments stay listed when those references are empty.
		setNomeTabela("conta_parcela cp"
				   +" inner join conta     ct on (ct.id = cp.fk_conta)"
				   +" left  join cadastro  emp on (ct.fk_empresa = emp.id)"
				   +" left  join cadastro  cad on (ct.fk_cadastro = cad.id)"
				   +" left  join pedido    p   on (ct.fk_pedido = p.id)"); 
				 
		// Positions here must line up with setColunasFormatTipo and setLayoutListViewItem; adding
		// a column means adding to all three arrays.
		setColunas(new String[] { 
									"cp.id",										//0
									"cp.documento",										//1
									"cp.valor_pago",									//2
									"(select first 1 fin.data_pagamento " 
									+" from conta_parcela_financeiro cpf "				//3
									+" inner join financeiro fin on (cpf.fk_financeiro = fin.id) "
									+" inner join conta_parcela cpa on (ct.id = cpa.fk_conta) "
									+" where cpf.fk_conta_parcela = cp.id "
									+" group by fin.data_pagamento " 
									+" order by fin.data_pagamento desc)data_pagamento"
								  });
		setColunasFormatTipo(new int[] { 
									FormatTipo.INTEGER.ordinal(), 
									FormatTipo.STRING.ordinal(),
									FormatTipo.FLOAT.ordinal(),
									FormatTipo.DATE.ordinal()});		
		// The single placeholder takes the account id, so only installments of that one account
		// are listed.
		setWhere("ct.id = ?");
		// Empty group-by and having mean the rows are not aggregated.
		setGroupBy("");
		setHaving("");
		setOrderBy("cp.id");
		setDisplay(Parametros.getInstace().getOrientacao());
		
		setLayoutAnimacaoIn(R.anim.trans_slide_in_right);
		setLayoutAnimacaoOut(R.anim.trans_slide_out_left);
		setLayoutListView(R.layout.consulta_online_layout_contas_liquidadas_item);
		setLayoutListViewItem(new int[]{
										R.id.ConsultaOnlineLayoutContasLiquidadasItem_tvId, 
										R.id.ConsultaOnlineLayoutContasLiquidadasItem_tvDocumento,
										R.id.ConsultaOnlineLayoutContasLiquidadasItem_tvValorPago,
										R.id.ConsultaOnlineLayoutContasLiquidadasItem_tvDataVencimento,
									   });
	}
	
	/***
	 * Executa depois de setParametros
	 */
	@Override
	public void afterSetParametros()
	{
		// ct.id fills both index 0 and index 1, and index 7 is a constant text column aliased as
		// Valor_pago rather than a table value.
		setColunasTotais(new String[] { 
				"ct.id",							 //0
				"ct.id",							 //1
				"ct.documento",						 //2
				"cad.razao_social",					 //3
				"ct.data_emissao",					 //4
				"emp.fantasia",						 //5
				"ct.total_pago",					 //6
				"('Valor Pago')Valor_pago",			 //7
			  });
		
		setTotaisFormatTipo(new int[] { 	FormatTipo.INTEGER.ordinal(),
											FormatTipo.INTEGER.ordinal(), 
											FormatTipo.STRING.ordinal(),
											FormatTipo.STRING.ordinal(),
											FormatTipo.DATE.ordinal(),
											FormatTipo.STRING.ordinal(),
											FormatTipo.FLOAT.ordinal(),
											FormatTipo.STRING.ordinal()});
		// Reuses the open-accounts document layout; its eight view ids below receive the totals
		// columns in the same order as the arrays above.
		setLayoutTotaisView(R.layout.consulta_online_layout_contas_abertas_doc);
		setLayoutTotaisViewItem(new int[]{
												R.id.ConsultaOnlineLayoutContasAbertas_tvIdConta,
												R.id.ConsultaOnlineLayoutContasAbertas_tvId,
												R.id.ConsultaOnlineLayoutContasAbertas_tvDocumento,
												R.id.ConsultaOnlineLayoutContasAbertas_tvCliente,
												R.id.ConsultaOnlineLayoutContasAbertas_tvDataEmissao,
												R.id.ConsultaOnlineLayoutContasAbertas_tvEmpresa,
												R.id.ConsultaOnlineLayoutContasAbertas_tvTotalPago,
												R.id.ConsultaOnlineLayoutContasAbertasItemDoc_Saldo
												});
	}

}
