/*
 * Builds the app's lookup pickers: each public static method opens the shared
 * `DinamicaConsultaView` singleton with a `ConsultaParametro` and a `ConsultaFiltro` array, and
 * passes the caller's `DinamicaConsultaResult` through unchanged. A `ConsultaParametro` carries a
 * title, a table or raw SQL, a filter string, the selected and displayed columns, a key column, a
 * result type, a row layout and the view ids that show each column by position. Filter strings are
 * mostly built by concatenating enum ordinals into SQL text. The client and vendor lookups also
 * narrow results for the logged-in user, using the `ControleAcesso` and `Parametros` singletons.
 * The class keeps no state of its own, so methods can be called in any order; the CEP lookup alone
 * uses a dialog instead of the picker.
 */
package melbeTec.view;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.dinamica.br.ConsultaFiltro;
import futura.android.consulta.dinamica.br.ConsultaParametro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.consulta.dinamica.br.DinamicaConsultaView.DinamicaConsultaResult;

import melbeTec.bluetooth.layout.Layout;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.ConsultaEnderecoDialog;
import melbeTec.geral.WebServiceCEP;
import melbeTec.model.geral.CadastroEndereco;
import melbeTec.model.geral.CadastroVeiculo;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;
import melbeTec.model.pedido.FaturaPrazo;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.TabelaPreco;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds only static methods; each one is a self-contained entry point that a screen calls with the
 * view that triggered the lookup and the callback that receives the chosen row.
 */
