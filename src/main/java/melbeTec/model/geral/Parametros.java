/*
 * Holds the app's configuration in one lazily created shared object that forwards its properties
 * to one of two stores: a ParametrosDispositivo for the device, and a ParametrosServidor that the
 * running application may supply as a subclass. The device store's UsaConfigServidor flag picks
 * the source. For most business settings, getters read the server store when the flag is set, and
 * setters either drop the write or send it to the server store. Connection, printer, theme,
 * orientation, seller and local-authentication settings always stay on the device store. LoadDB
 * fills the device store and, when that row names a server configuration id, the server store;
 * Save persists only the device store. The id-taking setters here load the referenced record,
 * reject missing or invalid ones, and only log the error while the active store is LOADING.
 */
package melbeTec.model.geral;

import android.app.Activity;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bluetooth.BluetoothPrinterBuilder;
import melbeTec.bluetooth.layout.Layout;
import melbeTec.interfaces.IOnGetParametros;
import melbeTec.model.pedido.PedidoItemTravaValorQtde;
import melbeTec.model.pedido.TipoPedido;
import melbeTec.model.produto.TabelaPreco;
import melbeTec.utils.GenericUtils;

/**
 * Neither the singleton nor the two stores use locking when they are created;
 * getParametrosConfigReplicacao is the only synchronized member.
 */
public class Parametros
{
	/**
	 * The one object handed out by getInstace; null until the first call.
	 */
	private static Parametros               instance         = null;
	/**
	 * Device store, built in the constructor and rebuilt by getInstanceDispositivo if it is ever
	 * null; its UsaConfigServidor flag decides routing for the whole class.
	 */
	private ParametrosDispositivo           instanceDispositivo;
	/**
	 * Server store; null until getInstanceServidor first runs, and still null after that if the
	 * application-supplied creation fails.
	 */
	private ParametrosServidor              instanceServidor;

	private TrackableField<Integer>         Servidor_porta;
	/**
	 * Told through HabilitaCampos with the negated flag each time setUsaConfigServidor runs.
	 */
	private IOnChangeUsaConfiguracaoServidorListener mOnChangeUsaConfiguracaoServidorListener;
	/**
	 * Fired by setServidor_PreferencialInteger after the new value is stored; it is registered
	 * through setOnChangeUsaConfiguracaoServidorListener.
	 */
	private OnChangeServidorPreferencial    mOnChangeServidorPreferencial;
	/**
	 * Receives visibility updates from setControla_usuarioInteger.
	 */
	private IOnChangeReautenticarUsuario    mOnReautentica;
	
	/**
	 * UI callback; pEnabled is true when the device store is the one in effect, so its fields may
	 * be edited.
	 */
	public static interface IOnChangeUsaConfiguracaoServidorListener
	{
		void HabilitaCampos(boolean pEnabled);
	}
	
	/**
	 * Shows or hides the reauthentication option; pValue is false only when the user-control type
	 * is NAO.
	 */
	public static interface IOnChangeReautenticarUsuario
	{
		void setVisibleReautentica(boolean pValue);
	}
	
	/**
	 * Notification without arguments that the preferred server setting changed.
	 */
	public static interface OnChangeServidorPreferencial
	{
		void onChange();
	}
	
	/**
	 * Private, so instances come only from getInstace. The server store is left to
	 * getInstanceServidor, which takes its class from the running application.
	 */
	private Parametros()
	{
		this.instanceDispositivo = new ParametrosDispositivo();
	    this.Servidor_porta      = new TrackableField<Integer>(0);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Parametros getInstace()
	{
		if (instance == null) instance = new Parametros();
		return instance;
	}
	
	/**
	 * Stores the OnChangeServidorPreferencial callback that setServidor_PreferencialInteger fires;
	 * the listener for UsaConfigServidor is set by setOnChangeConfiguracaoServidorListener
	 * instead.
	 */
	public void setOnChangeUsaConfiguracaoServidorListener(OnChangeServidorPreferencial pListener)
	{
		this.mOnChangeServidorPreferencial = pListener;
	}

	/**
	 * Rebuilds the device store if the field is null, so callers of this method never receive
	 * null.
	 */
	public ParametrosDispositivo getInstanceDispositivo()
	{
		if (instanceDispositivo == null)
			instanceDispositivo = new ParametrosDispositivo();

		return instanceDispositivo;
	}
	
	/**
	 * Goes straight to the device store; this setting has no server counterpart in this class.
	 */
	public void setVendedorExterno(CadastroLoockup pVendedorexterno)
	{
		getInstanceDispositivo().setVendedorExterno(pVendedorexterno);
	}

	/**
	 * Builds the server store on first use and caches it. The MobileApp check runs on every call,
	 * but once instanceServidor is set the cached object is returned whichever branch is taken.
	 */
	public ParametrosServidor getInstanceServidor()
	{
		// The application may supply its own ParametrosServidor subclass
		if (MobileApp.getInstance() instanceof IOnGetParametros)
		{
			try
			{
				// The object from getParametrosServidor is asked for a new instance, which is cast
				// to ParametrosServidor; any failure, including a bad cast, goes to the catch
				// below.
				if (instanceServidor == null)
					instanceServidor = (ParametrosServidor) ((IOnGetParametros)MobileApp.getInstance()).getParametrosServidor().newInstance();
			}
			catch (Exception ex)
			{
				// The error is shown to the user rather than thrown. The method then returns null,
				// and the next call tries to create the store again.
				MensagemView.show((Activity)ApplicationContext.get(), ex.getMessage(), MensagemView.MensageTipo.ERRO);
			}
		}
		else
		{
			// Without an application-supplied class, the plain ParametrosServidor is used.
			if (instanceServidor == null)
				instanceServidor = new ParametrosServidor();
		}
		return instanceServidor;
	}

	/**
	 * Registers the listener that setUsaConfigServidor tells whether the device fields are
	 * editable.
	 */
	public void setOnChangeConfiguracaoServidorListener(IOnChangeUsaConfiguracaoServidorListener pListener)
	{
		this.mOnChangeUsaConfiguracaoServidorListener = pListener;
	}
	
	/**
	 * Registers the listener that setControla_usuarioInteger updates.
	 */
	public void setOnReautentica(IOnChangeReautenticarUsuario pListener)
	{
		this.mOnReautentica = pListener;
	}

	/**
	 * This single decision drives the routing of nearly every accessor below. The flag itself
	 * always lives on the device store, never on the server store.
	 */
	public boolean getUsaConfigServidor()
	{
		return getInstanceDispositivo().getUsaConfigServidor();
	}

	public void setUsaConfigServidor(boolean pValor)
	{
		// The listener hears the inverse value before the flag is stored. Passing true disables
		// the fields, because the server store will then supply those values.
		if (this.mOnChangeUsaConfiguracaoServidorListener != null)
		    this.mOnChangeUsaConfiguracaoServidorListener.HabilitaCampos(!pValor);
		
        getInstanceDispositivo().setUsaConfigServidor(pValor);
	}

	/**
	 * Returns the store currently in effect. Its getState is what the id setters check to decide
	 * whether to rethrow or only log.
	 */
	public BaseCadastro getObjParametros()
	{
		return getUsaConfigServidor() ? (BaseCadastro) getInstanceServidor() : getInstanceDispositivo();
	}

	/**
	 * Builds a new ReplicadorConfig on each call from the device store alone, even when server
	 * configuration is active, because connection settings are never routed. The send type is
	 * always set to SINCRONO here rather than read from a store.
	 */
	public static synchronized ReplicadorConfig getParametrosConfigReplicacao()
	{
		ParametrosDispositivo pParametros = Parametros.getInstace().getInstanceDispositivo();
		ReplicadorConfig replicadorConfig = new ReplicadorConfig();
		//OnLine
		replicadorConfig.IPDataCenter     = pParametros.getServidor_ip();
		replicadorConfig.PortaDataCenter  = pParametros.getServidor_porta();
		//OnDisposivo
		replicadorConfig.IPLocal          = pParametros.getServidor_iplocal();
		replicadorConfig.PortaLocal       = pParametros.getServidor_portalocal();
		//Dados de Conexao
		replicadorConfig.Usuario          = pParametros.getServidor_user();
		replicadorConfig.Senha            = pParametros.getServidor_password();
		//Referencia tipo de Replicacao
		replicadorConfig.TipoEnvio        = ReplicadorConfig.ReplicadorTipo.SINCRONO;
		//Tipo de Conexao Preferencial
		replicadorConfig.Preferencial     = pParametros.getServidor_Preferencial();

		return replicadorConfig;
	}

	/**
	 * Persists only the device store; this class never saves server parameters. Any exception is
	 * rethrown as a FuturaException built from the original message.
	 */
	public void Save() throws FuturaException
	{
		try
		{
			getInstanceDispositivo().Save();
		}
		catch (Exception e)
		{
			throw new FuturaException(e.getMessage());
		}
	}

	/**
	 * Only the device store is validated; with server configuration active, nothing is checked and
	 * nothing is thrown.
	 */
	public void validar() throws Exception
	{
		if (!getUsaConfigServidor())
		{
			getInstanceDispositivo().Validar();
		}
	}

	/**
	 * Returns false when the device row does not load or when any exception occurs; exceptions are
	 * logged, not thrown.
	 */
	public boolean LoadDB(int id)
	{
		try
		{
			ParametrosDispositivo parametros = getInstanceDispositivo();

			// The device row has to load first because it holds the link to the server
			// configuration.
			if (!parametros.LoadDB(Integer.valueOf(id)))
				return false;

			// Example: LoadDB(1) with ConfiguracaoMobile 7 loads server row 7; with null or 0 it
			// loads device row 1 a second time. In both cases true is returned whatever that
			// second LoadDB reports.
			final Integer paramServidor = parametros.getConfiguracaoMobileInteger();
			if (paramServidor != null && paramServidor != 0) getInstanceServidor().LoadDB(paramServidor);
			else getInstanceDispositivo().LoadDB(Integer.valueOf(id));

			return true;
		}
		catch (Exception ex)
		{
			// Also reached when getInstanceServidor returned null after a failed creation, because
			// the LoadDB call on it then throws NullPointerException.
			Log.e("Parametros", "Erro ao carregar parametros", ex);
		}
		return false;
	}

	public Integer getImpressoraBluetooth()
	{
		return 0;
	}

	public void setImpressoraBluetooth(Integer new_impressorabluetooth)
	{
		
	}

	/**
	 * Reads the id of whichever store is in effect.
	 */
	public Integer getId()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getId() : getInstanceDispositivo().getId();
	}

