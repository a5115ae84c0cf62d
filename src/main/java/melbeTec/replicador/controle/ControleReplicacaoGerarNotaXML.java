package melbeTec.replicador.controle;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * Same request as ControleReplicacaoGerarNota, answered with the note's XML so the device prints
 * it (SAT / NFC-e).
 */
public class ControleReplicacaoGerarNotaXML extends ControleReplicacaoGerarNota
{
	private String mXMLFile;

	public ControleReplicacaoGerarNotaXML()
	{
		super();

		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GERAR_NOTA_XML);
	}

	public String gettXMLFile()
	{
		return mXMLFile;
	}

	public void setXMLFile(String aXMLFile)
	{
		mXMLFile = aXMLFile;
	}
}
