package melbeTec.controleterminal.ui

/**
 * Situação de um terminal; o serviço troca o ordinal (Terminais.status), value é o texto mostrado.
 */
enum class TerminalStatus(val value: String) {
    ATIVO("Ativo"),
    INATIVO("Inativo")
}
