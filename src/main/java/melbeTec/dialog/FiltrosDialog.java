package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.consulta.dinamica.br.ConsultaFiltro;
import futura.android.consulta.dinamica.br.ConsultaParametro;
import futura.android.consulta.dinamica.br.DataConsultaView;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base dos diálogos de filtro das consultas. O layout da subclasse entra no corpo do diálogo, sob
 * a caixa de pesquisa (visível conforme isSearchViewVisible) e acima de Limpar/Filtrar. Os campos
 * comuns (Campo) ligam um TextView a um registro de uma tabela local, ou a uma data; seus valores
 * (id, descrição, data) e os campos específicos da subclasse ficam em Campos, que o chamador pode
 * guardar (getCampos) e devolver a um diálogo novo (setCampos) para reabri-lo como estava.
 * Filtrar chama validarFiltro e setFiltro, que grava os valores na consulta e avisa o listener.
 */
public abstract class FiltrosDialog extends Dialog implements View.OnClickListener {

    public interface FiltrosDialogListener {
        void onSetFiltro();
    }

    /**
     * Campo comum: o TextView viewId mostra a descrição (coluna campo da tabela, pelo _id) ou a
     * data escolhida; descricaoResId é o título da pesquisa.
     */
    public static class Campo {
        private final int mViewId;
        private final int mDescricaoResId;
        private final String mTabela;
        private final String mCampo;
        private final boolean mData;

        public Campo(int pViewId, int pDescricaoResId, String pTabela, String pCampo) {
            this(pViewId, pDescricaoResId, pTabela, pCampo, false);
        }

        public Campo(int pViewId, int pDescricaoResId, String pTabela, String pCampo, boolean pData) {
            mViewId = pViewId;
            mDescricaoResId = pDescricaoResId;
            mTabela = pTabela;
            mCampo = pCampo;
            mData = pData;
        }

        public int getViewId() {
            return mViewId;
        }

        public int getDescricaoResId() {
            return mDescricaoResId;
        }

        public String getTabela() {
            return mTabela;
        }

        public String getCampo() {
            return mCampo;
        }

        public boolean isData() {
            return mData;
        }
    }

    /**
     * Estado próprio de cada subclasse (ordenação, status...), guardado junto com os campos.
     */
    public static class CamposEspecificos {
    }

    /**
     * Valores dos campos do diálogo, por id do TextView, com a pesquisa digitada e os campos
     * específicos.
     */
    public static class Campos {
        private final HashMap<Integer, Registro> mRegistros = new HashMap<>();
        private final CamposEspecificos mCamposEspecificos;
        private String mPesquisa;

        Campos(CamposEspecificos pCamposEspecificos) {
            mCamposEspecificos = pCamposEspecificos;
        }

        public void clear() {
            mRegistros.clear();
        }

        public CamposEspecificos getCamposEspecificos() {
            return mCamposEspecificos;
        }

        private Registro getRegistro(int pViewId) {
            Registro registro = mRegistros.get(pViewId);
            if (registro == null) {
                registro = new Registro();
                mRegistros.put(pViewId, registro);
            }
            return registro;
        }
    }

    private static class Registro {
        private Integer mId;
        private String mDescricao;
        private Date mData;
    }

    protected Object mConsulta;
    protected FiltrosDialogListener mListener;

    private final Activity mActivity;
    private final View mParent;
    private Campos mCampos;
    private boolean mCamposRestaurados = false;
    private boolean mAnimationOnShow = true;

    public FiltrosDialog(Activity pActivity, FiltrosDialogListener pListener, Object pConsulta, View pParent,
                         int pLayoutResId, CamposEspecificos pCamposEspecificos) {
        super(pActivity);
        mActivity = pActivity;
        mListener = pListener;
        mConsulta = pConsulta;
        mParent = pParent;
        mCampos = new Campos(pCamposEspecificos);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filtros_base);
        getLayoutInflater().inflate(pLayoutResId, (ViewGroup) findViewById(R.id.DialogFiltros_lyConteudo), true);

        findViewById(R.id.DialogFiltros_btnFiltrar).setOnClickListener(this);
        findViewById(R.id.DialogFiltros_btnLimpar).setOnClickListener(this);
        findViewById(R.id.DialogFiltros_lyPesquisa).setVisibility(isSearchViewVisible() ? View.VISIBLE : View.GONE);

