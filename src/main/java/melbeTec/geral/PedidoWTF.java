/*
 * Keeps an order being typed as a JSON file named by getNomeArquivo, through the gravar, ler and
 * apagar helpers of WorkThreadFile. init binds the order and either restores the file into it or
 * deletes the file, then hooks a field-change listener so every later change rewrites the whole
 * file. A second file holds camera-read products: it is written only in barcode mode, from the
 * in-memory list, and restaurar merges it into the order and then deletes it. mPedido is shared by
 * both parts, so init or initBarcode must run first, and mRestaurando blocks writes while a
 * restore fills the order.
 */
package melbeTec.geral;

import android.util.Log;

import br.com.syrotix.barcodereader.parcelable.BarcodeReaderProdutoParcelable;

import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.pedido.Pedido;
import melbeTec.model.pedido.PedidoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Guarda o pedido em digitação num arquivo a cada alteração, para que ele possa ser retomado
 * (init com pCarregar true) ou descartado (limparPedidoEmDigitacao). No modo de leitura por câmera
 * (construtor com true) guarda à parte os produtos lidos que ainda não entraram no pedido; eles
 * entram no pedido quando a digitação é retomada.
 */
public class PedidoWTF extends WorkThreadFile {

    /**
     * existePedidoEmDigitacao and the static clear methods always use these two names, never
     * getNomeArquivo, so they never see a subclass's own file such as the catalog one.
     */
    static final String ARQUIVO = "pedido_digitacao.wtf";
    static final String ARQUIVO_BARCODE = "pedido_digitacao_barcode.wtf";

    /**
     * Only when true does gravarBarcode write; the list itself is updated either way.
     */
    private final boolean mBarcode;
    private final ArrayList<BarcodeReaderProdutoParcelable> mBarcodeItens = new ArrayList<>();
    /**
     * Stays null until init or initBarcode, and gravar does nothing while it is null.
     */
    private Pedido mPedido;
    /**
     * True only inside restaurar, so setter calls made during a restore cannot write a half-filled
     * order to the file.
     */
    private boolean mRestaurando = false;

    public PedidoWTF() {
        this(false);
    }

    /**
     * pBarcode true: só guarda os produtos lidos pela câmera (initBarcode e *BarcodeItem).
     */
    public PedidoWTF(boolean pBarcode) {
        mBarcode = pBarcode;
    }

    /**
     * init, gravar and restaurar use this name, so a subclass that overrides it, like CatalogoWTF,
     * keeps its order in a separate file.
     */
    protected String getNomeArquivo() {
        return ARQUIVO;
    }

    /**
     * Os produtos lidos pela câmera só fazem parte da digitação da tela de venda.
     */
    protected boolean isRestauraBarcode() {
        return true;
    }

    public static boolean existePedidoEmDigitacao() {
        return existe(ARQUIVO);
    }

    /**
     * Removes the order file and the pending camera items together, so a discarded order does not
     * pick the camera items up again.
     */
    public static void limparPedidoEmDigitacao() {
        apagar(ARQUIVO);
        apagar(ARQUIVO_BARCODE);
    }

    public static void limparPedidoEmDigitacaoBarcode() {
        apagar(ARQUIVO_BARCODE);
    }

    /**
     * Liga o arquivo ao pedido. pCarregar true retoma o pedido gravado; false começa do zero,
     * descartando o que houver. Daí em diante cada alteração do pedido regrava o arquivo.
     */
    public void init(Pedido pPedido, boolean pCarregar) throws Exception {
        mPedido = pPedido;
        // A malformed file makes restaurar throw, and that exception leaves init before the
        // listener below is registered.
        if (pCarregar)
            restaurar();
        else
            apagar(getNomeArquivo());

        // Registered only after the restore or the delete, so from here on each field change on
        // the order calls gravar and rewrites the file.
        pPedido.addFieldOnChangeListener(new BaseCadastro.FieldOnChangeListener() {
            @Override
            public void onChange(String fieldName, Object value) {
                gravar();
            }
        });
    }

    /**
     * Regrava o pedido; não faz nada enquanto ele é lido da base ou restaurado. Um pedido novo
     * ainda sem itens não tem o que retomar: o arquivo é apagado.
     */
    void gravar() {
        if (mPedido == null || mRestaurando || mPedido.getState() == BaseCadastro.BaseCadastroState.LOADING)
            return;
        // An order without an id, or with id 0, and with no items has nothing worth resuming. For
        // example, removing the last item of a new order deletes the file. An order that has an id
        // keeps being written even when it has no items, so its deleted-items list survives.
        if (mPedido.getPedidoItens().isEmpty() && (mPedido.getId() == null || mPedido.getId() == 0)) {
            apagar(getNomeArquivo());
            return;
        }
        try {
            // A JSON error is only logged, and the file keeps its previous content.
            gravar(getNomeArquivo(), paraJSON(mPedido).toString());
        } catch (JSONException e) {
            Log.e("PedidoWTF", "gravar", e);
        }
    }

