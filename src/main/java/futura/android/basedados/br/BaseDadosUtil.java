/*
 * Builds SQL WHERE-clause text by chaining conditions. Each SetFiltro* method formats one
 * condition for a column and a value, then SetFiltro appends it in parentheses to the accumulated
 * filter with and, or with or. Typed variants cover integers, quoted strings, LIKE patterns, dates
 * written as text, IN/NOT IN lists, and enums compared by ordinal. Callers pass the returned
 * string into the next call as pFiltroRetorno. getCampoSemAcento instead returns a column
 * expression that strips quotes and some accents inside the database.
 */
package futura.android.basedados.br;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class BaseDadosUtil {

    /**
     * Overloads without pOperadorOR join with and.
     */
    public static String SetFiltro(String pFiltroAdicionar, String pFiltroRetorno) {
        return SetFiltro(pFiltroAdicionar, pFiltroRetorno, false);
    }

    public static String SetFiltro(String pFiltroAdicionar, String pFiltroRetorno, Boolean pOperadorOR) {
        // A null or blank accumulated filter starts a new one. Otherwise the new condition is
        // appended without wrapping the existing text, so a mix of and/or follows SQL precedence.
        // Example: "a = 1" with null gives "(a = 1)"; then "b = 2" with OR gives "(a = 1) or (b =
        // 2)". pOperadorOR is unboxed only when a filter already exists.
        return (pFiltroRetorno == null) || (pFiltroRetorno.trim().length() == 0) ? "(" + pFiltroAdicionar + ")" : pOperadorOR ? pFiltroRetorno + " or (" + pFiltroAdicionar + ")" : pFiltroRetorno + " and (" + pFiltroAdicionar + ")";
    }

    /**
     * Each constant maps to one comparison in SetFiltroInteger: IGUAL =, MAIOR >, MENOR <,
     * DIFERENTE <>.
     */
    public enum FiltroIntegerTipo {
        IGUAL,
        MAIOR,
        MENOR,
        DIFERENTE
    }

    public static String SetFiltroInteger(String pCampo, String pFiltroRetorno, Integer pVariavelValor, FiltroIntegerTipo pFiltroTipo) {
        return SetFiltroInteger(pCampo,pFiltroRetorno,pVariavelValor,pFiltroTipo,false);
    }

    public static String SetFiltroInteger(String pCampo, String pFiltroRetorno, Integer pVariavelValor, FiltroIntegerTipo pFiltroTipo, Boolean pOperadorOR) {
        String lProjecao = "";
        switch (pFiltroTipo) {
            case DIFERENTE:
                // The value is written unquoted as its decimal text. Example: ("ID", "", 5, MAIOR)
                // gives "(ID > 5)".
                lProjecao = pCampo + " <> " + pVariavelValor;
                break;
            case IGUAL:
                lProjecao = pCampo + " = " + pVariavelValor;
                break;
            case MAIOR:
                lProjecao = pCampo + " > " + pVariavelValor;
                break;
            case MENOR:
                lProjecao = pCampo + " < " + pVariavelValor;
                break;
        }
        return SetFiltro(lProjecao, pFiltroRetorno, pOperadorOR);
    }

    /**
     * IGUAL and DIFERENTE compare exactly. COMECANDO, TERMINANDO and CONTENDO become LIKE patterns
     * with % after, before, or on both sides of the value.
     */
    public enum FiltroStringTipo {
        IGUAL,
        COMECANDO,
        TERMINANDO,
        CONTENDO,
        DIFERENTE
    }

    public static String SetFiltroString(String pCampo, String pFiltroRetorno, String pVariavelValor, FiltroStringTipo pFiltroTipo) {
        return SetFiltroString(pCampo,pFiltroRetorno,pVariavelValor,pFiltroTipo,false);
    }

    public static String SetFiltroString(String pCampo, String pFiltroRetorno, String pVariavelValor, FiltroStringTipo pFiltroTipo, Boolean pOperadorOR) {
        String lProjecao = "";
        // single quotes are doubled so the value cannot close the SQL literal
        String lValor = pVariavelValor == null ? null : pVariavelValor.replace("'", "''");
        switch (pFiltroTipo) {
            case DIFERENTE:
                lProjecao = pCampo + " <> '" + lValor + "'";
                break;
            case IGUAL:
                lProjecao = pCampo + " = '" + lValor + "'";
                break;
            case CONTENDO:
                // Example: value "D'Avila" with CONTENDO on column NOME gives NOME like
                // '%D''Avila%'.
                lProjecao = pCampo + " like '%" + lValor + "%'";
                break;
            case COMECANDO:
                lProjecao = pCampo + " like '" + lValor + "%'";
                break;
            case TERMINANDO:
                lProjecao = pCampo + " like '%" + lValor + "'";
                break;
        }
        return SetFiltro(lProjecao, pFiltroRetorno, pOperadorOR);
    }

    public enum FiltroDataTipo {
        IGUAL,
        MAIOR,
        MENOR,
        MAIOR_OU_IGUAL,
        MENOR_OU_IGUAL
    }

    public static String SetFiltroData(String pCampo, String pFiltroRetorno, Date pVariavelValor, FiltroDataTipo pFiltroTipo) {
        return SetFiltroData(pCampo,pFiltroRetorno,pVariavelValor,pFiltroTipo,false);
    }

    public static String SetFiltroData(String pCampo, String pFiltroRetorno, Date pVariavelValor, FiltroDataTipo pFiltroTipo, Boolean pOperadorOR) {
        String lProjecao = "";
        // The pattern yields a zero-padded year, month and day joined by backslashes, in the
        // device's default time zone. The condition compares this text, so ordering follows the
        // year-month-day layout.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\\MM\\dd");
        switch (pFiltroTipo) {
            case IGUAL:
                lProjecao = pCampo + " = '" + sdf.format(pVariavelValor) + "'";
                break;
            case MAIOR:
                lProjecao = pCampo + " > '" + sdf.format(pVariavelValor) + "'";
                break;
            case MENOR:
                lProjecao = pCampo + " < '" + sdf.format(pVariavelValor) + "'";
                break;
            case MAIOR_OU_IGUAL:
                lProjecao = pCampo + " >= '" + sdf.format(pVariavelValor) + "'";
                break;
            case MENOR_OU_IGUAL:
                lProjecao = pCampo + " <= '" + sdf.format(pVariavelValor) + "'";
                break;
        }
        return SetFiltro(lProjecao, pFiltroRetorno, pOperadorOR);
    }

    public static String SetFiltroData(String pCampo, String pFiltroRetorno, Date pVariavelValorInicial, Date pVariavelValorFinal) {
        return SetFiltroData(pCampo,pFiltroRetorno,pVariavelValorInicial,pVariavelValorFinal,false);
    }

    public static String SetFiltroData(String pCampo, String pFiltroRetorno, Date pVariavelValorInicial, Date pVariavelValorFinal, Boolean pOperadorOR) {
        String lProjecao = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\\MM\\dd");
        // SQL between includes both ends; if the initial date formats later than the final one, no
        // row matches.
        lProjecao = pCampo + " between '" + sdf.format(pVariavelValorInicial) + "' and '" + sdf.format(pVariavelValorFinal) + "'";
        return SetFiltro(lProjecao, pFiltroRetorno, pOperadorOR);
    }

    public static String SetFiltroIntegerIn (String pCampo, String pFiltroRetorno, Integer[] pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, false, pOperadorOR);
    }

    public static String SetFiltroIntegerIn (String pCampo, String pFiltroRetorno, Integer[] pVariavelValor) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, false, false);
    }

    public static String SetFiltroIntegerNotIn (String pCampo, String pFiltroRetorno, Integer[] pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, true, pOperadorOR);
    }

    public static String SetFiltroIntegerNotIn (String pCampo, String pFiltroRetorno, Integer[] pVariavelValor) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, true, false);
    }

    private static String SetFiltroIntegerIn(String pCampo, String pFiltroRetorno, Integer[] pVariavelValor, boolean pNotIn, Boolean pOperadorOR) {
        // A null or empty array adds no condition and returns the accumulated filter as given,
        // which may itself be null.
        if (pVariavelValor == null) return pFiltroRetorno;
        if (pVariavelValor.length == 0) return pFiltroRetorno;
        String lProjecao = pCampo + (pNotIn ? " not in " : " in ") + "(";
        for (int i = 0; i < pVariavelValor.length; i++) {
            if (i > 0) lProjecao = lProjecao + ", ";
            // Example: {1, 2, 3} with pNotIn false gives "ID in (1, 2, 3)", which SetFiltro then
            // wraps as "(ID in (1, 2, 3))".
            lProjecao = lProjecao + pVariavelValor[i];
        }
        lProjecao += ")";
        return SetFiltro(lProjecao, pFiltroRetorno, pOperadorOR);
    }

    public static String SetFiltroIntegerIn (String pCampo, String pFiltroRetorno, ArrayList<Integer> pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, false, pOperadorOR);
    }

    public static String SetFiltroIntegerIn (String pCampo, String pFiltroRetorno, ArrayList<Integer> pVariavelValor) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, false, false);
    }

    public static String SetFiltroIntegerNotIn (String pCampo, String pFiltroRetorno, ArrayList<Integer> pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, true, pOperadorOR);
    }

    public static String SetFiltroIntegerNotIn (String pCampo, String pFiltroRetorno, ArrayList<Integer> pVariavelValor) {
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, pVariavelValor, true, false);
    }

    private static String SetFiltroIntegerIn(String pCampo, String pFiltroRetorno, ArrayList<Integer> pVariavelValor, boolean pNotIn, Boolean pOperadorOR) {
        // The list is copied into an Integer[] so the array overload does the work. The list must
        // be non-null, because toArray is called on it here; an empty list still leaves the filter
        // unchanged.
        return SetFiltroIntegerIn(pCampo, pFiltroRetorno, Arrays.copyOf(pVariavelValor.toArray(), pVariavelValor.toArray().length, Integer[].class), pNotIn, pOperadorOR);
    }

    public static String SetFiltroEnumIn (String pCampo, String pFiltroRetorno, ArrayList<? extends Enum> pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroEnumIn(pCampo, pFiltroRetorno, pVariavelValor, false, pOperadorOR);
    }

    public static String SetFiltroEnumIn (String pCampo, String pFiltroRetorno, ArrayList<? extends Enum> pVariavelValor) {
        return SetFiltroEnumIn(pCampo, pFiltroRetorno, pVariavelValor, false, false);
    }

    public static String SetFiltroEnumNotIn (String pCampo, String pFiltroRetorno, ArrayList<? extends Enum> pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroEnumIn(pCampo, pFiltroRetorno, pVariavelValor, true, pOperadorOR);
    }

    public static String SetFiltroEnumNotIn (String pCampo, String pFiltroRetorno, ArrayList<? extends Enum> pVariavelValor) {
        return SetFiltroEnumIn(pCampo, pFiltroRetorno, pVariavelValor, true, false);
    }

    public static String SetFiltroEnumIn(String pCampo, String pFiltroRetorno, ArrayList<? extends Enum> pVariavelValor, boolean pNotIn, Boolean pOperadorOR) {
        if (pVariavelValor == null) return pFiltroRetorno;
        if (pVariavelValor.size() == 0) return pFiltroRetorno;
        String lProjecao = pCampo + (pNotIn ? " not in " : " in ") + "(";
        for (int i = 0; i < pVariavelValor.size(); i++) {
            if (i > 0) lProjecao = lProjecao + ", ";
            // Enums are written as ordinal(), so which rows match depends on the declaration order
            // of the enum's constants.
            lProjecao = lProjecao + pVariavelValor.get(i).ordinal();
        }
        lProjecao += ")";
        return SetFiltro(lProjecao, pFiltroRetorno, pOperadorOR);
    }

    public static String SetFiltroEnum(String pCampo, String pFiltroRetorno, Enum pVariavelValor) {
        return SetFiltroEnum(pCampo,pFiltroRetorno,pVariavelValor,false,false);
    }

    public static String SetFiltroEnum(String pCampo, String pFiltroRetorno, Enum pVariavelValor, Boolean pOperadorOR) {
        return SetFiltroEnum(pCampo,pFiltroRetorno,pVariavelValor,false,pOperadorOR);
    }

    public static String SetFiltroEnum(String pCampo, String pFiltroRetorno, Enum pVariavelValor, boolean pNotIn, Boolean pOperadorOR) {
        if (pVariavelValor == null) return pFiltroRetorno;
        // A single enum reuses the integer filter, giving = on its ordinal, or <> when pNotIn is
        // true; a null enum adds nothing.
        return SetFiltroInteger(pCampo, pFiltroRetorno, pVariavelValor.ordinal(), pNotIn ? FiltroIntegerTipo.DIFERENTE : FiltroIntegerTipo.IGUAL, pOperadorOR);
    }

    public static String getCampoSemAcento(String pCampo) {
        // Wraps the column in twelve nested SQL replace calls. The innermost removes single quotes
        // ('''' is one quote as an SQL literal), and the rest map lowercase á, ã, â, é, ê, í, ó,
        // õ, ô, ú and ç to a, e, i, o, u and c. Uppercase accented letters are left unchanged.
        // Example: a column value "ação" evaluates to "acao".
        return "replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(" +
                pCampo + ", '''',''), '\u00E1','a'), '\u00E3','a'), '\u00E2','a'), '\u00E9','e'), '\u00EA','e'), '\u00ED','i'), '\u00F3','o') ," +
                "'\u00F5','o') ,'\u00F4' ,'o'),'\u00FA','u'), '\u00E7' ,'c')";
    }
}
