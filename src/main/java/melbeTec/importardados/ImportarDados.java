package melbeTec.importardados;

import android.app.Activity;
import android.util.Log;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorRecebimento;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.ParametrosDispositivo;
import melbeTec.utils.CustomAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Initial import of a new base from the customer's server, in this order: iniciar, baixarZip (the
 * tables of TabelasAImportar into one zip, a file per table, a JSON row per line), extrairZip,
 * importarTabelas (parents first, the order of TabelasAImportar), setDadosChange,
 * gravarParametros, then importarImagens, and limparArquivos at the end.
 */
public class ImportarDados {

	public interface ImportarDadosListener {
		void onSucesso();

		void onErro(String pErro);
	}

	private static final String PREF_INICIADO = "importar_dados_iniciado";

	private static boolean sExecutou = false;

	/** True while tables are being written: an import cut off here leaves the base incomplete. */
	public static void setIniciado(boolean pIniciado) {
		FuncoesUteis.setBooleanSharedPreferences(PREF_INICIADO, pIniciado);
	}

	public static boolean isIniciado() {
		return FuncoesUteis.getBooleanSharedpreferences(PREF_INICIADO);
	}

	/** An import has run (and ended, well or not) in this process. */
	public static void setExecutou() {
		sExecutou = true;
	}

	public static boolean isExecutou() {
		return sExecutou;
	}