    // Leitura pela câmera -------------------------------------------------------------------------

    public void initBarcode(Pedido pPedido) {
        // Only resets the in-memory list; the barcode file itself changes on the next add, remove
        // or update.
        mPedido = pPedido;
        mBarcodeItens.clear();
    }

    public void addBarcodeItem(BarcodeReaderProdutoParcelable item) {
        mBarcodeItens.add(item);
        gravarBarcode();
    }

    public void removeBarcodeItem(BarcodeReaderProdutoParcelable item) {
        // Removal goes by the item's equals; if nothing matches, the list stays the same but the
        // file is still rewritten.
        mBarcodeItens.remove(item);
        gravarBarcode();
    }

    /**
     * O item foi alterado no próprio objeto (quantidade ou valor); só regrava.
     */
    public void updateBarcodeItem(BarcodeReaderProdutoParcelable item) {
        gravarBarcode();
    }

    private void gravarBarcode() {
        if (!mBarcode)
            return;
        // An empty list deletes the file instead of writing "[]", so restaurarBarcode has nothing
        // to read.
        if (mBarcodeItens.isEmpty()) {
            apagar(ARQUIVO_BARCODE);
            return;
        }
        try {
            JSONArray itens = new JSONArray();
            for (BarcodeReaderProdutoParcelable p : mBarcodeItens) {
                JSONObject o = new JSONObject();
                o.put("id_produto", p.getIdProduto());
                o.put("id_cod_barra", p.getIdCodBarra());
                o.put("cod_barra", p.getCodBarra());
                o.put("quantidade", (double) p.getQuantidade());
                o.put("valor", (double) p.getValor());
                itens.put(o);
            }
            gravar(ARQUIVO_BARCODE, itens.toString());
        } catch (JSONException e) {
            Log.e("PedidoWTF", "gravarBarcode", e);
        }
    }

    // Conversão -----------------------------------------------------------------------------------

    private static JSONObject paraJSON(Pedido p) throws JSONException {
        // Under org.json, putting a null value leaves the key out, so null ids such as a missing
        // carrier are simply absent. optInteger later reads them back as null.
        JSONObject o = new JSONObject();
        o.put("id", p.getId());
        o.put("empresa", p.getEmpresaInteger());
        o.put("cadastro", p.getCadastroInteger());
        o.put("vendedor", p.getVendedorInteger());
        o.put("vendedor_externo", p.getVendedorExternoInteger());
        o.put("tipo_pedido", p.getTipoPedidoInteger());
        o.put("tabela_preco", p.getTabelaPrecoInteger());
        o.put("fatura_prazo", p.getFaturaPrazoInteger());
        o.put("transportadora", p.getTransportadoraInteger());
        o.put("seu_nro_pedido", p.getSeuNroPedido());
        o.put("observacao", p.getObservacao());
        o.put("contato", p.getContato());
        // Dates are stored as epoch milliseconds and only when set; restaurar checks has before
        // reading them, so an unset date stays unset.
        if (p.getDataEmissao() != null)
            o.put("data_emissao", p.getDataEmissao().getTime());
        if (p.getDataPrevisao() != null)
            o.put("data_previsao", p.getDataPrevisao().getTime());
        o.put("frete_por_conta", p.getFretePorContaIndex());
        o.put("finalidade_nfe", p.getFinalidadeNFEInteger());
        o.put("total_desconto", (double) p.getTotalDesconto());
        o.put("total_acrescimo", (double) p.getTotalAcrescimo());
        o.put("total_frete", (double) p.getTotalFrete());
        o.put("total_seguro", (double) p.getTotalSeguro());

        JSONArray itens = new JSONArray();
        // Loops over a copy of the item list, so it works on a snapshot of the items taken at the
        // time of the call.
        for (PedidoItem i : new ArrayList<>(p.getPedidoItens())) {
            JSONObject item = new JSONObject();
            item.put("id", i.getId());
            item.put("produto", i.getProdutoInteger());
            item.put("codigo_barra", i.getFk_codigo_barraInteger());
            item.put("tabela_preco", i.getTabelaPrecoInteger());
            item.put("vendedor", i.getVendedorInteger());
            item.put("sequencia", i.getSequencia());
            item.put("observacao", i.getObservacao());
            // A null quantity or unit value is saved as 0, so it comes back as 0 and not as null.
            item.put("quantidade", (double) (i.getQuantidade() == null ? 0f : i.getQuantidade()));
            item.put("valor_unitario", (double) (i.getUnitValor() == null ? 0f : i.getUnitValor()));
            item.put("valor_desconto", (double) i.getDescontoValor());
            item.put("valor_acrescimo", (double) i.getAcrescimoValor());
            item.put("frete_valor", (double) i.getFreteValor());
            item.put("seguro_valor", (double) i.getSeguroValor());
            // Saved only when present; restaurar calls the setter only if the key exists, so a
            // null reference value stays null.
            if (i.getValorReferencia() != null)
                item.put("valor_referencia", (double) i.getValorReferencia());
            item.put("tipo_desconto", i.getTipoDescontoInteger());
            item.put("desc_auto", i.getDescAuto());
            item.put("desc_auto_tipo", i.getDescAutoTipo());
            itens.put(item);
        }
        o.put("itens", itens);

        // Deleted items keep only their id, which is all restaurar puts back into the deleted
        // list.
        JSONArray deletados = new JSONArray();
        for (PedidoItem i : p.getPedidoItensDeletados())
            deletados.put(i.getId());
        o.put("deletados", deletados);
        return o;
    }

