package futura.android.replicador.br.controle;

/** Um registro enviado ao servidor: tabela, id local e o id que o servidor devolveu. */
public class ReplicadorLogEnvio {

	private String TableName;
	private int IDOld;
	private int IDNew;

	public ReplicadorLogEnvio(String pTableName, int pIDOld, int pIDNew) {
		TableName = pTableName;
		IDOld = pIDOld;
		IDNew = pIDNew;
	}

	public String getTableName() {
		return TableName;
	}

	public int getIDOld() {
		return IDOld;
	}

	public int getIDNew() {
		return IDNew;
	}
}
