/*
 * Declares the access modules the app names. Each is a shared ModuloAcesso constant built from a
 * string identifier and a string resource id for its label. As static final fields they are
 * created once, when the class is first initialized, and every reference gets the same instance.
 * The class has no behavior of its own; it only gathers these ten constants.
 */
package br.com.syrotix.futuravendasexternas.controller.acess;

import br.com.syrotix.futuravendasexternas.R;

import melbeTec.controleacesso.ModuloAcesso;

public class FuturaVendasExternasModulos
{
    /**
     * The identifier strings are written out literally and are unrelated to the constant or
     * resource names, so renaming a constant or its label resource leaves the identifier
     * unchanged.
     */
    public static final ModuloAcesso SysModulo_FuturaMobile                             = new ModuloAcesso("FuturaMobile.apk"                                        , R.string.modulo_acesso_futura_mobile);
    public static final ModuloAcesso SysModulo_Aparencia                                = new ModuloAcesso("GFuturaMobileTema"                                       , R.string.modulo_acesso_aparencia);
    public static final ModuloAcesso SysModulo_Cliente                                  = new ModuloAcesso("GFuturaMobileCliente"                                    , R.string.modulo_acesso_cliente);
    public static final ModuloAcesso SysModulo_Venda                                    = new ModuloAcesso("GFuturaMobileVenda"                                      , R.string.modulo_acesso_venda);
    public static final ModuloAcesso SysModulo_Catalago                                 = new ModuloAcesso("GFuturaMobileCatalago"                                   , R.string.modulo_acesso_catalogo);
    public static final ModuloAcesso SysModulo_Replicacao                               = new ModuloAcesso("GFuturaMobileReplicacao"                                 , R.string.modulo_acesso_replicacao);
    /**
     * These two identifiers differ only in Qtd versus Valor, and each has its own label resource.
     */
    public static final ModuloAcesso SysModulo_DigitaQtdDetalhePedidoVenda              = new ModuloAcesso("GFuncMobileDigitaQtdNosDetalhesDoItemPedidoVenda"        , R.string.modulo_acesso_digita_qtd_detalhe_pedido_venda);
    public static final ModuloAcesso SysModulo_DigitaValorDetalhePedidoVenda            = new ModuloAcesso("GFuncMobileDigitaValorNosDetalhesDoItemPedidoVenda"      , R.string.modulo_acesso_digita_valor_detalhe_pedido_venda);
    public static final ModuloAcesso SysModulo_BaixaPedido                              = new ModuloAcesso("GFuturaMobileBaixaPedido"                                , R.string.modulo_acesso_baixa_pedido);
    public static final ModuloAcesso SysModulo_AlterarDataEmissao                       = new ModuloAcesso("GFuncMobileAlterarDataEmissao"                           , R.string.modulo_acesso_alterar_data_emissao);
}
