/*
 * Edits the filter of an order query held in a PedidoVendaConsultaDB, as a dialog built on
 * FiltrosDialog. loadFiltro copies the query's stored values into the spinners, lookup fields and
 * origin icons. setFiltro reads them back into the query and then calls the listener's
 * onSetFiltro. The three spinners are also bound two-way to integer properties of the same query
 * object through UiBinder. The chosen origin (DISPOSITIVO or SERVIDOR) and the typed order number
 * live in a CamposEspecificosPedidoVenda kept by the base class. validarFiltro adds the limits for
 * SERVIDOR queries, and limparFiltro resets every field to its default.
 */
package br.com.syrotix.futuravendasexternas.View.Consulta.filters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposComum.PedidoStatus;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.sistema.BaseConsulta;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.mensage.br.MensagemView.MensageTipo;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.pedido.PedidoConsultaDB;
import melbeTec.bd.pedido.PedidoConsultaDB.PedidoEnvioReduzido;
import melbeTec.bd.pedido.PedidoConsultaDB.PeriodoTipo;
import melbeTec.bd.pedido.PedidoConsultaDB.TipoConsultaOrigem;
import melbeTec.bd.pedido.PedidoVendaConsultaDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.view.ConsultaView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Raw types are used because the Campo and base-class APIs are used without type arguments; the
 * click listener feeds this class's onClick, and the lookup callback feeds OnResult.
 */
@SuppressWarnings("rawtypes")
public class PedidoVendaFiltrosDialog extends FiltrosDialog implements View.OnClickListener,DinamicaConsultaView.DinamicaConsultaResult
{
    /**
     * Common fields returned by onGetCamposComum and later found by view id through getCampoByID.
     * The two date entries pass an extra true flag. Empresa, Cadastro and Vendedor name the same
     * "cadastro"/"fantasia" pair. The array is static, so every dialog instance shares the same
     * Campo objects.
     */
    private static Campo[] CAMPOS_COMUM = { new Campo(R.id.DialogPedidoVendaFiltros_tvEmpresa, R.string.Empresa, "cadastro",  "fantasia"),
                                            new Campo(R.id.DialogPedidoVendaFiltros_tvCadastro, R.string.Cadastro, "cadastro",  "fantasia"),
                                            new Campo(R.id.DialogPedidoVendaFiltros_tvVendedor, R.string.Vendedor, "cadastro",  "fantasia"),
                                            new Campo(R.id.DialogPedidoVendaFiltros_spPeriodo,  R.string.Periodo,  ""              ,  ""),
                                            new Campo(R.id.DialogPedidoVendaFiltros_tvDataFin,  R.string.DataFim,  ""              ,  "", true),
                                            new Campo(R.id.DialogPedidoVendaFiltros_tvDataIni,  R.string.DataInicial,""             ,  "", true),
                                            new Campo(R.id.DialogPedidoVendaFiltros_spStatus,   R.string.StatusPedido, "pedido", "status"),
                                            new Campo(R.id.DialogPedidoVendaFiltros_spStatusEnvio,R.string.EnvioStatus, "", "")};

    /**
     * Pairs each query origin with its clickable image view and its normal and selected drawables;
     * setOrigemConsulta(int) swaps between the two drawables.
     */
    private enum ConsultaOrigem
    {
        DISPOSITIVO (PedidoConsultaDB.TipoConsultaOrigem.DISPOSITIVO,R.id.DialogPedidoVendaFiltros_ImgDispositivo,R.drawable.ic_main_titulo,R.drawable.ic_main_titulo_selecionado),  
        SERVIDOR    (PedidoConsultaDB.TipoConsultaOrigem.SERVIDOR   ,R.id.DialogPedidoVendaFiltros_ImgServidor  ,R.drawable.ic_replicacao   ,R.drawable.ic_replicacao_selecionado);
          
        private final int mViewId;
        private final int mImgSrc;
        private final int mImgSrcSelecionado;
        /**
         * Matched by identity against the query's TipoConsultaOrigem in
         * setOrigemConsulta(TipoConsultaOrigem), and copied back into the query by setFiltro.
         */
        private PedidoConsultaDB.TipoConsultaOrigem mTipoConsulta;

        ConsultaOrigem(PedidoConsultaDB.TipoConsultaOrigem tipoConsulta,int viewImageId, int imgSrc, int imgSrcSelecionado)
        {
            mTipoConsulta = tipoConsulta;
            mViewId = viewImageId;
            mImgSrc = imgSrc;
            mImgSrcSelecionado  = imgSrcSelecionado;
        }
    }

