package melbeTec.controleterminal

/**
 * Um terminal (aparelho) do cliente no serviço de controle de terminais. Os nomes das
 * propriedades são os campos do JSON trocado com o serviço; status guarda o ordinal de
 * ui.TerminalStatus.
 */
data class Terminais(
    var maquina_nome: String = "",
    var nro_serie: String = "",
    var status: Int = 0
)
