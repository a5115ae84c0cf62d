/*
 * Moves the parameters of a server query between screens through a Bundle: the sender fills them
 * with the setters and calls PopulaBundle, and the receiver calls PopulaParametros on the Bundle
 * it got. Each field goes under its own key, built from the prefix in mPreConfig plus a fixed
 * suffix. The drill-down item is written and read by the same two routines under a longer prefix,
 * nesting as deep as the chain of items goes. After reading, afterSetParametros lets a subclass
 * rebuild whatever depends on the loaded values.
 */
package futura.android.consulta.online.br;

import android.os.Bundle;

import futura.android.util.br.FuncoesUteis;

/**
 * Parameters of an online (server) query: the title, the FROM (table and joins), the columns and
 * the total columns with their ReplicadorBaseCmd.FormatTipo ordinals (matched by position), where,
 * group by, having, order by, the row and totals layouts with their view ids (matched by position
 * to the columns), the screen that asked for it (CnsActivity) and the drill-down query of a row
 * (item), whose where takes the row key in place of its "?".
 * PopulaBundle writes them into a Bundle under the keys prefixed with PreConfig (the item under
 * that prefix plus "item_"), and PopulaParametros reads back, over the values set by the
 * constructor, only what the Bundle holds.
 */
public class ConsultaOnLineParametros {

    /**
     * Key for the prefix itself; it has no prefix, so a reader that does not yet know the prefix
     * can still find it.
     */
    private static final String PRECONFIG = "cns_online_preconfig";

    private String mTitulo = "";
    private String mNomeTabela = "";
    private String[] mColunas = new String[0];
    private int[] mColunasFormatTipo = new int[0];
    private String[] mColunasTotais = new String[0];
    private int[] mTotaisFormatTipo = new int[0];
    private String mWhere = "";
    private String mGroupBy = "";
    private String mHaving = "";
    private String mOrderBy = "";
    private FuncoesUteis.DisplayOrientacao mDisplay;
    private int mLayoutAnimacaoIn;
    private int mLayoutAnimacaoOut;
    private int mLayoutListView;
    private int[] mLayoutListViewItem = new int[0];
    private int mLayoutTotaisView;
    private int[] mLayoutTotaisViewItem = new int[0];
    private String mCnsActivity = "";
    /**
     * Prefix put before every key, so several parameter sets can share one Bundle. For example,
     * "cns1_" gives keys such as "cns1_titulo" and "cns1_where".
     */
    private String mPreConfig = "";
    /**
     * Drill-down query, stored under the prefix plus "item_". With prefix "cns1_", its where is
     * under "cns1_item_where", and an item of that item uses "cns1_item_item_".
     */
    private ConsultaOnLineParametros mItem;

    /**
     * The fields are written first, then the prefix under the fixed PRECONFIG key, so
     * PopulaParametros can rebuild the same keys.
     */
    public void PopulaBundle(Bundle bundle) {
        escreve(bundle, mPreConfig);
        bundle.putString(PRECONFIG, mPreConfig);
    }

    /**
     * A null Bundle leaves every field as it was and skips afterSetParametros. If the Bundle has
     * no PRECONFIG key, the object's own prefix is used instead.
     */
    public void PopulaParametros(Bundle bundle) {
        if (bundle == null)
            return;
        // Reading goes through le, so each key missing from the Bundle keeps the value already
        // set, whether by a setter or by the field's default.
        le(bundle, bundle.containsKey(PRECONFIG) ? bundle.getString(PRECONFIG) : mPreConfig);
        afterSetParametros();
    }

    /**
     * Runs after PopulaParametros; subclasses adjust what depends on the values read.
     */
    public void afterSetParametros() {
    }

    /**
     * Writes every field, even empty or null ones, so the set of keys is always complete; le later
     * relies on the item's "titulo" key being there. The title goes in as a CharSequence, and le
     * reads it back the same way.
     */
    private void escreve(Bundle b, String p) {
        b.putCharSequence(p + "titulo", mTitulo);
        b.putString(p + "nome_tabela", mNomeTabela);
        b.putStringArray(p + "colunas", mColunas);
        b.putIntArray(p + "colunas_format_tipo", mColunasFormatTipo);
        b.putStringArray(p + "colunas_totais", mColunasTotais);
        b.putIntArray(p + "totais_format_tipo", mTotaisFormatTipo);
        b.putString(p + "where", mWhere);
        b.putString(p + "group_by", mGroupBy);
        b.putString(p + "having", mHaving);
        b.putString(p + "order_by", mOrderBy);
        b.putSerializable(p + "display", mDisplay);
        b.putInt(p + "layout_animacao_in", mLayoutAnimacaoIn);
        b.putInt(p + "layout_animacao_out", mLayoutAnimacaoOut);
        b.putInt(p + "layout_list_view", mLayoutListView);
        b.putIntArray(p + "layout_list_view_item", mLayoutListViewItem);
        b.putInt(p + "layout_totais_view", mLayoutTotaisView);
        b.putIntArray(p + "layout_totais_view_item", mLayoutTotaisViewItem);
        b.putString(p + "cns_activity", mCnsActivity);
        // The item is written by the same routine with the prefix extended by "item_", so all its
        // fields, and its own item, follow the same key pattern.
        if (mItem != null)
            mItem.escreve(b, p + "item_");
    }

