/*
 * Supplies the query parts for a product-subgroup listing (id and description, ordered by
 * description) to the BaseConsulta base. Two optional filters narrow the list: a parent group id,
 * and the existe-produto flag. The flag keeps only subgroups that directly hold an active product
 * of a resale or finished type. limpaFiltro clears both filters.
 */
package melbeTec.bd.produto;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoLoockup;

public class ProdutoSubGrupoConsultaDB extends BaseConsulta
{
	private Integer mGrupo;
	private boolean mExisteProduto;
	
	@Override
	protected String getSQL()
	{
		return "SELECT distinct PSG._ID, PSG.DESCRICAO " +
				"FROM PRODUTO_SUBGRUPO PSG " +
				getInnerByExisteProduto();

	}

	@Override
	protected String getFiltro()
	{
		// With a group set, BaseDadosUtil builds an equality filter on FK_PRODUTO_GRUPO. A null
		// group yields an empty filter, so subgroups of every group are listed.
		return ((getGrupo() != null) ? BaseDadosUtil.SetFiltroInteger("PSG.FK_PRODUTO_GRUPO", "", getGrupo(), BaseDadosUtil.FiltroIntegerTipo.IGUAL) : "");
	}

	@Override
	protected String getHaving()
	{
		return null;
	}

	@Override
	protected String getOrdem()
	{
		return "PSG.DESCRICAO";
	}

	@Override
	protected String getGroupBy()
	{
		return null;
	}
	
	private String getInnerByExisteProduto()
	{
		// Products point at their subgroup directly, so no group join is needed here. The distinct
		// keyword reduces the one row per matching product to one row per subgroup.
		return isExisteProduto() ? " INNER JOIN PRODUTO P ON (  " +
				"  (P.FK_PRODUTO_SUBGRUPO = PSG._ID)  " +
				"  AND (P.STATUS = " + ProdutoLoockup.ProdutoStatus.ATIVO.ordinal() + ")  " +
				"  AND (P.TIPO IN (" +
					Produto.ProdutoTipo.REVENDA.ordinal() + ", " +
					Produto.ProdutoTipo.REVENDA_GRADE.ordinal() + ", " +
					Produto.ProdutoTipo.ACABADO.ordinal() + ", " +
					Produto.ProdutoTipo.ACABADO_GRADE.ordinal() + "))  " +
				" ) " : "";
	}

	@Override
	public void limpaFiltro()
	{
		// Resets both filters to their unfiltered state: no group and no product-existence check.
		setGrupo(null);
		setExisteProduto(false);
	}

	public Integer getGrupo()
	{
		return mGrupo;
	}

	public void setGrupo(Integer grupo)
	{
		this.mGrupo = grupo;
	}

	public boolean isExisteProduto()
	{
		return mExisteProduto;
	}

	public void setExisteProduto(boolean exisiteProduto)
	{
		this.mExisteProduto = exisiteProduto;
	}

}
