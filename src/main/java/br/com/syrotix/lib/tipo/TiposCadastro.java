/*
 * Groups the enums of a registration record. The enums that carry a label return it from toString
 * for display. Since the stored value is the ordinal, inserting a constant before another shifts
 * every saved value after it, so new constants go at the end.
 */
package br.com.syrotix.lib.tipo;

/**
 * Tipos do cadastro (clientes, fornecedores, vendedores). Gravados e trocados pelo ordinal.
 */
public class TiposCadastro {

    /**
     * cadastro.status: as consultas filtram ativos com "status=1".
     */
    public enum CadastroStatus {
        /**
         * INATIVO is ordinal 0 and ATIVO ordinal 1, which is why "status=1" selects active
         * records; swapping the two would invert that filter.
         */
        INATIVO("Inativo"),
        ATIVO("Ativo");

        private final String mDescricao;

        CadastroStatus(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * cadastro.tipo_vendedor.
     */
    public enum CadastroTipoVendedor {
        INTERNO,
        EXTERNO
    }

    /**
     * cadastro.status_aprovacao, na ordem do filtro de aprovação dos clientes.
     */
    public enum CadastroStatusAprovacao {
        /**
         * Ordinals 0, 1 and 2 are also the positions of the approval filter, so this order must
         * stay.
         */
        APROVADO("Aprovado"),
        REPROVADO("Reprovado"),
        PRE_CADASTRO("Pré-cadastro");

        private final String mDescricao;

        CadastroStatusAprovacao(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * Gravado como "F"/"J" em cadastro.fisica_juridica.
     */
    public enum CadastroFisicoJuridico {
        /**
         * toString gives the display label, not the "F" or "J" letter that is stored.
         */
        FISICO("Física"),
        JURIDICO("Jurídica");

        private final String mDescricao;

        CadastroFisicoJuridico(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    /**
     * getCodigo é o indicador da IE do destinatário da NF-e (1 contribuinte, 9 não contribuinte).
     */
    public enum CadastroContribuinteIcms {
        /**
         * getCodigo (1 or 9) is not the ordinal (0 or 1). Use getCodigo for the NF-e indicator and
         * the ordinal where the value is stored.
         */
        CONTRIBUINTE_ICMS(1, "Contribuinte ICMS"),
        NAO_CONTRIBUINTE_ICMS(9, "Não contribuinte");

        private final Integer mCodigo;
        private final String mDescricao;

        CadastroContribuinteIcms(Integer codigo, String descricao) {
            mCodigo = codigo;
            mDescricao = descricao;
        }

        public Integer getCodigo() {
            return mCodigo;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum CadastroRegimeTributacao {
        /**
         * Only constant, so it is ordinal 0.
         */
        NENHUM("Nenhum");

        private final String mDescricao;

        CadastroRegimeTributacao(String descricao) {
            mDescricao = descricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }
}
