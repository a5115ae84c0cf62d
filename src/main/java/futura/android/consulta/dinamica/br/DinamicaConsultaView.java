/*
 * Runs the lookup dialog from start to pick. Show inflates the dialog layout, binds a cursor
 * adapter to the row layout and fills the filter spinner. One Runnable re-runs consultar with the
 * selected filter and the current text whenever the spinner selection or the text changes.
 * trocarCursor puts each new cursor in the adapter and closes the one it replaces. The dialog
 * being shown is kept in mDialog, so the row-click handler can close it once the key has been
 * read.
 */
package futura.android.consulta.dinamica.br;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.br.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lookup dialog over the local database. It lists the rows the ConsultaParametro describes, each in
 * its row layout, narrowed as the user types in the chosen ConsultaFiltro; a tap on a row sends
 * the row's key column to DinamicaConsultaResult.OnResult together with the id of the view that
 * opened the lookup, so one callback serves several fields.
 */
public class DinamicaConsultaView {

    /**
     * resultado is an Integer or a String, depending on the parameter's ResultadoTipo. It is null
     * when the key column is missing from the cursor or holds null. viewId is the id of the view
     * passed to Show.
     */
    public interface DinamicaConsultaResult {
        void OnResult(Object resultado, Integer viewId);
    }

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static DinamicaConsultaView mInstance;

    /**
     * Replaced on every Show; the row-click handler dismisses whichever dialog is stored here.
     */
    private AlertDialog mDialog;

    public static DinamicaConsultaView getInstance() {
        if (mInstance == null)
            mInstance = new DinamicaConsultaView();
        return mInstance;
    }

    /**
     * The same lookup with no extra condition.
     */
    public void Show(View pView, Activity pActivity, ConsultaParametro pParametro, ConsultaFiltro[] pFiltros, DinamicaConsultaResult pResult) {
        Show(pView, pActivity, pParametro, pFiltros, pResult, null);
    }