	/**
	 * Writes the same id to both stores, creating the server store first if needed, so the id
	 * matches no matter which store is later active.
	 */
	public void setId(Integer pId)
	{
		getInstanceDispositivo().setId(pId);
		getInstanceServidor().setId(pId);
	}

	/**
	 * Connection settings such as this one are read and written on the device store whatever the
	 * UsaConfigServidor flag says.
	 */
	public String getServidor_iplocal ()
	{
		return getInstanceDispositivo().getServidor_iplocal();
	}

	public void setServidor_iplocal(String new_servidor_iplocal)
	{
		getInstanceDispositivo().setServidor_iplocal(new_servidor_iplocal);
	}

	public Boolean getEnvio_sincrono()
	{
		return true;
	}

	public void setEnvio_sincrono(Boolean new_envio_sincrono)
	{
	
	}

	public Boolean getReceber_imagens()
	{
		return getInstanceDispositivo().getReceber_imagens();
	}

	public void setReceber_imagens(Boolean new_receber_imagens)
	{
		getInstanceDispositivo().setReceber_imagens(new_receber_imagens);
	}

	/**
	 * Ignored while server configuration is active. The getter then reports the server value, so a
	 * value written here only shows once the flag is cleared.
	 */
	public void setUtilizaProdutoCodigoCaixa(Boolean valor)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setUtilizaProdutoCodigoCaixa(valor);
	}

	public Boolean getUtilizaProdutoCodigoCaixa ()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getUtilizaProdutoCodigoCaixa() : getInstanceDispositivo().getUtilizaProdutoCodigoCaixa();
	}

	public String getServidor_ip()
	{
		return getInstanceDispositivo().getServidor_ip();
	}

	public void setServidor_ip(String new_servidor_ip)
	{
		getInstanceDispositivo().setServidor_ip(new_servidor_ip);
	}

	/**
	 * Unlike most setters, the discount-type setters write to the server store when it is in
	 * effect instead of dropping the value.
	 */
	public ParametrosTipos.VendaDescontoTipo getTipoVendaDesconto()
	{
		if (getUsaConfigServidor())
			return getInstanceServidor().getTipoVendaDesconto();

		return getInstanceDispositivo().getTipoVendaDesconto();
	}

	public void setTipoVendaDesconto(ParametrosTipos.VendaDescontoTipo new_tipo_produtos_venda)
	{
		if (getUsaConfigServidor())
			getInstanceServidor().setTipoVendaDesconto(new_tipo_produtos_venda);
		else
			getInstanceDispositivo().setTipoVendaDesconto(new_tipo_produtos_venda);
	}

	/**
	 * Integer form of the same setting, routed the same way as the enum form.
	 */
	public Integer getTipoVendaDescontoInteger()
	{
		if (getUsaConfigServidor())
			return getInstanceServidor().getTipoVendaDescontoInteger();

		return getInstanceDispositivo().getTipoVendaDescontoInteger();
	}

	public void setTipoVendaDescontoInteger(Integer new_tipo_produtos_venda)
	{
		if (getUsaConfigServidor())
			getInstanceServidor().setTipoVendaDescontoInteger(new_tipo_produtos_venda);
		else
			getInstanceDispositivo().setTipoVendaDescontoInteger(new_tipo_produtos_venda);
	}

	/**
	 * Read from the active store; the setter below writes to the same store.
	 */
	public Boolean getAgrupamentoProduto()
	{
		if (getUsaConfigServidor())
			return getInstanceServidor().getAgrupamentoProduto();

		return getInstanceDispositivo().getAgrupamentoProduto();
	}


	/**
	 * Read-only in this class: no setter exists for it here.
	 */
	public Boolean getUtilizaSistemaFlex()
	{
		if (getUsaConfigServidor())
			return getInstanceServidor().getUtilizaSistemaFlex();

		return getInstanceDispositivo().getUtilizaSistemaFlex();
	}

	public void setAgrupamentoProduto(Boolean new_agrupamento_grupo)
	{
		if (getUsaConfigServidor())
			getInstanceServidor().setAgrupamentoProduto(new_agrupamento_grupo);
		else
			getInstanceDispositivo().setAgrupamentoProduto(new_agrupamento_grupo);
	}

	/**
	 * Kept on the device store only; getParametrosConfigReplicacao copies it into PortaDataCenter.
	 */
	public Integer getServidor_porta()
	{
		return getInstanceDispositivo().getServidor_porta();
	}

	public void setServidor_porta(Integer new_servidor_porta)
	{
		getInstanceDispositivo().setServidor_porta(new_servidor_porta);
	}

	/**
	 * Copied into PortaLocal by getParametrosConfigReplicacao.
	 */
	public Integer getServidor_portalocal()
	{
		return getInstanceDispositivo().getServidor_portalocal();
	}

	public void setServidor_portalocal(Integer new_servidor_portalocal)
	{
		getInstanceDispositivo().setServidor_portalocal(new_servidor_portalocal);
	}

	public String getServidor_user()
	{
		return getInstanceDispositivo().getServidor_user();
	}

	/**
	 * Declares Exception and lets anything thrown by the device setter pass through unchanged.
	 */
	public void setServidor_user(String new_servidor_user) throws Exception
	{
		getInstanceDispositivo().setServidor_user(new_servidor_user);
	}

	public String getServidor_password()
	{
		return getInstanceDispositivo().getServidor_password();
	}

	public void setServidor_password(String new_servidor_password)
	{
		getInstanceDispositivo().setServidor_password(new_servidor_password);
	}

	/**
	 * Preferred server for replication, copied into ReplicadorConfig.Preferencial.
	 */
	public ReplicadorConfig.ServidorPreferencial getServidor_Preferencial()
	{
		return getInstanceDispositivo().getServidor_Preferencial();
	}

	/**
	 * Read from the active store, but only the Integer setter exists here, and it writes only
	 * while the device store is in effect.
	 */
	public ParametrosTipos.ModeloItensDigitacaoTipo getVendaModeloDigitacao()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendaModeloDigitacao() : getInstanceDispositivo().getVendaModeloDigitacao();
	}
	
	public Integer getVendaModeloDigitacaoInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendaModeloDigitacaoInteger() : getInstanceDispositivo().getVendaModeloDigitacaoInteger();
	}
	
	public void setVendaModeloDigitacaoInteger(Integer new_VendaModeloDigitacao)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setVendaModeloDigitacaoInteger(new_VendaModeloDigitacao);
	}

	/**
	 * The enum setter does not notify the preferred-server listener; only the Integer setter below
	 * does.
	 */
	public void setServidor_Preferencial(ReplicadorConfig.ServidorPreferencial new_servidor_preferencial)
	{
		getInstanceDispositivo().setServidor_Preferencial(new_servidor_preferencial);
	}

	public Integer getServidor_PreferencialInteger()
	{
		return getInstanceDispositivo().getServidor_PreferencialInteger();
	}

	public void setServidor_PreferencialInteger(Integer new_servidor_preferencial)
	{
		getInstanceDispositivo().setServidor_PreferencialInteger(new_servidor_preferencial);
		// The listener fires after the device store is updated, so onChange already sees the new
		// value.
		if (this.mOnChangeServidorPreferencial != null)
			this.mOnChangeServidorPreferencial.onChange();
	}

	/**
	 * Device-only, like the other connection values.
	 */
	public Integer getServidor_Id_Cliente()
	{
		return getInstanceDispositivo().getServidor_Id_Cliente();
	}

	public void setServidor_Id_Cliente(Integer new_servidor_id_cliente)
	{
		getInstanceDispositivo().setServidor_Id_Cliente(new_servidor_id_cliente);
	}

	public Integer getAtualizacao_Endereco()
	{
		return getInstanceDispositivo().getAtualizacao_Endereco();
	}

	public void setAtualizacao_Endereco(Integer new_atualizacao_endereco)
	{
		getInstanceDispositivo().setAtualizacao_Endereco(new_atualizacao_endereco);
	}

	/**
	 * Routed read; the setter below drops the write under server configuration.
	 */
	public Boolean getUtilizaVendedorPorItem()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getUtilizaVendedorPorItem() : getInstanceDispositivo().getUtilizaVendedorPorItem();
	}

	public void setUtilizaVendedorPorItem(Boolean new_utiliza_vendedor_item)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setUtilizaVendedorPorItem(new_utiliza_vendedor_item);
	}

	/**
	 * Build number is kept only on the device store.
	 */
	public Integer getBuild()
	{
		return getInstanceDispositivo().getBuild();
	}

	public void setBuild(Integer new_build){
		getInstanceDispositivo().setBuild(new_build);
	}

	/**
	 * Same source as getTabelaPrecoFlex: both return TabelaPrecoFlex from the active store.
	 */
	public TabelaPreco getTabelaPrecoFlexPadrao()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTabelaPrecoFlex() : getInstanceDispositivo().getTabelaPrecoFlex();
	}

	public void setTabelaPrecoFlexPadrao(TabelaPreco new_tabelaPrecoFlexPadrao)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setTabelaPrecoFlex(new_tabelaPrecoFlexPadrao);
	}


	public TabelaPreco getTabelaPrecoFlex()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTabelaPrecoFlex() : getInstanceDispositivo().getTabelaPrecoFlex();
	}

	/**
	 * Routed read of the flex discount limit; the enum setter writes only to the device store.
	 */
	public Tipos.TipoLimiteDescontoFlex getLimiteDescontoFlex()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getLimiteDescontoFlex() : getInstanceDispositivo().getLimiteDescontoFlex();
	}

	public void setLimiteDescontoFlex(Tipos.TipoLimiteDescontoFlex new_limite_desconto_flex)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setLimiteDescontoFlex(new_limite_desconto_flex);
	}


	public Integer getLimiteDescontoFlexInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getLimiteDescontoFlexInteger() : getInstanceDispositivo().getLimiteDescontoFlexInteger();
	}

	/**
	 * Returns null both for a missing entity and for id 0, which is the empty state left by
	 * LoadDB(0). Example: a flex table loaded with id 12 gives 12, and after a failed load it
	 * gives null.
	 */
	public Integer getTabelaPrecoFlexPadraoInteger()
	{
		return (getTabelaPrecoFlex() == null || getTabelaPrecoFlex().getId() == 0) ? null :  getTabelaPrecoFlex().getId();
	}

	/**
	 * Loads the requested id into the TabelaPreco object the active store already holds, instead
	 * of replacing that object. Under server configuration, that object belongs to the server
	 * store.
	 */
	public void setTabelaPrecoFlexPadraoInteger(Integer new_tabelaPrecoFlexPadrao) throws Exception
	{
		try
    	{			
			// If the object is null, the NullPointerException is handled by the same catch as a
			// not-found error.
			if(!getTabelaPrecoFlex().LoadDB(new_tabelaPrecoFlexPadrao))
			{
				// On a miss, LoadDB(0) turns the object back into an empty entity so data from the
				// previous id does not remain, and then the not-found error is raised.
				getTabelaPrecoFlex().LoadDB(0); //Force Criar Entidade Vazia
				throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
			}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "LoadTabelaPreco", e);
    		// While the active store is LOADING, errors are only logged, so restoring saved
    		// parameters tolerates ids that no longer resolve. At any other time the caller gets
    		// the exception.
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}
    	}
	}


	/**
	 * Null under the same conditions as getTabelaPrecoFlexPadraoInteger, otherwise the table's
	 * description.
	 */
	public String getTabelaPrecoFlexPadraoDescricao()
	{
		return (getTabelaPrecoFlex() == null || getTabelaPrecoFlex().getId() == 0) ? null : getTabelaPrecoFlex().getDescricao();
	}
	
	public TabelaPreco getTabelaPrecoPadrao()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTabelaPrecoPadrao() : getInstanceDispositivo().getTabelaPrecoPadrao();
	}

	public void setTabelaPrecoPadrao(TabelaPreco new_tabelaPrecoPadrao)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setTabelaPrecoPadrao(new_tabelaPrecoPadrao);
	}
	
	/**
	 * Same source as getTabelaPrecoPadrao; the Integer and description helpers below go through
	 * this one.
	 */
	public TabelaPreco getTabelaPreco()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTabelaPrecoPadrao() : getInstanceDispositivo().getTabelaPrecoPadrao();
	}

	public Integer getTabelaPrecoPadraoInteger()
	{
		return (getTabelaPreco() == null || getTabelaPreco().getId() == 0) ? null :  getTabelaPreco().getId();
	}

	/**
	 * Same flow as the flex-table setter, plus a status check: a table that loads but is not ATIVO
	 * is reset to empty and rejected like a missing one.
	 */
	public void setTabelaPrecoPadraoInteger(Integer new_tabelaPrecoPadrao) throws Exception
	{
		try
    	{			
			if(!getTabelaPreco().LoadDB(new_tabelaPrecoPadrao))
			{
				getTabelaPreco().LoadDB(0); //Force Criar Entidade Vazia
				throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
			}else{
				// The empty branch keeps an active table exactly as loaded.
				if(getTabelaPreco().getStatus() == TabelaPreco.TabelaPrecoStatus.ATIVO)
				{
					
				}else{
					getTabelaPreco().LoadDB(0); //Force Criar Entidade Vazia
					throw new ExceptionRes(R.string.tabela_preco_nao_encontrada);
				}
			}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "LoadTabelaPreco", e);
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}
    	}
	}

	/**
	 * Null when no standard table is set or its id is 0.
	 */
	public String getTabelaPrecoPadraoDescricao()
	{
		return (getTabelaPreco() == null || getTabelaPreco().getId() == 0) ? null : getTabelaPreco().getDescricao();
	}

	/**
	 * The default user is always read from the device store, but setUsuarioPadrao writes only
	 * while the device store is in effect.
	 */
	public Usuario getUsuarioPadrao()
	{
		return getInstanceDispositivo().getUsuarioPadrao();
	}

	public void setUsuarioPadrao(Usuario new_usuarioPadrao)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setUsuarioPadrao(new_usuarioPadrao);
	}

	/**
	 * Routed read; the id-taking setter below loads into whichever Layout object this returns.
	 */
	public Layout getLayoutComp()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getLayoutComp() : getInstanceDispositivo().getLayoutComp();
	}

	public void setLayoutComp(Layout new_layoutComp)
	{
		if (!getUsaConfigServidor())
		    getInstanceDispositivo().setLayoutComp(new_layoutComp);
	}

	public Boolean getUtilizaVendedorExterno()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getUtilizaVendedorExterno() : getInstanceDispositivo().getUtilizaVendedorExterno();
	}

	public void setUtilizaVendedorExterno(Boolean new_utiliza_vendedor_externo)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setUtilizaVendedorExterno(new_utiliza_vendedor_externo);
	}

	/**
	 * Getter returns a Boolean while the setter takes a ControlaUsuarioTipo; the integer pair
	 * further down handles the numeric form.
	 */
	public Boolean getControla_usuario()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getControla_usuario() : getInstanceDispositivo().getControla_usuario();
	}

	public void setControla_usuario(ParametrosTipos.ControlaUsuarioTipo new_controla_usuario)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setControla_usuario(new_controla_usuario);
	}

	public Boolean getReautenticar_usuario()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getReautenticar_usuario() : getInstanceDispositivo().getReautenticar_usuario();
	}

	public void setReautenticar_usuario(Boolean new_reautenticar_usuario)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setReautenticar_usuario(new_reautenticar_usuario);
	}
	
	/**
	 * Routed read of which customers the seller may view; setters below drop writes under server
	 * configuration.
	 */
	public ParametrosTipos.VisualizacaoVendedorTipo getVendedorVisualizaClientes()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendedorVisualizaClientes() : getInstanceDispositivo().getVendedorVisualizaClientes();
	}

	public void setVendedorVisualizaClientes(ParametrosTipos.VisualizacaoVendedorTipo new_vendedor_visualiza_cliente)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setVendedorVisualizaClientes(new_vendedor_visualiza_cliente);
	}

	public Integer getVendedorVisualizaClientesInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendedorVisualizaClientesInteger() : getInstanceDispositivo().getVendedorVisualizaClientesInteger();
	}

	public void setVendedorVisualizaClientesInteger(Integer new_vendedor_visualiza_cliente)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setVendedorVisualizaClientesInteger(new_vendedor_visualiza_cliente);
	}

	/**
	 * Same routing as the customer-visibility setting above, for sales.
	 */
	public ParametrosTipos.VisualizacaoVendasVendedorTipo getVendedorVisualizaVendas()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendedorVisualizaVendas() : getInstanceDispositivo().getVendedorVisualizaVendas();
	}

	public void setVendedorVisualizaVendas(ParametrosTipos.VisualizacaoVendasVendedorTipo new_vendedor_visualiza_vendas)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setVendedorVisualizaVendas(new_vendedor_visualiza_vendas);
	}

	public Integer getVendedorVisualizaVendasInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendedorVisualizaVendasInteger() : getInstanceDispositivo().getVendedorVisualizaVendasInteger();
	}

	public void setVendedorVisualizaVendasInteger(Integer new_vendedor_visualiza_vendas)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setVendedorVisualizaVendasInteger(new_vendedor_visualiza_vendas);
	}
	
	/**
	 * Routed flag; its setter changes only the device store.
	 */
	public Boolean getAvisaItemRepetidoBalanco()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getAvisaItemRepetidoBalanco() : getInstanceDispositivo().getAvisaItemRepetidoBalanco();
	}

	public void setAvisaItemRepetidoBalanco(Boolean new_avisa_item_repetido_balanco)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setAvisaItemRepetidoBalanco(new_avisa_item_repetido_balanco);
	}
	
	public Boolean getAvisaItemRepetidoVenda()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getAvisaItemRepetidoVenda() : getInstanceDispositivo().getAvisaItemRepetidoVenda();
	}

	public void setAvisaItemRepetidoVenda(Boolean new_avisa_item_repetido_venda)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setAvisaItemRepetidoVenda(new_avisa_item_repetido_venda);
	}

	public Boolean getImprimeDocAuxiliar()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getImprimeDocAuxiliar() : getInstanceDispositivo().getImprimeDocAuxiliar();
	}

	public void setImprimeDocAuxiliar(Boolean new_imprime_doc_auxiliar)
	{
		if (!getUsaConfigServidor())
			getInstanceDispositivo().setImprimeDocAuxiliar(new_imprime_doc_auxiliar);
	}

	/**
	 * Routed read of the numeric user-control type.
	 */
	public Integer getControla_usuarioInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getControla_usuarioInteger() : getInstanceDispositivo().getControla_usuarioInteger();
	}

	public void setControla_usuarioInteger(Integer new_controla_usuario)
	{
		if (!getUsaConfigServidor())
		{
			// The Integer is used as an index into ControlaUsuarioTipo.values(). A value outside 0
			// to values().length - 1 throws ArrayIndexOutOfBoundsException, and null throws
			// NullPointerException on unboxing, before anything is stored.
			getInstanceDispositivo().setControla_usuario(ParametrosTipos.ControlaUsuarioTipo.values()[new_controla_usuario]);
			// Reauthentication is offered for every type except NAO. This is skipped when no
			// listener is registered, and nothing in this method runs while server configuration
			// is active.
			if(this.mOnReautentica != null)
			    this.mOnReautentica.setVisibleReautentica(!(ParametrosTipos.ControlaUsuarioTipo.values()[new_controla_usuario] == ParametrosTipos.ControlaUsuarioTipo.NAO));
		}
	}

	/**
	 * Null when there is no default user or its id is 0.
	 */
	public Integer getUsuarioPadraoInteger()
	{
		return (getUsuarioPadrao() == null || getUsuarioPadrao().getId() == 0) ? null :  getUsuarioPadrao().getId();
	}

	/**
	 * Same load, reset and rethrow flow as the price-table setters. The user entity comes from the
	 * device store even under server configuration, but the LOADING check reads the active store.
	 */
	public void setUsuarioPadraoInteger(Integer new_usuarioPadrao) throws Exception
	{
		try
    	{
			if(!getUsuarioPadrao().LoadDB(new_usuarioPadrao))
			{
				getUsuarioPadrao().LoadDB(0); //Force Criar Entidade Vazia
				throw new ExceptionRes(R.string.usuario_nao_encontrado);
			}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "UsuarioPadrao", e);
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}	
    	}
	}

	/**
	 * Uses the user's name as the description; null when no user is set.
	 */
	public String getUsuarioPadraoDescricao()
	{
		return (getUsuarioPadrao() == null || getUsuarioPadrao().getId() == 0) ? null : getUsuarioPadrao().getNome();
	}

	public Integer getLayoutCompInteger()
	{
		return (getLayoutComp() == null || getLayoutComp().getId() == 0) ? null :  getLayoutComp().getId();
	}

	/**
	 * Load, reset-on-miss and LOADING-tolerant rethrow, applied to the Layout object of the active
	 * store.
	 */
	public void setLayoutCompInteger(Integer new_layoutComp) throws Exception
	{
		try
    	{
			if(!getLayoutComp().LoadDB(new_layoutComp))
			{
				getLayoutComp().LoadDB(0); //Force Criar Entidade Vazia
				throw new ExceptionRes(R.string.layout_nao_encontrado);
			}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "Layout Comp", e);
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}
    	}
	}

	public String getLayoutCompDescricao()
	{
		return (getLayoutComp() == null || getLayoutComp().getId() == 0) ? null : getLayoutComp().getDescricao();
	}

	/**
	 * Routed read of the company lookup that the id setter below fills in place.
	 */
	public CadastroLoockup getEmpresa()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getEmpresa() : getInstanceDispositivo().getEmpresa();
	}
	
	public Integer getEmpresaInteger()
	{
		return (getEmpresa() == null || getEmpresa().getId() == 0)  ? null : getEmpresa().getId();
	}

	/**
	 * Accepts a record only if it loads, has getChk_empresa set and is ATIVO. A loaded record that
	 * fails either check is reset and rejected only outside LOADING; during LOADING it stays
	 * loaded.
	 */
	public void setEmpresaInteger(Integer new_empresa) throws Exception
	{
		try
    	{			
    		if(getEmpresa().LoadDB(new_empresa))
    		{
				if (getEmpresa().getChk_empresa())
				{
					if(getEmpresa().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
					{
						if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
				        {
							getEmpresa().LoadDB(0); //Force Criar Entidade Vazia
							throw new ExceptionRes(R.string.empresa_nao_encontrada);
						}	
					}        
				}
				else
				{
					if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
					{
						getEmpresa().LoadDB(0); //Force Criar Entidade Vazia
						throw new ExceptionRes(R.string.empresa_nao_encontrada);
					}
				}	
    		}
    		else
    		{
    			// A failed load throws without resetting the entity. It is thrown even during
    			// LOADING, but the catch below then only logs it.
    			throw new ExceptionRes(R.string.empresa_nao_encontrada);
    		}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "LoadEmpresa", e);
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}
    	}
	}

	/**
	 * Null when no company is set or its id is 0, otherwise its trade name.
	 */
	public String getEmpresaFantasia()
	{
		return (getEmpresa() == null || getEmpresa().getId() == 0) ? null : getEmpresa().getFantasia();
	}

	public CadastroLoockup getCliente()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCliente() : getInstanceDispositivo().getCliente();
	}
	
	public Integer getClienteInteger()
	{
		return (getCliente() == null || getCliente().getId() == 0) ? null : getCliente().getId();
	}

	/**
	 * Same checks as setEmpresaInteger, using getChk_cliente, plus a block on clients that
	 * GenericUtils.clienteNegativado reports for the given id.
	 */
	public void setClienteInteger(Integer new_cliente) throws Exception
	{
		try
    	{			
    		if(getCliente().LoadDB(new_cliente))
    		{
				if (getCliente().getChk_cliente())
				{
					if(getCliente().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
					{
						if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
						{
							getCliente().LoadDB(0); //Force Criar Entidade Vazia
							throw new ExceptionRes(R.string.cliente_nao_encontrado);
						}	
					}
				}
				else
				{
					if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
					{
						getCliente().LoadDB(0); //Force Criar Entidade Vazia
						throw new ExceptionRes(R.string.cliente_nao_encontrado);
					}
				}

				// Runs for every client that passed the checks above, even during LOADING. The
				// entity is reset to empty before the throw, so when the catch then only logs
				// during loading, a blocked default client ends up empty.
				if (GenericUtils.clienteNegativado(new_cliente))
				{
					getCliente().LoadDB(0); //Force Criar Entidade Vazia
					throw new ExceptionRes(R.string.acesso_negado_venda_cliente_negativado);
				}
    		}
    		else
    		{
    			throw new ExceptionRes(R.string.cliente_nao_encontrado);
    		}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "LoadCadastro", e);
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}
    	}
	}

	/**
	 * Falls back to the legal name when the trade name is null or empty. Example: trade name ""
	 * with a legal name gives the legal name, and no client gives null.
	 */
	public String getClienteFantasia()
	{
		if(getCliente() == null || getCliente().getId() == 0)
			return null;

		if(getCliente().getFantasia() == null || getCliente().getFantasia().isEmpty())
			return getCliente().getRazao_social();

		return getCliente().getFantasia();
	}

	/**
	 * Seller lookups are kept only on the device store; the Integer, setter and name accessors
	 * below pass through to it.
	 */
	private CadastroLoockup getVendedor() {
		return getInstanceDispositivo().getVendedor();
	}

	public Integer getVendedorInteger() {
		return getInstanceDispositivo().getVendedorInteger();
	}

	public void  setVendedorInteger(Integer new_vendedor) throws Exception {
		getInstanceDispositivo().setVendedorInteger(new_vendedor);
	}

	public String getVendedorFantasia() {
		return getInstanceDispositivo().getVendedorFantasia();
	}

	/**
	 * External seller, also device-only; setVendedorExterno near the top writes to the same store.
	 */
	private CadastroLoockup getVendedorExterno()
	{
		return getInstanceDispositivo().getVendedorExterno();
	}

	public Integer getVendedorExternoInteger()
	{
		return getInstanceDispositivo().getVendedorExternoInteger();
	}

	public void setVendedorExternoInteger(Integer new_vendedor_externo) throws Exception
	{
		getInstanceDispositivo().setVendedorExternoInteger(new_vendedor_externo);
	}

	public String getVendedorExternoFantasia()
	{
		return getInstanceDispositivo().getVendedorExternoFantasia();
	}
	
	/**
	 * Routed read of the order type that the id setter below loads in place.
	 */
	private TipoPedido getTipoPedido()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTipoPedido() : getInstanceDispositivo().getTipoPedido();
	}
	
	public Integer getTipoPedidoInteger()
	{
		return (getTipoPedido() == null || getTipoPedido().getId() == 0) ? null : getTipoPedido().getId();
	}

	public void setTipoPedidoInteger(Integer new_tipoPedido) throws Exception
	{
		try
    	{			
    		if(!getTipoPedido().LoadDB(new_tipoPedido))
    		{
    			throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
    		}
    		else
    		{
    			// Only VENDA and ORCAMENTO_VENDA types are kept, and the empty branch leaves them
    			// as loaded. Any other type is reset and rejected outside LOADING, but stays
    			// loaded during LOADING.
    			if(getTipoPedido().getTipo() == TiposPedido.TipoPedidoTipo.VENDA ||
    			   getTipoPedido().getTipo() == TiposPedido.TipoPedidoTipo.ORCAMENTO_VENDA)
    			{	
    				
    			}else{
    				if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
    		        {
    					getTipoPedido().LoadDB(0); //Force Criar Entidade Vazia
    					throw new ExceptionRes(R.string.tipo_pedido_nao_encontrado);
    				}	
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		Log.e("Parametros", "Tipo Pedido", e);
    		if (getObjParametros().getState() != BaseCadastro.BaseCadastroState.LOADING)
			{
				throw e;
			}
    	}
	}
	
	/**
	 * Null when no order type is set or its id is 0.
	 */
	public String getTipoPedidoDescricao()
	{
		return (getTipoPedido() == null || getTipoPedido().getId() == 0) ? null : getTipoPedido().getDescricao();

	}
	
	/**
	 * Routed flag; the setter writes only while the device store is in effect.
	 */
	public Boolean getVendaValorDigita ()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendaValorDigita() : getInstanceDispositivo().getVendaValorDigita();
	}

	public void setVendaValorDigita (Boolean new_vendaValorDigita)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setVendaValorDigita(new_vendaValorDigita);
	}
	
	/**
	 * Same routing as the flags above; the setter drops the value under server configuration.
	 */
	public Boolean getMultiEmpresa ()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getMultiEmpresa() : getInstanceDispositivo().getMultiEmpresa();
	}

	public void setMultiEmpresa (Boolean new_multi_empresa)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setMultiEmpresa(new_multi_empresa);
	}
	
	public Boolean getControleTrocaOperador ()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getControleTrocaOperador() : getInstanceDispositivo().getControleTrocaOperador();
	}

	public void setControleTrocaOperador (Boolean new_controleTrocaOperador)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setControleTrocaOperador(new_controleTrocaOperador);
	}


	/**
	 * Routed read; its setter follows the device-only write rule.
	 */
	public Boolean getControleCaixa(){
		return getUsaConfigServidor() ? getInstanceServidor().getControleCaixa() : getInstanceDispositivo().getControleCaixa();
	}
	public void setControleCaixa (Boolean new_ControleCaixa){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setControleCaixa(new_ControleCaixa);
	}



	public Boolean getVendaQuantidadeDigita()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getVendaQuantidadeDigita() : getInstanceDispositivo().getVendaQuantidadeDigita();
	}

	public void setVendaQuantidadeDigita(Boolean new_vendaQuantidadeDigita)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setVendaQuantidadeDigita(new_vendaQuantidadeDigita);
	}	

	public  Boolean getConferenciaQuantidadeDigita()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getConferenciaQuantidadeDigita() : getInstanceDispositivo().getConferenciaQuantidadeDigita();
	}

	public void setConferenciaQuantidadeDigita(Boolean new_conferenciaQuantidadeDigita)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setConferenciaQuantidadeDigita(new_conferenciaQuantidadeDigita);
	}
	
	/**
	 * Routed count of value decimal places that the mask below is built from.
	 */
	public Integer getCasasDecimais()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCasasDecimais() : getInstanceDispositivo().getCasasDecimais();
	}

	public void setCasasDecimais(Integer new_casasDecimais)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setCasasDecimais(new_casasDecimais);
	}
	
	public String getCasasDecimaisMask()
	{
		// Builds a grouped number pattern with exactly getCasasDecimais() fractional zeros.
		// Example: 2 gives "#,##0.00" and 0 gives "#,##0".
		String mask = "#,##0";

		if (getCasasDecimais() > 0) mask += ".";

		// The count is read again from the active store on each loop test, and a null count fails
		// on unboxing.
		for (int i = 0; i < getCasasDecimais(); i++) mask += "0";

		return mask;
	}
	
	public Integer getCasasDecimaisQuantidade()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCasasDecimaisQuantidade() : getInstanceDispositivo().getCasasDecimaisQuantidade();
	}

	public void setCasasDecimaisQuantidade(Integer new_casasDecimaisQuantidade)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setCasasDecimaisQuantidade(new_casasDecimaisQuantidade);
	}
	
	/**
	 * Same construction for quantities. Example: 3 gives "#,##0.000" and 0 leaves "#,##0".
	 */
	public String getCasasDecimaisQuantidadeMask()
	{
		String mask = "#,##0";

		if (getCasasDecimaisQuantidade() > 0) mask += ".";

		for (int i = 0; i < getCasasDecimaisQuantidade(); i++) mask += "0";

		return mask;
	}

	/**
	 * Input-device type is stored only on the device store, so it is not affected by server
	 * configuration.
	 */
	public ParametrosTipos.DispositivoTipo getProdutoDigitacaoTipos()
	{
		return getInstanceDispositivo().getProdutoDigitacaoTipos();
	}

	public void setProdutoDigitacaoTipos(ParametrosTipos.DispositivoTipo new_produtoDigitacao)
	{
		getInstanceDispositivo().setProdutoDigitacaoTipos(new_produtoDigitacao);
	}

	public Integer getProdutoDigitacaoTiposInteger()
	{
		return getInstanceDispositivo().getProdutoDigitacaoTiposInteger();
	}

	public void setProdutoDigitacaoTiposInteger(Integer new_produtoDigitacao)
	{
		getInstanceDispositivo().setProdutoDigitacaoTiposInteger(new_produtoDigitacao);
	}

	
	public ParametrosTipos.ProdutoCodigoTipo getProdutoCodigoTipos()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getProdutoCodigoTipos() : getInstanceDispositivo().getProdutoCodigoTipos();
	}

	/**
	 * Writes to the device store even when server configuration is active, while
	 * getProdutoCodigoTipos reads the server value; the two can then differ.
	 */
	public void setProdutoCodigoTipos(ParametrosTipos.ProdutoCodigoTipo new_produtoCodigo)
	{
		getInstanceDispositivo().setProdutoCodigoTipos(new_produtoCodigo);
	}

	public Integer getProdutoCodigoTiposInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getProdutoCodigoTiposInteger() : getInstanceDispositivo().getProdutoCodigoTiposInteger();
	}

	/**
	 * Same as the enum setter: always the device store.
	 */
	public void setProdutoCodigoTiposInteger(Integer new_produtoCodigo)
	{
		getInstanceDispositivo().setProdutoCodigoTiposInteger(new_produtoCodigo);
	}

	/**
	 * Screen orientation is a device-only setting.
	 */
	public  FuncoesUteis.DisplayOrientacao getOrientacao()
	{
		return getInstanceDispositivo().getOrientacao();
	}

	public void setOrientacao(FuncoesUteis.DisplayOrientacao orientacao)
	{
		getInstanceDispositivo().setOrientacao(orientacao);
	}

	public  Integer getOrientacaoInteger()
	{
		return getInstanceDispositivo().getOrientacaoInteger();
	}

	public void setOrientacaoInteger(Integer orientacao)
	{
		getInstanceDispositivo().setOrientacaoInteger(orientacao);
	}
	
	/**
	 * Device-only flag, read and written without routing.
	 */
	public Boolean getNotificacaoSemRede()
	{
		return getInstanceDispositivo().getNotificacaoSemRede();
	}

	public void setNotificacaoSemRede(Boolean pNotificacaoSemRede)
	{
		getInstanceDispositivo().setNotificacaoSemRede(pNotificacaoSemRede);
	}

	/**
	 * Printer settings are device-only, like the type and name accessors further down.
	 */
	public Boolean getUtilizaImpressoraBluetooth()
	{
		return getInstanceDispositivo().getUtilizaImpressoraBluetooth();
	}


	public void setUtilizaImpressoraBluetooth(Boolean valor)
	{
		getInstanceDispositivo().setUtilizaImpressoraBluetooth(valor);
	}
	
	/**
	 * Routed read of the stock calculation type; the setters follow the device-only write rule.
	 */
	public ParametrosTipos.CalculoEstoqueVendaTipo getCalculoEstoqueVenda()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCalculoEstoqueVenda() : getInstanceDispositivo().getCalculoEstoqueVenda();
	}

	public void setCalculoEstoqueVenda(ParametrosTipos.CalculoEstoqueVendaTipo new_calculoEstoqueVenda)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setCalculoEstoqueVenda(new_calculoEstoqueVenda);
	}

	public Integer getCalculoEstoqueVendaInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCalculoEstoqueVendaInteger() : getInstanceDispositivo().getCalculoEstoqueVendaInteger();
	}

	public void setCalculoEstoqueVendaInteger(Integer new_calculoEstoqueVenda)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setCalculoEstoqueVendaInteger(new_calculoEstoqueVenda);
	}

	/**
	 * Routed flag; the setter below changes only the device store.
	 */
	public Boolean getBloquearDadosPadrao()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getBloquearDadosPadrao() : getInstanceDispositivo().getBloquearDadosPadrao();
	}

	public void setBloquearDadosPadrao (Boolean new_bloquearDadosPadrao)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setBloquearDadosPadrao(new_bloquearDadosPadrao);
	}
	
	/**
	 * Routed read of the data origin type.
	 */
	public ParametrosTipos.OrigemDadosTipo getOrigemDados(){
		return getUsaConfigServidor() ? getInstanceServidor().getOrigemDados() : getInstanceDispositivo().getOrigemDados();
	}

	
	public void setOrigemDados(ParametrosTipos.OrigemDadosTipo new_OrigemDados){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setOrigemDados(new_OrigemDados);
	}
	
	public Integer getOrigemDadosInteger(){
		return getUsaConfigServidor() ? getInstanceServidor().getOrigemDadosInteger() : getInstanceDispositivo().getOrigemDadosInteger();
	}
	
	public void setOrigemDadosInteger(Integer new_OrigemDados){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setOrigemDadosInteger(new_OrigemDados);
	}

	
	/**
	 * Routed read of the user-seller link type.
	 */
	public ParametrosTipos.UsuarioVendedorTipo getUsuarioVendedor(){
		return getUsaConfigServidor() ? getInstanceServidor().getUsuarioVendedor() : getInstanceDispositivo().getUsuarioVendedor();
	}

	public void setUsuarioVendedor(ParametrosTipos.UsuarioVendedorTipo new_UsuarioVendedor){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setUsuarioVendedor(new_UsuarioVendedor);
	}

	
	public Integer getUsuarioVendedorInteger(){
		return getUsaConfigServidor() ? getInstanceServidor().getUsuarioVendedorInteger() : getInstanceDispositivo().getUsuarioVendedorInteger();
	}
	
	public void setUsuarioVendedorInteger(Integer new_UsuarioVendedor){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setUsuarioVendedorInteger(new_UsuarioVendedor);
	}

	/**
	 * Barcode-reader type lives only on the device store.
	 */
	public Tipos.TipoLeitorCodigoBarras getTipoLeitorCodigoBarras(){
		return getInstanceDispositivo().getTipoLeitorCodigoBarras();
	}

	public void setTipoLeitorCodigoBarras(Tipos.TipoLeitorCodigoBarras new_TipoLeitorCodigoBarras){
		getInstanceDispositivo().setTipoLeitorCodigoBarras(new_TipoLeitorCodigoBarras);
	}

	public Integer getTipoLeitorCodigoBarrasInteger(){
		return getInstanceDispositivo().getTipoLeitorCodigoBarrasInteger();
	}

	public void setTipoLeitorCodigoBarrasInteger(Integer new_TipoLeitorCodigoBarras){
		getInstanceDispositivo().setTipoLeitorCodigoBarrasInteger(new_TipoLeitorCodigoBarras);
	}

	/**
	 * Theme is device-only, in both enum and Integer forms.
	 */
	public ParametrosTipos.TemaTipo getTema(){
		return getInstanceDispositivo().getTema();
	}

	public void setTema(ParametrosTipos.TemaTipo new_Tema){
		getInstanceDispositivo().setTema(new_Tema);
	}

	public Integer getTemaInteger(){
		return getInstanceDispositivo().getTemaInteger();
	}

	public void setTemaInteger(Integer new_Tema){
		getInstanceDispositivo().setTemaInteger(new_Tema);
	}

	/**
	 * Routed read of the discount type; the setters drop writes under server configuration.
	 */
	public ParametrosTipos.DescontoTipo getDesconto(){
		return getUsaConfigServidor() ? getInstanceServidor().getDesconto() : getInstanceDispositivo().getDesconto();
	}

	public void setDesconto(ParametrosTipos.DescontoTipo new_Desconto){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setDesconto(new_Desconto);
	}

	public Integer getDescontoInteger(){
		return getUsaConfigServidor() ? getInstanceServidor().getDescontoInteger() : getInstanceDispositivo().getDescontoInteger();
	}

	public void setDescontoInteger(Integer new_Desconto){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setDescontoInteger(new_Desconto);
	}

	/**
	 * Routed read of the cost or sale price choice.
	 */
	public ParametrosTipos.PrecoCustoVendaTipo getPrecoCustoVenda(){
		return getUsaConfigServidor() ? getInstanceServidor().getPrecoCustoVenda() : getInstanceDispositivo().getPrecoCustoVenda();
	}

	public void setPrecoCustoVenda(ParametrosTipos.PrecoCustoVendaTipo new_PrecoCustoVenda){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setPrecoCustoVenda(new_PrecoCustoVenda);
	}

	public Integer getPrecoCustoVendaInteger(){
		return getUsaConfigServidor() ? getInstanceServidor().getPrecoCustoVendaInteger() : getInstanceDispositivo().getPrecoCustoVendaInteger();
	}

	public void setPrecoCustoVendaInteger(Integer new_PrecoCustoVenda){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setPrecoCustoVendaInteger(new_PrecoCustoVenda);
	}

	/**
	 * These settings are written to the server store when it is in effect, like the discount-type
	 * setters.
	 */
	public Boolean getPedidoBaixaUtiliza(){
		if (getUsaConfigServidor())
			return getInstanceServidor().getPedidoBaixaUtiliza();

		return getInstanceDispositivo().getPedidoBaixaUtiliza();
	}

	public void setPedidoBaixaUtiliza(Boolean new_PedidoBaixaUtiliza)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setPedidoBaixaUtiliza(new_PedidoBaixaUtiliza);
		else
			getInstanceDispositivo().setPedidoBaixaUtiliza(new_PedidoBaixaUtiliza);
	}

	/**
	 * Routed read; unlike getPedidoBaixaUtiliza, its setters drop the write under server
	 * configuration.
	 */
	public Tipos.PedidoBaixaTipo getTipoPedidoBaixa(){
		return getUsaConfigServidor() ? getInstanceServidor().getTipoPedidoBaixa() : getInstanceDispositivo().getTipoPedidoBaixa();
	}

	public void setTipoPedidoBaixa(Tipos.PedidoBaixaTipo new_TipoPedidoBaixa){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTipoPedidoBaixa(new_TipoPedidoBaixa);
	}

	public Integer getTipoPedidoBaixaInteger(){
		return getUsaConfigServidor() ? getInstanceServidor().getTipoPedidoBaixaInteger() : getInstanceDispositivo().getTipoPedidoBaixaInteger();
	}

	public void setTipoPedidoBaixaInteger(Integer new_TipoPedidoBaixa){
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTipoPedidoBaixaInteger(new_TipoPedidoBaixa);
	}

	/**
	 * Routed read; its setters write only while the device store is in effect.
	 */
	public Tipos.PedidoBaixaAutomaticaTipo getTipoPedidoBaixaAutomatica()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTipoPedidoBaixaAutomatica() : getInstanceDispositivo().getTipoPedidoBaixaAutomatica();
	}

	public void setTipoPedidoBaixaAutomatica(Tipos.PedidoBaixaAutomaticaTipo new_BaixaAutomatica)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTipoPedidoBaixaAutomatica(new_BaixaAutomatica);
	}

	public Integer getTipoPedidoBaixaAutomaticaInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTipoPedidoBaixaAutomaticaInteger() : getInstanceDispositivo().getTipoPedidoBaixaAutomaticaInteger();
	}

	public void setTipoPedidoBaixaAutomaticaInteger(Integer new_BaixaAutomatica)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTipoPedidoBaixaAutomaticaInteger(new_BaixaAutomatica);
	}

	/**
	 * Cash register number is device-only, whatever the flag says.
	 */
	public Integer getPedidoBaixaNroCaixa()
	{
		return getInstanceDispositivo().getPedidoBaixaNroCaixa();
	}

	public void setPedidoBaixaNroCaixa(Integer new_Caixa)
	{
		getInstanceDispositivo().setPedidoBaixaNroCaixa(new_Caixa);
	}

	/**
	 * Getters and setters for this setting both follow the active store, including writes to the
	 * server store.
	 */
	public Tipos.ControlaProcessoVenda getControlaProcessoVenda()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getControlaProcessoVenda() : getInstanceDispositivo().getControlaProcessoVenda();
	}

	public void setControlaProcessoVenda(Tipos.ControlaProcessoVenda new_processo)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setControlaProcessoVenda(new_processo);
		else
			getInstanceDispositivo().setControlaProcessoVenda(new_processo);
	}

	public Integer getControlaProcessoVendaInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getControlaProcessoVendaInteger() : getInstanceDispositivo().getControlaProcessoVendaInteger();
	}

	public void setControlaProcessoVendaInteger(Integer new_processo)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setControlaProcessoVendaInteger(new_processo);
		else
			getInstanceDispositivo().setControlaProcessoVendaInteger(new_processo);
	}

	/**
	 * Same two-way routing as getControlaProcessoVenda, for kit items.
	 */
	public Tipos.LancaItensKit getLancaItensKit()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getLancaItensKit() : getInstanceDispositivo().getLancaItensKit();
	}

	public void setLancaItensKit(Tipos.LancaItensKit new_kit)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setLancaItensKit(new_kit);
		else
			getInstanceDispositivo().setLancaItensKit(new_kit);
	}

	public Integer getLancaItensKitInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getLancaItensKitInteger() : getInstanceDispositivo().getLancaItensKitInteger();
	}

	public void setLancaItensKitInteger(Integer new_kit)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setLancaItensKitInteger(new_kit);
		else
			getInstanceDispositivo().setLancaItensKitInteger(new_kit);
	}

	/**
	 * This flag and the start and end integers below are read and written on the active store,
	 * including the server store when it is in effect.
	 */
	public Boolean getUtilizaCbFormatado()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getUtilizaCbFormatado() : getInstanceDispositivo().getUtilizaCbFormatado();
	}

	public void setUtilizaCbFormatado(Boolean new_formatado)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setUtilizaCbFormatado(new_formatado);
		else
			getInstanceDispositivo().setUtilizaCbFormatado(new_formatado);
	}

	public Integer getCbValorIni()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCbValorIni() : getInstanceDispositivo().getCbValorIni();
	}

	public void setCbValorIni(Integer new_ValorIni)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setCbValorIni(new_ValorIni);
		else
			getInstanceDispositivo().setCbValorIni(new_ValorIni);
	}

	public Integer getCbValorFim()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCbValorFim() : getInstanceDispositivo().getCbValorFim();
	}

	public void setCbValorFim(Integer new_ValorFim)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setCbValorFim(new_ValorFim);
		else
			getInstanceDispositivo().setCbValorFim(new_ValorFim);
	}

	public Integer getCbPesoIni()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCbPesoIni() : getInstanceDispositivo().getCbPesoIni();
	}

	public void setCbPesoIni(Integer new_PesoIni)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setCbPesoIni(new_PesoIni);
		else
			getInstanceDispositivo().setCbPesoIni(new_PesoIni);
	}

	public Integer getCbPesoFim()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCbPesoFim() : getInstanceDispositivo().getCbPesoFim();
	}

	public void setCbPesoFim(Integer new_PesoFim)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setCbPesoFim(new_PesoFim);
		else
			getInstanceDispositivo().setCbPesoFim(new_PesoFim);
	}

	public Integer getCbCodigoProdIni()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCbCodigoProdIni() : getInstanceDispositivo().getCbCodigoProdIni();
	}

	public void setCbCodigoProdIni(Integer new_CodigoProdIni)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setCbCodigoProdIni(new_CodigoProdIni);
		else
			getInstanceDispositivo().setCbCodigoProdIni(new_CodigoProdIni);
	}

	public Integer getCbCodigoProdFim()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCbCodigoProdFim() : getInstanceDispositivo().getCbCodigoProdFim();
	}

	public void setCbCodigoProdFim(Integer new_CodigoProdFim)
	{
		if(getUsaConfigServidor())
			getInstanceServidor().setCbCodigoProdFim(new_CodigoProdFim);
		else
			getInstanceDispositivo().setCbCodigoProdFim(new_CodigoProdFim);
	}

	/**
	 * Printer type and name are held only on the device store.
	 */
	public BluetoothPrinterBuilder.BluetoothPrinterType getImpressoraBluetoothTipo()
	{
		return getInstanceDispositivo().getImpressoraBluetoothTipo();
	}

	public Integer getImpressoraBluetoothTipoInteger()
	{
		return getInstanceDispositivo().getImpressoraBluetoothTipoInteger();
	}

	public void setImpressoraBluetoothTipoInteger(Integer new_impressorabluetoothtipo)
	{
		getInstanceDispositivo().setImpressoraBluetoothTipoInteger(new_impressorabluetoothtipo);
	}

	public void setImpressoraBluetoothTipo(BluetoothPrinterBuilder.BluetoothPrinterType new_impressorabluetoothtipo)
	{
		getInstanceDispositivo().setImpressoraBluetoothTipo(new_impressorabluetoothtipo);
	}

	public String getImpressoraBluetoothNome()
	{
		return getInstanceDispositivo().getImpressoraBluetoothNome();
	}

	public void setImpressoraBluetoothNome(String new_impressorabluetoothnome)
	{
		getInstanceDispositivo().setImpressoraBluetoothNome(new_impressorabluetoothnome);
	}

	/**
	 * The lock settings are read from the active store, but their setters below write only while
	 * the device store is in effect.
	 */
	public PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo getTravaQtdMinimaVenda()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTravaQtdMinimaVenda() : getInstanceDispositivo().getTravaQtdMinimaVenda();
	}

	public PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo getTravaQtdMaximaVenda()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTravaQtdMaximaVenda() : getInstanceDispositivo().getTravaQtdMaximaVenda();
	}

	public ParametrosTipos.PermiteMeiaCaixaTipo getPermiteMeiaCaixa()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getPermiteMeiaCaixa() : getInstanceDispositivo().getPermiteMeiaCaixa();
	}

	public PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo getTravaValorMinimoVenda()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTravaValorMinimoVenda() : getInstanceDispositivo().getTravaValorMinimoVenda();
	}

	public Integer getTravaQtdMinimaVendaInteger()
	{
		PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo travaQtde = getUsaConfigServidor() ? getInstanceServidor().getTravaQtdMinimaVenda() : getInstanceDispositivo().getTravaQtdMinimaVenda();

		// Returns the enum's ordinal, so the number follows the declaration order of
		// TravaQuantidadeMinimaVendaTipo. A null setting throws NullPointerException.
		return travaQtde.ordinal();
	}

	public Integer getTravaQtdMaximaVendaInteger()
	{
		PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo travaQtdeMax = getUsaConfigServidor() ? getInstanceServidor().getTravaQtdMaximaVenda() : getInstanceDispositivo().getTravaQtdMaximaVenda();

		// Ordinal of the active maximum-quantity setting; a null setting throws in the same way.
		return travaQtdeMax.ordinal();
	}

	public Integer getPermiteMeiaCaixaInteger()
	{
		ParametrosTipos.PermiteMeiaCaixaTipo travaMeiaCaixa = getUsaConfigServidor() ? getInstanceServidor().getPermiteMeiaCaixa() : getInstanceDispositivo().getPermiteMeiaCaixa();

		// Ordinal of the active half-box setting.
		return travaMeiaCaixa.ordinal();
	}

	public Integer getTravaValorMinimoVendaInteger()
	{
		PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo travaValor = getUsaConfigServidor() ? getInstanceServidor().getTravaValorMinimoVenda() : getInstanceDispositivo().getTravaValorMinimoVenda();

		// Ordinal of the active minimum-value setting.
		return travaValor.ordinal();
	}

	/**
	 * Dropped under server configuration, so the routed getter keeps showing the server value.
	 */
	public void setTravaQtdMinimaVenda(PedidoItemTravaValorQtde.TravaQuantidadeMinimaVendaTipo new_TravaQtdMinimaVenda)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTravaQtdMinimaVenda(new_TravaQtdMinimaVenda);
	}

	public void setTravaQtdMaximaVenda(PedidoItemTravaValorQtde.TravaQuantidadeMaximaVendaTipo new_TravaQtdMaximaVenda)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTravaQtdMaximaVenda(new_TravaQtdMaximaVenda);
	}

	public void setPermiteMeiaCaixa(ParametrosTipos.PermiteMeiaCaixaTipo new_PermiteMeiaCaixa)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setPermiteMeiaCaixa(new_PermiteMeiaCaixa);
	}

	public void setTravaValorMinimoVenda(PedidoItemTravaValorQtde.TravaValorMinimoVendaTipo new_TravaValorMinimoVenda)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTravaValorMinimoVenda(new_TravaValorMinimoVenda);
	}

	/**
	 * The Integer setters pass the raw number to the device store, which does the conversion to
	 * the enum.
	 */
	public void setTravaValorMinimoVendaInteger(Integer new_TravaValorMinimo)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTravaValorMinimoVendaInteger(new_TravaValorMinimo);
	}

	public void setTravaQtdMinimaVendaInteger(Integer new_TravaQtdMinimo)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTravaQtdMinimaVendaInteger(new_TravaQtdMinimo);
	}

	public void setTravaQtdMaximaVendaInteger(Integer new_TravaQtdMaximo)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTravaQtdMaximaVendaInteger(new_TravaQtdMaximo);
	}

	public void setPermiteMeiaCaixaInteger(Integer new_MeiaCaixa)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setPermiteMeiaCaixaInteger(new_MeiaCaixa);
	}

	/**
	 * Routed read of the default list type; setters drop writes under server configuration.
	 */
	public Tipos.TipoLista getTipoListaPadrao()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTipoListaPadrao() : getInstanceDispositivo().getTipoListaPadrao();
	}

	public Integer getTipoListaPadraoInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getTipoListaPadraoInteger() : getInstanceDispositivo().getTipoListaPadraoInteger();
	}

	public void setTipoListaPadrao(Tipos.TipoLista new_tipolista)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTipoListaPadrao(new_tipolista);
	}

	public void setTipoListaPadraoInteger(Integer new_tipolista)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setTipoListaPadraoInteger(new_tipolista);
	}

	/**
	 * Same routing as getTipoListaPadrao, for the default list order.
	 */
	public Tipos.OrdemLista getOrdemListaPadrao()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getOrdemListaPadrao() : getInstanceDispositivo().getOrdemListaPadrao();
	}

	public Integer getOrdemListaPadraoInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getOrdemListaPadraoInteger() : getInstanceDispositivo().getOrdemListaPadraoInteger();
	}

	public void setOrdemListaPadrao(Tipos.OrdemLista new_ordenacao)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setOrdemListaPadrao(new_ordenacao);
	}

	public void setOrdemListaPadraoInteger(Integer new_ordenacao)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setOrdemListaPadraoInteger(new_ordenacao);
	}

	/**
	 * Routed read of the customer approval type.
	 */
	public ParametrosTipos.AprovacaoClientesTipo getAprovacaoClientes()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getAprovacaoClientes() : getInstanceDispositivo().getAprovacaoClientes();
	}

	public Integer getAprovacaoClientesInteger()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getAprovacaoClientesInteger() : getInstanceDispositivo().getAprovacaoClientesInteger();
	}

	public void setAprovacaoClientes(ParametrosTipos.AprovacaoClientesTipo new_aprovacao)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setAprovacaoClientes(new_aprovacao);
	}

	public void setAprovacaoClientesInteger(Integer new_aprovacao)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setAprovacaoClientesInteger(new_aprovacao);
	}
	
	/**
	 * Printing layouts from here on are device-only and are not affected by the flag.
	 */
	public Layout getLayoutFuturaMobile()
	{
		return getInstanceDispositivo().getLayoutFuturaMobile();
	}

	public Integer getLayoutFuturaMobileInteger()
	{
		return getInstanceDispositivo().getLayoutFuturaMobileInteger();
	}

	public String getLayoutFuturaMobileDescricao()
	{
		// Unlike the other description getters, this one has no null check, so a missing layout
		// raises NullPointerException.
		return getInstanceDispositivo().getLayoutFuturaMobile().getDescricao();
	}

	public void setLayoutFuturaMobile(Layout new_Layout)
	{
		getInstanceDispositivo().setLayoutFuturaMobile(new_Layout);
	}

	/**
	 * Declares Exception; any rejection from the device setter reaches the caller.
	 */
	public void setLayoutFuturaMobileInteger(Integer new_Layout) throws Exception
	{
		getInstanceDispositivo().setLayoutFuturaMobileInteger(new_Layout);
	}
	
	public Layout getLayoutListaEscolar()
	{
		return getInstanceDispositivo().getLayoutListaEscolar();
	}

	public Integer getLayoutListaEscolarInteger()
	{
		return getInstanceDispositivo().getLayoutListaEscolarInteger();
	}

	public String getLayoutListaEscolarDescricao()
	{
		// Same direct getDescricao call as the layout above, with no null check.
		return getInstanceDispositivo().getLayoutListaEscolar().getDescricao();
	}

	public void setLayoutListaEscolar(Layout new_Layout)
	{
		getInstanceDispositivo().setLayoutListaEscolar(new_Layout);
	}

	public void setLayoutListaEscolarInteger(Integer new_Layout) throws Exception
	{
		getInstanceDispositivo().setLayoutListaEscolarInteger(new_Layout);
	}
	
	public Layout getLayoutMovimentacaoCaixa()
	{
		return getInstanceDispositivo().getLayoutMovimentacaoCaixa();
	}

	public Integer getLayoutMovimentacaoCaixaInteger()
	{
		return getInstanceDispositivo().getLayoutMovimentacaoCaixaInteger();
	}

	public String getLayoutMovimentacaoCaixaDescricao()
	{
		// Also calls getDescricao directly, so a missing layout throws.
		return getInstanceDispositivo().getLayoutMovimentacaoCaixa().getDescricao();
	}

	public void setLayoutMovimentacaoCaixa(Layout new_Layout)
	{
		getInstanceDispositivo().setLayoutMovimentacaoCaixa(new_Layout);
	}
	
	public void setLayoutMovimentacaoCaixaInteger(Integer new_Layout) throws Exception
	{
		getInstanceDispositivo().setLayoutMovimentacaoCaixaInteger(new_Layout);
	}
	
	/**
	 * Routed flag; the setter writes only while the device store is in effect.
	 */
	public Boolean getCpfCnpjNulo()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getCpfCnpjNulo() : getInstanceDispositivo().getCpfCnpjNulo();
	}

	public void setCpfCnpjNulo(Boolean new_cpfCnpfNulo)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setCpfCnpjNulo(new_cpfCnpfNulo);
	}
	
	/**
	 * Both seller-validation flags are read from the active store; their setters are dropped under
	 * server configuration.
	 */
	public Boolean getValidaVendedor()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getValidaVendedor() : getInstanceDispositivo().getValidaVendedor();
	}
	
	public Boolean getValidaVendedorExterno()
	{
		return getUsaConfigServidor() ? getInstanceServidor().getValidaVendedorExterno() : getInstanceDispositivo().getValidaVendedorExterno();
	}

	public void setValidaVendedor(Boolean new_validaVendedor)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setValidaVendedor(new_validaVendedor);
	}
	
	public void setValidaVendedorExterno(Boolean new_validaVendedorExterno)
	{
		if(!getUsaConfigServidor())
			getInstanceDispositivo().setValidaVendedorExterno(new_validaVendedorExterno);
	}

	/**
	 * Local authentication flag, user and password are kept only on the device store.
	 */
	public Boolean getUtilizaAutenticacaoLocal()
	{
		return getInstanceDispositivo().getUtilizaAutenticacaoLocal();
	}
	
	public void setUtilizaAutenticacaoLocal(Boolean  new_UtilizaAutenticacaoLocal)
	{
		getInstanceDispositivo().setUtilizaAutenticacaoLocal(new_UtilizaAutenticacaoLocal);
	}

	public String getAutenticacaoLocalUsuario()
	{
		return getInstanceDispositivo().getAutenticacaoLocalUsuario();
	}
	
	public void setAutenticacaoLocalUsuario(String new_AutenticacaoLocalUsuario)
	{
		getInstanceDispositivo().setAutenticacaoLocalUsuario(new_AutenticacaoLocalUsuario);	
	}

	public String getAutenticacaoLocalSenha()
	{
		return getInstanceDispositivo().getAutenticacaoLocalSenha();
	}
	
	public void setAutenticacaoLocalSenha(String new_AutenticacaoLocalSenha)
	{
		getInstanceDispositivo().setAutenticacaoLocalSenha(new_AutenticacaoLocalSenha);	
	}

}
