package futura.android.replicador.br.controle;

import java.util.ArrayList;

/** O que o ReplicadorService expoe para as telas que se ligam a ele. */
public interface ReplicadorServiceInterface {

	/** Status do recebimento, o mais antigo primeiro. */
	ArrayList<ReplicadorStatus> getReceberStatus();

	/** Encerra o ciclo de envio/recebimento e o servico. */
	void stop();
}