    public enum StatusPedido
    {
        DIGITACAO(TiposComum.PedidoStatus.DIGITACAO, R.string.Digitacao),
        ABERTO(TiposComum.PedidoStatus.ABERTO, R.string.Aberto),
        BAIXADO(TiposComum.PedidoStatus.BAIXADO, R.string.Baixado),
        CANCELADO(TiposComum.PedidoStatus.CANCELADO, R.string.Cancelado),
        FATURADO(TiposComum.PedidoStatus.FATURADO, R.string.Faturado),
        /**
         * Kept last on purpose: loadFiltro picks the last row when the stored status is null, and
         * the selection listener dims the spinner on the last row.
         */
        TODOS(null, R.string.Escolher);

        private TiposComum.PedidoStatus mPedidoStatus;
        private int mValue;

        StatusPedido(TiposComum.PedidoStatus pedidoStatus, int value)
        {
            mPedidoStatus = pedidoStatus;
            mValue = value;
        }

        public TiposComum.PedidoStatus getPedidoStatus()
        {
            return mPedidoStatus;
        }

        /**
         * Reads the string resource on every call, so the spinner text and the text matching in
         * getPedidoStatusFromView both follow the current locale.
         */
        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }

    }

    /**
     * Per-dialog state kept by the base class next to the common fields: the selected origin and
     * the order number, where blank text is stored as null.
     */
    private static class CamposEspecificosPedidoVenda extends CamposEspecificos
    {
        private ConsultaOrigem mConsultaOrigem;
        private String mNroPedido;
    }
    
    
    /**
     * Spinners for period, order status and send status; their positions are two-way bound to the
     * query object.
     */
    private Spinner mSpPeriodo;
    private Spinner mSpStatus;
    private Spinner mSpStatusEnvio;

    /**
     * Adapters listing every constant of the matching enum in declaration order, so spinner
     * position equals ordinal.
     */
    private ArrayAdapter<StatusPedido> mAdapterStatus;
    private ArrayAdapter<PedidoConsultaDB.PeriodoTipo> mAdapterPeriodo;
    private ArrayAdapter<PedidoConsultaDB.PedidoEnvioReduzido> mAdapterStatusEnvio;
    /**
     * Order matters: the adapters must be set and bound before loadFiltro, because loadFiltro sets
     * spinner selections and origin icons that rely on them.
     */
    @SuppressWarnings("unchecked")
    public PedidoVendaFiltrosDialog(Activity activity,FiltrosDialogListener listener, BaseConsulta consulta, View parent)
    {
        // The base constructor receives a fresh CamposEspecificosPedidoVenda;
        // getCamposEspecificosPedidoVenda casts back to that type.
        super(activity, listener, consulta, parent, R.layout.dialog_pedido_venda_filtros, new CamposEspecificosPedidoVenda());
        mSpPeriodo = (Spinner) findViewById(R.id.DialogPedidoVendaFiltros_spPeriodo);
        mSpStatus = (Spinner) findViewById(R.id.DialogPedidoVendaFiltros_spStatus);
        mSpStatusEnvio = (Spinner) findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio);

        // First pass only; loadFiltro later sets this layout's enabled state again, also allowing
        // it when no default Empresa is configured.
        findViewById(R.id.DialogPedidoVendaFiltros_lyEmpresa).setEnabled(Parametros.getInstace().getMultiEmpresa());
        findViewById(R.id.DialogPedidoVendaFiltros_lyEmpresa).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyCadastro).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyVendedor).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyNroPedido).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyPeriodo).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyDataIni).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyDataFim).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyStatus).setOnClickListener(this);
        findViewById(R.id.DialogPedidoVendaFiltros_lyStatusEnvio).setOnClickListener(this);

        // One shared listener for both origin images; the clicked view id selects the origin.
        View.OnClickListener onClickConsultaOrigem = new View.OnClickListener()
          {

            @Override
            public void onClick(View v)
            {
                setOrigemConsulta(v.getId());
            }
          };
          
          // Wires every ConsultaOrigem image, so a new origin constant only needs its own view in
          // the layout.
          for (int i = 0; i < ConsultaOrigem.values().length; i++)
          {
              findViewById(ConsultaOrigem.values()[i].mViewId).setOnClickListener(onClickConsultaOrigem);
          }
          
          // The three adapters are built in this order and each binds its spinner to a query
          // property right away.
          setAdapterPeriodo();
          setAdapterStatus();
          setAdapterStatusEnvio();
          
          // Runs after the adapters exist, so the selections it sets land on populated spinners.
          loadFiltro();

          // Without the server-query permission the whole server origin section is hidden, which
          // leaves DISPOSITIVO as the only origin the user can pick.
          findViewById(R.id.LyConsultaPedidoServidor).setVisibility((!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_ConsultaPedidoServidor))? View.GONE:View.VISIBLE);
    }

    /**
     * Builds the send-status spinner with custom drop-down rows, binds its position two-way to the
     * query's StatusEnvioReduzidoInteger, and dims it when the last row is chosen.
     */
    private void setAdapterStatusEnvio()
    {
        mAdapterStatusEnvio = new ArrayAdapter<PedidoConsultaDB.PedidoEnvioReduzido>(getActivity(),R.layout.pedido_venda_status_envio_spinner_layout,R.id.PedidoVendaStatusEnvio_Text,PedidoConsultaDB.PedidoEnvioReduzido.values())
        {
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent)
            {
                // Recycled rows are reused as they are; a new row is inflated only when the
                // spinner has none to offer.
                if (convertView == null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.pedido_venda_status_envio_spinner_layout, null);
                }
                
                TextView descricao = (TextView) convertView.findViewById(R.id.PedidoVendaStatusEnvio_Text);
                switch (PedidoConsultaDB.PedidoEnvioReduzido.values()[position])
                {
                    case ENVIADO:
                        descricao.setText(PedidoConsultaDB.PedidoEnvioReduzido.ENVIADO.toString());
                        break;

                    case PENDENTE:
                        descricao.setText(PedidoConsultaDB.PedidoEnvioReduzido.PENDENTE.toString());
                        break;
                        
                    case TODOS:
                        descricao.setText(R.string.Todos);

                    default:
                        break;
                }
                return convertView;
            }
            
            @Override
            public boolean isEnabled(int position)
            {
                return true;
            }

            @Override
            public boolean areAllItemsEnabled()
            {
                return false;
            }
          };

          mAdapterStatusEnvio.setDropDownViewResource(R.layout.pedido_venda_status_envio_spinner_layout);
          
          mSpStatusEnvio.setAdapter(mAdapterStatusEnvio);
          // TWO_WAY keeps the spinner position and the query property in step in both directions,
          // so loadFiltro's setSelection calls also reach the query.
          UiBinder.bind(new SpinnerPositionPropertyInteger(mSpStatusEnvio), getPedidoConsultaDB(), "StatusEnvioReduzidoInteger", BindingMode.TWO_WAY);
          
          mSpStatusEnvio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
          {
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The last row stands for no send-status restriction and is shown at half opacity.
                // For example, with three rows, position 2 gives 0.5 and positions 0 and 1 give 1.
                if(position != mSpStatusEnvio.getCount()-1)
                    mSpStatusEnvio.setAlpha(1f);
                else
                    mSpStatusEnvio.setAlpha(0.5f);
            }
          });
    }

    /**
     * Builds the period spinner, listing every PeriodoTipo in order, and binds its position
     * two-way to the query's Periodo property.
     */
    private void setAdapterPeriodo()
    {
        mAdapterPeriodo = new ArrayAdapter<PedidoConsultaDB.PeriodoTipo>(getActivity(),R.layout.pedido_venda_periodo_spinner_layout,R.id.PedidoVendaPeriodo_Text,PedidoConsultaDB.PeriodoTipo.values())
        {
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent)
            {
                if (convertView == null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Drop-down rows reuse the status row layout, so the text is looked up under
                    // PedidoVendaStatus_Text.
                    convertView = layoutInflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }
                
                TextView descricao = (TextView) convertView.findViewById(R.id.PedidoVendaStatus_Text);
                descricao.setText(PedidoConsultaDB.PeriodoTipo.values()[position].toString());
                return convertView;
            }
            
            @Override
            public boolean isEnabled(int position)
            {
                return true;
            }

            @Override
            public boolean areAllItemsEnabled()
            {
                return false;
            }
          };
          mAdapterPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          mSpPeriodo.setAdapter(mAdapterPeriodo);
          // The bound value is a position, which matches the PeriodoTipo ordinal that loadFiltro
          // selects.
          UiBinder.bind(new SpinnerPositionPropertyInteger(mSpPeriodo), getPedidoConsultaDB(), "Periodo", BindingMode.TWO_WAY);
    }

    private void setAdapterStatus()
    {
        
        
        mAdapterStatus = new ArrayAdapter<StatusPedido>(getActivity(),R.layout.pedido_venda_status_spinner_layout,R.id.PedidoVendaStatus_Text,StatusPedido.values())
        {
            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent)
            {
                if (convertView == null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.pedido_venda_status_spinner_layout, null);
                }
                LinearLayout corPedidoStatus = (LinearLayout) convertView.findViewById(R.id.PedidoVendaStatus_CorStatus);
                TextView descricao = (TextView) convertView.findViewById(R.id.PedidoVendaStatus_Text);
                switch (StatusPedido.values()[position])
                {
                    case DIGITACAO:
                        corPedidoStatus.setAlpha(1f);
                        corPedidoStatus.setBackgroundColor(getIconColor(PedidoStatus.DIGITACAO));
                        descricao.setText(StatusPedido.DIGITACAO.toString());
                        break;

                    case ABERTO:
                        corPedidoStatus.setAlpha(1f);
                        corPedidoStatus.setBackgroundColor(getIconColor(PedidoStatus.ABERTO));
                        descricao.setText(StatusPedido.ABERTO.toString());
                        break;

                    case BAIXADO:
                        corPedidoStatus.setAlpha(1f);
                        corPedidoStatus.setBackgroundColor(getIconColor(PedidoStatus.BAIXADO));
                        descricao.setText(StatusPedido.BAIXADO.toString());
                        break;
                        
                    case FATURADO:
                        corPedidoStatus.setAlpha(1f);
                        corPedidoStatus.setBackgroundColor(getIconColor(PedidoStatus.FATURADO));
                        descricao.setText(StatusPedido.FATURADO.toString());
                        break;
                        
                    case CANCELADO:
                        corPedidoStatus.setAlpha(1f);
                        corPedidoStatus.setBackgroundColor(getIconColor(PedidoStatus.CANCELADO));
                        descricao.setText(StatusPedido.CANCELADO.toString());
                        break;
                        
                    case TODOS:
                        corPedidoStatus.setAlpha(0f);
                        descricao.setText(R.string.Todos);

                    default:
                        break;
                }
                return convertView;
            }
            
            @Override
            public boolean isEnabled(int position)
            {
                return true;
            }

            @Override
            public boolean areAllItemsEnabled()
            {
                return false;
            }
          };
          mAdapterStatus.setDropDownViewResource(R.layout.pedido_venda_status_spinner_layout);
          mSpStatus.setAdapter(mAdapterStatus);
          // Same position binding as the other spinners; the position equals the StatusPedido
          // ordinal.
          UiBinder.bind(new SpinnerPositionPropertyInteger(mSpStatus), getPedidoConsultaDB(), "PedidoStatus", BindingMode.TWO_WAY);
          mSpStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {}
        
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if(position != mSpStatus.getCount()-1)
                mSpStatus.setAlpha(1f);
            else
                mSpStatus.setAlpha(0.5f);
        }
      });
    }
    
    /**
     * Finds the StatusPedido whose text equals the selected item's text. The first match wins, and
     * the result is null when the spinner is null or no text matches.
     */
    private StatusPedido getPedidoStatusFromView()
    {
        StatusPedido result = null;
        
        for (int i = 0; i < StatusPedido.values().length; i++)
        {
            if (mSpStatus != null)
            {
                // The comparison is by display text rather than by reference, so two constants
                // with the same string would resolve to the earlier one.
                if(StatusPedido.values()[i].toString().equals(mSpStatus.getSelectedItem().toString()))
                {
                    result = StatusPedido.values()[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same text matching as getPedidoStatusFromView, applied to the send-status spinner.
     */
    private PedidoEnvioReduzido getPedidoStatusEnvioFromView()
    {
        PedidoEnvioReduzido result = null;
        
        for (int i = 0; i < PedidoEnvioReduzido.values().length; i++)
        {
            if (mSpStatusEnvio != null)
            {
                if(PedidoEnvioReduzido.values()[i].toString().equals(mSpStatusEnvio.getSelectedItem().toString()))
                {
                    result = PedidoEnvioReduzido.values()[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same text matching, applied to the period spinner; setFiltro stores the result as the
     * query's period.
     */
    private PeriodoTipo getPeriodoFromView()
    {
        PeriodoTipo result = null;
        
        for (int i = 0; i < PeriodoTipo.values().length; i++)
        {
            if (mSpPeriodo != null)
            {
                if(PeriodoTipo.values()[i].toString().equals(mSpPeriodo.getSelectedItem().toString()))
                {
                    result = PeriodoTipo.values()[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads the colour of one status from the theme attribute assigned to it in the switch.
     * getColor falls back to 0 when the attribute is not set, and the TypedArray is recycled
     * before returning.
     */
    private int getIconColor(PedidoStatus pedidoStatus)
    {
        TypedArray attributes = null;
        
        switch (pedidoStatus)
        {
            case DIGITACAO:
                attributes = getContext().obtainStyledAttributes(new TypedValue().data, new int[] { R.attr.PedidoStatusDigitacaoColor });
                break;

            case ABERTO:
                attributes = getContext().obtainStyledAttributes(new TypedValue().data, new int[] { R.attr.PedidoStatusAbertoColor });
                break;

            case BAIXADO:
                attributes = getContext().obtainStyledAttributes(new TypedValue().data, new int[] { R.attr.PedidoStatusBaixadoColor });
                break;
                
            case FATURADO:
                attributes = getContext().obtainStyledAttributes(new TypedValue().data, new int[] { R.attr.PedidoStatusFaturadoColor });
                break;
                
            case CANCELADO:
                attributes = getContext().obtainStyledAttributes(new TypedValue().data, new int[] { R.attr.PedidoStatusCanceladoColor });
                break;

            default:
                break;
        }

        // The only index is 0, because each call requests a single attribute.
        int result = attributes.getColor(0, 0);
        attributes.recycle();
        
        return result;
    }

    /**
     * Maps a stored TipoConsultaOrigem to its image view id and selects it. The loop bound comes
     * from TipoConsultaOrigem while the index goes into ConsultaOrigem, so both enums must have
     * the same number of constants. If nothing matches, the current origin is left as it is.
     */
    private void setOrigemConsulta(TipoConsultaOrigem tipoConsultaOrigem){
        
        for (int i = 0; i < TipoConsultaOrigem.values().length; i++)
        {
            ConsultaOrigem consultaOrigem = ConsultaOrigem.values()[i];
            
            if(consultaOrigem.mTipoConsulta == tipoConsultaOrigem)
            {
                setOrigemConsulta(consultaOrigem.mViewId);
            }
        }
    }
    
    /**
     * Shows the image with this id as selected and every other origin image as deselected. It
     * records the chosen origin and runs onSetOrigem only for the match. An unknown id deselects
     * all images and leaves the stored origin unchanged.
     */
    private void setOrigemConsulta(int selectedViewId)
    {
        for (int i = 0; i < ConsultaOrigem.values().length; i++)
        {
            ConsultaOrigem consultaOrigem = ConsultaOrigem.values()[i];
            ImageView imageView = (ImageView) findViewById(consultaOrigem.mViewId);
            
            // Only the selected branch updates the stored origin and runs onSetOrigem, which also
            // resets the send-status filter.
            if(consultaOrigem.mViewId == selectedViewId)
            {
                getCamposEspecificosPedidoVenda().mConsultaOrigem = consultaOrigem;
                imageView.setBackgroundResource(R.drawable.shape_ordem_selecionado);
                imageView.setImageResource(consultaOrigem.mImgSrcSelecionado);
                onSetOrigem(consultaOrigem);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.shape_ordem_deselecionado);
                imageView.setImageResource(consultaOrigem.mImgSrc);
            }
        }
    }
    
    /**
     * Fills the dialog from the query object. The base class loads first, then the search text,
     * the origin, the spinners, the lookup fields, the dates and the order number. Any exception
     * is shown to the user, and the fields after the failing step keep their previous values.
     */
    @Override
    protected void loadFiltro()
    {
        super.loadFiltro();
        setPesquisa(getPedidoConsultaDB().getSearchFiltroView());
        // This runs onSetOrigem, which resets the stored send status to null. The stored send
        // status is therefore kept beforehand and restored afterwards.
        PedidoEnvioReduzido statusEnvio = getPedidoConsultaDB().getStatusEnvioReduzido();
        setOrigemConsulta(getPedidoConsultaDB().getTipoConsulta());
        getPedidoConsultaDB().setStatusEnvioReduzido(statusEnvio);

        try
        {
            if(getPedidoConsultaDB().getPedidoStatus() == null)
                ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatus)).setSelection(((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatus)).getCount()-1);
            else
                ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatus)).setSelection(getPedidoConsultaDB().getPedidoStatus().ordinal());

            // The same rule applies to send status: null selects the last row, and any other value
            // selects its ordinal.
            if(getPedidoConsultaDB().getStatusEnvioReduzido() == null)
                ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio)).setSelection(((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio)).getCount()-1);
            else
                ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio)).setSelection(getPedidoConsultaDB().getStatusEnvioReduzido().ordinal());
            
            ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spPeriodo)).setSelection(getPedidoConsultaDB().getPeriodo().ordinal());
            // Lookup fields are filled from the stored ids; Empresa and Vendedor follow on the
            // next lines.
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvCadastro), getPedidoConsultaDB().getCadastroInteger());

            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvEmpresa), getPedidoConsultaDB().getEmpresaInteger());
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvVendedor), getPedidoConsultaDB().getVendedorInteger());
            // The Vendedor picker is active only when sellers' view of sales has no restriction or
            // the user holds the seller-customers permission.
            findViewById(R.id.DialogPedidoVendaFiltros_lyVendedor).setEnabled(Parametros.getInstace().getVendedorVisualizaVendas() == ParametrosTipos.VisualizacaoVendasVendedorTipo.SEM_CONTROLE || ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes));
            // This replaces the constructor's setting: the Empresa picker is active when there are
            // several Empresas or when no default Empresa is configured.
            findViewById(R.id.DialogPedidoVendaFiltros_lyEmpresa).setEnabled( (Parametros.getInstace().getMultiEmpresa()||Parametros.getInstace().getEmpresaInteger()==null));
            // The disabled Empresa text is shown at half opacity so it looks read-only.
            findViewById(R.id.DialogPedidoVendaFiltros_tvEmpresa).setAlpha(findViewById(R.id.DialogPedidoVendaFiltros_lyEmpresa).isEnabled()?1:0.5f);

            // The final date is set before the initial date, the same order setDataFiltro uses.
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataFin), getPedidoConsultaDB().getDataFim());
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataIni), getPedidoConsultaDB().getDataIni());

            // Goes through setNroPedido, so a blank stored number becomes null in the dialog
            // state.
            setNroPedido(getPedidoConsultaDB().getNroPedido());
        }
        catch (Exception e)
        {
            // Errors are shown to the user instead of being thrown, so the dialog still opens with
            // whatever was loaded before the failure.
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
        }
   
    }
    
    /**
     * Stores the order number in the specific fields and shows it in the dialog. Whitespace-only
     * text is stored as null, so validarFiltro treats it as no number.
     */
    private void setNroPedido(String nroPedido)
    {
        if (nroPedido != null && nroPedido.trim().equals(""))
            nroPedido = null;

        getCamposEspecificosPedidoVenda().mNroPedido =  nroPedido;
        setRegistroDescricao(R.id.DialogPedidoVendaFiltros_tvNroPedido, nroPedido);
    }

    /**
     * Returns the value kept by setNroPedido: either null or text with at least one non-space
     * character.
     */
    private String getNroPedido()
    {
        return getCamposEspecificosPedidoVenda().mNroPedido;
    }

    /**
     * Copies the dialog's state into the query object and then notifies the listener. If any step
     * throws, the message is shown, the steps after it are skipped, and the listener is not
     * called.
     */
    @Override
    protected void setFiltro()
    {
        try
        {
            if(getPedidoStatusFromView().mPedidoStatus != null)
                getPedidoConsultaDB().setPedidoStatus(getPedidoStatusFromView().mPedidoStatus);
            else
                getPedidoConsultaDB().setPedidoStatus(null);

            // Either branch stores what the spinner resolves to, with null when nothing matched.
            if(getPedidoStatusEnvioFromView() != null)
                getPedidoConsultaDB().setStatusEnvioReduzido(getPedidoStatusEnvioFromView());
            else
                getPedidoConsultaDB().setStatusEnvioReduzido(null);

            // The search text is saved with the other filters so that loadFiltro can restore it.
            getPedidoConsultaDB().setSearchFiltroView(getPesquisa());
            getPedidoConsultaDB().setPeriodo(getPeriodoFromView());
            // The origin comes from the specific fields, so it must already have been set by
            // setOrigemConsulta.
            getPedidoConsultaDB().setTipoConsulta(getCamposEspecificosPedidoVenda().mConsultaOrigem.mTipoConsulta);
            getPedidoConsultaDB().setCadastroInteger(getRegistroId(R.id.DialogPedidoVendaFiltros_tvCadastro));
            getPedidoConsultaDB().setEmpresaInteger(getRegistroId(R.id.DialogPedidoVendaFiltros_tvEmpresa));
            getPedidoConsultaDB().setVendedorInteger(getRegistroId(R.id.DialogPedidoVendaFiltros_tvVendedor));
            getPedidoConsultaDB().setNroPedido(getNroPedido());
            getPedidoConsultaDB().setDataIni(getRegistroDate(R.id.DialogPedidoVendaFiltros_tvDataIni));
            getPedidoConsultaDB().setDataFim(getRegistroDate(R.id.DialogPedidoVendaFiltros_tvDataFin));

            // The listener is optional; without one the values are saved in the query without
            // notifying anyone.
            if(null != mListener)
                mListener.onSetFiltro();
        }
        catch (Exception e)
        {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
        }
    }

    /**
     * Rejects an initial date later than the final date. For SERVIDOR queries an Empresa is also
     * required. Unless an order number is given, both dates are then required and their span is
     * limited: at most 10 days without a Cadastro, or 60 days with one.
     */
    @Override
    public void validarFiltro() throws Exception
    {
        Integer empresaId = getRegistroId(R.id.DialogPedidoVendaFiltros_tvEmpresa); 
        Integer cadastroId = getRegistroId(R.id.DialogPedidoVendaFiltros_tvCadastro); 
        Date dataIni = getRegistroDate(R.id.DialogPedidoVendaFiltros_tvDataIni);
        Date dataFim = getRegistroDate(R.id.DialogPedidoVendaFiltros_tvDataFin);
        
        // This check applies to both origins, and only when both dates are set.
        if(dataIni != null && dataFim != null && dataIni.getTime() > dataFim.getTime())
            throw new ExceptionRes(R.string.data_inicial_superior_data_final);
        
        long diff = 0;
        
        // The remaining rules apply only to SERVIDOR queries; a DISPOSITIVO query passes once the
        // date order is valid.
        if(getCamposEspecificosPedidoVenda().mConsultaOrigem.mTipoConsulta == TipoConsultaOrigem.SERVIDOR)
        {
            if(empresaId == null)
            {
                throw new ExceptionRes(R.string.indicar_empresa_para_consultar_servidor);
            }
            
            // An order number removes the need for a date range and its length limit.
            if(getNroPedido() == null)
            {
                if(dataIni == null || dataFim == null)
                {
                    throw new ExceptionRes(R.string.indicar_periodo_para_consultar_servidor);
                }
                // The span is converted to whole days with the remainder dropped. For example, 10
                // days and 23 hours gives 10 and passes the 10-day limit, while 11 days gives 11
                // and fails.
                diff = TimeUnit.DAYS.convert(dataFim.getTime() - dataIni.getTime(), TimeUnit.MILLISECONDS);

                // Without a Cadastro the limit is 10 days; with one it is 60 days.
                if(cadastroId == null)
                {
                    
                    if(diff > 10)
                    {
                        throw new ExceptionRes(R.string.indicar_periodo_10_dias_para_consultar_servidor);
                    }
                }
                else
                {
                    if(diff > 60)
                    {
                        throw new ExceptionRes(R.string.indicar_periodo_60_dias_para_consultar_servidor);
                    }
                }
            }
        }
    }

    private void ativaFiltroReplicacaoEnvio(boolean enabled)
    {
        getPedidoConsultaDB().setStatusEnvioReduzido(null);
        ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio)).setSelection(PedidoEnvioReduzido.TODOS.ordinal());
        ((LinearLayout)findViewById(R.id.DialogPedidoVendaFiltros_lyStatusEnvio)).setVisibility((enabled)?View.VISIBLE:View.GONE);
    }
    
    /**
     * Runs whenever an origin is selected. For SERVIDOR with no Cadastro and both dates still at
     * their defaults, the initial date is replaced with getDateRetroativo(10); 10 is the same
     * number of days validarFiltro allows without a Cadastro. The send-status row is shown only
     * for DISPOSITIVO.
     */
    private void onSetOrigem(ConsultaOrigem consultaOrigem)
    {
        try
        {
            if(consultaOrigem == ConsultaOrigem.SERVIDOR)
            {
                Integer cadastroId = getRegistroId(R.id.DialogPedidoVendaFiltros_tvCadastro);
                Date dataIni = getRegistroDate(R.id.DialogPedidoVendaFiltros_tvDataIni);
                Date dataFim = getRegistroDate(R.id.DialogPedidoVendaFiltros_tvDataFin);

                // User-edited dates are left alone; only the untouched default range is narrowed.
                if(cadastroId == null && dataIni!= null && dataFim != null && 
                        FuncoesUteis.dateEquals(dataIni,PedidoVendaConsultaDB.getDataPadraoInicial()) &&
                        FuncoesUteis.dateEquals(dataFim,PedidoVendaConsultaDB.getDataPadraoFinal()) 
                    )
                    setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataIni), FuncoesUteis.getDateRetroativo(10));
            }
        }
        catch (Exception e)
        {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
        }
        // This runs outside the try block, so the send-status row is updated even when the date
        // step fails.
        ativaFiltroReplicacaoEnvio(consultaOrigem == ConsultaOrigem.DISPOSITIVO);
    }

    @Override
    protected void limparFiltro()
    {
        super.limparFiltro();
        // The stored field values are cleared before the defaults below are applied.
        getCampos().clear();
        
        try
        {
            getPedidoConsultaDB().setPedidoStatus(null);
            ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatus)).setSelection(StatusPedido.TODOS.ordinal());
            ((Spinner)findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio)).setSelection(PedidoEnvioReduzido.TODOS.ordinal());
            // Selecting DISPOSITIVO also runs onSetOrigem, which shows the send-status row and
            // clears the stored send status.
            setOrigemConsulta(ConsultaOrigem.DISPOSITIVO.mViewId);
            setEmpresaPadrao();
            setDataFiltro();
            // 0 is passed as the cleared id for the lookup fields.
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvCadastro), 0);
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvVendedor), 0);

            // When sellers' view of customers is restricted, the Vendedor filter is fixed to the
            // current user's funcionario instead of being left empty.
            if (Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE)
            {
                setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvVendedor), ControleAcesso.getInstance().getUser_current().getFk_funcionario());
            }
            else
                setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvVendedor), 0);

            // Goes through setNroPedido, which stores null and shows an empty description.
            setNroPedido(null);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "limparFiltro", e);
        }

        // These two run again outside the try block, so the default Empresa and dates are applied
        // even when an earlier step failed and was only logged.
        setEmpresaPadrao();
        setDataFiltro();
    }


    /**
     * The base class handles the click first. Each row of the dialog then opens its own editor: a
     * lookup, a date picker, the matching spinner, or the order-number text dialog.
     */
    @Override
    public void onClick(View v)
    {
        // The base class sees every click before the dispatch below.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.DialogPedidoVendaFiltros_lyEmpresa:
                // The Empresa lookup lists only active Cadastros that are flagged as Empresas.
                showPesquisa(getCampoByID(R.id.DialogPedidoVendaFiltros_tvEmpresa),"status = " + TiposCadastro.CadastroStatus.ATIVO.ordinal() +" and chk_empresa = 'S' ",true);
                break;
                
            case R.id.DialogPedidoVendaFiltros_lyVendedor:
                // Vendedor and Cadastro lookups report back through OnResult, with the clicked
                // layout's id used as the key.
                ConsultaView.ConsultaVendedor(v,getActivity(),this);
                break;
                
            case R.id.DialogPedidoVendaFiltros_lyCadastro:
                ConsultaView.ConsultaCliente(v,getActivity(),this);
                break;
                
            case R.id.DialogPedidoVendaFiltros_lyDataIni:
                showPesquisa(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataIni));
                break;
                
            case R.id.DialogPedidoVendaFiltros_lyDataFim:
                showPesquisa(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataFin));
                break;
                
            // Clicking anywhere on a spinner's row opens that spinner, as if the spinner itself
            // had been tapped.
            case R.id.DialogPedidoVendaFiltros_lyStatus:
                findViewById(R.id.DialogPedidoVendaFiltros_spStatus).performClick();
                break;
                
            case R.id.DialogPedidoVendaFiltros_lyStatusEnvio:
                findViewById(R.id.DialogPedidoVendaFiltros_spStatusEnvio).performClick();
                break;  
                
            case R.id.DialogPedidoVendaFiltros_lyPeriodo:
                findViewById(R.id.DialogPedidoVendaFiltros_spPeriodo).performClick();
                break;  
                
            // The order number has no spinner or lookup; it is typed into a separate dialog.
            case R.id.DialogPedidoVendaFiltros_lyNroPedido:
                showNroPedidoDialog();
                break;
                
            default:
                break;
        }
        
    }

    /**
     * Shows a text dialog pre-filled with the current order number. OK stores the typed text
     * through setNroPedido, so blank input becomes null. The value reaches the query only when
     * setFiltro runs.
     */
    private void showNroPedidoDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nro_do_pedido);

        // Set up the input
        final EditText input = new EditText(getActivity());

        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);


        // The cursor is put after the existing number so the user can keep typing.
        if(getNroPedido() != null)
        {
            input.setText(getNroPedido());
            input.setSelection(input.getText().length());
        }
        
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the dialog's specific fields change here; the query is updated later by
                // setFiltro.
                setNroPedido(input.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Applies the stored origin again, which refreshes the icons and runs onSetOrigem. The stored
     * origin must not be null.
     */
    @Override
    protected void onSetCamposEspecificos()
    {
        setOrigemConsulta(getCamposEspecificosPedidoVenda().mConsultaOrigem.mViewId);
    }
    
    /**
     * The cast holds because the constructor passes a CamposEspecificosPedidoVenda to the base
     * class.
     */
    private CamposEspecificosPedidoVenda getCamposEspecificosPedidoVenda()
    {
        return (CamposEspecificosPedidoVenda) getCampos().getCamposEspecificos();
    }

    /**
     * The query passed to the constructor must be a PedidoVendaConsultaDB; any other type fails
     * here with a ClassCastException.
     */
    private PedidoVendaConsultaDB getPedidoConsultaDB()
    {
        return (PedidoVendaConsultaDB)mConsulta;
    }

    /**
     * Hands the shared static field array to the base class.
     */
    @Override
    protected Campo[] onGetCamposComum()
    {
        return CAMPOS_COMUM;
    }
    
    /**
     * Fills the Empresa field from the configured default Empresa: its description first, then its
     * id.
     */
    protected void setEmpresaPadrao()
    {
        setRegistroDescricao(R.id.DialogPedidoVendaFiltros_tvEmpresa, Parametros.getInstace().getEmpresaFantasia());
        setRegistroId(R.id.DialogPedidoVendaFiltros_tvEmpresa, Parametros.getInstace().getEmpresaInteger());
    }
    
    /**
     * Sets both dates to the query class's default range. An error is shown to the user and stops
     * the step that failed.
     */
    protected void setDataFiltro()
    {
        try
        {
            // The same defaults are compared against in onSetOrigem to tell whether the user has
            // changed the dates.
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataFin), PedidoVendaConsultaDB.getDataPadraoFinal());
            setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvDataIni), PedidoVendaConsultaDB.getDataPadraoInicial());
        }
        catch (Exception e)
        {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
        }
    }
    
    /**
     * Receives the id picked in the Vendedor or Cadastro lookup, keyed by the layout id that
     * started it. data must be an Integer; any failure is shown as an error message.
     */
    @Override
    public void OnResult(Object data, Integer viewId)
    {
        switch (viewId)
        {
            case R.id.DialogPedidoVendaFiltros_lyCadastro:
                try
                {
                    // The picked id is written into the Cadastro field, where setFiltro later
                    // reads it through getRegistroId.
                    setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvCadastro), (Integer)data);
                }
                catch (Exception e)
                {
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
                }
                break;
    
            case R.id.DialogPedidoVendaFiltros_lyVendedor:
                try
                {
                    setCampoValor(getCampoByID(R.id.DialogPedidoVendaFiltros_tvVendedor), (Integer)data);
                }
                catch (Exception e)
                {
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensageTipo.ERRO);
                }
                
            default:
                break;
        }
    }

    /**
     * Always true, so the search text moved by loadFiltro and setFiltro is always available to
     * edit.
     */
    @Override
    public boolean isSearchViewVisible()
    {
        return true;
    }

}