    /**
     * Each field is overwritten only when its key is present. The arrays are taken from the Bundle
     * as they are, without copying.
     */
    private void le(Bundle b, String p) {
        // getCharSequence gives back a CharSequence, and String.valueOf turns it into the String
        // the field holds.
        if (b.containsKey(p + "titulo")) mTitulo = String.valueOf(b.getCharSequence(p + "titulo"));
        if (b.containsKey(p + "nome_tabela")) mNomeTabela = b.getString(p + "nome_tabela");
        if (b.containsKey(p + "colunas")) mColunas = b.getStringArray(p + "colunas");
        if (b.containsKey(p + "colunas_format_tipo")) mColunasFormatTipo = b.getIntArray(p + "colunas_format_tipo");
        if (b.containsKey(p + "colunas_totais")) mColunasTotais = b.getStringArray(p + "colunas_totais");
        if (b.containsKey(p + "totais_format_tipo")) mTotaisFormatTipo = b.getIntArray(p + "totais_format_tipo");
        if (b.containsKey(p + "where")) mWhere = b.getString(p + "where");
        if (b.containsKey(p + "group_by")) mGroupBy = b.getString(p + "group_by");
        if (b.containsKey(p + "having")) mHaving = b.getString(p + "having");
        if (b.containsKey(p + "order_by")) mOrderBy = b.getString(p + "order_by");
        if (b.containsKey(p + "display")) mDisplay = (FuncoesUteis.DisplayOrientacao) b.getSerializable(p + "display");
        if (b.containsKey(p + "layout_animacao_in")) mLayoutAnimacaoIn = b.getInt(p + "layout_animacao_in");
        if (b.containsKey(p + "layout_animacao_out")) mLayoutAnimacaoOut = b.getInt(p + "layout_animacao_out");
        if (b.containsKey(p + "layout_list_view")) mLayoutListView = b.getInt(p + "layout_list_view");
        if (b.containsKey(p + "layout_list_view_item")) mLayoutListViewItem = b.getIntArray(p + "layout_list_view_item");
        if (b.containsKey(p + "layout_totais_view")) mLayoutTotaisView = b.getInt(p + "layout_totais_view");
        if (b.containsKey(p + "layout_totais_view_item")) mLayoutTotaisViewItem = b.getIntArray(p + "layout_totais_view_item");
        if (b.containsKey(p + "cns_activity")) mCnsActivity = b.getString(p + "cns_activity");
        // An item is recognised by its "titulo" key, which escreve always writes for an item. An
        // item already set on this object is filled in place; otherwise a new one is created.
        if (b.containsKey(p + "item_titulo")) {
            if (mItem == null)
                mItem = new ConsultaOnLineParametros();
            mItem.le(b, p + "item_");
        }
    }

    public CharSequence getTitulo() { return mTitulo; }

    public void setTitulo(String titulo) { mTitulo = titulo; }

    public String getNomeTabela() { return mNomeTabela; }

    public void setNomeTabela(String nomeTabela) { mNomeTabela = nomeTabela; }

    public String[] getColunas() { return mColunas; }

    public void setColunas(String[] colunas) { mColunas = colunas; }

    public int[] getColunasFormatTipo() { return mColunasFormatTipo; }

    public void setColunasFormatTipo(int[] colunasFormatTipo) { mColunasFormatTipo = colunasFormatTipo; }

    public String[] getColunasTotais() { return mColunasTotais; }

    public void setColunasTotais(String[] colunasTotais) { mColunasTotais = colunasTotais; }

    public int[] getTotaisFormatTipo() { return mTotaisFormatTipo; }

    public void setTotaisFormatTipo(int[] totaisFormatTipo) { mTotaisFormatTipo = totaisFormatTipo; }

    public String getWhere() { return mWhere; }

    public void setWhere(String where) { mWhere = where; }

    public String getGroupBy() { return mGroupBy; }

    public void setGroupBy(String groupBy) { mGroupBy = groupBy; }

    public String getHaving() { return mHaving; }

    public void setHaving(String having) { mHaving = having; }

    public String getOrderBy() { return mOrderBy; }

    public void setOrderBy(String orderBy) { mOrderBy = orderBy; }

    public void setDisplay(FuncoesUteis.DisplayOrientacao display) { mDisplay = display; }

    public void setLayoutAnimacaoIn(int layoutAnimacaoIn) { mLayoutAnimacaoIn = layoutAnimacaoIn; }

    public void setLayoutAnimacaoOut(int layoutAnimacaoOut) { mLayoutAnimacaoOut = layoutAnimacaoOut; }

    public int getLayoutListView() { return mLayoutListView; }

    public void setLayoutListView(int layoutListView) { mLayoutListView = layoutListView; }

    public int[] getLayoutListViewItem() { return mLayoutListViewItem; }

    public void setLayoutListViewItem(int[] layoutListViewItem) { mLayoutListViewItem = layoutListViewItem; }

    public int getLayoutTotaisView() { return mLayoutTotaisView; }

    public void setLayoutTotaisView(int layoutTotaisView) { mLayoutTotaisView = layoutTotaisView; }

    public int[] getLayoutTotaisViewItem() { return mLayoutTotaisViewItem; }

    public void setLayoutTotaisViewItem(int[] layoutTotaisViewItem) { mLayoutTotaisViewItem = layoutTotaisViewItem; }

    public String getCnsActivity() { return mCnsActivity; }

    public void setCnsActivity(String cnsActivity) { mCnsActivity = cnsActivity; }

    public void setPreConfig(String preConfig) { mPreConfig = preConfig; }

    public ConsultaOnLineParametros getItem() { return mItem; }

    public void setItem(ConsultaOnLineParametros item) { mItem = item; }
}
