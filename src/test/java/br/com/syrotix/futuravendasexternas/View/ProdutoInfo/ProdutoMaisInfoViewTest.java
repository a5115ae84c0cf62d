/*
 * Checks the product-details screen for product 101. Setup imports a base from a fresh
 * ErpTestServer, adds a branch company holding 35 units of the product on the server, and adds a
 * local produto_imagem row pointing at an image file. Each test calls abrir, which opens
 * PedidoVendaProdutoMaisInfoView, waits for the stock rows, asserts the description, reference and
 * cropped picture, and returns the stock container. The tests then read the per-company rows,
 * whose count depends on the multi_empresa parameter. Teardown stops the server.
 */
package br.com.syrotix.futuravendasexternas.View.ProdutoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.ErpSql;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;

/**
 * Product details (the items tab's long press on the product): the product's data and picture from
 * the device and its stock in the companies from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdutoMaisInfoViewTest {

    private ErpTestServer mServidor;
    private BaseDados mBd;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        // Imports the base from the running server into the device database, so it has to come
        // after the server starts and before mBd is fetched.
        BaseTeste.criar(mServidor, "TK740");
        mBd = BaseDados.getInstance();
        VendaTeste.configurarImportada(mBd);
        // a second company holding the product
        ErpSql.executar(mServidor,
                "insert into CADASTRO (ID, CHK_EMPRESA, FISICA_JURIDICA, RAZAO_SOCIAL, FANTASIA, STATUS, DATA_CADASTRO)"
                        + " values (5, 'S', 'J', 'LOJA MODELO FILIAL LTDA', 'FILIAL NORTE', 1, '2024-01-02 08:00:00')",
                "insert into PRODUTO_ESTOQUE (ID, FK_EMPRESA, FK_PRODUTO, QUANTIDADE) values (6, 5, 101, 35)");
        // the product's picture, received as a file
        ContentValues foto = new ContentValues();
        foto.put("_id", 1);
        foto.put("fk_produto", 101);
        // Uses an absolute path to a real image among the app's resources, taken from the test's
        // working directory, so the picture loader finds an actual file.
        foto.put("foto", new File("src/main/res/drawable-xhdpi/ic_ordem_id.png").getAbsolutePath());
        foto.put("principal", "S");
        mBd.insert("produto_imagem", foto);
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    private ViewGroup abrir(int pProduto) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PedidoVendaProdutoMaisInfoView.class);
        i.putExtra(ProdutoMaisInfoView.PRODUTO_ID_EXTRA_NAME, pProduto);
        PedidoVendaProdutoMaisInfoView tela = Robolectric.buildActivity(PedidoVendaProdutoMaisInfoView.class, i).setup().get();
        ViewGroup estoques = tela.findViewById(R.id.ProdutoMaisInfoFrag_lyEstoqueEmpresaContainer);
        // Stock rows arrive asynchronously from the server. Polling until at least one row exists
        // keeps the assertions from reading an empty container.
        BaseTeste.aguardar(() -> estoques.getChildCount() > 0);
        assertEquals("ARROZ TIPO 1 5KG", ((TextView) tela.findViewById(R.id.ProdutoMaisInfoFrag_tvDescricao)).getText().toString());
        assertEquals("ARZ5", ((TextView) tela.findViewById(R.id.ProdutoMaisInfoFrag_tvReferencia)).getText().toString());
        // a picture is shown cropped; the no-photo mark is not
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) tela.findViewById(R.id.ProdutoImagemItemMaisInfo_ivImagem)).getScaleType());
        return estoques;
    }

    private static String texto(ViewGroup linha, int id) {
        // Reads a text view inside one stock row rather than the whole screen, so rows with the
        // same ids can be told apart.
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void vendedorMultiEmpresaVeOEstoqueEmCadaEmpresa() throws Exception {
        VendaTeste.parametro(mBd, "multi_empresa", "S");
        ViewGroup estoques = abrir(101);

        // With multi_empresa on, both companies are listed: the branch inserted in setup (35)
        // first, then the base's own company (120).
        assertEquals(2, estoques.getChildCount());
        ViewGroup filial = (ViewGroup) estoques.getChildAt(0);
        assertEquals("FILIAL NORTE", texto(filial, R.id.ProdutoMaisInfoItemEstoque_tvEmpresa));
        assertTrue(texto(filial, R.id.ProdutoMaisInfoItemEstoque_tvEstoque).startsWith("35"));
        ViewGroup loja = (ViewGroup) estoques.getChildAt(1);
        assertEquals("LOJA MODELO", texto(loja, R.id.ProdutoMaisInfoItemEstoque_tvEmpresa));
        assertTrue(texto(loja, R.id.ProdutoMaisInfoItemEstoque_tvEstoque).startsWith("120"));
    }

    @Test
    public void vendedorDeUmaEmpresaVeSoOEstoqueDela() throws Exception {
        // multi_empresa is left unset, so only the base's own company appears, even though the
        // branch also stocks the product.
        ViewGroup estoques = abrir(101);

        assertEquals(1, estoques.getChildCount());
        assertEquals("LOJA MODELO", texto((ViewGroup) estoques.getChildAt(0), R.id.ProdutoMaisInfoItemEstoque_tvEmpresa));
    }
}
