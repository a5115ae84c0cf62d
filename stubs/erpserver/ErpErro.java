// Stands in for the company's ERP server: a business error it answers with.
package erpserver;

/** Erro de negocio: vai ao dispositivo como {"error": mensagem}, sem rastro no log do servidor. */
final class ErpErro extends Exception {
	private static final long serialVersionUID = 1L;

	ErpErro(String mensagem) {
		super(mensagem);
	}
}
