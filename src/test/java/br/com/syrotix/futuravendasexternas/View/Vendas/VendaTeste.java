package br.com.syrotix.futuravendasexternas.View.Vendas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;

/**
 * A local base with what an import brings for a sale (company 1, client 10, seller 2 linked to the
 * administrator user ANA, order type 1, price table 1, products 101 ARZ5 and 102 FEJ1 with bar codes
 * and prices) and the device parameters of a seller who types quantities and finds products by
 * reference, with ANA logged in; and the moves a user makes on the order screens.
 */
public final class VendaTeste {

    public static final int EMPRESA = 1, CLIENTE = 10, VENDEDOR = 2, USUARIO = 1, TIPO_PEDIDO = 1, TABELA = 1;
    public static final int ARROZ = 101, FEIJAO = 102;
    public static final String ARROZ_REF = "ARZ5", FEIJAO_CB = "7891000100202";

    private VendaTeste() {
    }

    public static BaseDados abrirBase() {
        BaseDados bd = BaseLocalTeste.criar("vendas", "LOJA MODELO");
        BaseLocalTeste.inserir(bd, "tabela_preco", "_id", TABELA, "descricao", "VAREJO", "status", 0);
        BaseLocalTeste.inserir(bd, "cadastro", "_id", VENDEDOR, "fantasia", "ANA", "razao_social", "ANA PAULA", "chk_vendedor", "S",
                "chk_funcionario", "S", "status", 1, "tipo_vendedor", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        BaseLocalTeste.inserir(bd, "cadastro", "_id", CLIENTE, "fantasia", "MERCADO BOM PRECO", "razao_social", "MERCADO BOM PRECO LTDA",
                "chk_cliente", "S", "status", 1, "fk_vendedor", VENDEDOR, "fk_tabela_preco", TABELA, "data_cadastro", "2024\\01\\05 09:00:00");
        BaseLocalTeste.inserir(bd, "tipo_pedido", "_id", TIPO_PEDIDO, "tipo", 0, "descricao", "VENDA");
        produto(bd, ARROZ, ARROZ_REF, "ARROZ TIPO 1 5KG", "7891000100103", "25.90");
        produto(bd, FEIJAO, "FEJ1", "FEIJAO CARIOCA 1KG", FEIJAO_CB, "8.70");
        BaseLocalTeste.inserir(bd, "sys_usuario", "_id", USUARIO, "fk_funcionario", VENDEDOR, "nome", "ANA", "tipo", 1, "status", 0);
        BaseLocalTeste.inserir(bd, "parametros", "_id", 1, "fk_empresa", EMPRESA, "fk_tipo_pedido_venda", TIPO_PEDIDO, "fk_tabela_preco", TABELA,
                "fk_vendedor", VENDEDOR, "fk_usuario", USUARIO, "controla_usuario", "N", "casas_decimais", 2, "casas_decimais_quantidade", 3,
                "venda_digita_quantidade", "S", "venda_digita_valor", "N", "produto_codigo_tipo", 1, "calculo_estoque_venda", 0);
        // what MainActivity does with the base: parameters, then the current user (the default one)
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        ControleAcesso.getInstance().AtualizarControleAcesso();
        return bd;
    }

    /**
     * A base imported from the stand-in (BaseTeste) set up as the settings screens leave it for
     * the seller ANA (company 1, order type 1, table 1, seller 2, user 1; quantities typed, products
     * by reference, users controlled), with ANA logged in.
     */
    public static void configurarImportada(BaseDados bd) throws Exception {
        ContentValues v = new ContentValues();
        v.put("fk_empresa", EMPRESA);
        v.put("fk_tipo_pedido_venda", TIPO_PEDIDO);
        v.put("fk_tabela_preco", TABELA);
        v.put("fk_vendedor", VENDEDOR);
        v.put("fk_usuario", USUARIO);
        v.put("controla_usuario", "S");
        v.put("multi_empresa", "N");
        v.put("venda_digita_quantidade", "S");
        v.put("produto_codigo_tipo", 1);
        Boolean replicacao = bd.getReplicacao();
        bd.setReplicacao(false);
        bd.update("parametros", v, "_id = ?", new String[]{"1"});
        bd.setReplicacao(replicacao);
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        if (ControleAcesso.getInstance().login("ANA", "1234", null) != ControleAcesso.LoginAutenticacao.OK)
            throw new AssertionError("login");
    }

    /** One device parameter changed as the settings screen saves it, and the parameters read again. */
    public static void parametro(BaseDados bd, String coluna, Object valor) {
        ContentValues v = new ContentValues();
        v.put(coluna, valor.toString());
        Boolean replicacao = bd.getReplicacao();
        bd.setReplicacao(false);
        bd.update("parametros", v, "_id = ?", new String[]{"1"});
        bd.setReplicacao(replicacao);
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
    }

    private static void produto(BaseDados bd, int id, String referencia, String descricao, String codigoBarra, String preco) {
        BaseLocalTeste.inserir(bd, "produto", "_id", id, "referencia", referencia, "descricao", descricao, "tipo", 0, "status", 0,
                "status_mobile", 0, "data_cadastro", "2024\\01\\02");
        BaseLocalTeste.inserir(bd, "produto_codigo_barra", "_id", id, "fk_produto", id, "codigo_barra", codigoBarra);
        BaseLocalTeste.inserir(bd, "produto_preco", "_id", id, "fk_produto", id, "fk_tabela_preco", TABELA, "valor", preco);
    }

    /** Types pTexto in the field the way a user does: focus in, text, focus out to the next field. */
    public static void digitar(Activity tela, View raiz, int campo, String texto) {
        EditText ed = raiz.findViewById(campo);
        ed.requestFocus();
        ed.setText(texto);
        ed.clearFocus();
        idle();
    }

    public static void clicar(View raiz, int id) {
        raiz.findViewById(id).performClick();
        idle();
    }

    /** The action bar item as the toolbar runs it (its click listener). */
    public static void clicarMenu(Activity tela, int id) {
        Toolbar barra = tela.findViewById(R.id.toolbar);
        barra.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The newest dialog on screen other than a progress dialog; null when there is none. */
    public static Dialog dialogo() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--)
            if (dialogos.get(i).isShowing() && !(dialogos.get(i) instanceof ProgressDialog))
                return dialogos.get(i);
        return null;
    }

