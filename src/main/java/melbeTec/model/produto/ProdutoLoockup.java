/*
 * Represents a product for lookup and pricing, with each annotated field mapped to the column
 * named in its FieldName and held in a TrackableField. CarregarProduto builds a filter from
 * whichever identifiers it is given, joins products to their barcodes and loads the row through
 * the inherited LoadDB. It can then gather box barcodes into ProdutoCodigoCaixas. Next it either
 * falls back to getProdutoByCodigoPeso to parse a scale barcode, or reads the sale price from
 * produto_preco. Both load paths take the default price table and the barcode positions from
 * Parametros, and both skip the price lookup while the state is LOADING.
 */
package melbeTec.model.produto;

import android.database.Cursor;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.basedados.br.sistema.BaseCadastroUtil;

import melbeTec.model.geral.Parametros;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;

/**
 * The default query returns a constant 0 for codigobarra, codigobarraid, valorvenda,
 * produtoprecoid and produtoprecolucro, so those mapped fields have matching columns even though
 * produto lacks them; CarregarProduto swaps the first two for real barcode columns.
 */
@ORMTable(TableName = "PRODUTO", SQLConsulta = "select pr.*, (0)as codigobarra , (0)as codigobarraid, (0)as valorvenda, (0)as produtoprecoid, (0)as produtoprecolucro from produto pr")
public class ProdutoLoockup extends BaseCadastro {

