/*
 * Declares shared ModuloAcesso instances, each joining the key string returned by getModulo with a
 * description resource. Callers such as the permission check in
 * GenericModelPendingActivityController can then use one fixed object per module, and the same
 * description appears in any permission-denied message.
 */
package melbeTec.controleacesso;

import br.com.syrotix.genericmodel.R;

public class ModulosGenericos {

    /**
     * The descriptions are resource ids, so the text is looked up only when getDescricao is
     * called, not when these static constants are created.
     */
    public static final ModuloAcesso SysModulo_VendedorClientes = new ModuloAcesso("GFuturaMobileVendedorClientes", R.string.modulo_acesso_vendedor_clientes);
    public static final ModuloAcesso SysModulo_VendedorVendas = new ModuloAcesso("GFuturaMobileVendedorVendas", R.string.modulo_acesso_vendedor_vendas);
    public static final ModuloAcesso SysModulo_DescontoAcima = new ModuloAcesso("GFuturaMobileDescontoAcima", R.string.modulo_acesso_desconto_acima);
    public static final ModuloAcesso SysModulo_MarcaDesmarcaConfServidor = new ModuloAcesso("GMarcaConfigUtilizaConfigServidor",R.string.modulo_acesso_marca_desmarca_conf_servidor);
    public static final ModuloAcesso SysModulo_ConsultaPedidoServidor = new ModuloAcesso("GFuncMobileConsultaPedidoServidor",R.string.modulo_acesso_consulta_pedido_servidor);
    public static final ModuloAcesso SysModulo_EditarPedidoServidor = new ModuloAcesso("GFuncMobileEditarPedidoServidor",R.string.modulo_acesso_editar_pedido_servidor);

    public static final ModuloAcesso SysModulo_AbrirFecharCaixa = new ModuloAcesso("GFuncMobileAbrirFecharCaixa",R.string.modulo_acesso_abrir_fechar_caixa);
    public static final ModuloAcesso SysModulo_VisualizarCaixaFechamento = new ModuloAcesso("GFuncMobileVisualizarCaixaFechamento",R.string.modulo_acesso_visualizar_caixa_fechamento);
    public static final ModuloAcesso SysModulo_MovimentoCaixa = new ModuloAcesso("GFuncMobileMovimentoCaixa",R.string.modulo_acesso_movimento_caixa);
    public static final ModuloAcesso SysModulo_FecharCaixaOutroUsuario = new ModuloAcesso("GFuncMobileFecharCaixaOutroUsuario",R.string.modulo_acesso_fechar_caixa_outro_usuario);

    public static final ModuloAcesso SysModulo_VendaAbaixoMinimo = new ModuloAcesso("GFuncVendeAbaixoMinimo",R.string.modulo_acesso_venda_abaixo_minimo);

    public static final ModuloAcesso SysModulo_EditarCadastroCliente = new ModuloAcesso("GFuncMobileEditarCadastroCliente",R.string.modulo_acesso_editar_cadastro_cliente);
}
