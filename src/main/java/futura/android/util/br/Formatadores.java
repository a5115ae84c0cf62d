package futura.android.util.br;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text formats of dates and values. Screen dates are dd/MM/yyyy, local SQLite dates yyyy\MM\dd (the
 * form BaseDadosUtil.SetFiltroData compares with) and dates in SQL sent to the ERP server (Firebird)
 * dd.MM.yyyy.
 */
public class Formatadores {

    private static final String DATA = "dd/MM/yyyy";
    private static final String DATA_HORA = "dd/MM/yyyy HH:mm:ss";
    private static final String HORA = "HH:mm:ss";
    private static final String HORA_MINUTO = "HH:mm";
    private static final String DATA_SQLITE = "yyyy\\MM\\dd";
    private static final String DATA_DELPHI = "dd.MM.yyyy";
    private static final String MOEDA = "#,##0.00";
    /** Leading yyyy-MM-dd (any of - / \ . between the parts), optionally followed by HH:mm[:ss]. */
    private static final Pattern DATA_SQLITE_TEXTO =
            Pattern.compile("^(\\d{4})[-/\\\\.](\\d{2})[-/\\\\.](\\d{2})(?:[ T](\\d{2}):(\\d{2})(?::(\\d{2}))?)?");

    private static Formatadores mInstance;

    public static Formatadores getInstance() {
        if (mInstance == null)
            mInstance = new Formatadores();
        return mInstance;
    }

    public SimpleDateFormat formatadorData() {
        return new SimpleDateFormat(DATA, FuncoesUteis.getLocale());
    }

    public SimpleDateFormat formatadorDataHora() {
        return new SimpleDateFormat(DATA_HORA, FuncoesUteis.getLocale());
    }

    public SimpleDateFormat formatadorHoraMinuto() {
        return new SimpleDateFormat(HORA_MINUTO, FuncoesUteis.getLocale());
    }

    public String formataData(Date pData) {
        return formatadorData().format(pData);
    }

    public String formataData(Calendar pData) {
        return formataData(pData.getTime());
    }

    public String formataDataHora(Date pData) {
        return formatadorDataHora().format(pData);
    }

    public String formataHora(Date pData) {
        return new SimpleDateFormat(HORA, FuncoesUteis.getLocale()).format(pData);
    }

    public String formataHoraMinuto(Date pData) {
        return formatadorHoraMinuto().format(pData);
    }

    public String formataDataSqlite(Date pData) {
        return new SimpleDateFormat(DATA_SQLITE, FuncoesUteis.getLocale()).format(pData);
    }

    public String formataDataDelphi(Date pData) {
        return new SimpleDateFormat(DATA_DELPHI, FuncoesUteis.getLocale()).format(pData);
    }

    /**
     * A text starting with a SQLite date becomes dd/MM/yyyy; any other text (or null) is returned
     * as it came, so callers may pass values that are not dates.
     */
    public String formataDataSqliteStringToDate(String pData) {
        if (pData == null)
            return null;
        Matcher m = DATA_SQLITE_TEXTO.matcher(pData.trim());
        if (!m.find())
            return pData;
        return m.group(3) + "/" + m.group(2) + "/" + m.group(1);
    }

    /**
     * Like formataDataSqliteStringToDate, keeping the time: dd/MM/yyyy HH:mm:ss (00:00:00 when the
     * text has no time).
     */
    public String formataDataHoraSqliteStringToDate(String pDataHora) {
        if (pDataHora == null)
            return null;
        Matcher m = DATA_SQLITE_TEXTO.matcher(pDataHora.trim());
        if (!m.find())
            return pDataHora;
        return m.group(3) + "/" + m.group(2) + "/" + m.group(1) + " "
                + (m.group(4) == null ? "00" : m.group(4)) + ":"
                + (m.group(5) == null ? "00" : m.group(5)) + ":"
                + (m.group(6) == null ? "00" : m.group(6));
    }

    /**
     * Reads a dd/MM/yyyy date.
     */
    public Calendar parseDataGregorianCalendar(String pData) throws ParseException {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(formatadorData().parse(pData));
        return calendar;
    }

    public String formataMoeda(float pValor) {
        return formataMoeda(pValor, MOEDA);
    }

    /**
     * The value in a DecimalFormat pattern (e.g. "#,##0.00") with the locale's separators, halves
     * rounded up as GenericUtils.formatarValorCasasDecimais rounds the totals.
     */
    public String formataMoeda(float pValor, String pPattern) {
        DecimalFormat formato = new DecimalFormat(pPattern, FuncoesUteis.getDecimalFormatSymbols());
        formato.setRoundingMode(RoundingMode.HALF_UP);
        return formato.format(pValor);
    }

    /**
     * Number text from the server or a field: accepts "1234.5", "1.234,5" and "1234,5". Null or
     * empty gives 0.
     */
    public float StringToFloat(String pValor) throws java.text.ParseException {
        if (pValor == null || pValor.trim().isEmpty())
            return 0f;
        String valor = pValor.trim();
        if (valor.contains(","))
            valor = valor.replace(".", "").replace(",", ".");
        try {
            return Float.parseFloat(valor);
        } catch (NumberFormatException e) {
            throw new java.text.ParseException(pValor, 0);
        }
    }

    /**
     * Drops the mask characters of CPF, CNPJ, CEP and phone fields (. - / ( ) _ and spaces).
     */
    public String removeMascara(String pValor) {
        return pValor.replaceAll("[.\\-/()_\\s]", "");
    }

    /**
     * True when the field holds something besides its mask.
     */
    public boolean CampoSemMascaraValido(String pValor) {
        return pValor != null && !removeMascara(pValor).isEmpty();
    }
}
