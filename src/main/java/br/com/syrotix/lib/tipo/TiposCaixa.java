package br.com.syrotix.lib.tipo;

/**
 * Tipos do caixa. Gravados pelo ordinal.
 */
public class TiposCaixa {

    /**
     * caixa_item.entrada_saida; a posição do spinner é o ordinal.
     */
    public enum TipoMovimento {
        ENTRADA("Entrada"),
        SAIDA("Saída");

        private final String mDescricao;

        TipoMovimento(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }
}