	/**
	 * Runs the whole import behind a progress dialog; the listener hears the outcome on the UI
	 * thread.
	 */
	public static void execute(Activity pActivity, final ImportarDadosConfig pConfig, final ImportarDadosListener pListener) {
		final ImportarDados vImportar = new ImportarDados();
		CustomAsyncTask.execute(pActivity, R.string.aguarde, new CustomAsyncTask.CustomAsyncTaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void doInBackground() throws Exception {
				vImportar.iniciar(pConfig);
				try {
					vImportar.baixarZip();
					vImportar.extrairZip();
					setIniciado(true);
					vImportar.importarTabelas();
					vImportar.setDadosChange();
					vImportar.gravarParametros();
					setIniciado(false);
					// the base is complete: a picture step that fails is only logged
					if (FuncoesUteis.isTabelaReceber("PRODUTO_IMAGEM"))
						try {
							vImportar.importarImagens();
						} catch (Exception e) {
							Log.e(ImportarDados.class.getSimpleName(), "importarImagens", e);
						}
				} finally {
					setExecutou();
					vImportar.limparArquivos();
				}
			}

			@Override
			public void onPostExecute() {
			}

			@Override
			public void onSucesso() {
				pListener.onSucesso();
			}

			@Override
			public void onErro(Exception pErro) {
				pListener.onErro(FuncoesUteis.formatErro(R.string.erro_importar_dados, pErro));
			}
		});
	}

	private ImportarDadosConfig mConfig;
	private ReplicadorRecebimento mReplicador;
	private File mPasta;
	private File mZip;

	public ImportarDadosConfig getConfig() {
		return mConfig;
	}

	/** Work files in the cache dir and a replicator set to the customer's server. */
	public void iniciar(ImportarDadosConfig pConfig) {
		mConfig = pConfig;
		mPasta = new File(ApplicationContext.get().getCacheDir(), "importar_dados");
		mZip = new File(ApplicationContext.get().getCacheDir(), "importar_dados.zip");
		limparArquivos();
		mReplicador = new ReplicadorRecebimento(null);
		mReplicador.setRestConfig(pConfig.getReplicadorConfig());
	}

	private String[] getTabelas() {
		return MobileApp.getInstance().getBaseDadosConstante().TabelasAImportar();
	}

	/** Downloads every table of TabelasAImportar, page by page, into the zip. */
	public void baixarZip() throws Exception {
		mReplicador.conectarServidor();
		ZipOutputStream vZip = new ZipOutputStream(new FileOutputStream(mZip));
		try {
			Writer vSaida = new OutputStreamWriter(vZip, StandardCharsets.UTF_8);
			for (String vTabela : getTabelas()) {
				vZip.putNextEntry(new ZipEntry(vTabela + ".json"));
				long vUltimoID = ReplicadorRecebimento.INICIO;
				TJSONArray vPagina;
				do {
					vPagina = mReplicador.getPagina(vTabela, vUltimoID);
					if (vPagina == null) break;
					for (int i = 0; i < vPagina.size(); i++) {
						vSaida.write(vPagina.getJSONObject(i).toString());
						vSaida.write('\n');
					}
					if (vPagina.size() > 0)
						vUltimoID = vPagina.getJSONObject(vPagina.size() - 1).getInt("ID");
				} while (vPagina.size() >= ReplicadorRecebimento.PAGINA);
				vSaida.flush();
				vZip.closeEntry();
			}
		} finally {
			vZip.close();
			mReplicador.desconectarServidor();
		}
	}

	public void extrairZip() throws Exception {
		if (!mPasta.exists() && !mPasta.mkdirs())
			throw new Exception(mPasta.getAbsolutePath());
		ZipInputStream vZip = new ZipInputStream(new FileInputStream(mZip));
		try {
			ZipEntry vEntrada;
			byte[] vBuffer = new byte[8192];
			while ((vEntrada = vZip.getNextEntry()) != null) {
				OutputStream vSaida = new FileOutputStream(new File(mPasta, new File(vEntrada.getName()).getName()));
				try {
					int vLidos;
					while ((vLidos = vZip.read(vBuffer)) > 0)
						vSaida.write(vBuffer, 0, vLidos);
				} finally {
					vSaida.close();
				}
			}
		} finally {
			vZip.close();
		}
	}

	/** Writes the extracted tables, parents first, one transaction per table. */
	public void importarTabelas() throws Exception {
		BaseDados vBd = BaseDados.getInstance();
		for (String vTabela : getTabelas()) {
			File vArquivo = new File(mPasta, vTabela + ".json");
			if (!vArquivo.exists()) continue;
			InputStream vEntrada = new FileInputStream(vArquivo);
			vBd.StartTransaction();
			try {
				BufferedReader vLinhas = new BufferedReader(new InputStreamReader(vEntrada, StandardCharsets.UTF_8));
				String vLinha;
				while ((vLinha = vLinhas.readLine()) != null)
					if (vLinha.trim().length() > 0)
						mReplicador.gravarRegistro(vTabela.toLowerCase(), TJSONObject.Parse(vLinha));
				vBd.CommitTransaction();
			} catch (Exception e) {
				vBd.RollbackTransaction();
				throw e;
			} finally {
				vEntrada.close();
			}
		}
	}

	/**
	 * The imported base starts with nothing to send: whatever the change log holds now is dropped,
	 * and the continuous receive starts its first pass from the beginning.
	 */
	public void setDadosChange() {
		BaseDados.getInstance().delete("change", null, null);
		mReplicador.setPosicao(ReplicadorRecebimento.ORIGEM_RECEBIMENTO, null, ReplicadorRecebimento.INICIO, 0);
	}

	/** Row 1 of parametros (created with its defaults when missing) gets the server connection. */
	public void gravarParametros() throws Exception {
		ImportarDadosConfig.TokenConfig vToken = mConfig.getTokenConfig();
		ParametrosDispositivo vParametros = new ParametrosDispositivo();
		if (!vParametros.LoadDB(1)) {
			vParametros.Novo();
			vParametros.setId(1);
		}
		// A server the token leaves blank keeps the default of a new row.
		if (FuncoesUteis.coalesce(vToken.getIpRemoto()).trim().length() > 0)
			vParametros.setServidor_ip(vToken.getIpRemoto());
		if (vToken.getPortaRemoto() != null && vToken.getPortaRemoto() > 0)
			vParametros.setServidor_porta(vToken.getPortaRemoto());
		if (FuncoesUteis.coalesce(vToken.getIpLocal()).trim().length() > 0)
			vParametros.setServidor_iplocal(vToken.getIpLocal());
		if (vToken.getPortaLocal() != null && vToken.getPortaLocal() > 0)
			vParametros.setServidor_portalocal(vToken.getPortaLocal());
		vParametros.setServidor_user(mConfig.getUsuario());
		vParametros.setServidor_password(mConfig.getSenha());
		vParametros.setServidor_Id_Cliente(mConfig.getClienteId());
		vParametros.setServidor_Preferencial(vToken.getServidorPreferencial());
		vParametros.setUtilizaAutenticacaoLocal(vToken.getUsaAutenticacaoLocal());
		vParametros.setAutenticacaoLocalUsuario(vToken.getUsuarioLocal());
		vParametros.setAutenticacaoLocalSenha(vToken.getSenhaLocal());
		vParametros.setUsaConfigServidor(vToken.getUsaConfigServidor());
		vParametros.Save();
	}

	/** The product pictures: the produto_imagem rows, then the picture files they link to. */
	public void importarImagens() throws Exception {
		mReplicador.conectarServidor();
		try {
			mReplicador.receberTabela("produto_imagem", ReplicadorRecebimento.INICIO, null);
			mReplicador.baixarImagens();
		} finally {
			mReplicador.desconectarServidor();
		}
	}

	public void limparArquivos() {
		if (mZip != null && mZip.exists())
			mZip.delete();
		if (mPasta != null && mPasta.exists()) {
			File[] vArquivos = mPasta.listFiles();
			if (vArquivos != null)
				for (File vArquivo : vArquivos)
					vArquivo.delete();
			mPasta.delete();
		}
	}
}
