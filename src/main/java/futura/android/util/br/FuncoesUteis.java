package futura.android.util.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.BasesSaved;
import futura.android.application.br.MobileApp;
import futura.android.br.R;

import melbeTec.model.geral.Parametros;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by every screen: strings and messages, shared preferences, dialogs, dates,
 * numbers, views, keyboard, animations, files, device and app state.
 */
public class FuncoesUteis {

    /**
     * Screen orientation chosen in the device parameters; stored by ordinal.
     */
    public enum DisplayOrientacao {
        AUTOMATICO,
        VERTICAL,
        HORIZONTAL
    }

    private static final String VERSAO_DESENVOLVIMENTO = "versao_desenvolvimento";
    private static final long DURACAO_ANIMACAO = 300;

    // region [ Textos e mensagens ]

    public static String getString(int pResId) {
        return ApplicationContext.get().getString(pResId);
    }

    /**
     * "Label: detail", e.g. "Erro: falha ao conectar". Several details are joined by spaces.
     */
    public static String formatDoisPontos(int pResId, Object... pDetalhe) {
        StringBuilder detalhe = new StringBuilder();
        for (Object parte : pDetalhe) {
            if (detalhe.length() > 0)
                detalhe.append(' ');
            detalhe.append(parte);
        }
        return getString(pResId) + ": " + detalhe;
    }

    public static String formatErro(int pResId, Exception pException) {
        return formatDoisPontos(pResId, getExceptionMessage(pException));
    }

    /**
     * The exception's message (for ExceptionRes the resource text); an exception without one gives
     * its class name.
     */
    public static String getExceptionMessage(Throwable pException) {
        String mensagem = pException.getMessage();
        return mensagem == null || mensagem.isEmpty() ? pException.toString() : mensagem;
    }

    public static String coalesce(String pValor) {
        return pValor == null ? "" : pValor;
    }

    public static String SomenteNumeros(String pValor) {
        return pValor.replaceAll("\\D", "");
    }

    /**
     * Phone number to dial: digits and a leading "+" only.
     */
    public static String getNumber(String pValor) {
        return pValor.replaceAll("[^0-9+]", "");
    }

    public static String removerAcentos(String pValor) {
        return Normalizer.normalize(pValor, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static String getStrSemAcento(String pValor) {
        return removerAcentos(pValor);
    }

    /**
     * "JOAO DA SILVA" gives "Joao Da Silva".
     */
    public static CharSequence toTitleCase(String pValor) {
        if (pValor == null)
            return null;
        char[] letras = pValor.toLowerCase(getLocale()).toCharArray();
        boolean inicio = true;
        for (int i = 0; i < letras.length; i++) {
            if (Character.isWhitespace(letras[i])) {
                inicio = true;
            } else if (inicio) {
                letras[i] = Character.toTitleCase(letras[i]);
                inicio = false;
            }
        }
        return new String(letras);
    }

    public static boolean emailValido(String pEmail) {
        return pEmail != null && Patterns.EMAIL_ADDRESS.matcher(pEmail).matches();
    }

    public static boolean stringIn(String pValor, String... pLista) {
        for (String item : pLista) {
            if (item.equals(pValor))
                return true;
        }
        return false;
    }

    public static boolean integerIn(int pValor, int... pLista) {
        for (int item : pLista) {
            if (item == pValor)
                return true;
        }
        return false;
    }

    /**
     * Number text with "." or "," as decimal separator; text that is not a number gives pDefault.
     */
    public static float strToFloatDef(String pValor, float pDefault) {
        try {
            return Formatadores.getInstance().StringToFloat(pValor);
        } catch (java.text.ParseException e) {
            return pDefault;
        }
    }

    /**
     * The locale of the app's resources (its language decides texts, case changes and number
     * separators).
     */
    @SuppressWarnings("deprecation")
    public static Locale getLocale() {
        return ApplicationContext.get().getResources().getConfiguration().locale;
    }

    public static DecimalFormatSymbols getDecimalFormatSymbols() {
        return new DecimalFormatSymbols(getLocale());
    }

    // endregion

    // region [ Datas ]

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Now, pDias days ago.
     */
    public static Date getDateRetroativo(int pDias) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -pDias);
        return calendar.getTime();
    }

