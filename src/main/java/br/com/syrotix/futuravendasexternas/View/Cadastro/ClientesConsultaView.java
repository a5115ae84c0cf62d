/*
 * Lists clients from a filterable query object in a RecyclerView, as a single column on phones and
 * two columns on tablets, and routes taps and submenu choices to the client form, to a new sale or
 * to a one-record cloud send. The query object carries the filter state: it is saved and restored
 * across recreation, changed by the filters dialog and the clear action, and rerun by consultar().
 * Each run hands its Cursor to setConsulta(), which closes the previous one and builds a fresh
 * adapter. The activity and the adapter read the same Cursor, so row-level helpers rely on the
 * cursor position that binding has just set.
 */
package br.com.syrotix.futuravendasexternas.View.Cadastro;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melbeTec.replicador.controle.ControleReplicacaoEnvioRegistro;
import br.com.syrotix.futuravendasexternas.Interface.ClientesConsultaListener;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Base.NavigationDrawerView;
import br.com.syrotix.futuravendasexternas.View.Consulta.filters.ClienteFiltrosDialog;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ExceptionRes;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bd.cadastro.CadastroConsultaDB;
import melbeTec.bd.cadastro.ClienteConsultaDB;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.dialog.FiltrosDialog;
import melbeTec.geral.PedidoWTF;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