    private static Integer optInteger(JSONObject o, String nome) {
        // A missing key or a JSON null gives null; anything else goes through optInt, so 12 or
        // "12" give 12, and a non-numeric value gives 0.
        return o.isNull(nome) ? null : o.optInt(nome);
    }

    /**
     * Cada valor é posto pelo setter do pedido; um valor que não vale mais (um cliente inativado,
     * por exemplo) só vai ao log e o resto é retomado.
     */
    private void restaurar() throws Exception {
        Pedido p = mPedido;
        // Read before the flag is set; with no file, conteudo is null and only the camera merge
        // and recalculation below run.
        String conteudo = ler(getNomeArquivo());
        mRestaurando = true;
        boolean barcodeAdicionado = false;
        // Quantity checks are off while items are rebuilt, and the finally block turns them back
        // on even when the restore throws.
        p.setValidarQuantidade(false);
        try {
            if (conteudo != null) {
                JSONObject o = new JSONObject(conteudo);
                p.setId(o.optInt("id", 0));
                // Each reference is set in its own try, so a value the setter rejects is logged
                // and left unset while the other fields are still restored.
                try { p.setEmpresaInteger(optInteger(o, "empresa")); } catch (Exception e) { Log.e("PedidoWTF", "empresa", e); }
                try { p.setCadastroInteger(optInteger(o, "cadastro")); } catch (Exception e) { Log.e("PedidoWTF", "cadastro", e); }
                try { p.setTipoPedidoInteger(optInteger(o, "tipo_pedido")); } catch (Exception e) { Log.e("PedidoWTF", "tipo_pedido", e); }
                try { p.setTabelaPrecoInteger(optInteger(o, "tabela_preco")); } catch (Exception e) { Log.e("PedidoWTF", "tabela_preco", e); }
                try { p.setVendedorInteger(optInteger(o, "vendedor")); } catch (Exception e) { Log.e("PedidoWTF", "vendedor", e); }
                try { p.setVendedorExternoInteger(optInteger(o, "vendedor_externo")); } catch (Exception e) { Log.e("PedidoWTF", "vendedor_externo", e); }
                try { p.setFaturaPrazoInteger(optInteger(o, "fatura_prazo")); } catch (Exception e) { Log.e("PedidoWTF", "fatura_prazo", e); }
                try { p.setTransportadoraInteger(optInteger(o, "transportadora")); } catch (Exception e) { Log.e("PedidoWTF", "transportadora", e); }
                p.setSeuNroPedido(o.optString("seu_nro_pedido", ""));
                p.setObservacao(o.optString("observacao", ""));
                p.setContato(o.optString("contato", ""));
                if (o.has("data_emissao"))
                    p.setDataEmissao(new Date(o.getLong("data_emissao")));
                if (o.has("data_previsao"))
                    p.setDataPrevisao(new Date(o.getLong("data_previsao")));
                p.setFretePorContaIndex(o.optInt("frete_por_conta", 0));
                p.setFinalidadeNFEInteger(o.optInt("finalidade_nfe", 0));

                JSONArray itens = o.optJSONArray("itens");
                // A missing "itens" array is skipped. A setter failure inside the inner try drops
                // only that item, but an element that is not an object throws from getJSONObject
                // outside that try and ends the whole restore.
                for (int i = 0; itens != null && i < itens.length(); i++) {
                    JSONObject j = itens.getJSONObject(i);
                    try {
                        PedidoItem item = new PedidoItem();
                        item.setTabelaPrecoInteger(optInteger(j, "tabela_preco"));
                        item.setProdutoInteger(optInteger(j, "produto"));
                        if (!j.isNull("codigo_barra"))
                            item.setFk_codigo_barraInteger(j.getInt("codigo_barra"));
                        item.setQuantidade((float) j.optDouble("quantidade", 0));
                        item.setUnitValor((float) j.optDouble("valor_unitario", 0));
                        item.setDescontoValor((float) j.optDouble("valor_desconto", 0));
                        item.setAcrescimoValor((float) j.optDouble("valor_acrescimo", 0));
                        item.setFreteValor((float) j.optDouble("frete_valor", 0));
                        item.setSeguroValor((float) j.optDouble("seguro_valor", 0));
                        if (j.has("valor_referencia"))
                            item.setValorReferencia((float) j.getDouble("valor_referencia"));
                        item.setTipoDescontoInteger(j.optInt("tipo_desconto", 0));
                        item.setDescontoAutomatico(optInteger(j, "desc_auto"), j.optInt("desc_auto_tipo", 0));
                        item.setVendedorInteger(optInteger(j, "vendedor"));
                        item.setObservacao(j.optString("observacao", ""));
                        item.setId(j.optInt("id", 0));
                        item.setSequencia(j.optInt("sequencia", 0));
                        // Items go through the same helper as the camera items, so both are added
                        // to the order the same way.
                        adicionar(p, item);
                    } catch (Exception e) {
                        Log.e("PedidoWTF", "item", e);
                    }
                }

                JSONArray deletados = o.optJSONArray("deletados");
                for (int i = 0; deletados != null && i < deletados.length(); i++) {
                    PedidoItem item = new PedidoItem();
                    // A non-numeric id throws here, outside any inner try, and ends the restore.
                    item.setId(deletados.getInt(i));
                    p.getPedidoItensDeletados().add(item);
                }

                // Os totais do pedido vêm depois dos itens, para serem recalculados com eles.
                p.setTotalDesconto((float) o.optDouble("total_desconto", 0));
                p.setTotalAcrescimo((float) o.optDouble("total_acrescimo", 0));
                p.setTotalFrete((float) o.optDouble("total_frete", 0));
                p.setTotalSeguro((float) o.optDouble("total_seguro", 0));
            }
            // CatalogoWTF returns false, so its restore never merges the camera file, and that
            // file stays on disk.
            if (isRestauraBarcode()) {
                // Comparing item counts before and after shows whether the merge added anything,
                // even when some camera items failed and were skipped.
                int antes = p.getPedidoItens().size();
                restaurarBarcode(p);
                barcodeAdicionado = p.getPedidoItens().size() > antes;
            }
            // Recalculated only once every item, deletion and total is in place.
            p.Calcular();
            p.SetListItens();
        } finally {
            p.setValidarQuantidade(true);
            mRestaurando = false;
        }
        // Rewrites the file once after the flag is cleared, so merged camera items move into the
        // order file before their own file is gone. With no file and nothing merged, nothing is
        // written.
        if (conteudo != null || barcodeAdicionado)
            gravar();
    }