    /** Message of the newest message dialog on screen (MensagemView, confirmations); null when none. */
    public static String mensagem() {
        Dialog d = dialogo();
        TextView tv = d == null ? null : d.findViewById(android.R.id.message);
        return tv == null ? null : tv.getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the newest dialog on screen. */
    public static void botao(int qual) {
        Dialog d = dialogo();
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(qual)
                : ((android.app.AlertDialog) d).getButton(qual);
        b.performClick();
        idle();
    }

    /** Picks the option with text pTexto in the newest list dialog on screen (the row actions). */
    public static void escolher(String pTexto) {
        ListView lista = ((androidx.appcompat.app.AlertDialog) dialogo()).getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (pTexto.equals(String.valueOf(lista.getAdapter().getItem(i)))) {
                lista.performItemClick(null, i, i);
                idle();
                return;
            }
        throw new AssertionError("sem a opcao " + pTexto);
    }

    /** Lays the list out and returns the row whose ID text is pId; null when there is none. */
    public static View linha(RecyclerView rv, int idTexto, String pId) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(idTexto);
            if (tv != null && pId.equals(tv.getText().toString()))
                return rv.getChildAt(i);
        }
        return null;
    }

    /** A value as the screens show it (the parameters' decimal places, the app's separators). */
    public static String valor(float pValor) {
        return new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols()).format(pValor);
    }

    public static Intent proxima(Activity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
