package br.com.syrotix.futuravendasexternas.View.Catalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import br.com.syrotix.futuravendasexternas.Parcelable.PedidoItemParcelable;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesSessaoTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog.SubMenuTipo;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.bd.produto.ProdutoConsultaDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.pedido.PedidoItem;
import melbeTec.utils.GenericUtils;

/**
 * The catalogue (side menu's Catálogo) on a base imported from the ERP stand-in: a group's products
 * with their prices, a promotion's product in the cart with another product typed in the flex
 * dialog and the order it generates, and the refusals (below the minimum value, above the stock, an
 * inactive product).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CatalogoTest {

    private ErpTestServer mServidor;

    @Before
    public void iniciarServidor() throws Exception {
        mServidor = ErpTestServer.iniciar();
    }

    @After
    public void parar() {
        ControleAcesso.getInstance().logout();
        mServidor.parar();
    }

    /**
     * Runs pSql on the stand-in, imports the base from it, turns on the server's mobile
     * configuration (company 1, price table 1...) as the settings screen does, logs pUsuario in and
     * opens the catalogue.
     */
    private CatalogoView abrir(String pUsuario, String... pSql) throws Exception {
        try (Connection c = DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha());
             Statement s = c.createStatement()) {
            for (String vSql : pSql)
                s.executeUpdate(vSql);
        }
        BaseTeste.criar(mServidor, "catalogo");
        ClientesSessaoTeste.usarConfiguracaoDoServidor();
        ControleAcesso.getInstance().AtualizarControleAcesso();
        assertEquals(ControleAcesso.LoginAutenticacao.OK,
                ControleAcesso.getInstance().login(pUsuario, "1234", FuturaVendasExternasModulos.SysModulo_FuturaMobile));
        CatalogoView tela = Robolectric.buildActivity(CatalogoView.class).setup().get();
        desenhar(tela);
        return tela;
    }

    /** A promotion of company 1 running this month with 10% off product 101 (ARROZ). */
    private static final String[] PROMOCAO = {
            "insert into pedido_promocao (id, descricao, data_cadastro, fk_empresa, status, data_inicial, data_final)"
                    + " values (1, 'SEMANA DO ARROZ', current_date, 1, 0, current_date - 1, current_date + 30)",
            "insert into pedido_desconto (id, tipo, fk_empresa, fk_pedido_promocao, fk_produto, status, produto_desconto)"
                    + " values (1, 3, 1, 1, 101, 0, 10)"};

    // ----------------------------------------------------------------------------------------
    @Test
    public void grupoMostraSeusProdutosComPrecoDaTabela() throws Exception {
        CatalogoView tela = abrir("ANA");

        subgrupo(tela, "Mercearia");

        assertEquals(1, ((ViewPager) tela.findViewById(R.id.CatalogoView_vpMain)).getCurrentItem());
        List<View> produtos = produtos(tela);
        assertEquals(2, produtos.size());
        assertEquals("ARROZ TIPO 1 5KG - UN", texto(produtos.get(0), R.id.CatalogoLista_tvDescricao));
        assertEquals("R$ " + GenericUtils.formatarValor(25.90f), texto(produtos.get(0), R.id.CatalogoLista_tvValorUnitario));
        assertEquals("FEIJAO CARIOCA 1KG - UN", texto(produtos.get(1), R.id.CatalogoLista_tvDescricao));
        assertEquals("R$ " + GenericUtils.formatarValor(8.70f), texto(produtos.get(1), R.id.CatalogoLista_tvValorUnitario));
        // no photo came with the import: the plain placeholder, dimmed
        assertEquals(0.5f, produtos.get(0).findViewById(R.id.CatalogoLista_ivProduto).getAlpha(), 0f);

        // Mais on the first card, under the row of the group's filter chips: the card shows 1
        assertTrue(linhas(tela, R.id.CatalogoProdutoFrag_rvProdutos).get(0) instanceof RecyclerView);
        adicionar(tela, produtos.get(0), 1);
        TextView vQuantidade = linha(produtos(tela), "ARROZ TIPO 1 5KG - UN").findViewById(R.id.CatalogoLista_tvQuantidade);
        assertEquals(View.VISIBLE, vQuantidade.getVisibility());
        assertEquals("1", vQuantidade.getText().toString());
    }

    @Test
    public void consultaDeProdutosPeloGrupo() throws Exception {
        abrir("ANA");
        ProdutoConsultaDB consulta = new ProdutoConsultaDB();
        consulta.setGrupoId(2); // PAPELARIA: subgroup ESCOLAR, products 104 and 105

        Cursor produtos = consulta.Consulta();
        assertNotNull(produtos);
        assertEquals(2, produtos.getCount());
    }

    @Test
    public void promocaoEOutroProdutoGeramPedidoAbertoNaVenda() throws Exception {
        CatalogoView tela = abrir("ANA", PROMOCAO);

        // Categorias > Promoções > the promotion: its product, with the promotion's badge
        pagina(tela, 0);
        clicarLinha(tela, R.id.CatalogoCategoriaPrincipal_rvDestaques, R.id.CatalogoListaDestaque_tvDescricao, tela.getString(R.string.Promocoes));
        clicarLinha(tela, R.id.CatalogoCategoriaPromocoes_rvPromocoes, R.id.CatalogoListaPromocao_tvDescricao, "SEMANA DO ARROZ");
        List<View> produtos = produtos(tela);
        assertEquals(1, produtos.size());
        assertEquals("-10%", texto(produtos.get(0), R.id.CatalogoPromocao_tvDescricao));
        adicionar(tela, produtos.get(0), 2);

        // closing the promotion's chip lists every product with a price; three of the FEIJAO at
        // 9,00 less 5%, typed in the flex dialog (the seed's flex system)
        clicarFechar(tela);
        View vFeijao = linha(produtos(tela), "FEIJAO CARIOCA 1KG - UN");
        androidx.appcompat.app.AlertDialog dialogo = abrirFlex(vFeijao);
        ((EditText) dialogo.findViewById(R.id.DialogCatalogoProdutoFlex_edQuantidade)).setText("3");
        ((EditText) dialogo.findViewById(R.id.DialogCatalogoProdutoFlex_edValor)).setText("9");
        ((EditText) dialogo.findViewById(R.id.DialogCatalogoProdutoFlex_edDesconto)).setText("5");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BaseTeste.aguardar(() -> mensagem() != null || "3".equals(quantidade(tela, vFeijao)));
        assertNull(mensagem(), mensagem());
        assertEquals("2", ((TextView) tela.findViewById(R.id.CatalogoView_tvQuantidadeCarrinho)).getText().toString());

        // the cart: the client, then the button that generates the order
        pagina(tela, 2);
        Getlookup cliente = tela.findViewById(R.id.CatalogoCarrinhoFrag_GetlookupCadastro);
        digitar(cliente.getEditText(), "10");
        tela.findViewById(R.id.CatalogoView_fabGerarPedido).performClick();
        idle();
        assertNull(mensagem(), mensagem());
        assertTrue(tela.isFinishing());

        Intent venda = shadowOf(tela).getNextStartedActivity();
        assertEquals(PedidoVendaView.class.getName(), venda.getComponent().getClassName());
        assertEquals(SubMenuTipo.EDITAR.ordinal(), venda.getIntExtra("operacao", -1));
        PedidoVendaView pedido = Robolectric.buildActivity(PedidoVendaView.class, venda).setup().get();
        idle();
        assertEquals(venda.getIntExtra("id", 0), pedido.getPedido().getId().intValue());
        assertEquals(Integer.valueOf(10), pedido.getPedido().getCadastroInteger());
        List<PedidoItem> itens = pedido.getPedido().getPedidoItens();
        assertEquals(2, itens.size());
        PedidoItem arroz = item(itens, 101), feijao = item(itens, 102);
        assertEquals(2f, arroz.getQuantidade(), 0f);
        assertEquals(10f, arroz.getDescontoPercentual(), 0.001f);
        assertEquals(3f, feijao.getQuantidade(), 0f);
        assertEquals(9f, feijao.getUnitValor(), 0f);
        assertEquals(5f, feijao.getDescontoPercentual(), 0.001f);
        // 2 x 25,90 less 10% + 3 x 9,00 less 5%
        assertEquals(72.27f, pedido.getPedido().getTotalPedido(), 0.001f);
    }

    /** An empty price in the flex dialog is a price of 0, which the seller's flex limit (5%) refuses with its message. */
    @Test
    public void precoVazioNoDialogoFlexRecusadoPeloLimiteDoVendedor() throws Exception {
        CatalogoView tela = abrir("ANA");
        subgrupo(tela, "Mercearia");

        androidx.appcompat.app.AlertDialog dialogo = abrirFlex(linha(produtos(tela), "FEIJAO CARIOCA 1KG - UN"));
        ((EditText) dialogo.findViewById(R.id.DialogCatalogoProdutoFlex_edQuantidade)).setText("1");
        ((EditText) dialogo.findViewById(R.id.DialogCatalogoProdutoFlex_edValor)).setText("");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(tela.getString(R.string.desconto_acima_permitido), mensagem());
        assertTrue(tela.onGetPedidoItens().isEmpty());
    }

    /** The catalogue's order screen: a FEIJAO at 9,00 typed in the flex dialog, then 2 of it, reaches the order line. */
    @Test
    public void vendaDoCatalogoMudaAQuantidadeDepoisDoPrecoFlex() throws Exception {
        abrir("ANA");
        PedidoItemParcelable feijao = new PedidoItemParcelable();
        feijao.setId(102);
        feijao.setCodBarra("7891000100202");
        feijao.setValor(8.70f);
        feijao.setQuantidade(1);
        ArrayList<PedidoItemParcelable> itens = new ArrayList<>();
        itens.add(feijao);
        CatalogoVendaView venda = Robolectric.buildActivity(CatalogoVendaView.class, new Intent(RuntimeEnvironment.getApplication(),
                CatalogoVendaView.class).putParcelableArrayListExtra(PedidoItemParcelable.ARRAY_LIST_EXTRA_NAME, itens)).setup().get();
        idle();

        venda.onSetProdutoFlexQuantidade(venda.onGetPedidoItem(102), 1, 9f, 0f, false, () -> { });
        venda.onSetProdutoQuantidade(venda.onGetPedidoItem(102), 2, false);
        assertEquals(2f, venda.onGetPedido().getPedidoItens().get(0).getQuantidade(), 0f);
    }

    @Test
    public void pedidoAbaixoDoValorMinimoRecusado() throws Exception {
        // the minimum is on the order's total of each item; BRUNO (not an administrator) may use
        // the app and the catalogue but not sell below the minimum
        CatalogoView tela = abrir("BRUNO",
                "update configuracao_mobile set trava_valor_minimo_venda = 1",
                "update produto set valor_minimo_venda = 50 where id = 102",
                "insert into sys_modulo (id, descricao, modulo) values (1, 'MOBILE', 'FuturaMobile.apk')",
                "insert into sys_modulo (id, descricao, modulo) values (2, 'CATALOGO', 'GFuturaMobileCatalago')",
                "insert into sys_usuario_modulo (id, fk_usuario, fk_modulo, permissao) values (1, 2, 1, 0)",
                "insert into sys_usuario_modulo (id, fk_usuario, fk_modulo, permissao) values (2, 2, 2, 0)");

        subgrupo(tela, "Mercearia");
        adicionar(tela, linha(produtos(tela), "FEIJAO CARIOCA 1KG - UN"), 2);

        tela.findViewById(R.id.CatalogoView_fabGerarPedido).performClick();
        idle();

        assertEquals(tela.getString(R.string.erro_trava_venda_valor_total, "FEIJAO CARIOCA 1KG", 50f), mensagem());
        assertFalse(tela.isFinishing());
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals(0, BaseLocalTeste.contar(BaseDados.getInstance(), "select count(*) from pedido"));
    }

    @Test
    public void quantidadeAcimaDoEstoqueDoServidorRecusada() throws Exception {
        // stock is checked on the server and blocks; 48 REFRIGERANTE in company 1's stock
        CatalogoView tela = abrir("ANA", "update configuracao_mobile set calculo_estoque_venda = 3, utiliza_sistema_flex = 'N'");

        subgrupo(tela, "Bebidas");
        View refrigerante = linha(produtos(tela), "REFRIGERANTE COLA 2L - UN");

        // the quantity typed in the product's dialog
        refrigerante.findViewById(R.id.CatalogoLista_lyQuantidade).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.DialogCatalogoProduto_edQuantidade)).setText("49");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BaseTeste.aguardar(() -> mensagem() != null);

        assertEquals(tela.getString(R.string.produtos_sem_estoque_erro_bloquear), mensagem());
        assertTrue(tela.onGetPedidoItens().isEmpty());
        assertTrue(tela.onGetPedido().getPedidoItens().isEmpty());
    }

    @Test
    public void tabelaDePrecoDoFiltroTrocaOsPrecosDaListaEDoCarrinho() throws Exception {
        CatalogoView tela = abrir("ANA");
        subgrupo(tela, "Mercearia");
        adicionar(tela, linha(produtos(tela), "ARROZ TIPO 1 5KG - UN"), 1);

        // Filtros (action bar) > Tabela de preço > ATACADO > Filtrar
        Dialog filtros = abrirFiltros(tela);
        filtros.findViewById(R.id.DialogCatalogoFiltros_lyTabelaPreco).performClick();
        idle();
        ListView tabelas = ShadowDialog.getLatestDialog().findViewById(R.id.DinamicaConsulta_lsResultado);
        for (int i = 0; i < tabelas.getAdapter().getCount(); i++) {
            View vLinha = tabelas.getAdapter().getView(i, null, tabelas);
            if ("ATACADO".equals(texto(vLinha, R.id.LinhaPadrao_tvDescricao)))
                tabelas.performItemClick(vLinha, i, tabelas.getAdapter().getItemId(i));
        }
        idle();
        assertEquals("ATACADO", texto(filtros.getWindow().getDecorView(), R.id.DialogCatalogoFiltros_tvTabelaPreco));
        filtros.findViewById(R.id.DialogFiltros_btnFiltrar).performClick();
        desenhar(tela);

        List<View> produtos = produtos(tela);
        assertEquals("R$ " + GenericUtils.formatarValor(23.10f), texto(linha(produtos, "ARROZ TIPO 1 5KG - UN"), R.id.CatalogoLista_tvValorUnitario));
        assertEquals("R$ " + GenericUtils.formatarValor(7.75f), texto(linha(produtos, "FEIJAO CARIOCA 1KG - UN"), R.id.CatalogoLista_tvValorUnitario));
        // the ARROZ already in the cart takes the new table's price
        assertEquals(23.10f, tela.onGetPedidoItens().get(0).getValor(), 0.001f);
        // and so does the order that the catalogue saves
        assertEquals(23.10f, tela.onGetPedido().getPedidoItens().get(0).getUnitValor(), 0.001f);
    }

    /** A box of 10 converted by division shows the unit price divided by the items of the box. */
    @Test
    public void segundaUnidadePorDivisaoMostraOPrecoDividido() throws Exception {
        CatalogoView tela = abrir("ANA", "update produto set fk_produto_unidade_2 = 3, itens_caixa = 10, fator_conversao = 10,"
                + " fator_conversao_tipo = 1 where id = 101");
        subgrupo(tela, "Mercearia");

        assertEquals("CX 10.0: R$ " + GenericUtils.formatarValor(2.59f),
                texto(linha(produtos(tela), "ARROZ TIPO 1 5KG - UN"), R.id.CatalogoLista_tvFatorconversao));
    }

    /** Under the filter's "Situação: Todos" the inactive ARROZ is listed, and its Mais is refused. */
    @Test
    public void produtoInativoListadoEmTodosRecusadoNoMais() throws Exception {
        CatalogoView tela = abrir("ANA", "update produto set status = 1 where id = 101");
        subgrupo(tela, "Mercearia");

        // Filtros (action bar) > Situação: Todos > Filtrar
        Dialog filtros = abrirFiltros(tela);
        filtros.findViewById(R.id.DialogCatalogoFiltros_tvStatusTodos).performClick();
        filtros.findViewById(R.id.DialogFiltros_btnFiltrar).performClick();
        desenhar(tela);
        adicionar(tela, linha(produtos(tela), "FEIJAO CARIOCA 1KG - UN"), 1);

        linha(produtos(tela), "ARROZ TIPO 1 5KG - UN").findViewById(R.id.CatalogoLista_btnAdd).performClick();
        BaseTeste.aguardar(() -> mensagem() != null);

        assertEquals(tela.getString(R.string.produto_inativo), mensagem());
        assertEquals(1, tela.onGetPedidoItens().size());
        assertEquals("1", ((TextView) tela.findViewById(R.id.CatalogoView_tvQuantidadeCarrinho)).getText().toString());
    }

    // ----------------------------------------------------------------------------------------

    /** The filters dialog, opened from the action bar's Filtros. */
    private static Dialog abrirFiltros(CatalogoView tela) {
        Toolbar barra = tela.findViewById(R.id.toolbar);
        barra.getMenu().performIdentifierAction(R.id.menu_catalogo_filtros, 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** + on the product's card pQuantidade times, each after the stock answer of the one before. */
    private void adicionar(CatalogoView tela, View pProduto, int pQuantidade) throws Exception {
        for (int i = 1; i <= pQuantidade; i++) {
            pProduto.findViewById(R.id.CatalogoLista_btnAdd).performClick();
            final String vEsperado = String.valueOf(i);
            final View vCartao = pProduto;
            BaseTeste.aguardar(() -> mensagem() != null || vEsperado.equals(quantidade(tela, vCartao)));
            assertNull(mensagem(), mensagem());
        }
    }

    /** Categorias > Alimentos > the subgroup: its products. */
    private static void subgrupo(CatalogoView tela, String pSubgrupo) {
        pagina(tela, 0);
        clicarLinha(tela, R.id.CatalogoCategoriaPrincipal_rvGrupos, R.id.CatalogoListaCategoria_tvDescricao, "Alimentos");
        clicarLinha(tela, R.id.CatalogoCategoriaSubGrupo_rvItens, R.id.CatalogoListaCategoria_tvDescricao, pSubgrupo);
    }

    /** The flex dialog of the card's quantity, once the seller's balances are in (the server takes one query at a time). */
    private static androidx.appcompat.app.AlertDialog abrirFlex(View pProduto) throws Exception {
        pProduto.findViewById(R.id.CatalogoLista_lyQuantidade).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialogo = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) // after it, the progress of its balance queries
            if (d instanceof androidx.appcompat.app.AlertDialog)
                dialogo = (androidx.appcompat.app.AlertDialog) d;
        TextView vTotal = dialogo.findViewById(R.id.DialogCatalogoProdutoFlex_tvTotal);
        BaseTeste.aguardar(() -> vTotal.length() > 0);
        return dialogo;
    }

    /** The quantity of the card's product in the catalogue's cart. */
    private static String quantidade(CatalogoView tela, View pCartao) {
        String vDescricao = texto(pCartao, R.id.CatalogoLista_tvDescricao);
        for (int i = 0; i < tela.onGetPedidoItens().size(); i++)
            if (vDescricao.startsWith(tela.onGetPedidoItens().get(i).getDescricao()))
                return String.valueOf((int) tela.onGetPedidoItens().get(i).getQuantidade());
        return "0";
    }

    private static void pagina(CatalogoView tela, int pPagina) {
        ((ViewPager) tela.findViewById(R.id.CatalogoView_vpMain)).setCurrentItem(pPagina, false);
        desenhar(tela);
    }

    /** The close button of the first filter chip of the products page. */
    private static void clicarFechar(CatalogoView tela) {
        RecyclerView vChips = (RecyclerView) linhas(tela, R.id.CatalogoProdutoFrag_rvProdutos).get(0);
        ViewGroup vChip = (ViewGroup) vChips.getChildAt(0);
        vChip.getChildAt(vChip.getChildCount() - 1).performClick();
        desenhar(tela);
    }

    /** The product cards of the products page (after the filter chips' row when there is one). */
    private static List<View> produtos(CatalogoView tela) {
        List<View> vLinhas = linhas(tela, R.id.CatalogoProdutoFrag_rvProdutos);
        if (!vLinhas.isEmpty() && vLinhas.get(0) instanceof RecyclerView)
            vLinhas.remove(0);
        return vLinhas;
    }

    private static void clicarLinha(CatalogoView tela, int pLista, int pTexto, String pValor) {
        View vLinha = linha(linhas(tela, pLista), pValor, pTexto);
        View vAlvo = vLinha.findViewById(R.id.CatalogoListaPromocao_cvLayout);
        (vAlvo != null ? vAlvo : vLinha).performClick();
        desenhar(tela);
    }

    private static View linha(List<View> pLinhas, String pDescricao) {
        return linha(pLinhas, pDescricao, R.id.CatalogoLista_tvDescricao);
    }

    private static View linha(List<View> pLinhas, String pValor, int pTexto) {
        for (View v : pLinhas)
            if (pValor.equals(texto(v, pTexto)))
                return v;
        throw new AssertionError(pValor + " fora da lista");
    }

    private static List<View> linhas(CatalogoView tela, int pLista) {
        desenhar(tela);
        RecyclerView rv = tela.findViewById(pLista);
        List<View> vLinhas = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            vLinhas.add(rv.getChildAt(i));
        return vLinhas;
    }

    private static String texto(View pLinha, int pId) {
        TextView tv = pLinha.findViewById(pId);
        return tv == null ? null : tv.getText().toString();
    }

    /** Runs what the screen posted, its layout included (a tall phone: every row is on screen). */
    private static void desenhar(CatalogoView tela) {
        idle();
    }

    private static void digitar(EditText pCampo, String pTexto) {
        pCampo.requestFocus();
        pCampo.setText(pTexto);
        pCampo.clearFocus();
        idle();
    }

    private static PedidoItem item(List<PedidoItem> pItens, int pProduto) {
        for (PedidoItem i : pItens)
            if (i.getProdutoInteger() == pProduto)
                return i;
        throw new AssertionError("produto " + pProduto + " fora do pedido");
    }

    /** Text of the newest message dialog still on screen (MensagemView's); null when there is none. */
    private static String mensagem() {
        List<Dialog> vDialogos = ShadowDialog.getShownDialogs();
        for (int i = vDialogos.size() - 1; i >= 0; i--) {
            Dialog d = vDialogos.get(i);
            TextView vTexto = d.isShowing() && !(d instanceof ProgressDialog) ? d.findViewById(android.R.id.message) : null;
            if (vTexto != null && vTexto.getText().length() > 0)
                return vTexto.getText().toString();
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
