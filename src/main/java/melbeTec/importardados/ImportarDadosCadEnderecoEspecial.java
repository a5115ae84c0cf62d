package melbeTec.importardados;

import android.app.Activity;
import android.util.Log;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorRecebimento;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;
import melbeTec.utils.CustomAsyncTask;

/**
 * One-off update of bases made before the special addresses existed (parametros
 * atualizacao_endereco_esp = 1): cadastro_endereco is received again from the server, then the
 * mark goes back to 0. A failure only logs; the mark stays and the next check tries again.
 */
public class ImportarDadosCadEnderecoEspecial {

	public void execute(Activity pActivity) {
		CustomAsyncTask.execute(pActivity, R.string.buscando_registros, new CustomAsyncTask.CustomAsyncTaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void doInBackground() throws Exception {
				ReplicadorRecebimento vReplicador = new ReplicadorRecebimento(null);
				vReplicador.setRestConfig(ReplicadorConfig.getConfigParametros(BaseDados.getInstance()));
				vReplicador.conectarServidor();
				try {
					vReplicador.receberTabela("cadastro_endereco", ReplicadorRecebimento.INICIO, null);
				} finally {
					vReplicador.desconectarServidor();
				}
			}

			@Override
			public void onPostExecute() {
			}

			@Override
			public void onSucesso() {
				try {
					Parametros.getInstace().setAtualizacao_Endereco(0);
					ParametrosDB.getInstance().save(ApplicationContext.get(), Parametros.getInstace());
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "onSucesso", e);
				}
			}

			@Override
			public void onErro(Exception pErro) {
				Log.e(getClass().getSimpleName(), "execute", pErro);
			}
		});
	}
}
