/*
 * Base for queries run on the server through the replicator. Subclasses supply the SQL body and
 * its where, group by, having and order by parts, and register the result columns with their
 * formats. consultar assembles the statement and hands it, with the columns and the completion
 * callback, to one shared ControleReplicacaoCnsFmt, which then runs it. getResultado reads the
 * rows back from that same object as column-name-to-text maps.
 */
package melbeTec.replicador.consulta;

import android.app.Activity;

import futura.android.replicador.br.base.ReplicadorBaseCmd;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.dialog.replicacao.ReplicadorSincronoDialogPadrao;
import melbeTec.replicador.controle.ControleReplicacaoCnsFmt;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("serial")
public abstract class BaseConsultaServidor {

	protected final ControleReplicacaoCnsFmt mConsulta = new ControleReplicacaoCnsFmt();

	/**
	 * mCampos and mFormatTipos are parallel lists. addCampo appends to both, so index i of each
	 * describes the same column.
	 */
	private final ArrayList<String> mCampos = new ArrayList<>();

	private final ArrayList<ReplicadorBaseCmd.FormatTipo> mFormatTipos = new ArrayList<>();

	private Activity mActivity = null;

	private ReplicadorSincronoRunnable.ReplicacaoFinalizada mReplicacaoFinalizada = null;

	protected abstract String getSQL();

	protected abstract String getFiltro();

	protected abstract String getOrdem();

	protected abstract String getGroupBy();

	protected abstract String getHaving();

	public abstract void limparFiltro();

	public void consultar() {
		String vSQL = getSQL();
		String vFiltro = getFiltro();
		String vOrdem = getOrdem();
		String vGroupBy = getGroupBy();
		String vHaving = getHaving();
		// Each clause is appended only when its text is non-blank, in SQL order. For example,
		// filter status = 0 and order DESCRICAO give the body plus where status = 0 order by
		// DESCRICAO. A having part is added only inside the group by branch.
		if (vFiltro != null && !vFiltro.trim().equals(""))
			vSQL += " where " + vFiltro.trim();
		if (vGroupBy != null && !vGroupBy.trim().equals("")) {
			vSQL += " group by " + vGroupBy.trim();
			if (vHaving != null && !vHaving.trim().equals(""))
				vSQL += " having " + vHaving.trim();
		}
		if (vOrdem != null && !vOrdem.trim().equals(""))
			vSQL += " order by " + vOrdem.trim();
		final ReplicadorConfig vConfig = getConfig();
		if (vConfig != null)
			mConsulta.setConfig(vConfig);
		mConsulta.setSQL(vSQL);
		mConsulta.setCampos(mCampos);
		mConsulta.setTipos(mFormatTipos);
		mConsulta.setOnFinalizada(mReplicacaoFinalizada);
		// An activity implementing IOnActivityStatus is added as a listener, and execute runs
		// without arguments. Any other activity, null included, is passed to execute.
		if (mActivity instanceof ReplicadorSincronoDialogPadrao.IOnActivityStatus) {
			mConsulta.addListener((ReplicadorSincronoDialogPadrao.IOnActivityStatus) mActivity);
			mConsulta.execute();
		} else
			mConsulta.execute(mActivity);
	}

	public void setActivity(Activity value) {
		mActivity = value;
	}

	public void setOnFinalizada(ReplicadorSincronoRunnable.ReplicacaoFinalizada value) {
		mReplicacaoFinalizada = value;
		mConsulta.setOnFinalizada(value);
	}

	public void addCampo(String value, ReplicadorBaseCmd.FormatTipo formatTipo) {
		mCampos.add(value);
		mFormatTipos.add(formatTipo);
	}

	public ArrayList<HashMap<String, String>> getResultado() {
		return mConsulta.getResultado();
	}

	/**
	 * Returning null keeps whatever config mConsulta already has; subclasses override this to
	 * supply one.
	 */
	public ReplicadorConfig getConfig() {
		return null;
	}
}
