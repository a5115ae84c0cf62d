package futura.android.consulta.online.br;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the column lists and filters of the online (server) queries.
 */
public class ConsultaOnLineUtils {

    private static final Pattern ALIAS = Pattern.compile("([A-Za-z_][A-Za-z0-9_$]*)\\s*$");
    private static final Pattern AGREGADO = Pattern.compile("(?i)\\b(sum|count|avg|min|max)\\s*\\(");

    /**
     * The name the server gives the column: the trailing name of the expression, as in
     * "coalesce(p.fk_vendedor, 0)id" -> "id", "cli.fantasia cliente" -> "cliente",
     * "cta.VALOR" -> "VALOR".
     */
    public static String getAlias(String coluna) {
        Matcher m = ALIAS.matcher(coluna.trim());
        return m.find() ? m.group(1) : coluna.trim();
    }

    /**
     * The date as a SQL date literal, quotes included: '2024-01-31'.
     */
    public static String getDateStr(Date data) {
        return "'" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(data) + "'";
    }

    /**
     * The columns to read one grouped row without group by: each plain column becomes
     * max(column) under its alias; a column that already aggregates stays as it is.
     */
    public static String[] getMax(String[] colunas) {
        String[] result = new String[colunas.length];
        for (int i = 0; i < colunas.length; i++) {
            String coluna = colunas[i].trim();
            if (AGREGADO.matcher(coluna).find()) {
                result[i] = coluna;
            } else {
                String alias = getAlias(coluna);
                String expressao = coluna.substring(0, coluna.length() - alias.length()).trim();
                // A plain column ("p.numero") has no alias of its own: it is its own expression.
                if (expressao.isEmpty() || expressao.endsWith("."))
                    expressao = coluna;
                result[i] = "max(" + expressao + ")" + alias;
            }
        }
        return result;
    }
}
