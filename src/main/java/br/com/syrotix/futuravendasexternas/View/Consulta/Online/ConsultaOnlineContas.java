/*
 * Abstract base for account queries that keeps the account origin given to its constructor; the
 * private no-argument constructor makes subclasses supply one.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.Online;

import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.consulta.online.br.ConsultaOnLineParametros;

public abstract class ConsultaOnlineContas extends ConsultaOnLineParametros
{
    private TiposComum.ContaOrigem mContaOrigem;
    @SuppressWarnings("unused")
    private ConsultaOnlineContas() {}

    public ConsultaOnlineContas(TiposComum.ContaOrigem pContaOrigem)
    {
        mContaOrigem = pContaOrigem;
    }
}
