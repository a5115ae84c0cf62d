/*
 * Drives a product-catalog filter dialog that moves filter state between the dialog's controls and
 * the ProdutoConsultaDB query it is given. loadFiltro copies the query's search text, sort order,
 * status and lookup ids into the controls. Clicks change the sort and status toggles or open
 * lookups. setFiltro writes everything back into the query and notifies the listener. The chosen
 * sort and status live in a CamposEspecificosCatalogo that the base dialog holds, while price
 * table, color, size and brand are lookup fields described by CAMPOS_COMUM. limparFiltro resets
 * all of it and then applies the default price table from Parametros.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.filters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.produto.ProdutoConsultaDB;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.model.produto.ProdutoLoockup;
import melbeTec.model.produto.TabelaPreco;

public class CatalogoFiltrosDialog extends FiltrosDialog {
    /**
     * Static and shared by every dialog instance; onGetCamposComum hands it to the base dialog,
     * and getCampoByID, getRegistroId and setCampoValor find these entries by their text view id.
     * The size entry is the only one whose second name is tamanho rather than descricao.
     */
    private static Campo[] CAMPOS_COMUM = new Campo[] {
        new Campo(R.id.DialogCatalogoFiltros_tvTabelaPreco, R.string.TabelaPreco, "tabela_preco", "descricao")
        , new Campo(R.id.DialogCatalogoFiltros_tvCor, R.string.Cor, "produto_cor", "descricao")
        , new Campo(R.id.DialogCatalogoFiltros_tvTamanho, R.string.Tamanho, "produto_tamanho", "tamanho")
        , new Campo(R.id.DialogCatalogoFiltros_tvMarca, R.string.Marca, "produto_marca", "descricao")
    };

    /**
     * Both fields start null, and setFiltro and onSetCamposEspecificos dereference them, so
     * loadFiltro, limparFiltro or a click must select a sort and a status before either of those
     * runs.
     */
    private static class CamposEspecificosCatalogo extends CamposEspecificos {
        private Ordenacao mOrdenacao;
        private Status mStatus;
    }

    /**
     * Each constant ties a database sort order to the ImageView that selects it and to its plain
     * and selected icons.
     */
    private enum Ordenacao {
        DESCRICAO(ProdutoConsultaDB.ProdutoCnsOrdem.DESCRICAO, R.id.DialogCatalogoFiltros_tvOrdemDescricao, R.drawable.ic_ordem_descricao, R.drawable.ic_ordem_descricao_selecionado)
        , MENOR_PRECO(ProdutoConsultaDB.ProdutoCnsOrdem.MENOR_PRECO, R.id.DialogCatalogoFiltros_tvOrdemMenorPreco, R.drawable.ic_menor_preco, R.drawable.ic_menor_preco_selecionado)
        , MAIOR_PRECO(ProdutoConsultaDB.ProdutoCnsOrdem.MAIOR_PRECO, R.id.DialogCatalogoFiltros_tvOrdemMaiorPreco, R.drawable.ic_maior_preco, R.drawable.ic_maior_preco_selecionado)
        , ID(ProdutoConsultaDB.ProdutoCnsOrdem.ID, R.id.DialogCatalogoFiltros_tvOrdemId, R.drawable.ic_ordem_id, R.drawable.ic_ordem_id_selecionado)
        , REFERENCIA(ProdutoConsultaDB.ProdutoCnsOrdem.REFERENCIA, R.id.DialogCatalogoFiltros_tvOrdemReferencia, R.drawable.ic_ordem_referencia, R.drawable.ic_ordem_referencia_selecionado);

        private final ProdutoConsultaDB.ProdutoCnsOrdem mProdutoCnsOrdem;
        private final int mViewId;
        private final int mImgSrc;
        private final int mImgSrcSelecionado;

        Ordenacao(ProdutoConsultaDB.ProdutoCnsOrdem produtoCnsOrdem, int viewId, int imgSrc, int imgSrcSelecionado) {
            mProdutoCnsOrdem = produtoCnsOrdem;
            mViewId = viewId;
            mImgSrc = imgSrc;
            mImgSrcSelecionado = imgSrcSelecionado;
        }
    }

    private enum Status {
        TODOS(null, R.id.DialogCatalogoFiltros_tvStatusTodos, R.drawable.shape_status_selecionado_left, R.drawable.shape_status_deselecionado_left)
        , ATIVO(ProdutoLoockup.ProdutoStatus.ATIVO, R.id.DialogCatalogoFiltros_tvStatusAtivo, R.drawable.shape_status_selecionado_mid, R.drawable.shape_status_deselecionado_mid)
        , INATIVO(ProdutoLoockup.ProdutoStatus.INATIVO, R.id.DialogCatalogoFiltros_tvStatusInativo, R.drawable.shape_status_selecionado_right, R.drawable.shape_status_deselecionado_right);

        private final ProdutoLoockup.ProdutoStatus mProdutoStatus;
        private final int mViewId;
        private final int mSrcSelecionado;
        private final int mSrcDeselecionado;

        Status(ProdutoLoockup.ProdutoStatus produtoStatus, int viewId, int srcSelecionado, int srcDeselecionado) {
            mProdutoStatus = produtoStatus;
            mViewId = viewId;
            mSrcSelecionado = srcSelecionado;
            mSrcDeselecionado = srcDeselecionado;
        }
    }

    /**
     * The four lookup rows use this dialog as their listener, and onClick handles them after the
     * base class. The sort and status views each share a single anonymous listener that forwards
     * the clicked view's id.
     */
    public CatalogoFiltrosDialog(Activity context, FiltrosDialogListener listener, ProdutoConsultaDB catalogoProdutosDB, View searchView) {
        super(context, listener, catalogoProdutosDB, searchView, R.layout.dialog_catalogo_filtros, new CamposEspecificosCatalogo());

        findViewById(R.id.DialogCatalogoFiltros_lyTabelaPreco).setOnClickListener(this);
        findViewById(R.id.DialogCatalogoFiltros_lyCor).setOnClickListener(this);
        findViewById(R.id.DialogCatalogoFiltros_lyTamanho).setOnClickListener(this);
        findViewById(R.id.DialogCatalogoFiltros_lyMarca).setOnClickListener(this);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOrdenacao(view.getId());
            }
        };

        // values() builds a new array on every call; the loop calls it twice per pass, which is
        // harmless for five constants.
        for(int i = 0 ; i < Ordenacao.values().length ; i++)
            findViewById(Ordenacao.values()[i].mViewId).setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStatus(view.getId());
            }
        };

        for(int i = 0 ; i < Status.values().length ; i++)
            findViewById(Status.values()[i].mViewId).setOnClickListener(onClickListener);
    }

    /**
     * Maps a stored order to its view id and reuses the view-id overload. If no constant matches,
     * for example when the order is null, nothing is selected and the previous choice stays.
     */
    private void setOrdenacao(ProdutoConsultaDB.ProdutoCnsOrdem ordem) {
        for (int i = 0 ; i < Ordenacao.values().length ; i++) {
            Ordenacao ordenacao = Ordenacao.values()[i];
            if (ordenacao.mProdutoCnsOrdem == ordem)
                setOrdenacao(ordenacao.mViewId);
        }
    }

    /**
     * The sort and status must already be set, or the dereference of mOrdenacao or mStatus throws.
     * Note that the brand id goes through setMarca, not a setXxxId method.
     */
    @Override
    protected void setFiltro() {
        getConsultaProdutosDB().setPesquisa(getPesquisa());
        getConsultaProdutosDB().setOrdenacao(getCamposEspecificosCatalogo().mOrdenacao.mProdutoCnsOrdem);
        getConsultaProdutosDB().setStatus(getCamposEspecificosCatalogo().mStatus.mProdutoStatus);
        getConsultaProdutosDB().setCorId(getRegistroId(R.id.DialogCatalogoFiltros_tvCor));
        getConsultaProdutosDB().setTamanhoId(getRegistroId(R.id.DialogCatalogoFiltros_tvTamanho));
        getConsultaProdutosDB().setMarca(getRegistroId(R.id.DialogCatalogoFiltros_tvMarca));
        getConsultaProdutosDB().setTabelaPrecoId(getRegistroId(R.id.DialogCatalogoFiltros_tvTabelaPreco));

        if (mListener != null)
            mListener.onSetFiltro();
    }

    /**
     * Behaves like a radio group. Every view is repainted, only the matching one gets the selected
     * background and icon and is stored, and an id that matches no constant deselects all the
     * views but keeps the old stored value.
     */
    private void setOrdenacao(int viewId) {
        for (int i = 0 ; i < Ordenacao.values().length ; i++)
        {
            Ordenacao ordenacao = Ordenacao.values()[i];
            ImageView imageView = (ImageView) findViewById(ordenacao.mViewId);
            if (ordenacao.mViewId == viewId)
            {
                getCamposEspecificosCatalogo().mOrdenacao = ordenacao;
                imageView.setBackgroundResource(R.drawable.shape_ordem_selecionado);
                imageView.setImageResource(ordenacao.mImgSrcSelecionado);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.shape_ordem_deselecionado);
                imageView.setImageResource(ordenacao.mImgSrc);
            }
        }
    }

    /**
     * The cast fails if the base dialog's mConsulta holds anything other than a ProdutoConsultaDB.
     */
    public ProdutoConsultaDB getConsultaProdutosDB()
    {
        return (ProdutoConsultaDB) mConsulta;
    }

    @Override
    public boolean isSearchViewVisible() {
        return true;
    }

    /**
     * The base handling runs first; the switch then opens a lookup only for the four layout rows
     * and ignores any other id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.DialogCatalogoFiltros_lyTabelaPreco:
                // The filter compares status with the ordinal of ATIVO, so reordering the
                // TabelaPrecoStatus constants would change which tables this lookup shows.
                String where = "status = " + TabelaPreco.TabelaPrecoStatus.ATIVO.ordinal();
                showPesquisa(getCampoByID(R.id.DialogCatalogoFiltros_tvTabelaPreco), where, false);
                break;
            case R.id.DialogCatalogoFiltros_lyCor:
                showPesquisa(getCampoByID(R.id.DialogCatalogoFiltros_tvCor));
                break;
            case R.id.DialogCatalogoFiltros_lyTamanho:
                showPesquisa(getCampoByID(R.id.DialogCatalogoFiltros_tvTamanho));
                break;
            case R.id.DialogCatalogoFiltros_lyMarca:
                showPesquisa(getCampoByID(R.id.DialogCatalogoFiltros_tvMarca));
                break;
        }
    }

    @Override
    protected Campo[] onGetCamposComum() {
        return CAMPOS_COMUM;
    }

    /**
     * The steps share one try block, so an exception, for example from the price table, skips all
     * later fields and is shown to the user as an error message.
     */
    @Override
    protected void loadFiltro() {
        try {
            setPesquisa(getConsultaProdutosDB().getPesquisa());

            // Ordenação
            setOrdenacao(getConsultaProdutosDB().getOrdenacao());
            // Status
            setStatus(getConsultaProdutosDB().getStatus());
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvTabelaPreco), getConsultaProdutosDB().getTabelaPrecoId());
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvCor), getConsultaProdutosDB().getCorId());
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvTamanho), getConsultaProdutosDB().getTamanhoId());
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvMarca), getConsultaProdutosDB().getMarca());
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * The cast holds for the instance created in the constructor, as long as getCampos keeps
     * returning it.
     */
    private CamposEspecificosCatalogo getCamposEspecificosCatalogo() {
        return (CamposEspecificosCatalogo) getCampos().getCamposEspecificos();
    }

    private void setStatus(ProdutoLoockup.ProdutoStatus status) {
        for (int i = 0 ; i < Status.values().length ; i++) {
            Status st = Status.values()[i];
            if (st.mProdutoStatus == status)
                setStatus(st.mViewId);
        }
    }

    /**
     * Uses the same radio pattern as setOrdenacao(int). The selected label takes the theme's
     * primary color over its selected shape, and the others take the inverse primary text color.
     */
    private void setStatus(int viewId) {
        for (int i = 0 ; i < Status.values().length ; i++)
        {
            Status status = Status.values()[i];
            TextView textView = (TextView) findViewById(status.mViewId);
            if (status.mViewId == viewId)
            {
                getCamposEspecificosCatalogo().mStatus = status;
                textView.setBackgroundResource(status.mSrcSelecionado);
                textView.setTextColor(getColor(R.attr.colorPrimary));
            }
            else
            {
                textView.setBackgroundResource(status.mSrcDeselecionado);
                textView.setTextColor(getColor(android.R.attr.textColorPrimaryInverse));
            }
        }
    }

    /**
     * The order matters. The toggles go back to description sort and active status, and the
     * lookups are cleared and blanked. The default price table is set last so the blanking step
     * cannot erase it. Failures while blanking are only logged, and the reset still finishes.
     */
    @Override
    protected void limparFiltro() {
        super.limparFiltro();

        setOrdenacao(Ordenacao.DESCRICAO.mViewId);
        setStatus(Status.ATIVO.mViewId);
        getCampos().clear();

        try {
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvTabelaPreco), null);
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvCor), null);
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvTamanho), null);
            setCampoValor(getCampoByID(R.id.DialogCatalogoFiltros_tvMarca), null);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "limparFiltro", e);
        }
        setTabelaPrecoDefault();
    }

    /**
     * Repaints both toggle groups from the stored selection; it throws if either value is still
     * null.
     */
    @Override
    protected void onSetCamposEspecificos() {
        setOrdenacao(getCamposEspecificosCatalogo().mOrdenacao.mViewId);
        setStatus(getCamposEspecificosCatalogo().mStatus.mViewId);
    }

    /**
     * Applies the default price table only when its id is neither null nor zero; for example, an
     * id of 0 leaves the field empty. If the id is set but the description is null, only the id is
     * stored.
     */
    private void setTabelaPrecoDefault()
    {
        Integer idTabelaPreco = Parametros.getInstace().getTabelaPrecoPadraoInteger();
        if (idTabelaPreco != null && idTabelaPreco != 0)
        {
            setRegistroId(R.id.DialogCatalogoFiltros_tvTabelaPreco, idTabelaPreco);
            String descricaoTabelaPreco = Parametros.getInstace().getTabelaPrecoPadraoDescricao();
            if (descricaoTabelaPreco != null)
                setRegistroDescricao(R.id.DialogCatalogoFiltros_tvTabelaPreco, descricaoTabelaPreco);
        }
    }
}
