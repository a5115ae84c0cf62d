package melbeTec.geral;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Postal-code (CEP) web service client. Both lookups are an HTTP GET on a background thread; the
 * listener is called on the activity's UI thread.
 * <ul>
 * <li>GET {base}/cep/{cep}: 200 with one address object, or an error status;</li>
 * <li>GET {base}/endereco?q={texto}: 200 with an array of address objects (maybe empty).</li>
 * </ul>
 * An address object holds cep, logradouro, bairro, cidade, uf and ibge; an error answer holds
 * "erro" with the message. The base address is the preference {@link #PREF_URL}, or
 * {@link #URL_PADRAO} when it is not set.
 */
public class WebServiceCEP {

    public static final String PREF_URL = "webservice_cep_url";
    public static final String URL_PADRAO = "http://127.0.0.1:8095";
    private static final int TIMEOUT = 15000;

    /**
     * Street types that may open a logradouro ("Rua Augusta" is type "Rua", address "Augusta").
     */
    private static final String[] TIPOS_LOGRADOURO = {"Rua", "Avenida", "Praça", "Travessa", "Alameda", "Rodovia",
            "Estrada", "Largo", "Viela", "Via", "Beco", "Ladeira", "Parque", "Quadra", "Setor", "Esplanada"};

    private static WebServiceCEP sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public interface ServiceCEPListener {
        void onGetEndereco(CepRetorno cepRetorno);

        void onError(String message);
    }

    public interface ServiceEnderecoListener {
        void onGetEndereco(CepRetorno... cepRetornos);

        void onError(String mensagem);
    }

    public static synchronized WebServiceCEP getInstance() {
        if (sInstance == null)
            sInstance = new WebServiceCEP();
        return sInstance;
    }

    public String getUrl() {
        String url = FuncoesUteis.getStringSharedpreferences(PREF_URL);
        return url == null || url.trim().isEmpty() ? URL_PADRAO : url.trim();
    }

    /**
     * pCep: digits only.
     */
    public void executeCEP(final FragmentActivity pActivity, String pCep, final ServiceCEPListener pListener) {
        final String url = getUrl() + "/cep/" + Uri.encode(pCep == null ? "" : pCep);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CepRetorno retorno = new CepRetorno(new JSONObject(get(url)));
                    pActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pListener.onGetEndereco(retorno);
                        }
                    });
                } catch (Exception e) {
                    erro(pActivity, e, pListener, null);
                }
            }
        });
    }

    /**
     * pTexto: free text (street, district, city, UF or CEP), sent as typed.
     */
    public void executeEndereco(final Activity pActivity, String pTexto, final ServiceEnderecoListener pListener) {
        final String url = getUrl() + "/endereco?q=" + Uri.encode(pTexto == null ? "" : pTexto);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray lista = new JSONArray(get(url));
                    final CepRetorno[] retornos = new CepRetorno[lista.length()];
                    for (int i = 0; i < lista.length(); i++)
                        retornos[i] = new CepRetorno(lista.getJSONObject(i));
                    pActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pListener.onGetEndereco(retornos);
                        }
                    });
                } catch (Exception e) {
                    erro(pActivity, e, null, pListener);
                }
            }
        });
    }

    private static void erro(Activity pActivity, Exception e, final ServiceCEPListener pCep, final ServiceEnderecoListener pEndereco) {
        Log.e("WebServiceCEP", "consulta", e);
        final String mensagem = pActivity.getString(R.string.screengaps_cep_erro_consulta, FuncoesUteis.getExceptionMessage(e));
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pCep != null) pCep.onError(mensagem);
                if (pEndereco != null) pEndereco.onError(mensagem);
            }
        });
    }

    /**
     * The body of a 200 answer; any other status throws with the service's "erro" text.
     */
    private static String get(String pUrl) throws Exception {
        HttpURLConnection conexao = (HttpURLConnection) new URL(pUrl).openConnection();
        try {
            conexao.setConnectTimeout(TIMEOUT);
            conexao.setReadTimeout(TIMEOUT);
            conexao.setRequestProperty("Accept", "application/json");
            int status = conexao.getResponseCode();
            InputStream entrada = status == HttpURLConnection.HTTP_OK ? conexao.getInputStream() : conexao.getErrorStream();
            String corpo = ler(entrada);
            if (status != HttpURLConnection.HTTP_OK) {
                String mensagem = "HTTP " + status;
                try {
                    mensagem = new JSONObject(corpo).getString("erro");
                } catch (Exception ignored) {
                }
                throw new Exception(mensagem);
            }
            return corpo;
        } finally {
            conexao.disconnect();
        }
    }

    private static String ler(InputStream pEntrada) throws Exception {
        if (pEntrada == null)
            return "";
        try (InputStream entrada = pEntrada) {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1)
                saida.write(buffer, 0, lidos);
            return new String(saida.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * One address of the service. getTipo / getEndereco split the logradouro into its street type
     * and the rest ("Avenida Paulista" gives "Avenida" and "Paulista"); without a known type the
     * type is "" and the address is the whole logradouro.
     */
    public static class CepRetorno {
        private final String mCEP;
        private final String mLogradouro;
        private final String mBairro;
        private final String mCidade;
        private final String mUF;
        private String mTipo = "";
        private String mEndereco;

        public CepRetorno(JSONObject pJson) {
            mCEP = pJson.optString("cep");
            mLogradouro = pJson.optString("logradouro");
            mBairro = pJson.optString("bairro");
            mCidade = pJson.optString("cidade");
            mUF = pJson.optString("uf");

            mEndereco = mLogradouro;
            for (String tipo : TIPOS_LOGRADOURO) {
                if (mLogradouro.regionMatches(true, 0, tipo + " ", 0, tipo.length() + 1)) {
                    mTipo = tipo;
                    mEndereco = mLogradouro.substring(tipo.length() + 1).trim();
                    break;
                }
            }
        }

        public String getCEP() {
            return mCEP;
        }

        public String getLogradouro() {
            return mLogradouro;
        }

        public String getTipo() {
            return mTipo;
        }

        public String getEndereco() {
            return mEndereco;
        }

        public String getBairro() {
            return mBairro;
        }

        public String getCidade() {
            return mCidade;
        }

        public String getUF() {
            return mUF;
        }
    }
}
