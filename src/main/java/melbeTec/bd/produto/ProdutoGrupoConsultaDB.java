/*
 * Supplies the query parts for a product-group listing (id and description, ordered by
 * description) to the BaseConsulta base. When the existe-produto flag is set, the query joins
 * subgroups and products so that only groups with at least one active product of a resale or
 * finished type are listed. The distinct keyword collapses the duplicate rows the join produces.
 * limpaFiltro resets the flag.
 */
package melbeTec.bd.produto;

import futura.android.basedados.br.sistema.BaseConsulta;

import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoLoockup;

public class ProdutoGrupoConsultaDB extends BaseConsulta
{

	private boolean mExisteProduto;

	@Override
	protected String getSQL()
	{
		return "SELECT distinct PG._ID, PG.DESCRICAO " +
				"FROM PRODUTO_GRUPO PG" + 
				getInnerByExisteProduto();

	}

	@Override
	protected String getFiltro()
	{
		return "";
	}

	@Override
	protected String getHaving()
	{
		return null;
	}

	@Override
	protected String getOrdem()
	{
		return "PG.DESCRICAO";
	}

	@Override
	protected String getGroupBy()
	{
		return null;
	}

	private String getInnerByExisteProduto()
	{
		// Status and type values are inlined as enum ordinals, so they only match stored rows
		// while the enum declaration order matches the values in the database.
		return isExisteProduto() ? " INNER JOIN PRODUTO_SUBGRUPO PSG ON (PSG.FK_PRODUTO_GRUPO = PG._ID) " +
				"  INNER JOIN PRODUTO P ON (  " +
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
		setExisteProduto(false);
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
