/*
 * Describes a print layout stored in the "layout" table, where each annotated TrackableField maps
 * to one column through the ORM base class. The enums give the layout's kind, sort order and font
 * size, and the font size constants carry the printer bytes that select them. The item and order
 * lists are not columns: LayoutDB fills them after the header loads, and clearDetails empties them
 * before a reload. Enum columns can also be read and written as integers, which go through each
 * enum's ordinal.
 */
package melbeTec.bluetooth.layout;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.bluetooth.BluetoothPrinter;

import java.util.ArrayList;

@ORMTable(TableName = "layout")
public class Layout extends BaseCadastro
{
	/**
	 * Each constant carries a three-byte GS '!' command whose third byte differs per size.
	 * getBytes returns that same array, not a copy, so writing into it alters the constant for
	 * every user.
	 */
	public enum LayoutFontSize
	{
		S05CPP(new byte[] {BluetoothPrinter.ESCParams.GS.get(),BluetoothPrinter.ESCParams.EXCLAMACAO.get(),BluetoothPrinter.ESCParams.N_UM.get()}),
		S10CPP(new byte[] {BluetoothPrinter.ESCParams.GS.get(),BluetoothPrinter.ESCParams.EXCLAMACAO.get(),64}),
		S12CPP(new byte[] {BluetoothPrinter.ESCParams.GS.get(),BluetoothPrinter.ESCParams.EXCLAMACAO.get(),16}),
		S17CPP(new byte[] {BluetoothPrinter.ESCParams.GS.get(),BluetoothPrinter.ESCParams.EXCLAMACAO.get(),32}),
		S20CPP(new byte[] {BluetoothPrinter.ESCParams.GS.get(),BluetoothPrinter.ESCParams.EXCLAMACAO.get(),40});
		
		byte[] mByte;
		
		LayoutFontSize(byte[] b)
		{
			mByte = b;
		}
		
		public byte[] getBytes()
		{
			return mByte;
		}
	}
	
	public enum LayoutOrdemTipo
	{
		DIGITACAO,
		ALFABETICA,
		CODIGO_BARRA,
		CODIGO
	}

	public enum LayoutTipo
	{
		NOTA_FISCAL,
		PEDIDO,
		MINI_IMPRESSORA,
		AUTENTICACAO,
		DUPLICATA,
		PACOTE_ENTREGA_RECIBO,
		PEDIDO_ENTREGA,
		PEDIDO_CONFERENCIA,
		ETIQUETA,
		ETIQUETA_NFE,
		MOVIMENTACAO_CAIXA,
		SANGRIA_SUPRIMENTO,
		PROCESSO_VENDA_SEPARACAO,
		PROCESSO_VENDA_CONF_DEVOLUCAO,
		ORDEM_SERVICO,
		FUTURA_MOBILE,
		LISTA_ESCOLAR,
		LISTA_CASAMENTO,
		MINI_IMPRESSORA_OS,
		FRETE,
		DEVOLUCAO_COMPRA,
		MOVIMENTACAO_CAIXA_MOBILE
	}
	
	@ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> Id;
	