    private static void adicionar(Pedido p, PedidoItem item) throws Exception {
        // Called by both the file restore and the camera merge; after AddItem, the order is set on
        // the item through setOnCalculo.
        p.AddItem(item, false);
        item.setOnCalculo(p);
    }

    /**
     * Produtos lidos pela câmera que não chegaram a entrar no pedido.
     */
    private void restaurarBarcode(Pedido p) {
        String conteudo = ler(ARQUIVO_BARCODE);
        if (conteudo == null)
            return;
        try {
            JSONArray itens = new JSONArray(conteudo);
            for (int i = 0; i < itens.length(); i++) {
                JSONObject j = itens.getJSONObject(i);
                try {
                    PedidoItem item = new PedidoItem();
                    // Camera items take the order's current price table, which at this point is
                    // the one restored from the order file.
                    item.setTabelaPrecoInteger(p.getTabelaPrecoInteger());
                    item.setProdutoInteger(j.getInt("id_produto"));
                    if (!j.isNull("id_cod_barra"))
                        item.setFk_codigo_barraInteger(j.getInt("id_cod_barra"));
                    // A missing quantity defaults to 1 here, while items from the order file
                    // default to 0.
                    item.setQuantidade((float) j.optDouble("quantidade", 1));
                    item.setUnitValor((float) j.optDouble("valor", 0));
                    // A missing product id makes getInt throw before this call, and the catch
                    // below logs and skips that item.
                    adicionar(p, item);
                } catch (Exception e) {
                    Log.e("PedidoWTF", "itemBarcode", e);
                }
            }
        } catch (JSONException e) {
            Log.e("PedidoWTF", "restaurarBarcode", e);
        }
        // Deleted even when some items failed or the JSON could not be parsed, so the camera items
        // are merged at most once; restaurar then saves the ones that made it into the order file.
        apagar(ARQUIVO_BARCODE);
    }
}
