package melbeTec.bd.pedido;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.util.br.FuncoesUteis;

import java.util.Date;

/**
 * Consulta da lista de vendas: a consulta de pedidos com a busca livre da tela (nome do cliente,
 * número ou id do pedido) e o período padrão de datas.
 */
public class PedidoVendaConsultaDB extends PedidoConsultaDB {

    private String mSearchFiltroView = "";

    public PedidoVendaConsultaDB() {
        super();
    }

    /**
     * Início do período padrão: 30 dias atrás (o mesmo de setDataIni(null)).
     */
    public static Date getDataPadraoInicial() {
        return FuncoesUteis.getDateRetroativo(30);
    }

    /**
     * Fim do período padrão: hoje.
     */
    public static Date getDataPadraoFinal() {
        return FuncoesUteis.getCurrentDate();
    }

    public String getSearchFiltroView() {
        return mSearchFiltroView;
    }

    public void setSearchFiltroView(String searchFiltroView) {
        mSearchFiltroView = searchFiltroView == null ? "" : searchFiltroView;
    }

    @Override
    protected String getFiltro() {
        String filtro = super.getFiltro();
        String busca = mSearchFiltroView.trim();
        if (busca.isEmpty())
            return filtro;

        String lBusca = BaseDadosUtil.SetFiltroString("p.nro_pedido",
                BaseDadosUtil.SetFiltroString("upper(c.fantasia)", "", busca.toUpperCase(), BaseDadosUtil.FiltroStringTipo.CONTENDO),
                busca, BaseDadosUtil.FiltroStringTipo.IGUAL, true);
        if (busca.matches("-?\\d{1,9}"))
            lBusca = BaseDadosUtil.SetFiltroInteger("p._id", lBusca, Integer.valueOf(busca), BaseDadosUtil.FiltroIntegerTipo.IGUAL, true);
        return BaseDadosUtil.SetFiltro(lBusca, filtro);
    }

    @Override
    public void limpaFiltro() {
        super.limpaFiltro();
        mSearchFiltroView = "";
    }
}
