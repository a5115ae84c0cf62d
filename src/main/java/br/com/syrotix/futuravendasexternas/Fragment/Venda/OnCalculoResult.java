package br.com.syrotix.futuravendasexternas.Fragment.Venda;

interface OnCalculoResult {
    void onSucesso();
    /**
     * Callback reporting whether a calculation succeeded or failed, with the exception.
     */
    void onErro(Exception e);
}