    /**
     * pFiltro is one more condition, joined to the fixed filter of the parameter.
     */
    public void Show(final View pView, Activity pActivity, final ConsultaParametro pParametro, final ConsultaFiltro[] pFiltros,
                     final DinamicaConsultaResult pResult, final String pFiltro) {

        View layout = pActivity.getLayoutInflater().inflate(R.layout.dinamica_consulta_view, null);
        final Spinner spFiltro = (Spinner) layout.findViewById(R.id.DinamicaConsulta_spFiltro);
        final EditText edPesquisa = (EditText) layout.findViewById(R.id.DinamicaConsulta_edPesquisa);
        final ListView lsResultado = (ListView) layout.findViewById(R.id.DinamicaConsulta_lsResultado);
        lsResultado.setEmptyView(layout.findViewById(R.id.DinamicaConsulta_tvVazio));

        // Only as many columns as the row layout has views are shown.
        int colunas = Math.min(pParametro.getCamposDisplay().length, pParametro.getViewIds().length);
        // The adapter starts with no cursor; its first one comes from pesquisar. With three
        // display columns and two view ids, only the first two columns are bound.
        final SimpleCursorAdapter adapter = new SimpleCursorAdapter(pActivity, pParametro.getLayout(), null,
                Arrays.copyOf(pParametro.getCamposDisplay(), colunas), Arrays.copyOf(pParametro.getViewIds(), colunas), 0);
        lsResultado.setAdapter(adapter);

        ArrayAdapter<ConsultaFiltro> filtrosAdapter = new ArrayAdapter<>(pActivity, android.R.layout.simple_spinner_item, pFiltros);
        filtrosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFiltro.setAdapter(filtrosAdapter);

        // It reads the spinner selection and the typed text each time it runs, so both listeners
        // share this one path.
        final Runnable pesquisar = new Runnable() {
            @Override
            public void run() {
                ConsultaFiltro filtro = (ConsultaFiltro) spFiltro.getSelectedItem();
                trocarCursor(adapter, consultar(pParametro, pFiltro, filtro, edPesquisa.getText().toString()));
            }
        };

        spFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only TEXTO gets a text keyboard; INTEIRO and CNPJ_CPF both get a numeric one.
                edPesquisa.setInputType(pFiltros[position].getTipo() == ConsultaFiltro.FiltroTipo.TEXTO
                        ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
                pesquisar.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit queries again, clearing included; empty text lists the rows with no
                // typed condition.
                pesquisar.run();
            }
        });

        lsResultado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = adapter.getCursor();
                if (cursor == null || !cursor.moveToPosition(position))
                    return;

                String chave = pParametro.getCampoChave();
                int coluna = cursor.getColumnIndex(chave);
                // Cursor column names often lack the table alias, so "c.codigo" is retried as
                // "codigo". With no dot, lastIndexOf gives -1 and the whole name is kept.
                if (coluna < 0)
                    coluna = cursor.getColumnIndex(chave.substring(chave.lastIndexOf('.') + 1));

                Object resultado = null;
                if (coluna >= 0 && !cursor.isNull(coluna)) {
                    resultado = pParametro.getResultadoTipo() == ConsultaParametro.ResultadoTipo.INTEIRO
                            ? (Object) cursor.getInt(coluna) : cursor.getString(coluna);
                }
                // The value is read first because dismissing fires onDismiss, which closes this
                // cursor.
                mDialog.dismiss();
                if (pResult != null)
                    pResult.OnResult(resultado, pView.getId());
            }
        });

        mDialog = new AlertDialog.Builder(pActivity)
                .setTitle(pParametro.getTitulo())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Whether the dialog ends by cancel, back or a pick, the last cursor is closed
                // here.
                trocarCursor(adapter, null);
            }
        });
        mDialog.show();

        // The first listing, with no text typed (the spinner lists again once it selects its first
        // filter).
        pesquisar.run();
    }

    private void trocarCursor(SimpleCursorAdapter adapter, Cursor cursor) {
        // swapCursor hands back the replaced cursor without closing it, so it is closed here.
        Cursor anterior = adapter.swapCursor(cursor);
        if (anterior != null && !anterior.isClosed())
            anterior.close();
    }

    /**
     * Builds and runs the query. The typed text always travels as an argument. A given SQL is run
     * as it is, wrapped in a select that applies the filters to its result columns, so a filter
     * column is named there without its table alias.
     */
    private Cursor consultar(ConsultaParametro pParametro, String pFiltroExtra, ConsultaFiltro pFiltro, String pTexto) {
        // A given SQL carries its own conditions inside it, so the fixed filter only applies to
        // table lookups.
        String where = pParametro.getSql() == null ? pParametro.getFiltro() : null;
        ArrayList<String> args = new ArrayList<>();

        if (pFiltroExtra != null && pFiltroExtra.trim().length() > 0)
            where = BaseDadosUtil.SetFiltro(pFiltroExtra, where);

        // Text made only of spaces counts as empty and adds no condition.
        String texto = pTexto.trim();
        if (pFiltro != null && texto.length() > 0) {
            String campo = pFiltro.getCampo();
            // The outer select sees only the result columns, so "p.nome" becomes "nome".
            if (pParametro.getSql() != null)
                campo = campo.substring(campo.lastIndexOf('.') + 1);

            switch (pFiltro.getTipo()) {
                case INTEIRO:
                    where = BaseDadosUtil.SetFiltro(campo + " = ?", where);
                    args.add(texto);
                    break;
                case CNPJ_CPF:
                    where = BaseDadosUtil.SetFiltro("replace(replace(replace(" + campo + ", '.', ''), '-', ''), '/', '') like ?", where);
                    // Typed "12.345-6" becomes "%123456%". The dots, dash and slash are also
                    // stripped from the column, so a stored "12.345-6/78" matches.
                    args.add("%" + texto.replaceAll("[^0-9]", "") + "%");
                    break;
                default:
                    where = BaseDadosUtil.SetFiltro(campo + " like ?", where);
                    // The text can match anywhere in the column.
                    args.add("%" + texto + "%");
                    break;
            }
        }

        try {
            if (pParametro.getSql() == null) {
                // An empty where is passed as null. The argument array may then be empty.
                return BaseDados.getInstance().select(pParametro.getTabela(), pParametro.getCamposSelect(),
                        (where == null || where.trim().length() == 0) ? null : where,
                        args.toArray(new String[0]),
                        pParametro.getGroupBy(), pParametro.getHaving(), pParametro.getOrderBy());
            }

            String sql = pParametro.getSql().trim();
            // The SQL becomes a subquery, and a trailing semicolon inside the parentheses would
            // not parse.
            if (sql.endsWith(";"))
                sql = sql.substring(0, sql.length() - 1);

            ArrayList<String> sqlArgs = new ArrayList<>();
            // The given arguments go first because their placeholders sit in the inner SQL, before
            // those of the outer where.
            if (pParametro.getSqlArgs() != null)
                sqlArgs.addAll(Arrays.asList(pParametro.getSqlArgs()));

            // With no condition the SQL runs unwrapped. args is then empty, since text only adds
            // arguments together with a condition.
            if (where != null && where.trim().length() > 0) {
                sql = "select * from (" + sql + ") where " + where;
                sqlArgs.addAll(args);
            }
            return BaseDados.getInstance().select(sql, sqlArgs.toArray(new String[0]));
        } catch (Exception e) {
            // On failure the list gets a null cursor, which empties it and shows the empty view.
            Log.e("DinamicaConsultaView", "consultar", e);
            return null;
        }
    }
}
