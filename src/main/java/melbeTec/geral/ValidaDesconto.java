package melbeTec.geral;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.geral.Tipos;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.Usuario;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

/**
 * Regras de desconto do pedido e dos itens; cada uma lança a mensagem ao usuário quando o
 * desconto não é aceito. No sistema flex o limite vem do tipo de limite dos parâmetros: o máximo
 * do vendedor (o funcionário do usuário atual), o do produto, ou os dois. Um máximo 0 é "sem
 * limite".
 */
public class ValidaDesconto {

    /**
     * Desconto do pedido: entre 0 e a soma dos itens; no flex, em percentual sobre os itens,
     * dentro do limite do vendedor.
     */
    public static void validarDesconto(Pedido pedido, float desconto) throws Exception {
        float base = 0;
        for (PedidoItem item : pedido.getPedidoItens())
            base += item.getTotalLiquido();
        if (desconto < 0 || desconto > base)
            throw new ExceptionRes(R.string.pedido_item_desconto_invalido);
        if (desconto == 0 || base == 0 || !Parametros.getInstace().getUtilizaSistemaFlex())
            return;

        Tipos.TipoLimiteDescontoFlex limite = Parametros.getInstace().getLimiteDescontoFlex();
        if (limite == Tipos.TipoLimiteDescontoFlex.LDESC_VENDEDOR || limite == Tipos.TipoLimiteDescontoFlex.LDESC_PELOMENOR)
            validar(desconto * 100f / base, getDescontoMaximoFlexVendedor(), base);
    }

    /**
     * Desconto do item: entre 0 e o total bruto. No flex, o percentual abaixo do preço de
     * referência respeita o limite; fora dele, o desconto máximo do produto.
     */
    public static void validarDescontoItem(PedidoItem item) throws Exception {
        validarFaixa(item);
        if (Parametros.getInstace().getUtilizaSistemaFlex())
            validarFlex(item, item.getPercentualDescontoFlex(), item.getValorTotalReferencia());
        else if (item.getProduto() != null && item.getProduto().getDescontoMaximo() != null)
            validar(item.getDescontoPercentual(), item.getProduto().getDescontoMaximo(), item.getTotalUnitBruto());
    }

    /**
     * Desconto dado no item pelo diálogo de desconto flex unitário: a faixa e o limite flex sobre
     * o percentual de desconto do item.
     */
    public static void validarValoreDescontoFlexItem(PedidoItem item) throws Exception {
        validarFaixa(item);
        validarFlex(item, item.getDescontoPercentual(), item.getTotalUnitBruto());
    }

    private static void validarFaixa(PedidoItem item) throws Exception {
        if (item.getDescontoValor() < 0 || item.getDescontoValor() > item.getTotalUnitBruto())
            throw new ExceptionRes(R.string.pedido_item_desconto_invalido);
    }

    private static void validarFlex(PedidoItem item, float percentual, float base) throws Exception {
        if (percentual <= 0)
            return;
        Tipos.TipoLimiteDescontoFlex limite = Parametros.getInstace().getLimiteDescontoFlex();
        if (limite == null || limite == Tipos.TipoLimiteDescontoFlex.LDESC_NENHUM)
            return;
        if ((limite == Tipos.TipoLimiteDescontoFlex.LDESC_PRODUTO || limite == Tipos.TipoLimiteDescontoFlex.LDESC_PELOMENOR)
                && item.getProduto() != null && item.getProduto().getDescontoFlexMaximo() != null)
            validar(percentual, item.getProduto().getDescontoFlexMaximo(), base);
        if (limite == Tipos.TipoLimiteDescontoFlex.LDESC_VENDEDOR || limite == Tipos.TipoLimiteDescontoFlex.LDESC_PELOMENOR)
            validar(percentual, getDescontoMaximoFlexVendedor(), base);
    }

    /** Compara os valores em dinheiro sobre a base, arredondados como o pedido os arredonda: o máximo arredondado passa. */
    private static void validar(float desconto, float descontoMaximo, float base) throws Exception {
        if (descontoMaximo != 0 && PedidoItem.arredondar(base * desconto / 100f) > PedidoItem.arredondar(base * descontoMaximo / 100f))
            throw new ExceptionRes(R.string.desconto_acima_permitido);
    }

    /**
     * Máximo flex do funcionário ligado ao usuário atual; 0 sem funcionário.
     */
    private static float getDescontoMaximoFlexVendedor() throws Exception {
        Usuario usuario = ControleAcesso.getInstance().getUser_current();
        if (usuario == null || usuario.getFk_funcionario() == null || usuario.getFk_funcionario() == 0)
            return 0;
        String maximo = BaseDados.getInstance().getLoockup(usuario.getFk_funcionario().toString(), "cadastro", "_id",
                "coalesce(desconto_flex_maximo, 0)", "");
        if (maximo == null || maximo.trim().equals(""))
            return 0;
        return Float.valueOf(maximo);
    }
}
