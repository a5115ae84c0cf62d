package melbeTec.bd.pedido;

import android.content.ContentValues;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

/**
 * Test data for the order tests: an open local base with the rows a server import brings for a
 * sale (company 1, client 2, seller 3 with a 10% flex limit and user 1 linked to it, sale order type 1, price tables 1 and
 * 2, products 10 and 20 with bar codes, prices and discount limits) and the device parameters pointing at them.
 */
public final class BasePedidoTeste {

    public static final int EMPRESA = 1, CLIENTE = 2, VENDEDOR = 3, TIPO_PEDIDO = 1;
    public static final int TABELA_VAREJO = 1, TABELA_ATACADO = 2;
    public static final int PRODUTO_A = 10, PRODUTO_B = 20, USUARIO = 1;

    private BasePedidoTeste() {
    }

    /** Opens a new base with the sale rows; pFlex turns the flex system on with the seller's limit. */
    public static BaseDados abrirBase(boolean pFlex) {
        MobileApp.getInstance().createNewDb("pedidos", null);
        BaseDados bd = BaseDados.getInstance();
        bd.setReplicacao(true);
        linha("tabela_preco", "_id", TABELA_VAREJO, "descricao", "VAREJO", "status", 0);
        linha("tabela_preco", "_id", TABELA_ATACADO, "descricao", "ATACADO", "status", 0);
        linha("cadastro", "_id", EMPRESA, "fantasia", "LOJA", "chk_empresa", "S", "status", 1, "data_cadastro", "2024\\01\\01");
        linha("cadastro", "_id", CLIENTE, "fantasia", "CLIENTE", "chk_cliente", "S", "status", 1, "data_cadastro", "2024\\01\\01");
        linha("cadastro", "_id", VENDEDOR, "fantasia", "VENDEDOR", "chk_vendedor", "S", "chk_funcionario", "S", "status", 1,
                "tipo_vendedor", 0, "desconto_flex_maximo", 10, "data_cadastro", "2024\\01\\01");
        linha("tipo_pedido", "_id", TIPO_PEDIDO, "tipo", 0, "descricao", "VENDA");
        produto(PRODUTO_A, "CANETA", "789000000010", 10f, 8f);
        produto(PRODUTO_B, "CADERNO", "789000000020", 5f, 4f);
        linha("sys_usuario", "_id", USUARIO, "fk_funcionario", VENDEDOR, "nome", "VENDAS", "tipo", 0, "status", 0);
        linha("parametros", "_id", 1, "fk_empresa", EMPRESA, "fk_tipo_pedido_venda", TIPO_PEDIDO, "fk_tabela_preco", TABELA_VAREJO,
                "fk_vendedor", VENDEDOR, "usuario_vendedor", 0, "utiliza_sistema_flex", pFlex ? "S" : "N",
                "limite_desconto_flex", pFlex ? 1 : 0, "fk_usuario", USUARIO, "controla_usuario", "N", "casas_decimais", 2, "casas_decimais_quantidade", 3);
        // what MainActivity does with the base: parameters, then the current user (the default one)
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        return bd;
    }

    private static void produto(int pId, String pDescricao, String pCodigoBarra, float pVarejo, float pAtacado) {
        // product limits: 15% off the price, 5% under the reference price in the flex system
        linha("produto", "_id", pId, "descricao", pDescricao, "referencia", "R" + pId, "desconto_maximo", 15, "desconto_flex_maximo", 5);
        linha("produto_codigo_barra", "_id", pId, "fk_produto", pId, "codigo_barra", pCodigoBarra);
        linha("produto_preco", "_id", pId, "fk_produto", pId, "fk_tabela_preco", TABELA_VAREJO, "valor", pVarejo);
        linha("produto_preco", "_id", pId + 1, "fk_produto", pId, "fk_tabela_preco", TABELA_ATACADO, "valor", pAtacado);
    }

    /** An item of pQuantidade x pProduto added to pPedido, as the order screen adds it. */
    public static PedidoItem adicionar(Pedido pPedido, int pProduto, float pQuantidade) throws Exception {
        PedidoItem item = new PedidoItem();
        item.Novo();
        item.setProdutoInteger(pProduto);
        item.setQuantidade(pQuantidade);
        pPedido.AddItem(item);
        return item;
    }

    /** One row: column name, value, column name, value... */
    public static void linha(String pTabela, Object... pValores) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pValores.length; i += 2) {
            Object valor = pValores[i + 1];
            if (valor == null)
                v.putNull((String) pValores[i]);
            else if (valor instanceof Integer)
                v.put((String) pValores[i], (Integer) valor);
            else if (valor instanceof Float)
                v.put((String) pValores[i], (Float) valor);
            else
                v.put((String) pValores[i], valor.toString());
        }
        BaseDados bd = BaseDados.getInstance();
        if (bd.insert(pTabela, v) != 1)
            throw new IllegalStateException(pTabela + ": " + bd.getUltimoErro().Menssage);
    }
}