	@ORMField(FieldName = "tipo", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
	private TrackableField<LayoutTipo> Tipo;
	
	@ORMField(FieldName = "descricao", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
	private TrackableField<String> Descricao;
	
	@ORMField(FieldName = "quant_linhas", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> QuantidadeLinhas;
	
	@ORMField(FieldName = "quant_colunas", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> QuantidadeColunas;
	
	@ORMField(FieldName = "quant_lpp", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
	private TrackableField<Integer> QuantidadeLPP;
	
	@ORMField(FieldName = "fonte", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
	private TrackableField<LayoutFontSize> Fonte;
	
	@ORMField(FieldName = "largura", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
	private TrackableField<Float> Largura;
	
	@ORMField(FieldName = "comprimento", Tipo = ORMField.BaseDadosFieldTipo.FLOAT)
	private TrackableField<Float> Comprimento;
	
	@ORMField(FieldName = "ordem", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
	private TrackableField<LayoutOrdemTipo> Ordem;
	
	/**
	 * Child rows kept unique by equals: the add methods skip an element that is already present,
	 * and the getters hand out these live lists.
	 */
	private ArrayList<LayoutOrdem> mLayoutOrdem;
	private ArrayList<LayoutItem> mLayoutItem;
	
	/**
	 * Defaults for a new, unsaved layout: id 0, FUTURA_MOBILE, font S17CPP, width 7.5, length 100
	 * and order CODIGO, with no description and empty lists.
	 */
	public Layout()
	{
		Id = new TrackableField<Integer>(0);
		Tipo = new TrackableField<LayoutTipo>(LayoutTipo.FUTURA_MOBILE);
		Descricao = new TrackableField<String>(null);
		QuantidadeLinhas = new TrackableField<Integer>(0);
		QuantidadeColunas = new TrackableField<Integer>(0);
		QuantidadeLPP = new TrackableField<Integer>(0);
		Fonte = new TrackableField<LayoutFontSize>(LayoutFontSize.S17CPP);
		Largura = new TrackableField<Float>(7.5F);
		Comprimento = new TrackableField<Float>(100F);
		Ordem = new TrackableField<LayoutOrdemTipo>(LayoutOrdemTipo.CODIGO);
		
		mLayoutOrdem = new ArrayList<LayoutOrdem>();
		mLayoutItem = new ArrayList<LayoutItem>();
	}
	
	public ArrayList<LayoutItem> getLayoutItemList()
	{
		return mLayoutItem;
	}
	
	public ArrayList<LayoutOrdem> getLayoutOrdemList()
	{
		return mLayoutOrdem;
	}
	
	public LayoutOrdem getLayoutOrdem(Integer index)
	{
		return mLayoutOrdem.get(index);
	}
	
	public LayoutItem getLayoutItem(Integer index)
	{
		return mLayoutItem.get(index);
	}
	
	public void addLayoutItem(LayoutItem item)
	{
		if(!mLayoutItem.contains(item))
			mLayoutItem.add(item);
	}
	
	public void addLayoutOrdem(LayoutOrdem item)
	{
		if(!mLayoutOrdem.contains(item))
			mLayoutOrdem.add(item);
	}
	
	/**
	 * Empties both child lists without touching the column fields.
	 */
	public void clearDetails() 
	{
		mLayoutOrdem.clear();
		mLayoutItem.clear();
	}
	
	public Integer getId()
	{
		return Id.get();
	}

	public void setId(Integer id)
	{
		this.Id.set(id);
	}

	public LayoutTipo getTipo()
	{
		return Tipo.get();
	}

	public void setTipo(LayoutTipo tipo)
	{
		this.Tipo.set(tipo);
	}
	
	/**
	 * Returns the ordinal, so the stored number depends on the order of constants in LayoutTipo;
	 * adding or reordering constants changes what saved integers mean.
	 */
	public Integer getTipoInteger()
	{
		return Tipo.get().ordinal();
	}

	/**
	 * Indexes values() directly, so 0 gives NOTA_FISCAL and 4 gives DUPLICATA. A value outside 0
	 * to 21 throws ArrayIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public void setTipoInteger(Integer tipo)
	{
		this.Tipo.set(LayoutTipo.values()[tipo.intValue()]);
	}
	
	public String getDescricao()
	{
		return Descricao.get();
	}

	public void setDescricao(String descricao)
	{
		this.Descricao.set(descricao);
	}

	public Integer getQuantidadeLinhas()
	{
		return QuantidadeLinhas.get();
	}

	public void setQuantidadeLinhas(Integer quantidadeLinhas)
	{
		this.QuantidadeLinhas.set(quantidadeLinhas);
	}

	public Integer getQuantidadeColunas()
	{
		return QuantidadeColunas.get();
	}

	public void setQuantidadeColunas(Integer quantidadeColunas)
	{
		this.QuantidadeColunas.set(quantidadeColunas);
	}

	public Integer getQuantidadeLPP()
	{
		return QuantidadeLPP.get();
	}

	public void setQuantidadeLPP(Integer quantidadelpp)
	{
		this.QuantidadeLPP.set(quantidadelpp);
	}

	public LayoutFontSize getFonte()
	{
		return Fonte.get();
	}

	public void setFonte(LayoutFontSize fonte)
	{
		this.Fonte.set(fonte);
	}
	
	public Integer getFonteInteger()
	{
		return Fonte.get().ordinal();
	}

	/**
	 * Uses the same ordinal mapping for LayoutFontSize: 0 is S05CPP, 4 is S20CPP, and other values
	 * throw.
	 */
	public void setFonteInteger(Integer fonte)
	{
		this.Fonte.set(LayoutFontSize.values()[fonte.intValue()]);
	}

	public Float getLargura()
	{
		return Largura.get();
	}

	public void setLargura(Float largura)
	{
		this.Largura.set(largura);
	}

	public Float getComprimento()
	{
		return Comprimento.get();
	}

	public void setComprimento(Float comprimento)
	{
		this.Comprimento.set(comprimento);
	}

	public LayoutOrdemTipo getOrdem()
	{
		return Ordem.get();
	}

	public void setOrdem(LayoutOrdemTipo ordem)
	{
		this.Ordem.set(ordem);
	}
	
	public Integer getOrdemInteger()
	{
		return Ordem.get().ordinal();
	}

	/**
	 * Uses the ordinal mapping for LayoutOrdemTipo, valid from 0 (DIGITACAO) to 3 (CODIGO).
	 */
	public void setOrdemInteger(Integer ordem)
	{
		this.Ordem.set(LayoutOrdemTipo.values()[ordem.intValue()]);
	}
	
	
}
