/*
 * Maps server parameters onto the configuracao_mobile table, loading only the rows whose tipo
 * equals 1.
 */
package br.com.syrotix.futuravendasexternas.Control.Parametros;

import futura.android.basedados.br.orm.ORMTable;

import melbeTec.model.geral.ParametrosServidor;

@ORMTable(TableName = "configuracao_mobile", SQLConsulta = "select * from configuracao_mobile where tipo = 1")
public class ParametrosServidorFuturaVendasExternas extends ParametrosServidor
{
}