	/**
	 * The status column and the status filter use the ordinal, so reordering these constants
	 * changes what stored values mean.
	 */
	public static enum ProdutoStatus { ATIVO, INATIVO }
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.INTEGER, FieldName = "_id", PrimaryKey = true)
	private TrackableField<Integer> Id = new TrackableField<Integer>(0);

	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.STRING, FieldName = "referencia", Tamanho = 20)
	private TrackableField<String> Referencia = new TrackableField<String>(null);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.STRING, FieldName = "descricao", Tamanho = 20)
	private TrackableField<String> Descricao = new TrackableField<String>(null);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.ENUM, FieldName = "status")
	private TrackableField<ProdutoStatus> Status = new TrackableField<ProdutoStatus>(ProdutoStatus.ATIVO);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.ENUM, FieldName = "tipo")
	private TrackableField<Produto.ProdutoTipo> Tipo = new TrackableField<Produto.ProdutoTipo>(Produto.ProdutoTipo.REVENDA);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "custo")
	private TrackableField<Float> Custo = new TrackableField<Float>(0f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "valorvenda")
	private TrackableField<Float> ValorVenda = new TrackableField<Float>(0f);
	
	/**
	 * Chooses whether getFatorConversao returns fator_conversao as it is or its reciprocal.
	 */
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.ENUM, FieldName = "fator_conversao_tipo")
	TrackableField<Produto.TipoFatorConversao> FatorConversaoTipo = new TrackableField<Produto.TipoFatorConversao>(Produto.TipoFatorConversao.MULTIPLICACAO);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "fator_conversao")
	TrackableField<Float> FatorConvesaoSemCalculo = new TrackableField<Float>(1f);
	
	/**
	 * Mapped to itens_caixa; only setFatorConversao writes it, and getFatorConversao derives its
	 * result from FatorConvesaoSemCalculo instead.
	 */
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "itens_caixa")
	TrackableField<Float> FatorConversao = new TrackableField<Float>(1f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "produtoprecolucro")
	private TrackableField<Float> ProdutoPrecoLucro = new TrackableField<Float>(0f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.INTEGER, FieldName = "produtoprecoid")
	private TrackableField<Integer> ProdutoPrecoID = new TrackableField<Integer>(0);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.STRING, FieldName = "codigobarra", Tamanho = 20)
	private TrackableField<String> CodigoBarra = new TrackableField<String>(null);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.INTEGER, FieldName = "codigobarraid")
	private TrackableField<Integer> CodigoBarraID = new TrackableField<Integer>(0);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "desconto_maximo")
	private TrackableField<Float> DescontoMaximo = new TrackableField<Float>(0f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "valor_minimo_venda")
	TrackableField<Float> ValorMinimoVenda = new TrackableField<Float>(0f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.INTEGER, FieldName = "fk_produto_unidade_2", ForeignKey = true)
	TrackableField<ProdutoUnidade>ProdutoUnidade2 = new TrackableField<ProdutoUnidade>(new ProdutoUnidade());
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "qtde_minima_venda")
	TrackableField<Float> QuantidadeMinimaVenda = new TrackableField<Float>(0f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "qtde_maxima_venda")
	TrackableField<Float> QuantidadeMaximaVenda = new TrackableField<Float>(0f);
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.INTEGER, FieldName = "fk_produto_unidade", ForeignKey = true)
	TrackableField<ProdutoUnidade>ProdutoUnidade = new TrackableField<ProdutoUnidade>(new ProdutoUnidade());
	
	@ORMField(Tipo = ORMField.BaseDadosFieldTipo.FLOAT, FieldName = "desconto_flex_maximo")
	TrackableField<Float> DescontoFlexMaximo = new TrackableField<Float>(0f);
	
	/**
	 * Has no ORMField, so it is never read from a query; getProdutoByCodigoPeso fills it with the
	 * weight taken from a scale barcode.
	 */
	private TrackableField<Float> PesoBalanca = new TrackableField<Float>(null);
	
	/**
	 * Holds the box barcodes added by CarregarProduto; it is not cleared between loads, and
	 * duplicates are filtered only by contains, which relies on ProdutoCodigoCaixa's equals.
	 */
	TrackableField<ArrayList<ProdutoCodigoCaixa>> ProdutoCodigoCaixas = new TrackableField<ArrayList<ProdutoCodigoCaixa>>(new ArrayList<ProdutoCodigoCaixa>());

    public Float getFatorConvesaoSemCalculo() {
        return FatorConvesaoSemCalculo.get();
    }
    public void setFatorConvesaoSemCalculo(Float valor){
        FatorConvesaoSemCalculo.set(valor);
    }
	
    public Produto.TipoFatorConversao getFatorConversaoTipo() 
	{
        return FatorConversaoTipo.get();
	}
    public void setFatorConversaoTipo(Produto.TipoFatorConversao conversao)
	{
        FatorConversaoTipo.set(conversao);
	}
    public Integer getFatorConversaoTipoInteger()
	{
    	return FatorConversaoTipo.get().ordinal();
	}
	/**
	 * The index must lie between 0 and the count of types minus one, or the array access throws; a
	 * null index fails on unboxing.
	 */
	public void setFatorConversaoTipoInteger(Integer index)
	{
		FatorConversaoTipo.set(Produto.TipoFatorConversao.values()[index]);
	}
	
	/**
	 * For example, with MULTIPLICACAO and a factor of 12 this returns 12; with the other type and
	 * a factor of 4 it returns 0.25, and a factor of 0 gives Infinity under float division.
	 */
	public Float getFatorConversao() {
        if (FatorConversaoTipo.get().equals(Produto.TipoFatorConversao.MULTIPLICACAO)) {
            return FatorConvesaoSemCalculo.get();
        }
        else
        {
            return 1/FatorConvesaoSemCalculo.get();
        }

    }
    public void setFatorConversao(Float valor) {
        FatorConversao.set(valor);
    }
	
	public Integer getId() {
		return Id.get();
	}

	public void setId(Integer valor) {
		this.Id.set(valor);
	}
	
	public String getReferencia() {
		return Referencia.get();
	}

	public void setReferencia(String valor) {
		this.Referencia.set(valor);
	}
	
	public String getDescricao() {
		return Descricao.get();
	}

	public void setDescricao(String valor) {
		this.Descricao.set(valor);
	}
	
	public ProdutoStatus getStatus() {
		return Status.get();
	}

	public void setStatus(ProdutoStatus status) {
		Status.set(status);
	}
	
	public Integer getStatusInteger()
	{
		return Status.get().ordinal();
	}

	public void setStatusInteger(Integer index)
	{
		Status.set(ProdutoStatus.values()[index]);
	}
	
	public Produto.ProdutoTipo getTipo() {
		return Tipo.get();
	}

	public void setTipo(Produto.ProdutoTipo tipo) {
		Tipo.set(tipo);
	}
	

	public Integer getTipoInteger()
	{
		return Tipo.get().ordinal();
	}

	public void setTipoInteger(Integer index)
	{
		Tipo.set(Produto.ProdutoTipo.values()[index]);
	}
	
	public Float getValorVenda() {
		return ValorVenda.get();
	}

	/**
	 * Each price written through here passes through GenericUtils.formatarValorCasasDecimais
	 * before it is stored, including the prices set by both load methods.
	 */
	public void setValorVenda(Float valor) {
		ValorVenda.set(GenericUtils.formatarValorCasasDecimais(valor));
	}
	
	/**
	 * An id of 0 counts as no unit, so callers get null rather than 0.
	 */
	public Integer getProdutoUnidadeInteger() {
		if(ProdutoUnidade.get() != null && ProdutoUnidade.get().getId() != 0)
			return ProdutoUnidade.get().getId();
		else
			return null;
	}
	
	public String getProdutoUnidadeSigla() {
		if((ProdutoUnidade.get()!= null) && (ProdutoUnidade.get().getId() != 0))
			return ProdutoUnidade.get().getSigla();
		else
			return null;
	}

	/**
	 * Loads the referenced unit into the existing ProdutoUnidade object, using the given id.
	 */
	public void setProdutoUnidadeInteger(Integer valor) throws Exception {
		BaseCadastroUtil.LoadForeginKey(this, ProdutoUnidade.get(), valor);
	}
	
	public ProdutoUnidade getProdutoUnidade2()
	{
		return this.ProdutoUnidade2.get();
	}
	
	public Integer getProdutoUnidade2Integer() {
		if(ProdutoUnidade2.get() != null && ProdutoUnidade2.get().getId() != 0)
			return ProdutoUnidade2.get().getId();
		else
			return null;
	}
	
	public String getProdutoUnidade2Sigla() {
		if((ProdutoUnidade2.get()!= null) && (ProdutoUnidade2.get().getId() != 0))
			return ProdutoUnidade2.get().getSigla();
		else
			return null;
	}

	public void setProdutoUnidade2Integer(Integer valor) throws Exception {
		BaseCadastroUtil.LoadForeginKey(this, ProdutoUnidade2.get(), valor);
	}
	
	public Float getDescontoMaximo() {
		return DescontoMaximo.get();
	}

	public void setDescontoMaximo(Float valor) {
		DescontoMaximo.set(valor);
	}
	
	public String getCodigoBarra() {
		return CodigoBarra.get();
	}

	public void setCodigoBarra(String valor) {
		CodigoBarra.set(valor);
	}
	
	public Integer getCodigoBarraID() {
		return CodigoBarraID.get();
	}

	public void setCodigoBarraID(Integer valor) {
		CodigoBarraID.set(valor);
	}
	
	public Float getProdutoPrecoLucro() {
		return ProdutoPrecoLucro.get();
	}

	public void setProdutoPrecoLucro(Float valor) {
		ProdutoPrecoLucro.set(valor);
	}
	
	public Integer getProdutoPrecoID() {
		return ProdutoPrecoID.get();
	}

	public void setProdutoPrecoID(Integer valor) {
		ProdutoPrecoID.set(valor);
	}
	
	public Float getCusto() {
		return Custo.get();
	}

	public void setCusto(Float valor) {
		this.Custo.set(valor);
	}
	
	public Float getPesoBalanca() {
		return PesoBalanca.get();
	}

	public void setPesoBalanca(Float valor) {
		PesoBalanca.set(valor);
	}
	
	/**
	 * Compares the code, ignoring case, with every box barcode and reports whether any of them
	 * matches; codigoBarra must not be null.
	 */
	public Boolean isCodigoCaixas(String codigoBarra)
	{
		Boolean achou = false;
		for(ProdutoCodigoCaixa itens : ProdutoCodigoCaixas.get())
		{
			if(codigoBarra.equalsIgnoreCase(itens.getCodigoBarraCaixa().getCodigoBarra()))
			{
				achou = true;
			}
		}
		return achou;
	}
	
	/**
	 * Scans the whole list, so if several box codes match, the last one is returned; returns null
	 * if none match.
	 */
	public ProdutoCodigoCaixa getCodigoCaixa(String codigoBarra)
	{
		ProdutoCodigoCaixa achou = null;
		for(ProdutoCodigoCaixa itens : ProdutoCodigoCaixas.get())
		{
			if(codigoBarra.equalsIgnoreCase(itens.getCodigoBarraCaixa().getCodigoBarra()))
			{
				achou = itens;
			}
		}
		return achou;
	}
	
	/**
	 * Filters on ATIVO products unless state is LOADING.
	 */
	public boolean CarregarProduto(Integer codigoproduto
									,String codigobarra
									,String referencia
									,Integer tabelapreco
									,Integer codigobarraid
									,BaseCadastroState state) throws Exception
	{
		return CarregarProduto(codigoproduto, codigobarra, referencia, tabelapreco, codigobarraid, ProdutoStatus.ATIVO, state);
	}
	
	public boolean CarregarProduto(Integer codigoproduto
									,String codigobarra
									,String referencia
									,Integer tabelapreco
									,Integer codigobarraid
									,ProdutoStatus status
									,BaseCadastroState state) throws Exception 
	{
		// At least one identifier is required, and blank strings count as missing; a zero id
		// passes this check but adds no filter below.
		if((codigoproduto == null) && (codigobarraid == null) && (codigobarra == null || codigobarra.trim().equalsIgnoreCase("")) && (referencia == null || referencia.trim().equalsIgnoreCase("")))
		{
			throw new ExceptionRes(R.string.referencia_cod_barra_cod_interno_obrigatorio);
		}
		
		String filtro = new String("");
		
		// While LOADING, the status filter is left out, so loading an existing record by id also
		// finds inactive products.
		if((state != BaseCadastro.BaseCadastroState.LOADING) && status != null)
		{
			filtro = BaseDadosUtil.SetFiltroInteger("pr.status", filtro, status.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		}
		
		if((codigoproduto != null) && (codigoproduto != 0))
		{
			filtro = BaseDadosUtil.SetFiltroInteger("pr._id", filtro, codigoproduto, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		}
		
		if((codigobarraid != null) && (codigobarraid != 0))
		{
			// The cb alias is the joined produto_codigo_barra table.
			filtro = BaseDadosUtil.SetFiltroInteger("cb._id", filtro, codigobarraid, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
		}
		
		if((codigobarra != null) && !(codigobarra.trim().equalsIgnoreCase("")))
		{
			// Both sides are trimmed, so stored codes with padding still match.
			filtro = BaseDadosUtil.SetFiltroString("trim(cb.codigo_barra)", filtro, codigobarra.trim(), BaseDadosUtil.FiltroStringTipo.IGUAL);
		}
		
		if((referencia != null) && !(referencia.trim().equalsIgnoreCase("")))
		{
			filtro = BaseDadosUtil.SetFiltroString("trim(pr.referencia)", filtro, referencia.trim(), BaseDadosUtil.FiltroStringTipo.IGUAL);
		}
		
		// Because of the inner join, a product with no barcode row is not found by this query.
		String SQL = "select pr.*, (cb.codigo_barra)as codigobarra , (cb._id)as codigobarraid, (0)as valorvenda, (0)as produtoprecoid, (0)as produtoprecolucro "+
				"from produto pr "+
				"inner join produto_codigo_barra cb on (cb.fk_produto = pr._id) "+
				"where "+filtro;

		Log.d("CarregarProduto", filtro);
		
		// This result decides whether the scale-barcode fallback or the price lookup runs.
		boolean retorno = this.LoadDB(SQL, null);
		
		if(Parametros.getInstace().getUtilizaProdutoCodigoCaixa())
		{
			// Uses the id left by the load above; if that load found nothing, the id still holds
			// its earlier value.
			Cursor cursor = BaseDados.getInstance().select("select _id from produto_codigo_caixa where fk_produto = ? ", new String[] {String.valueOf(this.getId())});					
			
			if((cursor!=null) && cursor.moveToFirst())
			{
				do
				{
					ProdutoCodigoCaixa item = new ProdutoCodigoCaixa();
					// Each box code row is loaded in full by its _id before it is added.
					item.LoadDB(cursor.getInt(0));
					if(!ProdutoCodigoCaixas.get().contains(item))
						ProdutoCodigoCaixas.get().add(item);
				}while((cursor!=null) && cursor.moveToNext());
			}
			if(cursor != null)
				cursor.close();
		}
		
		// Runs only when the parameter is on, the normal lookup failed and a barcode was given; it
		// reloads this object from the product code embedded in the barcode.
		if( Parametros.getInstace().getUtilizaCbFormatado() && (retorno== false) && (codigobarra != null) && !(codigobarra.trim().equalsIgnoreCase("")))
		{

			retorno = this.getProdutoByCodigoPeso(codigobarra, state, tabelapreco);
			
		}else if(retorno && state != BaseCadastro.BaseCadastroState.LOADING) {
			
			String tpfiltro = "";
			
			// A non-zero tabelapreco wins; null or 0 falls back to the default price table from
			// Parametros.
			if((tabelapreco != null) && (tabelapreco != 0))
			{
				tpfiltro = BaseDadosUtil.SetFiltroInteger("fk_tabela_preco", tpfiltro, tabelapreco, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
				
    		}else{
    			
    			tpfiltro = BaseDadosUtil.SetFiltroInteger("fk_tabela_preco", tpfiltro, Parametros.getInstace().getTabelaPrecoPadraoInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);    			
    		}
			
			// The returned array is read as _id, valor and lucro, the order the columns are
			// requested in, so indices 0 to 2 must follow that order.
			String precoproduto [] = BaseDados.getInstance().getLoockup(String.valueOf(this.getId()), "produto_preco", "fk_produto",new String[] {"_id","valor","lucro"}, tpfiltro);
    		
    		if(precoproduto != null)
    		{
    			setProdutoPrecoID(Integer.valueOf(precoproduto[0]));
    			setValorVenda(Float.valueOf(precoproduto[1]));
    			setProdutoPrecoLucro(Float.valueOf(precoproduto[2]));
    			Log.d("Valor Venda", precoproduto[1]);
    		}
    		else
    		{
    			// When this price table has no price row, all three values become null instead of
    			// keeping their 0 defaults.
    			setProdutoPrecoID(null);
    			setValorVenda(null);
    			setProdutoPrecoLucro(null);
    			Log.d("Valor Venda", "NÃO ENCONTRADO");
    		}
    	}
		
		return retorno;
	}
	
	// Carrega o produto a partir de um código de barras de balança, com código, peso e valor nas posições dos parâmetros
	public boolean getProdutoByCodigoPeso(String CodigoBarra, BaseCadastroState state, Integer tabelapreco) throws Exception
	{
		// The positions are 1-based and inclusive, so each slice below is substring(ini-1, fim); a
		// 0 at either end turns that part off.
		int CbProdIni = Parametros.getInstace().getCbCodigoProdIni();
		int CbProdFim = Parametros.getInstace().getCbCodigoProdFim();
		int CbPesoIni = Parametros.getInstace().getCbPesoIni();
		int CbPesoFim = Parametros.getInstace().getCbPesoFim();
		int CbValorIni = Parametros.getInstace().getCbValorIni();
		int CbValorFim = Parametros.getInstace().getCbValorFim();
		
		Float valorProduto = 0f;		
		Float valorvenda = 0f;
		
		String valor = null;
		String peso = null;
		
		String CbProduto = null;
	
		if ((CbProdIni != 0) && (CbProdFim != 0))
			CbProduto = CodigoBarra.substring(CbProdIni-1, CbProdFim);
			
		if((CbPesoIni != 0) && (CbPesoFim != 0))
		{	
			// The last three digits of the weight slice are decimals: a slice of "01250" becomes
			// "01.250", which parses as 1.25.
			peso = CodigoBarra.substring(CbPesoIni-1, CbPesoFim-3) +"."+ CodigoBarra.substring(CbPesoFim-3, CbPesoFim);
		}
		
		if(CbValorIni != 0 && CbValorFim != 0)
		{
			// The last two digits of the value slice are cents: "00450" becomes "004.50", which
			// parses as 4.5.
			valor = CodigoBarra.substring(CbValorIni-1, CbValorFim-2) +"."+ CodigoBarra.substring(CbValorFim-2, CbValorFim);		
		}
		
		// Integer.valueOf strips leading zeros, so "000123" is matched as "123" against
		// produto.codigo_peso; if the product positions are 0, CbProduto stays null and this
		// throws NumberFormatException.
		String CodigoProdID = String.valueOf(Integer.valueOf(CbProduto));		
		
		String SqlProduto = "select pr.*, (cb.codigo_barra)as codigobarra , (cb._id)as codigobarraid, (0)as valorvenda, (0)as produtoprecoid, (0)as produtoprecolucro "+
				"from produto pr "+
				"inner join produto_codigo_barra cb on (cb.fk_produto = pr._id) "+
				"where pr._id = "+ BaseDados.getInstance().getLoockup(CodigoProdID, "produto", "codigo_peso", "_id", "");

		boolean retorno = this.LoadDB(SqlProduto, null);
		
		if(retorno && state != state.LOADING)
		{

			String filtropreco = "";
			if((tabelapreco != null) && (tabelapreco != 0))
			{
    			filtropreco = BaseDadosUtil.SetFiltroInteger("fk_tabela_preco", filtropreco, tabelapreco, BaseDadosUtil.FiltroIntegerTipo.IGUAL);
    			
    		}else{
    			filtropreco = BaseDadosUtil.SetFiltroInteger("fk_tabela_preco", filtropreco, Parametros.getInstace().getTabelaPrecoPadraoInteger(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);			   			
    		}
			
			String vPrecoProduto = BaseDados.getInstance().getLoockup(String.valueOf(this.getId()), "produto_preco", "fk_produto", "valor", filtropreco);
        		
        	// If the barcode carries a total, the weight is derived as the total divided by the
        	// unit price: for example 4.50 / 9.00 gives 0.5.
        	if(valor != null && vPrecoProduto != null)
    		{
    			valorProduto = (Float)Float.valueOf(valor)/(Float)Float.valueOf(vPrecoProduto);
    			
    			valorvenda = Float.valueOf(vPrecoProduto);
    			
    			setPesoBalanca(valorProduto);
    			
    		}else{
    			
    			setPesoBalanca(null);
    		}
        	
        	// An explicit weight slice replaces the derived weight, and the sale price becomes the
        	// unit price, or null if no price row exists.
        	if(peso != null)
        	{
        		valorProduto =(Float)Float.valueOf(peso);
        		
        		valorvenda = (vPrecoProduto != null) ? Float.valueOf(vPrecoProduto) : null;
        		
        		setPesoBalanca(valorProduto);
        		
        	}else{
        		
        		setValorVenda(null);
        	}
			
			// This write replaces any null set just above; with neither slice present, it writes
			// the initial 0.
			setValorVenda(valorvenda);
		}
		
		return retorno;
	}
    
	public Float getValorMinimoVenda() {
		return ValorMinimoVenda.get();
	}
	public void setValorMinimoVenda(Float valorMinimoVenda) {
		ValorMinimoVenda.set(valorMinimoVenda);
	}

	public Float getQuantidadeMinimaVenda() {
		return QuantidadeMinimaVenda.get();
	}
	public void setQuantidadeMinimaVenda(Float quantidadeMinimaVenda) {
		QuantidadeMinimaVenda.set(quantidadeMinimaVenda);
	}

	public Float getQuantidadeMaximaVenda() {
		return QuantidadeMaximaVenda.get();
	}
	public void setQuantidadeMaximaVenda(Float QuantidadeMaximaVenda) {
		this.QuantidadeMaximaVenda.set(QuantidadeMaximaVenda);
	}

	public Float getDescontoFlexMaximo() {
		return DescontoFlexMaximo.get();
	}
	public void setDescontoFlexMaximo(Float DescontoFlexMaximo) {
		this.DescontoFlexMaximo.set(DescontoFlexMaximo);
	}
}