public class ClientesConsultaView extends NavigationDrawerView
        implements View.OnClickListener, SubMenuDialog.OnSubMenuClick, MenuItemCompat.OnActionExpandListener, ClientesConsultaListener, FiltrosDialog.FiltrosDialogListener {

    /**
     * Key under which the query object is stored in onSaveObjects and read back in onCreate.
     */
    private static final String OBJECT_CONSULTA_CLIENTE = "object_consulta_cliente";

    /**
     * A single dialog instance is kept so onItemClick can check whether it is already showing.
     */
    private SubMenuDialog mSubMenuDialog = new SubMenuDialog();


    /**
     * Assigned in onCreateOptionsMenu; the expand and collapse handlers use it to toggle the
     * filter and clear items.
     */
    private Menu mMenu;
    /**
     * Holds the active filters and produces the result Cursor; the adapter also reads its address
     * flag while binding.
     */
    private ClienteConsultaDB mConsultaCliente;

    /**
     * The Cursor currently on screen; it is the same object the adapter holds, and setConsulta
     * closes it when a different one replaces it.
     */
    private Cursor mCursor;
    private ClienteAdapter mCursorAdapter;


    /**
     * Binds one card per cursor row; it keeps no copy of the data and repositions the shared
     * cursor before every read.
     */
    public class ClienteAdapter extends RecyclerView.Adapter<ClienteAdapter.ViewHolder> {

        /**
         * Receives the outer mCursor in setConsulta, so the adapter and the activity move the same
         * cursor; the adapter never closes it.
         */
        private Cursor mCursor;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CardView mLinearLayout;

            public ViewHolder(CardView linearLayout) {
                super(linearLayout);
                mLinearLayout = linearLayout;
            }
        }

        public ClienteAdapter(Cursor cursor) {
            mCursor = cursor;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cliente_consulta_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The cursor is shared, so it must be moved to this row before any column is read;
            // later helpers such as atualizarStatusEnvioReplicacao depend on this position.
            mCursor.moveToPosition(position);
            ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvID)).setText(mCursor.getString(mCursor.getColumnIndex("_id")));
            ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvFantasia)).setText(mCursor.getString(mCursor.getColumnIndex("fantasia")));
            ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvRazaoSocial)).setText(mCursor.getString(mCursor.getColumnIndex("razao_social")));
            ((TextView) holder.mLinearLayout.findViewById(R.id.CLienteConsulta_tvCNPJCPF)).setText(mCursor.getString(mCursor.getColumnIndex("cnpj_cpf")));
            // The approval badge appears only when client approval is turned on and the row is not
            // APROVADO; its text is the enum constant whose ordinal matches status_aprovacao.
            if (Parametros.getInstace().getAprovacaoClientes() == ParametrosTipos.AprovacaoClientesTipo.SIM && mCursor.getInt(mCursor.getColumnIndex("status_aprovacao")) != TiposCadastro.CadastroStatusAprovacao.APROVADO.ordinal()) {
                holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao).setVisibility(View.VISIBLE);
                ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao)).setText(TiposCadastro.CadastroStatusAprovacao.values()[mCursor.getInt(mCursor.getColumnIndex("status_aprovacao"))].toString());
                // A rejected status is shown in bold; every other pending status resets to normal
                // weight, because recycled cards may still carry bold from an earlier row.
                if (mCursor.getInt(mCursor.getColumnIndex("status_aprovacao")) == TiposCadastro.CadastroStatusAprovacao.REPROVADO.ordinal()) {
                    (((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao))).setTypeface(((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao)).getTypeface(), Typeface.BOLD);
                } else {
                    (((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao))).setTypeface(((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao)).getTypeface(), Typeface.NORMAL);
                }
            } else
                holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvStatusAprovacao).setVisibility(View.GONE);

            // With the address flag on, a non-blank cidade_estado is shown; a null or blank value
            // leaves the field INVISIBLE so the card keeps its height, and with the flag off the
            // field is GONE.
            if (mConsultaCliente.getFiltrarEndereco()&& mCursor.getString(mCursor.getColumnIndex("cidade_estado"))
                    != null && !mCursor.getString(mCursor.getColumnIndex("cidade_estado")).trim().equals("")) {
                ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvEndereco))
                        .setText(mCursor.getString(mCursor.getColumnIndex("cidade_estado")));
                ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvEndereco)).setVisibility(View.VISIBLE);
            }
            else {
                if(mConsultaCliente.getFiltrarEndereco())
                    ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvEndereco)).setVisibility(View.INVISIBLE);
                else
                    ((TextView) holder.mLinearLayout.findViewById(R.id.ClienteConsulta_tvEndereco)).setVisibility(View.GONE);
            }


            // Runs while the shared cursor still points at this row.
            atualizarStatusEnvioReplicacao(holder.mLinearLayout);

            // The status column is an ordinal into CadastroStatus; only ATIVO and INATIVO set a
            // color, so other values leave whatever color the recycled card already had.
            switch (TiposCadastro.CadastroStatus.values()[mCursor.getInt(mCursor.getColumnIndex("status"))]) {
                case ATIVO:
                    ((LinearLayout) holder.mLinearLayout.findViewById(R.id.lyrClienteConsultaStatus)).setBackgroundColor(getIconColor(TiposCadastro.CadastroStatus.ATIVO));
                    break;
                case INATIVO:
                    ((LinearLayout) holder.mLinearLayout.findViewById(R.id.lyrClienteConsultaStatus)).setBackgroundColor(getIconColor(TiposCadastro.CadastroStatus.INATIVO));
                    break;
            }

            // This check runs after the status color, so a blocked client's color replaces it; an
            // exception is only printed and the status color stays.
            try {
                if (GenericUtils.clienteNegativado(mCursor.getInt(mCursor.getColumnIndex("_id")))) {
                    ((LinearLayout) holder.mLinearLayout.findViewById(R.id.lyrClienteConsultaStatus)).setBackgroundColor(getIconColorNegativado());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener keeps the bound position as a final value and reads the row again when
            // clicked, since the cursor may have moved since binding.
            holder.mLinearLayout.findViewById(R.id.lyClienteConsultaItemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCursor.moveToPosition(position);
                    // Opens the client form for viewing and passes the row's _id as the id extra.
                    Intent intent = new Intent(ClientesConsultaView.this, ClientesCadastroView.class);
                    intent.putExtra("id", mCursor.getInt(mCursor.getColumnIndex("_id")));
                    intent.putExtra("operacao", SubMenuDialog.SubMenuTipo.VISUALIZAR);
                    abrirActivity(intent);

                }
            });

        }


        @Override
        public int getItemCount() {
            return mCursor.getCount();
        }

        /**
         * Always one view type; the moveToPosition here only moves the shared cursor and does not
         * change the result.
         */
        @Override
        public int getItemViewType(int position) {
            mCursor.moveToPosition(position);
            return 0;
        }

    }

    /**
     * Swaps in a new result set: the adapter is detached first, so the list stops using the old
     * cursor, before that cursor is closed. The same cursor passed twice is not closed. A null
     * cursor clears the list, and a toast appears only when consulta is true.
     */
    private void setConsulta(final Cursor cursor, boolean consulta) {
        Cursor cursorAnterior = mCursor;
        mCursor = cursor;
        RecyclerView rvRegistros = (RecyclerView) findViewById(R.id.ConsultaView_rvRegistros);
        rvRegistros.setAdapter(null);
        if (cursorAnterior != null && cursorAnterior != cursor && !cursorAnterior.isClosed())
            cursorAnterior.close();
        // A new adapter is built on every swap rather than changing the cursor inside the existing
        // one.
        if (mCursor != null) {
            mCursorAdapter = new ClienteAdapter(mCursor);
            rvRegistros.setAdapter(mCursorAdapter);
        } else if (consulta) {
            Toast.makeText(this, R.string.nenhum_registro_encontrado, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clientes, menu);
        mMenu = menu;
        return true;
    }

    /**
     * Every selection is reported as handled, including item ids that no case matches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clientes_filtros:
                abrirFiltros();
                break;
            case R.id.menu_clientes_limpar:
                limparResultado(true);
                break;
        }
        return true;
    }

    private void abrirFiltros() {
        abrirFiltros(true);
    }

    /**
     * With animation, show is posted to the menu item's view so it runs from that view's message
     * queue; without it, animation is turned off and the dialog opens at once.
     */
    private void abrirFiltros(boolean anim) {
        final ClienteFiltrosDialog dialog = new ClienteFiltrosDialog(this, ClientesConsultaView.this, mConsultaCliente, this.findViewById(R.id.menu_clientes_filtros));
        if (anim)
            this.findViewById(R.id.menu_clientes_filtros).post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        else {
            dialog.setAnimationOnShow(false);
            dialog.show();
        }
    }

    /**
     * Clears the filters, sets the address flag back to true (the default also set in
     * setConsultaDefault) and reruns the query; showMensagem only controls the toast.
     */
    private void limparResultado(boolean showMensagem) {
        mConsultaCliente.limpaFiltro();
        mConsultaCliente.setFiltrarEndereco(true);
        consultar();
        if (showMensagem) {
            Toast.makeText(ClientesConsultaView.this, R.string.LimpandoPesquisa, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A restored query object keeps its filters; only when none comes back is a new one created
     * and given the defaults. The layout manager is set before consultar() so the first adapter
     * has a layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hasSavedInstance()) {
            mConsultaCliente = (ClienteConsultaDB) popObject(OBJECT_CONSULTA_CLIENTE);
        }
        if (mConsultaCliente == null) {
            mConsultaCliente = new ClienteConsultaDB();
            setConsultaDefault();
        }
        findViewById(R.id.ConsultaView_fabNovo).setOnClickListener(this);
        if (!FuncoesUteis.isDispositivoTablet(this))
            ((RecyclerView) findViewById(R.id.ConsultaView_rvRegistros)).setLayoutManager(new LinearLayoutManager(this));
        else
            ((RecyclerView) findViewById(R.id.ConsultaView_rvRegistros)).setLayoutManager(new GridLayoutManager(this, 2));

        consultar();

    }

    /**
     * Turns the address flag on. It limits results to the current user's employee only when a user
     * is logged in, the visibility parameter is not SEM_CONTROLE, and the user lacks the
     * salesperson-clients permission. Any exception is only logged, so defaults set before it stay
     * in place.
     */
    private void setConsultaDefault() {
        try {
            mConsultaCliente.setFiltrarEndereco(true);
            // Without the permission, the salesperson only sees their own clients
            if (ControleAcesso.getInstance().getUser_current() != null && Parametros.getInstace().getVendedorVisualizaClientes() != ParametrosTipos.VisualizacaoVendedorTipo.SEM_CONTROLE) {
                if (!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                    mConsultaCliente.setVendedor(ControleAcesso.getInstance().getUser_current().getFk_funcionario());
                }
            }
        } catch (Exception ex) {
            Log.d("ClientesConsultaView", "setConsultaDefault");
        }


    }

    /**
     * Stores the query object so filters survive recreation; onCreate reads it with popObject.
     */
    @Override
    protected void onSaveObjects() {
        putObject(OBJECT_CONSULTA_CLIENTE, mConsultaCliente);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ConsultaView_fabNovo:
                novo();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reuses the submenu path with NOVO and id 0, which opens the client form in create mode.
     */
    private void novo() {
        SubMenuClick(SubMenuDialog.SubMenuTipo.NOVO, 0);
    }

    /**
     * Runs the query and installs its cursor. Any exception during the query or the swap is logged
     * and shown as an error message, and the current list stays.
     */
    private void consultar() {
        try {
            setConsulta(mConsultaCliente.Consulta(), true);
            RecyclerView rvRegistros=(RecyclerView) findViewById(R.id.ConsultaView_rvRegistros);
            RecyclerView.Adapter adapter= rvRegistros.getAdapter();
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("[CatalogoView]", "[createItemList]", e);
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_ao_consultar, e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * The guard keeps a second tap from opening the submenu while it is already showing. The
     * send-to-cloud option is enabled only when the row's cadastroenvio is DADOS_PENDENTE, and the
     * row id is narrowed to int.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mSubMenuDialog.getDialog() == null || !mSubMenuDialog.getDialog().isShowing()) {

            SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) ((ListView) parent).getAdapter();
            Cursor cursor = cursorAdapter.getCursor();
            CadastroConsultaDB.CadastroEnvio envio = CadastroConsultaDB.CadastroEnvio.values()[cursor.getInt(cursor.getColumnIndex("cadastroenvio"))];
            mSubMenuDialog.setEnviarDataCenter(envio == CadastroConsultaDB.CadastroEnvio.DADOS_PENDENTE ? true : false);
            mSubMenuDialog.show(this, (int) id, SubMenuDialog.DialogDescricaoView.CLIENTE);

        }
    }

    @Override
    public void SubMenuClick(SubMenuDialog.SubMenuTipo tipoMenuSelecionado, long id) {

        // NOVO, EDITAR and VISUALIZAR all open the client form with the id and the menu type's
        // ordinal as operacao.
        if (tipoMenuSelecionado == SubMenuDialog.SubMenuTipo.NOVO || tipoMenuSelecionado == SubMenuDialog.SubMenuTipo.EDITAR || tipoMenuSelecionado == SubMenuDialog.SubMenuTipo.VISUALIZAR) {
            // EDITAR without the edit-client permission builds an ExceptionRes and catches it at
            // once, so the message comes from the shared exception formatter; it then returns
            // before any intent is built.
            if (tipoMenuSelecionado == SubMenuDialog.SubMenuTipo.EDITAR && !ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_EditarCadastroCliente)) {
                try {
                    throw new ExceptionRes(R.string.permissao_negada_editar_cadastro_cliente);
                } catch (Exception ex) {
                    MensagemView.show(this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                    return;
                }
            }

            Intent intent = new Intent(this, ClientesCadastroView.class);
            intent.putExtra("id", (int) id);
            intent.putExtra("operacao", tipoMenuSelecionado.ordinal());
            abrirActivity(intent);
        }
        if (tipoMenuSelecionado == SubMenuDialog.SubMenuTipo.ENVIAR_CLOUD)
            enviarCliente((int) id);
        if (tipoMenuSelecionado == SubMenuDialog.SubMenuTipo.NOVA_VENDA) {
            abrirNovaVenda((int) id);
        }
    }

    /**
     * Only one order can be in typing at a time: if one exists, a toast is shown and no screen
     * opens. Otherwise the order screen opens in create mode with the client id preset, through
     * startActivity instead of abrirActivity.
     */
    private void abrirNovaVenda(int fk_cliente) {
        if (PedidoWTF.existePedidoEmDigitacao()) {
            Toast.makeText(ClientesConsultaView.this, R.string.pedido_edicao_existente, Toast.LENGTH_LONG).show();
        } else {

            Intent intent = new Intent(this, PedidoVendaView.class);
            intent.putExtra("nova_venda_cliente_id", fk_cliente);
            intent.putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal());
            startActivity(intent);
        }
    }


    /**
     * Loads the client record into a replication sender and registers the completion callbacks
     * before execute starts it. On success a non-empty result reruns the query so the send status
     * icons refresh; an empty result or an error shows the same error message.
     */
    private void enviarCliente(int pk_cliente) {
        final ControleReplicacaoEnvioRegistro replicadorEnvio = new ControleReplicacaoEnvioRegistro();

        replicadorEnvio.BuscaCadastro(pk_cliente);

        replicadorEnvio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                if (replicadorEnvio.getResultado().size() > 0)
                    consultar();
                else
                    MensagemView.show(ClientesConsultaView.this, getText(R.string.ErroEnviarCliente).toString(), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void OnErro(String strErro) {
                MensagemView.show(ClientesConsultaView.this, getText(R.string.ErroEnviarCliente).toString(), MensagemView.MensageTipo.ERRO);
            }
        });
        replicadorEnvio.execute(ClientesConsultaView.this);
    }

    /**
     * When the activity is reused with an id extra, the list is refreshed and that client is sent;
     * the id defaults to 0 if the extra is not an int.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("id")) {
            int id = intent.getIntExtra("id", 0);
            consultar();
            enviarCliente(id);
        }
    }

    @Override
    public void onConsultaCompleta() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulta_recycler_view;
    }

    /**
     * Resolves a theme color attribute per status: ATIVO uses the invoiced-order color, INATIVO
     * the open-order color, and any other status the cancelled-order color. getColor falls back to
     * 0 when the attribute is unset, and recycle releases the TypedArray.
     */
    private int getIconColor(TiposCadastro.CadastroStatus status) {

        TypedArray a;

        switch (status) {
            case ATIVO:
                a = this.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.PedidoStatusFaturadoColor});
                break;

            case INATIVO:
                a = this.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.PedidoStatusAbertoColor});
                break;

            default:
                a = this.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.PedidoStatusCanceladoColor});
        }
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Blocked clients share the cancelled-order theme color, with the same fallback of 0.
     */
    private int getIconColorNegativado() {

        TypedArray a;

        a = this.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.PedidoStatusCanceladoColor});

        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Called by the filters dialog after filters change, so the list is requeried with the new
     * state.
     */
    @Override
    public void onSetFiltro() {
        consultar();
    }

    /**
     * Hides filter and clear while the action view is expanded; this relies on onCreateOptionsMenu
     * having set mMenu.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        mMenu.findItem(R.id.menu_clientes_limpar).setVisible(false);
        mMenu.findItem(R.id.menu_clientes_filtros).setVisible(false);
        return true;
    }

    /**
     * Restores both items and requeries, so the list reflects the current filters again after the
     * action view closes.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        mMenu.findItem(R.id.menu_clientes_limpar).setVisible(true);
        mMenu.findItem(R.id.menu_clientes_filtros).setVisible(true);
        consultar();
        return true;
    }

    /**
     * Reads cadastroenvio from the activity cursor, which is the adapter's cursor already
     * positioned by onBindViewHolder. For DADOS_PENDENTE or ENVIADO it detaches the icon view from
     * the card and sets the matching drawable; any other state leaves the card unchanged.
     */
    private void atualizarStatusEnvioReplicacao(View v) {
        ImageView imageView = null;
        switch (CadastroConsultaDB.CadastroEnvio.values()[mCursor.getInt(mCursor.getColumnIndex("cadastroenvio"))]) {
            case DADOS_PENDENTE:
                imageView = ((ImageView) v.findViewById(R.id.ClienteConsulta_ReplicacaoEnvio));
                if (imageView != null)
                    ((ViewGroup) v).removeView(imageView);

                imageView.setImageResource(R.drawable.ic_replicacao_pendente);
                break;
            case ENVIADO:
                imageView = (ImageView) v.findViewById(R.id.ClienteConsulta_ReplicacaoEnvio);
                if (imageView != null)
                    ((ViewGroup) v).removeView(imageView);

                imageView.setImageResource(R.drawable.ic_replicacao_enviado);
                break;
        }
    }
}