        ((EditText) findViewById(R.id.DialogFiltros_edPesquisa)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCampos.mPesquisa = s.toString();
            }
        });
    }

    // ------------------------------------------------------------------ subclasses

    /** Grava os valores do diálogo na consulta e chama mListener.onSetFiltro(). */
    protected abstract void setFiltro();

    /** Reaplica na tela os campos específicos restaurados por setCampos. */
    protected abstract void onSetCamposEspecificos();

    protected abstract Campo[] onGetCamposComum();

    public abstract boolean isSearchViewVisible();

    /**
     * Carrega na tela os valores da consulta. A base começa de campos vazios; a subclasse preenche
     * cada um.
     */
    protected void loadFiltro() {
        mCampos.clear();
    }

    /**
     * Volta aos valores padrão: a base limpa a pesquisa e os campos comuns; a subclasse aplica
     * seus padrões depois.
     */
    protected void limparFiltro() {
        setPesquisa("");
        Campo[] campos = onGetCamposComum();
        for (int i = 0; campos != null && i < campos.length; i++)
            setTexto(campos[i].getViewId(), null);
        mCampos.clear();
    }

    /**
     * Recusa o filtro lançando a exceção com o motivo; Filtrar então mostra a mensagem e não
     * aplica nada. A base aceita qualquer filtro.
     */
    public void validarFiltro() throws Exception {
    }

    public Object getConsulta() {
        return mConsulta;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.DialogFiltros_btnFiltrar) {
            try {
                validarFiltro();
                setFiltro();
                dismiss();
            } catch (Exception e) {
                MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            }
        } else if (v.getId() == R.id.DialogFiltros_btnLimpar) {
            limparFiltro();
        }
    }

    // ------------------------------------------------------------------ exibição

    public void setAnimationOnShow(boolean pAnimationOnShow) {
        mAnimationOnShow = pAnimationOnShow;
    }

    /**
     * Com campos restaurados por setCampos a tela volta como estava; senão os valores vêm da
     * consulta (loadFiltro).
     */
    @Override
    public void show() {
        if (mCamposRestaurados)
            aplicarCampos();
        else
            loadFiltro();
        super.show();
    }

    /**
     * O diálogo ocupa a largura da tela e, com animação, cresce a partir da view de origem (o item
     * de menu que o abriu).
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!mAnimationOnShow || mParent == null)
            return;

        final View raiz = findViewById(R.id.DialogFiltros_lyRaiz);
        raiz.setScaleX(0f);
        raiz.setScaleY(0f);
        raiz.post(new Runnable() {
            @Override
            public void run() {
                int[] origem = new int[2];
                int[] destino = new int[2];
                mParent.getLocationOnScreen(origem);
                raiz.getLocationOnScreen(destino);
                raiz.setPivotX(origem[0] + mParent.getWidth() / 2f - destino[0]);
                raiz.setPivotY(origem[1] + mParent.getHeight() / 2f - destino[1]);
                raiz.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
            }
        });
    }

    private void aplicarCampos() {
        setPesquisaTexto(mCampos.mPesquisa);
        for (Map.Entry<Integer, Registro> entry : mCampos.mRegistros.entrySet()) {
            Registro registro = entry.getValue();
            if (registro.mData != null)
                setTexto(entry.getKey(), Formatadores.getInstance().formataData(registro.mData));
            else
                setTexto(entry.getKey(), registro.mDescricao);
        }
        onSetCamposEspecificos();
    }

    // ------------------------------------------------------------------ campos

    public Campos getCampos() {
        return mCampos;
    }

    public void setCampos(Campos pCampos) {
        mCampos = pCampos;
        mCamposRestaurados = true;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Cor de um atributo do tema (R.attr.colorPrimary, android.R.attr.textColorPrimaryInverse...).
     */
    protected int getColor(int pAttr) {
        TypedArray atributos = getContext().obtainStyledAttributes(new int[]{pAttr});
        int cor = atributos.getColor(0, 0);
        atributos.recycle();
        return cor;
    }

    public String getPesquisa() {
        return ((EditText) findViewById(R.id.DialogFiltros_edPesquisa)).getText().toString();
    }

    public void setPesquisa(String pPesquisa) {
        setPesquisaTexto(pPesquisa);
    }

    private void setPesquisaTexto(String pPesquisa) {
        ((EditText) findViewById(R.id.DialogFiltros_edPesquisa)).setText(pPesquisa == null ? "" : pPesquisa);
    }

    public Campo getCampoByID(int pViewId) {
        Campo[] campos = onGetCamposComum();
        for (int i = 0; campos != null && i < campos.length; i++) {
            if (campos[i].getViewId() == pViewId)
                return campos[i];
        }
        return null;
    }

    /**
     * pValor é a data (Date) de um campo de data, ou o id (Integer) do registro; null, ou id 0,
     * limpa o campo. A descrição do id vem da coluna do campo na sua tabela; um id sem registro
     * local fica valendo e é mostrado como número.
     */
    public void setCampoValor(Campo pCampo, Object pValor) throws Exception {
        Registro registro = mCampos.getRegistro(pCampo.getViewId());

        if (pCampo.isData()) {
            registro.mData = (Date) pValor;
            registro.mId = null;
            registro.mDescricao = null;
            setTexto(pCampo.getViewId(), registro.mData == null ? null : Formatadores.getInstance().formataData(registro.mData));
            return;
        }

        Integer id = (Integer) pValor;
        if (id != null && id == 0)
            id = null;

        String descricao = null;
        if (id != null && pCampo.getTabela() != null && pCampo.getTabela().trim().length() > 0)
            descricao = BaseDados.getInstance().getLoockup(String.valueOf(id), pCampo.getTabela(), "_id", pCampo.getCampo(), null);
        if (id != null && descricao == null)
            descricao = String.valueOf(id);

        registro.mId = id;
        registro.mDescricao = descricao;
        registro.mData = null;
        setTexto(pCampo.getViewId(), descricao);
    }

    public Integer getRegistroId(int pViewId) {
        Registro registro = mCampos.mRegistros.get(pViewId);
        return registro == null ? null : registro.mId;
    }

    public void setRegistroId(int pViewId, Integer pId) {
        mCampos.getRegistro(pViewId).mId = pId;
    }

    public Date getRegistroDate(int pViewId) {
        Registro registro = mCampos.mRegistros.get(pViewId);
        return registro == null ? null : registro.mData;
    }

    public void setRegistroDescricao(int pViewId, String pDescricao) {
        mCampos.getRegistro(pViewId).mDescricao = pDescricao;
        setTexto(pViewId, pDescricao);
    }

    /**
     * Escolha do valor de um campo: calendário para campo de data, pesquisa na tabela do campo
     * para os demais.
     */
    public void showPesquisa(final Campo pCampo) {
        if (pCampo.isData()) {
            Calendar calendar = Calendar.getInstance();
            Date atual = getRegistroDate(pCampo.getViewId());
            if (atual != null)
                calendar.setTime(atual);

            new DataConsultaView().Show(getActivity(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DataConsultaView.onResultDate() {
                        @Override
                        public void OnSetDate(Date pDate) {
                            try {
                                setCampoValor(pCampo, pDate);
                            } catch (Exception e) {
                                MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                            }
                        }
                    });
            return;
        }

        showPesquisa(pCampo, null, false);
    }

    /**
     * Pesquisa os registros da tabela do campo que atendem pFiltro, ordenados pela descrição; com
     * pExibirId a linha mostra também o id. O registro escolhido vira o valor do campo.
     */
    public void showPesquisa(final Campo pCampo, String pFiltro, boolean pExibirId) {
        String titulo = getContext().getString(pCampo.getDescricaoResId());
        String[] exibir = pExibirId ? new String[]{"_id", pCampo.getCampo()} : new String[]{pCampo.getCampo()};
        int[] views = pExibirId ? new int[]{R.id.LinhaPadrao_tvID, R.id.LinhaPadrao_tvDescricao} : new int[]{R.id.LinhaPadrao_tvDescricao};

        DinamicaConsultaView.getInstance().Show(findViewById(pCampo.getViewId()), getActivity(),
                new ConsultaParametro(titulo,
                        pCampo.getTabela(),
                        pFiltro,
                        null,
                        null,
                        pCampo.getCampo(),
                        new String[]{"_id", pCampo.getCampo()},
                        exibir,
                        "_id",
                        ConsultaParametro.ResultadoTipo.INTEIRO,
                        R.layout.dinamica_consulta_linha_padrao,
                        views),
                new ConsultaFiltro[]{new ConsultaFiltro(titulo, pCampo.getCampo(), ConsultaFiltro.FiltroTipo.TEXTO),
                        new ConsultaFiltro("Id", "_id", ConsultaFiltro.FiltroTipo.INTEIRO)},
                new DinamicaConsultaView.DinamicaConsultaResult() {
                    @Override
                    public void OnResult(Object resultado, Integer viewId) {
                        try {
                            setCampoValor(pCampo, resultado);
                        } catch (Exception e) {
                            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                        }
                    }
                });
    }

    private void setTexto(int pViewId, String pTexto) {
        View view = findViewById(pViewId);
        if (view instanceof TextView)
            ((TextView) view).setText(pTexto == null ? "" : pTexto);
    }
}