public class ConsultaView
{
	/**
	 * Shared picker for the `cadastro` table, used by the client, supplier, company, vendor and
	 * transportadora lookups; they differ only in title and filter string. The four selected
	 * columns fill the four `LinhaCadastro` views in order, so adding a column means adding a
	 * matching view id at the same position. `coalesce(fantasia, razao_social)` takes the trade
	 * name and falls back to the legal name when the trade name is null.
	 */
	private static void ConsultaCadastro(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pNomeFormulario, String pFiltro)
	{
		// The key column is `_id`, returned as an integer. The four search filters let the user
		// search by name, id, trade name or a CNPJ/CPF-typed field.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pNomeFormulario, 
				  "cadastro", 
				  pFiltro,
				  null,
				  null,
				  "coalesce(fantasia, razao_social)",
				  new String[] {"_id","razao_social","fantasia","cnpj_cpf"},
				  new String[] {"_id","razao_social","fantasia","cnpj_cpf"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_cadastro,
				  new int[] { R.id.LinhaCadastro_tvID,R.id.LinhaCadastro_tvRazaoSocial,R.id.LinhaCadastro_tvFantasia,R.id.LinhaCadastro_tvCNPJCPF}),
			 new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.razao_social_abreviada),"razao_social", ConsultaFiltro.FiltroTipo.TEXTO),
								  new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO),
								  new ConsultaFiltro(pActivity.getString(R.string.Fantasia), "fantasia", ConsultaFiltro.FiltroTipo.TEXTO),
								  new ConsultaFiltro("CPNJ/CPF", "cnpj_cpf", ConsultaFiltro.FiltroTipo.CNPJ_CPF)},
			 pResult);
	}

	/**
	 * Lists rows from the `email` table ordered by `_id`. Three columns are mapped onto the first
	 * three views of the cadastro row layout, so the name shows in the legal-name slot and the
	 * address in the trade-name slot; the CNPJ view gets no column.
	 */
	public static void ConsultaEmail(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pNomeFormulario, String pFiltro)
	{
		// Only name and id are offered as search filters here; the email column itself cannot be
		// filtered from the picker.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pNomeFormulario,
						"email",
						pFiltro,
						null,
						null,
						"_id",
						new String[] {"_id","nome","email"},
						new String[] {"_id","nome","email"},
						"_id",
						ConsultaParametro.ResultadoTipo.INTEIRO,
						R.layout.dinamica_consulta_linha_cadastro,
						new int[] { R.id.LinhaCadastro_tvID,R.id.LinhaCadastro_tvRazaoSocial,R.id.LinhaCadastro_tvFantasia}),
				new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.nome),"nome", ConsultaFiltro.FiltroTipo.TEXTO),
						new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				pResult);
	}
	
	/**
	 * Same setup as `ConsultaCadastro`, but reads `cadastro_empresa_ponto` and takes the title and
	 * filter from the caller, so it is public.
	 */
	public static void ConsultaEmpresaPonto(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pNomeFormulario, String pFiltro)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pNomeFormulario, 
				  "cadastro_empresa_ponto", 
				  pFiltro,
				  null,
				  null,
				  "coalesce(fantasia, razao_social)",
				  new String[] {"_id","razao_social","fantasia","cnpj_cpf"},
				  new String[] {"_id","razao_social","fantasia","cnpj_cpf"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_cadastro,
				  new int[] { R.id.LinhaCadastro_tvID,R.id.LinhaCadastro_tvRazaoSocial,R.id.LinhaCadastro_tvFantasia,R.id.LinhaCadastro_tvCNPJCPF}),
			 new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.razao_social_abreviada),"razao_social", ConsultaFiltro.FiltroTipo.TEXTO),
								  new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO),
								  new ConsultaFiltro(pActivity.getString(R.string.Fantasia), "fantasia", ConsultaFiltro.FiltroTipo.TEXTO),
								  new ConsultaFiltro("CPNJ/CPF", "cnpj_cpf", ConsultaFiltro.FiltroTipo.CNPJ_CPF)},
			 pResult);
	}

	/**
	 * Addresses from `cadastro_endereco_ponto`, with the second displayed column computed in SQL
	 * as one readable address line.
	 */
	public static void ConsultaEnderecoPonto(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pNomeFormulario, String pFiltro)
	{
		// Each CASE in the long expression drops a part that is null or empty (for `NUMERO`, null
		// or 0) and prefixes the others with a comma. For example, with LOGRADOURO 'Rua A', NUMERO
		// 10, BAIRRO '', CIDADE 'X', UF 'SP' and the rest null, the result is "Rua A, 10, X, SP".
		// When LOGRADOURO is empty but later parts exist, the line starts with ", ". The same
		// expression is repeated in both column arrays, so both copies must be kept identical when
		// editing.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pNomeFormulario,"cadastro_endereco_ponto",
						pFiltro,
						null,
						null,
						"_id",
						new String[] {"_id","descricao","(case when ( (LOGRADOURO is Null)or(LOGRADOURO ='') ) then '' Else (LOGRADOURO)End )||                        " +
								"(case when ( (NUMERO is Null)or(NUMERO = 0 ) )then '' Else (', '||NUMERO) End)||                        " +
								"(case when ( (BAIRRO is Null)or(BAIRRO = '' ) ) then '' Else (', '||BAIRRO) End)||                        " +
								"(case when ( (COMPLEMENTO is Null)or(COMPLEMENTO ='' ) )  then '' Else (', '||COMPLEMENTO)End)||                        " +
								"(case when ( (CIDADE is Null)or(CIDADE ='' ) )  then '' Else (', '||CIDADE)End)||                        " +
								"(case when ( (UF is Null)or(UF ='' ) )  then '' Else (', '||UF)End)||                        " +
								"(case when ( (CEP is Null)or(CEP ='' ) )  then '' Else (', '||CEP)End)" },
						new String[] {"_id","descricao", "(case when ( (LOGRADOURO is Null)or(LOGRADOURO ='') ) then '' Else (LOGRADOURO)End )||                        " +
								"(case when ( (NUMERO is Null)or(NUMERO = 0 ) )then '' Else (', '||NUMERO) End)||                        " +
								"(case when ( (BAIRRO is Null)or(BAIRRO = '' ) ) then '' Else (', '||BAIRRO) End)||                        " +
								"(case when ( (COMPLEMENTO is Null)or(COMPLEMENTO ='' ) )  then '' Else (', '||COMPLEMENTO)End)||                        " +
								"(case when ( (CIDADE is Null)or(CIDADE ='' ) )  then '' Else (', '||CIDADE)End)||                        " +
								"(case when ( (UF is Null)or(UF ='' ) )  then '' Else (', '||UF)End)||                        " +
								"(case when ( (CEP is Null)or(CEP ='' ) )  then '' Else (', '||CEP)End)" },
						"_id",
						ConsultaParametro.ResultadoTipo.INTEIRO,
						R.layout.dinamica_consulta_linha_cadastro,
						new int[] { R.id.LinhaCadastro_tvID,R.id.LinhaCadastro_tvRazaoSocial,R.id.LinhaCadastro_tvFantasia}),
				new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
									 new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				pResult);
	}
	
	/**
	 * Matches active rows flagged as client or supplier; either flag being 'S' is enough because
	 * of the OR.
	 */
	public static void ConsultaClienteFornecedor(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaCadastro(pView, pActivity, pResult,pActivity.getString(R.string.consulta_fornecedor),"((chk_cliente='S') OR (chk_fornecedor='S')) and (status=1)");
	}

	/**
	 * Only active rows whose supplier flag is 'S'.
	 */
	public static void ConsultaFornecedor(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaCadastro(pView, pActivity, pResult,pActivity.getString(R.string.consulta_fornecedor),"(chk_fornecedor='S') and (status=1)");
	}
	/**
	 * Client lookup that may be restricted to the clients the logged-in user is allowed to see.
	 */
	public static void ConsultaCliente(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		// The user is read once here for the null check, but the switch below reads it again from
		// `ControleAcesso` each time.
		Usuario User_Current = ControleAcesso.getInstance().getUser_current();
		// Default filter, used unchanged when no restriction applies: active rows flagged as
		// client.
		String filtro = "(chk_cliente='S') and (status=1)";
		// The restriction applies only when all three hold: someone is logged in, the visibility
		// parameter is not `SEM_CONTROLE`, and the user lacks the `SysModulo_VendedorClientes`
		// permission. Having that permission therefore bypasses the parameter entirely.
		if ( (User_Current != null)&&(Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE) && (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)))
		{
			// Stays empty for any visibility mode the switch does not handle, so only the base
			// filter then reaches `SetFiltro` below.
			String filterCliente ="";

			// The configured visibility mode picks how the user's clients are found.
			switch (Parametros.getInstace().getVendedorVisualizaClientes())
			{
				// Nests two `SetFiltroInteger` calls: the inner one builds the `fk_vendedor`
				// comparison against the user's `fk_funcionario`, and the outer one adds the
				// `fk_representante` comparison against the same key, with `true` passed to both.
				// How the two comparisons are joined is decided inside `BaseDadosUtil`.
				case VENDEDOR:
					filterCliente = BaseDadosUtil.SetFiltroInteger("fk_representante",
							BaseDadosUtil.SetFiltroInteger("fk_vendedor",
														   "",
														   ControleAcesso.getInstance().getUser_current().getFk_funcionario(),
														   BaseDadosUtil.FiltroIntegerTipo.IGUAL,
														   true),
							ControleAcesso.getInstance().getUser_current().getFk_funcionario(),
							BaseDadosUtil.FiltroIntegerTipo.IGUAL,
							true);
					break;
				// Keeps a client only when an `EXISTS` subquery finds it as a CLIENTE-type item of
				// a sales group, and that same group also holds the user's `fk_funcionario` as a
				// VENDEDOR-type item. Both type codes are the enum ordinals turned into text.
				case GRUPO_VENDAS:
					// The funcionario key is concatenated straight into the SQL text, so it must
					// stay a numeric value.
					filterCliente = BaseDadosUtil.SetFiltro("exists(select GrVenIt._ID from cadastro_grupo_venda_item grvenit where grvenit.fk_cadastro = cadastro._ID and grvenit.tipo= "
																   + String.valueOf(ParametrosTipos.GrupoVendaTipo.CLIENTE.ordinal())				+" and grvenit.fk_cadastro_grupo_venda in (select distinct grvenit2.fk_cadastro_grupo_venda from cadastro_grupo_venda_item grvenit2 where grvenit2.tipo="
																   + String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal())
																   + " and grvenit2.fk_cadastro="
																   + ControleAcesso.getInstance().getUser_current().getFk_funcionario()
																   +"))",
															"");
					break;
			}

			// Rebuilds the filter from the restriction and the base client/active condition.
			filtro = BaseDadosUtil.SetFiltro(filterCliente, "(chk_cliente='S') and (status=1)");
		}

		// The title is the client string resource; the row layout and search filters come from
		// `ConsultaCadastro`.
		ConsultaCadastro(pView, pActivity, pResult,pActivity.getString(R.string.consulta_cliente),filtro);
	}
	
	/**
	 * Active rows flagged as company.
	 */
	public static void ConsultaEmpresa(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaCadastro(pView, pActivity, pResult,pActivity.getString(R.string.consulta_empresa),"(chk_empresa='S') and (status=1)");
	}
	
	/**
	 * Vendor lookup with no vendor-type restriction; passing null skips the `tipo_vendedor` clause
	 * in the overload.
	 */
	public static void ConsultaVendedor(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaVendedor(pView, pActivity, null, pResult);
	}

	/**
	 * Lists active vendors and can narrow them by vendor type and to the logged-in user.
	 */
	public static void ConsultaVendedor(View pView, Activity pActivity, TiposCadastro.CadastroTipoVendedor pCadastroTipoVendedor, DinamicaConsultaResult pResult)
	{
		// A row must be flagged as both vendor and employee. The status is compared with the
		// `ATIVO` ordinal, not a literal, so the enum order must match the stored values.
		String filtro = "(chk_vendedor = 'S') and (chk_funcionario = 'S') and (status = " + TiposCadastro.CadastroStatus.ATIVO.ordinal() +")";
		// When a type is given, `tipo_vendedor` must equal its ordinal, added onto the base
		// filter.
		if(pCadastroTipoVendedor != null)
		{
			filtro = BaseDadosUtil.SetFiltroInteger("tipo_vendedor",
													filtro,
													pCadastroTipoVendedor.ordinal(),
													BaseDadosUtil.FiltroIntegerTipo.IGUAL,
													false);

		}

		// Same gate pattern as in `ConsultaCliente`, but driven by the sales-visibility parameter
		// and the `SysModulo_VendedorVendas` permission.
		if ( (ControleAcesso.getInstance().getUser_current() != null) &&(Parametros.getInstace().getVendedorVisualizaVendas() != ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE) && (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorVendas)))
		{
			// A restricted user sees only their own cadastro row, because `_id` is matched against
			// their `fk_funcionario`, so at most one vendor is listed.
			filtro = BaseDadosUtil.SetFiltroInteger("_id",	filtro, ControleAcesso.getInstance().getUser_current().getFk_funcionario(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		}

		// The title here is a fixed text, not a string resource.
		ConsultaCadastro(pView, pActivity, pResult,"Consulta Vendedor",filtro);
	}

	/**
	 * Active rows flagged as transportadora.
	 */
	public static void ConsultaTransportadora(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaCadastro(pView, pActivity, pResult,"Consulta Transportadora","(chk_transportadora='S') and (status=1)");
	}
	
	/**
	 * Cities from the IBGE municipality table for one state, ordered by name.
	 */
	public static void ConsultaCidade(View pView, Activity pActivity, String pUF, DinamicaConsultaResult pResult)
	{
		// Single quotes in the UF are doubled so the value stays inside the SQL literal; for
		// example, "S'P" becomes `(uf = 'S''P')`. `String.valueOf` turns a null UF into the text
		// "null", so the query then compares `uf` with `'null'`.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_cidade), 
				  "uf_municipio_ibge", 
				  "(uf = '" + String.valueOf(pUF).replace("'", "''") + "')",
				  null,
				  null,
				  "municipio",
				  new String[] {"_id","municipio", "uf"},
				  new String[] {"_id","municipio", "uf"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"municipio", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * Vehicles whose status equals the `ATIVO` ordinal, ordered by description.
	 */
	public static void ConsultaVeiculo(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_veiculos), 
				  "cadastro_veiculo", 
				  "(status =" + String.valueOf(CadastroVeiculo.VeiculoStatus.ATIVO.ordinal())+")",
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * The empty filter string lists every country.
	 */
	public static void ConsultaPaises(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_paises), 
				  "paises", 
				  "",
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * A null type means an empty filter and all delivery types are listed. Otherwise only rows
	 * with `TIPO` equal to the enum ordinal are kept.
	 */
	public static void ConsultaTipoEntrega(View pView, Activity pActivity, TiposPedido.ControleEntregaTipo pControleEntregaTipo, DinamicaConsultaResult pResult)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_tipo_entrega), 
				  "sys_controle_entrega_tipo", 
				  pControleEntregaTipo == null? "" :  "TIPO=" + pControleEntregaTipo.ordinal(),
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  				       new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}

	/**
	 * Sales groups linked to a vendor, read through a raw SQL query with bound parameters instead
	 * of a table name.
	 */
	public static void GrupoVendasVendedor(View pView,Activity pActivity, Integer pVendedor, DinamicaConsultaResult pResult)
	{
		// The vendor id is bound to both `?` placeholders; the `(? = 0)` branch makes an id of 0
		// return every group with a type-1 item. `String.valueOf` turns a null `Integer` into the
		// text "null", which is what gets bound in that case.
		DinamicaConsultaView.getInstance().Show(pView, pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_grupo_vendas),
				"select  grup.* from cadastro_grupo_venda grup inner join cadastro_grupo_venda_item grupi on (grupi.fk_cadastro_grupo_venda = grup._id) where ((grupi.fk_cadastro = ?) or (? = 0)) and grupi.tipo = 1;",
				new String[]{String.valueOf(pVendedor), String.valueOf(pVendedor)},
				new String[]{"_id","descricao"},
				"_id",
				ConsultaParametro.ResultadoTipo.INTEIRO,
				R.layout.dinamica_consulta_linha_padrao,
				new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
									new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				pResult);
	}
			
	/**
	 * Price tables whose status equals the `TabelaPrecoStatus.ATIVO` ordinal.
	 */
	public static void TabelaPreco(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_tabela_preco), 
				  "tabela_preco", 
				  "(status =" + String.valueOf(TabelaPreco.TabelaPrecoStatus.ATIVO.ordinal())+")",
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * Delivery addresses of one client, shown in `_id` order.
	 */
	public static void EnderecoEntrega(View pView, Activity pActivity, DinamicaConsultaResult pResult, Integer pIDCliente)
	{
		// The client id is concatenated directly. A null id yields `FK_CADASTRO=null`, which in
		// SQL matches no row, so the list is empty.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_endereco), 
				  "cadastro_endereco", 
				  "(FK_CADASTRO=" + pIDCliente +") and tipo_endereco=" + String.valueOf(CadastroEndereco.CadastroEnderecoTipo.ENTREGA.ordinal()),
				  null,
				  null,
				  "_id",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * Without an account type, the overload applies only the active-status filter.
	 */
	public static void FaturaPrazo(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		FaturaPrazo(pView,pActivity, pResult,null);
	}
		
	public static void FaturaPrazo(View pView, Activity pActivity, DinamicaConsultaResult pResult, FaturaPrazo.FaturaPrazoTipoConta pTipoConta)
	{
		DinamicaConsultaView.getInstance().Show(pView, pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_forma_pagamento), 
				  "fatura_prazo", 
				  "    (status =" + FaturaPrazo.FaturaPrazoStatus.ATIVO.ordinal()+")"+ (pTipoConta == null? ""  :   "and ((tipo_conta = " + pTipoConta.ordinal() + ") or (tipo_conta = " + FaturaPrazo.FaturaPrazoTipoConta.TODOS.ordinal() +"))"  )  ,
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * Order types filtered by a caller-supplied condition, which is used as given.
	 */
	public static void TipoPedido(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pFiltro)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_tipo_pagamento), 
				  "tipo_pedido", 
				  pFiltro,
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}

	/**
	 * Lists the unit conversions of one product, joined into a single query by `UNION ALL`.
	 */
	public static void ProdutoConversao(View pView, Activity pActivity, DinamicaConsultaResult pResult, Integer pFK_Produto)
	{
		// The first branch returns one row per `produto_conversao` record, keyed by its `_id`. The
		// second branch adds a row with `_id` 0 for the product's own `fator_conversao` between
		// its first and second unit. Each `descricao` reads "1 ", the unit code, " = ", the
		// factor, then the other unit. If a unit join finds no row, its SIGLA is null and the `||`
		// chain makes the whole `descricao` null. The product id is bound to both placeholders,
		// and the only search filter is on `pc._id`.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_conversao), 
				  "SELECT  PC._id ,                                                                                                                                                                                '1 ' ||(pUnid.SIGLA ||  ' = ' || cast(pc.fator as numeric(15,2)) || pConv.sigla) descricao                                                                                                                                                                                                                                                                                                      from produto_conversao pc                                                                                                                                                               inner join produto p on (p._id = pc.fk_produto )                                                                                                                                        left join produto_unidade pUnid on (pUnid._id = p.fk_produto_unidade)                                                                                                                   left join produto_unidade pConv on (pConv._id = pc.fk_produto_unidade)                                                                                                                    where pc.fk_produto =  ?                                                                                                                                                                                                                                                                                                                                                 union all                                                                                                                                                                                 select                                                                                                                                                                                (0) _id,                                                                                                                                                                        '1 ' || (pUnidade.SIGLA  ||  ' = ' ||  cast(p.fator_conversao as numeric(15,2)) || ' ' || pUnidade2.SIGLA ) descricao                  from produto p                                                                                                                                                                                                                                                                                                                                                                   left join produto_unidade pUnidade on (pUnidade._id = p.fk_produto_unidade)                                                                                                             left join produto_unidade pUnidade2 on (pUnidade2._id = p.fk_produto_unidade_2)                                                                                                         where p._id = ?                                                                                                                                                                    ",
				  new String[] {String.valueOf(pFK_Produto),String.valueOf(pFK_Produto)},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro("Id", "pc._id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	/**
	 * Sale and sale-quote order types, selected by their two `TipoPedidoTipo` ordinals joined with
	 * OR.
	 */
	public static void TipoPedidoVenda(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		TipoPedido(pView, pActivity, pResult, "( (tipo =" + String.valueOf(TiposPedido.TipoPedidoTipo.VENDA.ordinal())+	") or (tipo =" + String.valueOf(TiposPedido.TipoPedidoTipo.ORCAMENTO_VENDA.ordinal()) + "))");
	}
	
	
	/**
	 * Active users from `sys_usuario`, ordered and searchable by name.
	 */
	public static void Usuario(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_usuario), 
				  "sys_usuario", 
				  "status = " + String.valueOf(Usuario.UsuarioStatus.ATIVO.ordinal()),
				  null,
				  null,
				  "nome",
				  new String[] {"_id","nome"},
				  new String[] {"_id","nome"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_padrao,
				  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.nome),"nome", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}

	/**
	 * Product picker keyed by `_id`; the chosen key column decides which value the picker returns.
	 */
	public static void ProdutoId(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaView.Produto(pView,pActivity, pResult, "_id");
	}

	/**
	 * The default product picker uses the barcode as its key.
	 */
	public static void Produto(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaView.Produto(pView,pActivity, pResult, "codigo_barra");
	}
	
	/**
	 * Product picker keyed by the reference code.
	 */
	public static void ProdutoReferencia(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		ConsultaView.Produto(pView,pActivity, pResult, "referencia");
	}
	
	/**
	 * Builds the product-type restriction shared by every product picker, starting with " and " so
	 * it can be appended to the status clause.
	 */
	private static String getProdutoTipoFiltro()
	{
		// The five allowed types are collected by ordinal; products of any other type never appear
		// in the picker.
		ArrayList<Integer> itens = new ArrayList<>();
		
		itens.add(Produto.ProdutoTipo.REVENDA.ordinal());
		itens.add(Produto.ProdutoTipo.REVENDA_GRADE.ordinal());
		itens.add(Produto.ProdutoTipo.ACABADO.ordinal());
		itens.add(Produto.ProdutoTipo.ACABADO_GRADE.ordinal());
		itens.add(Produto.ProdutoTipo.REVENDA_VALE_PRESENTE.ordinal());
		
		// `Arrays.copyOf` with `Integer[].class` turns the `Object[]` from `toArray` into the
		// `Integer[]` that `SetFiltroIntegerIn` takes. The result reads " and " followed by an
		// IN-style condition on `pr.tipo`.
		return " and " + BaseDadosUtil.SetFiltroIntegerIn("pr.tipo", "", Arrays.copyOf(itens.toArray(),itens.toArray().length, Integer[].class));
	}
	
	/**
	 * Uses no extra filter and the default product title.
	 */
	public static void Produto(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pCampoChave)
	{
		ConsultaView.Produto(pView,pActivity, pResult, pCampoChave, null,  pActivity.getString(R.string.consulta_produto));
	}
	
	/**
	 * Full product picker: active products of the allowed types, one row per product with a
	 * representative barcode.
	 */
	public static void Produto(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pCampoChave, String pFiltro, String pDescricao)
	{
		String Filtro = "";
		
		// The status clause comes first and the type clause appends itself with its own " and ",
		// giving, for example, `(pr.status =A)  and <pr.tipo condition>`.
		Filtro = "(pr.status =" + String.valueOf(ProdutoLoockup.ProdutoStatus.ATIVO.ordinal()) +") " + getProdutoTipoFiltro();
		
		// The "1,2,3" argument refers by position to `pr._id`, `pr.descricao` and `pr.referencia`,
		// the non-aggregated columns beside the min/max barcode. The display columns are listed in
		// a different order from the select (id, reference, barcode, description) to match the
		// four `LinhaProduto` views one by one. The result type is `TEXTO` because the key may be
		// a barcode or reference, not only `_id`. `pFiltro` travels as an extra trailing argument
		// to `Show`.
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pDescricao,
				  "produto pr inner join produto_codigo_barra cb on (cb.fk_produto = pr._id)", 
				  Filtro,
				  "1,2,3",
				  null,
				  "pr.descricao",
				  new String[] {"pr._id","pr.descricao","pr.referencia", "(case when cb.cod_bar_caixa = 'S' then min(cb.codigo_barra) else max(cb.codigo_barra) end)codigo_barra "},
				  new String[] {"_id","referencia","codigo_barra","descricao"},
			      pCampoChave,
				  ConsultaParametro.ResultadoTipo.TEXTO,
				  R.layout.dinamica_consulta_linha_produto,
				  new int[] { R.id.LinhaProduto_tvID,R.id.LinhaProduto_tvReferencia,R.id.LinhaProduto_tvCodigoBarra,R.id.LinhaProduto_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"pr.descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "pr._id", ConsultaFiltro.FiltroTipo.INTEIRO),
									   new ConsultaFiltro(pActivity.getString(R.string.codigo_de_barras_abreviado),"cb.codigo_barra", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro(pActivity.getString(R.string.referencia_abreviado),"pr.referencia", ConsultaFiltro.FiltroTipo.TEXTO)},
				  pResult,
				   pFiltro);
	}


	/**
	 * Regions with no filter (null), using a dedicated row layout of their own.
	 */
	public static void ConsultaRegiao(View pView, Activity pActivity, DinamicaConsultaResult pResult)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_regiao), 
				  "regiao", 
				  null,
				  null,
				  null,
				  "descricao",
				  new String[] {"_id","descricao"},
				  new String[] {"_id","descricao"},
				  "_id",
				  ConsultaParametro.ResultadoTipo.INTEIRO,
				  R.layout.dinamica_consulta_linha_regiao,
				  new int[] { R.id.LinhaRegiao_tvID,R.id.LinhaRegiao_tvDescricao}),
				  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
				  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				  pResult);
	}
	
	
	/**
	 * Payment types filtered by the caller's condition and ordered first by `tipo`, then by
	 * description.
	 */
	public static void TipoPagamento(View pView, Activity pActivity, DinamicaConsultaResult pResult, String pFiltro)
	{
		DinamicaConsultaView.getInstance().Show(pView,pActivity, new ConsultaParametro(pActivity.getString(R.string.consulta_tipo_pagamento), 
			  
			  "tipo_pagamento", 
			  pFiltro,
			  null,
			  null,
			  "tipo, descricao",
			  new String[] {"_id","descricao"},
			  new String[] {"_id","descricao"},
			  "_id",
			  ConsultaParametro.ResultadoTipo.INTEIRO,
			  R.layout.dinamica_consulta_linha_padrao,
			  new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
			  new ConsultaFiltro[]{new ConsultaFiltro(pActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
			  					   new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
			  pResult);
	}
	
	/* BLUETOOTH PRINT */
	public static void ConsultaLayoutFuturaMobile(View pView, FragmentActivity FragmentActivity, Layout.LayoutTipo pLayoutTipo,DinamicaConsultaResult pResult)
	{
		// Layouts of one type, compared by ordinal; `pLayoutTipo` must not be null because its
		// `ordinal()` is read directly. This method takes a `FragmentActivity` instead of a plain
		// `Activity`.
		DinamicaConsultaView.getInstance().Show(pView,FragmentActivity, new ConsultaParametro(FragmentActivity.getString(R.string.consulta_impressao_futura_mobile),
				"layout",
				"tipo = "+pLayoutTipo.ordinal(),
				null,
				null,
				"_id",
				new String[] {"_id","descricao"},
				new String[] {"_id","descricao"},
				"_id",
				ConsultaParametro.ResultadoTipo.INTEIRO,
				R.layout.dinamica_consulta_linha_padrao,
				new int[] { R.id.LinhaPadrao_tvID,R.id.LinhaPadrao_tvDescricao}),
				new ConsultaFiltro[]{new ConsultaFiltro(FragmentActivity.getString(R.string.Descricao),"descricao", ConsultaFiltro.FiltroTipo.TEXTO),
						new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
				pResult);

	}

	/**
	 * CEP lookup that bypasses the dynamic picker and opens an address dialog instead.
	 */
	public static void ConsultaCEP(View pView, FragmentActivity FragmentActivity, final DinamicaConsultaResult pOnResult)
	{
		// The dialog result is adapted to the same `DinamicaConsultaResult` callback the other
		// lookups use.
		ConsultaEnderecoDialog.show(FragmentActivity, new ConsultaEnderecoDialog.ConsultaEnderecoListener()
		{
			// `pView` is captured by the anonymous listener, so it must remain effectively final.
			@Override
			public void onSelectEndereco(WebServiceCEP.CepRetorno pCepRetorno)
			{
				// Forwards the `CepRetorno` object, not an id, with the triggering view's id, so
				// the callback must cast the result according to that id.
				pOnResult.OnResult(pCepRetorno, pView.getId());
			}

			// Cancelling does nothing, so `pOnResult` is never called when the user closes the
			// dialog without choosing.
			@Override
			public void onCancelar()
			{

			}
		});
	}

}
