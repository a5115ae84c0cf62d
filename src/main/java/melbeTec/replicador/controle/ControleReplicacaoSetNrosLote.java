/*
 * Wraps the JSON object of lot numbers for a SET_NRO_LOTES operation; the caller builds it and
 * passes it in with setJsonLotes before the run.
 */
package melbeTec.replicador.controle;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONObject;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class ControleReplicacaoSetNrosLote extends ControleReplicacao
{
    /**
     * Package-private, and null until setJsonLotes is called.
     */
    TJSONObject jsonLotes;

    public ControleReplicacaoSetNrosLote()
    {
        super();

        setMensagem(R.string.SetNroLotes);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.SET_NRO_LOTES);
    }

    public TJSONObject getJsonLotes()
    {
        return jsonLotes;
    }

    public void setJsonLotes(TJSONObject TJsonLotes)
    {
        jsonLotes = TJsonLotes;
    }
}