    /**
     * Same calendar day, whatever the time. Two nulls are equal.
     */
    public static boolean dateEquals(Date pData1, Date pData2) {
        if (pData1 == null || pData2 == null)
            return pData1 == pData2;
        Calendar c1 = Calendar.getInstance();
        c1.setTime(pData1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(pData2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    // endregion

    // region [ Shared preferences ]

    /**
     * The app's preferences file (named by the application, see getSharedPreferencesName).
     */
    public static SharedPreferences getSharedPreferences() {
        return ApplicationContext.get().getSharedPreferences(MobileApp.getInstance().getSharedPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * "" when the key was never set.
     */
    public static String getStringSharedpreferences(String pChave) {
        return getSharedPreferences().getString(pChave, "");
    }

    public static void setStringSharedPreferences(String pChave, String pValor) {
        getSharedPreferences().edit().putString(pChave, pValor).commit();
    }

    public static boolean getBooleanSharedpreferences(String pChave) {
        return getSharedPreferences().getBoolean(pChave, false);
    }

    public static void setBooleanSharedPreferences(String pChave, boolean pValor) {
        getSharedPreferences().edit().putBoolean(pChave, pValor).commit();
    }

    /**
     * Development (homologation) mode, kept in the preferences.
     */
    public static boolean isVersaoDesenvolvimento() {
        return getBooleanSharedpreferences(VERSAO_DESENVOLVIMENTO);
    }

    public static void setVersaoDesenvolvimento(boolean pVersaoDesenvolvimento) {
        setBooleanSharedPreferences(VERSAO_DESENVOLVIMENTO, pVersaoDesenvolvimento);
    }

    // endregion

    // region [ Dialogos ]

    public static void Confirmacao(int pTitulo, int pMensagem, Context pContext, DialogInterface.OnClickListener pOnSim, DialogInterface.OnClickListener pOnNao) {
        Confirmacao(pContext.getString(pTitulo), pContext.getString(pMensagem), pContext, pOnSim, pOnNao);
    }

    public static void Confirmacao(int pTitulo, String pMensagem, Context pContext, DialogInterface.OnClickListener pOnSim, DialogInterface.OnClickListener pOnNao) {
        Confirmacao(pContext.getString(pTitulo), pMensagem, pContext, pOnSim, pOnNao);
    }

    public static void Confirmacao(String pTitulo, int pMensagem, Context pContext, DialogInterface.OnClickListener pOnSim, DialogInterface.OnClickListener pOnNao) {
        Confirmacao(pTitulo, pContext.getString(pMensagem), pContext, pOnSim, pOnNao);
    }

    /**
     * Yes/No question; a null listener just closes the dialog. It cannot be dismissed without an
     * answer.
     */
    public static void Confirmacao(String pTitulo, String pMensagem, Context pContext, DialogInterface.OnClickListener pOnSim, DialogInterface.OnClickListener pOnNao) {
        criarConfirmacao(pTitulo, pMensagem, pContext, pOnSim, pOnNao).show();
    }

    /**
     * Yes/No question with a third (neutral) answer whose text is pTextoNeutro.
     */
    public static void Confirmacao(int pTitulo, int pMensagem, Activity pActivity, DialogInterface.OnClickListener pOnSim,
                                   DialogInterface.OnClickListener pOnNao, DialogInterface.OnClickListener pOnNeutro, int pTextoNeutro) {
        criarConfirmacao(pActivity.getString(pTitulo), pActivity.getString(pMensagem), pActivity, pOnSim, pOnNao)
                .setNeutralButton(pTextoNeutro, pOnNeutro)
                .show();
    }

    private static AlertDialog.Builder criarConfirmacao(String pTitulo, String pMensagem, Context pContext,
                                                        DialogInterface.OnClickListener pOnSim, DialogInterface.OnClickListener pOnNao) {
        return new AlertDialog.Builder(pContext)
                .setTitle(pTitulo)
                .setMessage(pMensagem)
                .setCancelable(false)
                .setPositiveButton(R.string.corea_sim, pOnSim)
                .setNegativeButton(R.string.corea_nao, pOnNao);
    }

    public static void setTextViewError(TextView pTextView, String pMensagem) {
        pTextView.setError(pMensagem);
    }

    public static void setTextViewError(TextView pTextView, int pMensagem) {
        pTextView.setError(pTextView.getContext().getString(pMensagem));
    }

    // endregion

    // region [ Recursos e telas ]

    public static float convertDpToPixel(float pDp, Context pContext) {
        return pDp * pContext.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /** The colour of a theme attribute (R.attr.*), as every caller passes one. */
    public static int getColor(Context pContext, int pColorAttr) {
        android.util.TypedValue valor = new android.util.TypedValue();
        pContext.getTheme().resolveAttribute(pColorAttr, valor, true);
        return valor.resourceId != 0 ? ContextCompat.getColor(pContext, valor.resourceId) : valor.data;
    }

    public static Drawable getDrawable(Context pContext, int pDrawableRes) {
        return ContextCompat.getDrawable(pContext, pDrawableRes);
    }

    /**
     * The drawable a theme attribute (e.g. selectableItemBackground) points to.
     */
    public static Drawable getDrawableFromAttr(Context pContext, int pAttr) {
        TypedArray atributos = pContext.obtainStyledAttributes(new int[]{pAttr});
        Drawable drawable = atributos.getDrawable(0);
        atributos.recycle();
        return drawable;
    }

    /**
     * Enables or disables the view and every view inside it.
     */
    public static void SetEnableAllItens(View pView, boolean pEnabled) {
        pView.setEnabled(pEnabled);
        if (pView instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) pView;
            for (int i = 0; i < grupo.getChildCount(); i++)
                SetEnableAllItens(grupo.getChildAt(i), pEnabled);
        }
    }

    /**
     * A click anywhere on the row toggles the first switch/check box inside it, while it is enabled.
     */
    public static void setOnClickSwitch(ViewGroup pLayout) {
        final CompoundButton botao = findCompoundButton(pLayout);
        if (botao == null)
            return;
        pLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (botao.isEnabled())
                    botao.toggle();
            }
        });
    }

    private static CompoundButton findCompoundButton(ViewGroup pGrupo) {
        for (int i = 0; i < pGrupo.getChildCount(); i++) {
            View filho = pGrupo.getChildAt(i);
            if (filho instanceof CompoundButton)
                return (CompoundButton) filho;
            if (filho instanceof ViewGroup) {
                CompoundButton botao = findCompoundButton((ViewGroup) filho);
                if (botao != null)
                    return botao;
            }
        }
        return null;
    }

    public static boolean isDispositivoTablet(Context pContext) {
        return (pContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The orientation set in the device parameters, as an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static Integer getOrientation(Activity pActivity) {
        switch (Parametros.getInstace().getOrientacao()) {
            case VERTICAL:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case HORIZONTAL:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    public static void setDisplayOrientacao(Activity pActivity, Integer pOrientacao) {
        pActivity.setRequestedOrientation(pOrientacao);
    }

    public static void setViewScreen(Activity pActivity, int pLayoutRes, Integer pOrientacao) {
        setDisplayOrientacao(pActivity, pOrientacao);
        pActivity.setContentView(pLayoutRes);
    }

    /**
     * Shows the action bar's overflow (three dots) button even on devices with a menu key.
     */
    public static void exibirActionOverflowMenu(Activity pActivity) {
        try {
            ViewConfiguration config = ViewConfiguration.get(pActivity);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            // Field absent on this Android version: the overflow button is already shown.
        }
    }

    public static void exibirTeclado(Activity pActivity, EditText pEditText) {
        pEditText.requestFocus();
        ((InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(pEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void fecharTeclado(Activity pActivity, EditText pEditText) {
        ((InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(pEditText.getWindowToken(), 0);
    }

    // endregion

    // region [ Animacoes ]

    public static void setAnimacaoAbrirActivity(Activity pActivity) {
        pActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void setAnimacaoScale(View pView, float pEscala) {
        pView.animate().scaleX(pEscala).scaleY(pEscala).setDuration(DURACAO_ANIMACAO).start();
    }

    /**
     * The scanner line moves down and up the whole height of its parent, without end.
     */
    public static void setBarcodeLineAnimation(View pView) {
        TranslateAnimation animacao = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animacao.setDuration(1500);
        animacao.setRepeatCount(Animation.INFINITE);
        animacao.setRepeatMode(Animation.REVERSE);
        pView.startAnimation(animacao);
    }

    /**
     * pEntrando comes in from the left while pSaindo leaves to the right and is then hidden.
     */
    public static void slideViewFromLeftToRight(View pEntrando, View pSaindo) {
        deslizar(pEntrando, pSaindo, -1f);
    }

    /**
     * pEntrando comes in from the right while pSaindo leaves to the left and is then hidden.
     */
    public static void slideViewFromRightToLeft(View pEntrando, View pSaindo) {
        deslizar(pEntrando, pSaindo, 1f);
    }

    private static void deslizar(View pEntrando, final View pSaindo, float pLadoEntrada) {
        TranslateAnimation entrada = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, pLadoEntrada, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        TranslateAnimation saida = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -pLadoEntrada,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        entrada.setDuration(DURACAO_ANIMACAO);
        saida.setDuration(DURACAO_ANIMACAO);
        saida.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pSaindo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pEntrando.setVisibility(View.VISIBLE);
        pEntrando.startAnimation(entrada);
        pSaindo.startAnimation(saida);
    }

    // endregion

    // region [ Arquivos ]

    public static void copiarArquivo(File pOrigem, File pDestino) throws IOException {
        try (InputStream in = new FileInputStream(pOrigem); OutputStream out = new FileOutputStream(pDestino)) {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) > 0)
                out.write(buffer, 0, lidos);
        }
    }

    /**
     * Writes the decoded bytes to files/futura/pNomeArquivo (the folder the app shares through its
     * FileProvider) and returns the file's path. A write failure is thrown unchecked.
     */
    public static String base64toFile(String pNomeArquivo, String pBase64) {
        File pasta = new File(ApplicationContext.get().getFilesDir(), "futura");
        pasta.mkdirs();
        File arquivo = new File(pasta, pNomeArquivo);
        try (OutputStream out = new FileOutputStream(arquivo)) {
            out.write(Base64.decode(pBase64, Base64.DEFAULT));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return arquivo.getAbsolutePath();
    }

    /**
     * Creates the app's private folder on external storage (when there is external storage).
     */
    public static void createExternalStoragePrivateFile(Context pContext) {
        File pasta = pContext.getExternalFilesDir(null);
        if (pasta != null)
            pasta.mkdirs();
    }

    public static boolean hasExternalStoragePrivateFile(Context pContext) {
        File pasta = pContext.getExternalFilesDir(null);
        return pasta != null && pasta.exists();
    }

    /** Decodes the image read from pUrl, closing the stream it opened. */
    public static Bitmap getImagemUrl(java.net.URL pUrl) throws IOException {
        InputStream in = pUrl.openConnection().getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the image file reduced (by a power of 2) to about pLargura x pAltura; null when the
     * file is not an image.
     */
    public static Bitmap getImagemRedimensionada(String pCaminho, int pLargura, int pAltura) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pCaminho, opcoes);
        int reducao = 1;
        while (opcoes.outWidth / (reducao * 2) >= pLargura && opcoes.outHeight / (reducao * 2) >= pAltura)
            reducao *= 2;
        opcoes.inJustDecodeBounds = false;
        opcoes.inSampleSize = reducao;
        return BitmapFactory.decodeFile(pCaminho, opcoes);
    }

    // endregion

    // region [ Aplicativo e dispositivo ]

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    @SuppressWarnings("deprecation")
    public static int getVersion(Context pContext) {
        try {
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isDebugBuild() {
        return (ApplicationContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectedToNetWork(Context pContext) {
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }

    /**
     * True while a screen of the class is open (created and not yet destroyed) in this process.
     */
    public static boolean isActivityRunning(Class pActivityClass) {
        return ApplicationContext.isActivityAlive(pActivityClass);
    }

    /**
     * Whether the table is among those the app receives from the server (case ignored).
     */
    public static boolean isTabelaReceber(String pTabela) {
        for (String tabela : MobileApp.getInstance().getBaseDadosConstante().TabelasAReceber()) {
            if (tabela.equalsIgnoreCase(pTabela))
                return true;
        }
        return false;
    }

    /**
     * Erases the app's data: its preferences, databases, files and cache; the saved-bases list is
     * reloaded (now empty).
     */
    public static void limparDadosApp() {
        Context contexto = ApplicationContext.get();
        getSharedPreferences().edit().clear().commit();
        for (String banco : contexto.databaseList())
            contexto.deleteDatabase(banco);
        apagarConteudo(contexto.getFilesDir());
        apagarConteudo(contexto.getCacheDir());
        BasesSaved.init();
    }

    private static void apagarConteudo(File pPasta) {
        File[] arquivos = pPasta.listFiles();
        if (arquivos == null)
            return;
        for (File arquivo : arquivos) {
            if (arquivo.isDirectory())
                apagarConteudo(arquivo);
            arquivo.delete();
        }
    }

    /**
     * Starts over from the app's main screen in a new task, closing every open screen.
     */
    public static void reiniciarApp(Context pContext) {
        Intent intent = new Intent(pContext, MobileApp.getInstance().getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Through the application context, so that an activity's startActivity does not change the flags
        pContext.getApplicationContext().startActivity(intent);
    }

    // endregion
}
