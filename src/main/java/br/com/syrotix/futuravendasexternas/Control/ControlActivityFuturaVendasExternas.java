/*
 * Defines the app's navigation table and the access checks that guard entries in it. Each
 * AppMenuItem ties a menu id to an access module, a root activity class, groups of related
 * activity classes, a type, a close-on-back flag and an optional ValidacaoAcesso, and ITEMS lists
 * these entries. The validators report through ValidacaoAcessoListener. The sales check chains
 * onto the cash-control check before deciding whether to offer to resume an order that is still
 * being typed. createActivityItem returns ActivityItemFuturaVendas items, and the sales check
 * reads their NORMAL/EDICAO status.
 */
package br.com.syrotix.futuravendasexternas.Control;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Aparencia.AparenciaView;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroEnderecoEntregaView;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesCadastroView;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesConsultaView;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarActivity;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarCadastroActivity;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarDetailsActivity;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarDetailsMainActivity;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoVendaView;
import br.com.syrotix.futuravendasexternas.View.Catalogo.CatalogoView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ConfiguracaoView;
import br.com.syrotix.futuravendasexternas.View.Configuracoes.ReplicacaoView;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnLineView;
import br.com.syrotix.futuravendasexternas.View.Consulta.Online.ConsultaOnlineContaFlexView;
import br.com.syrotix.futuravendasexternas.View.Consulta.PedidoVendaConsultaView;
import br.com.syrotix.futuravendasexternas.View.ListaEscolar.ListaEscolarView;
import br.com.syrotix.futuravendasexternas.View.ListaVenda.ListaDeVendasView;
import br.com.syrotix.futuravendasexternas.View.ProdutoInfo.PedidoVendaProdutoMaisInfoView;
import br.com.syrotix.futuravendasexternas.View.ProdutoInfo.ProdutoMaisInfoView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaLogView;
import br.com.syrotix.futuravendasexternas.View.Vendas.PedidoVendaView;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;

import futura.android.application.br.MobileApp;
import futura.android.controle.ControleActivity;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.geral.ControleCaixa;
import melbeTec.geral.PedidoWTF;
import melbeTec.view.PedidoVendaPagamentoView;

public class ControlActivityFuturaVendasExternas extends ControleActivity {
    /**
     * Adds an edit status to the base activity item, starting as NORMAL.
     */
    public static class ActivityItemFuturaVendas extends ActivityItem {
        private Status mStatus = Status.NORMAL;

        public Status getStatus() {
            return mStatus;
        }

        public void setStatus(Status pStatus) {
            mStatus = pStatus;
        }
    }

    /**
     * This status decides whether VALIDACAO_ACESSO_PEDIDO may offer to resume a pending order. The
     * offer is made only in NORMAL.
     */
    public enum Status {
        NORMAL,
        EDICAO
    }

    public enum Tipo {
        PADRAO,
        CONSULTA_ONLINE
    }

    /**
     * All fields are final. getSubActivities returns the stored array itself, so a change made by
     * a caller shows in ITEMS.
     */
    public static class AppMenuItem {
        private final int mMenuItemId;
        private final ModuloAcesso mModuloAcesso;
        private final Class mActivityClass;
        /**
         * An array of activity-class groups, one inner array per group. It is null when the entry
         * has no groups.
         */
        private final Class[][] mSubActivities;
        private final Tipo mTipo;
        private final boolean mFecharAoVoltar;
        private final ValidacaoAcesso mValidacaoAcesso;

        /**
         * The shortest form, which uses type PADRAO plus the defaults of the five-argument form.
         */
        public AppMenuItem(int pMenuItemId, ModuloAcesso pModuloAcesso, Class pActivityClass, Class[][] pSubActivities) {
            this(pMenuItemId, pModuloAcesso, pActivityClass, pSubActivities, Tipo.PADRAO);
        }

        /**
         * Defaults to closing on back (true) and to no access check (null).
         */
        public AppMenuItem(int pMenuItemId, ModuloAcesso pModuloAcesso, Class pActivityClass, Class[][] pSubActivities, Tipo pTipo) {
            this(pMenuItemId, pModuloAcesso, pActivityClass, pSubActivities, pTipo, true, null);
        }

        /**
         * Stores the arguments as given. pModuloAcesso, pSubActivities and pValidacaoAcesso may be
         * null, as several ITEMS entries pass null.
         */
        public AppMenuItem(int pMenuItemId, ModuloAcesso pModuloAcesso, Class pActivityClass, Class[][] pSubActivities, Tipo pTipo, boolean pFecharAoVoltar, ValidacaoAcesso pValidacaoAcesso) {
            mMenuItemId = pMenuItemId;
            mModuloAcesso = pModuloAcesso;
            mActivityClass = pActivityClass;
            mSubActivities = pSubActivities;
            mTipo = pTipo;
            mFecharAoVoltar = pFecharAoVoltar;
            mValidacaoAcesso = pValidacaoAcesso;
        }

        public int getMenuItemId() {
            return mMenuItemId;
        }

        public ModuloAcesso getModuloAcesso() {
            return mModuloAcesso;
        }

        public Class getActivityClass() {
            return mActivityClass;
        }

        public Class[][] getSubActivities() {
            return mSubActivities;
        }

        public Tipo getTipo() {
            return mTipo;
        }

        public boolean isFecharAoVoltar() {
            return mFecharAoVoltar;
        }

        public ValidacaoAcesso getValidacaoAcesso() {
            return mValidacaoAcesso;
        }
    }

    /**
     * Access checks finish asynchronously through one of these callbacks rather than by returning
     * a value.
     */
    public interface ValidacaoAcessoListener {
        void onAcessoConcedido();
        void onAcessoNegado(Exception pException);
    }

    public static abstract class ValidacaoAcesso {
        public abstract void onValidar(Activity pActivity, ValidacaoAcessoListener pListener);
    }

    /**
     * Wraps ControleCaixa.execute, mapping its success to access granted and its error to access
     * denied with the same exception. A null listener is allowed and simply gets no call.
     */
    private static final ValidacaoAcesso VALIDACAO_ACESSO_CONTROLE_CAIXA = new ValidacaoAcesso() {
        @Override
        public void onValidar(Activity pActivity, final ValidacaoAcessoListener pListener) {
            ControleCaixa.execute(pActivity, new ControleCaixa.Listener() {
                @Override
                public void onSucesso() {
                    if(pListener != null) {
                        pListener.onAcessoConcedido();
                    }
                }
                @Override
                public void onErro(Exception pException) {
                    if(pListener != null) {
                        pListener.onAcessoNegado(pException);
                    }
                }
            });
        }
    };

    /**
     * Runs the cash-control check first, so a denial there is passed straight on and the order
     * checks never run.
     */
    private static final ValidacaoAcesso VALIDACAO_ACESSO_PEDIDO = new ValidacaoAcesso() {
        @Override
        public void onValidar(final Activity pActivity, final ValidacaoAcessoListener pListener) {
            VALIDACAO_ACESSO_CONTROLE_CAIXA.onValidar(pActivity, new ValidacaoAcessoListener() {
                @Override
                public void onAcessoConcedido() {
                    // The cast expects the item for PedidoVendaConsultaView to be an
                    // ActivityItemFuturaVendas, the type that createActivityItem returns. When
                    // that screen is in NORMAL status and an order is still being typed, the user
                    // is asked whether to resume it. In that branch pListener gets no call, and
                    // navigation comes from the dialog buttons alone.
                    if (((ActivityItemFuturaVendas)MobileApp.getInstance().getControleActivity().getItem(PedidoVendaConsultaView.class)).getStatus() == Status.NORMAL && PedidoWTF.existePedidoEmDigitacao()) {
                        FuncoesUteis.Confirmacao(
                                R.string.Pedido,
                                R.string.abrir_pedido_em_digitacao,
                                pActivity,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the order screen with the resume extra. NEW_TASK
                                        // together with CLEAR_TASK removes every activity already
                                        // in the task, so this screen starts a fresh task and back
                                        // does not return to the earlier screens.
                                        Intent intent = new Intent(pActivity, PedidoVendaView.class);
                                        intent.putExtra("continuar_digitacao_pedido_extra", true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        pActivity.startActivity(intent);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The other choice discards the pending order and then
                                        // opens the sales query screen.
                                        PedidoWTF.limparPedidoEmDigitacao();

                                        pActivity.startActivity(new Intent(pActivity, PedidoVendaConsultaView.class));
                                    }
                                });
                    }
                    else {
                        // Access is granted directly when no order is pending or when the sales
                        // query screen is in EDICAO status.
                        if (pListener != null) {
                            pListener.onAcessoConcedido();
                        }
                    }
                }

                @Override
                public void onAcessoNegado(Exception pException) {
                    if (pListener != null) {
                        pListener.onAcessoNegado(pException);
                    }
                }
            });
        }
    };

    /**
     * Grants access at once without any check. With a null listener it does nothing.
     */
    private static final ValidacaoAcesso VALIDACAO_ACESSO_PRODUTO_IMAGEM = new ValidacaoAcesso() {
        @Override
        public void onValidar(Activity activity, ValidacaoAcessoListener listener) {
            if(listener == null) return;

            listener.onAcessoConcedido();
        }
    };

    /**
     * There are nine entries. Only the sales entry carries an access check
     * (VALIDACAO_ACESSO_PEDIDO), only the catalog entry sets close-on-back to false, and every
     * entry uses Tipo.PADRAO. Entries built with the four-argument constructor get the defaults
     * PADRAO, true and null.
     */
    public static final AppMenuItem[] ITEMS = {
            new AppMenuItem(
                    R.id.menu_vendas,
                    FuturaVendasExternasModulos.SysModulo_Venda,
                    PedidoVendaConsultaView.class,
                    new Class[][] {
                            new Class[] {
                                    PedidoVendaView.class,
                                    PedidoVendaProdutoMaisInfoView.class,
                                    PedidoVendaPagamentoView.class
                            },
                            new Class[]{
                                    PedidoVendaView.class,
                                    PedidoVendaLogView.class,
                            },
                            new Class[]{
                                    PedidoVendaView.class,
                                    ListaDeVendasView.class
                            },
                            new Class[]{
                                    PedidoVendaView.class,
                                    ListaEscolarView.class
                            }
                    },
                    Tipo.PADRAO,
                    true,
                    VALIDACAO_ACESSO_PEDIDO
            ),
            new AppMenuItem(
                    R.id.menu_cliente,
                    FuturaVendasExternasModulos.SysModulo_Cliente,
                    ClientesConsultaView.class,
                    new Class[][] {
                            new Class[] {
                                    ClientesCadastroView.class,
                                    ClientesCadastroEnderecoEntregaView.class
                            },
                            new Class[] {
                                    ClientesCadastroView.class,
                                    ConsultaOnLineView.class
                            }
                    }
            ),
            new AppMenuItem(
                    R.id.menu_aparencia,
                    FuturaVendasExternasModulos.SysModulo_Aparencia,
                    AparenciaView.class,
                    null
            ),
            new AppMenuItem(
                    R.id.menu_catalogo,
                    FuturaVendasExternasModulos.SysModulo_Catalago,
                    CatalogoView.class,
                    new Class[][] {
                            new Class[] {
                                    CatalogoVendaView.class
                            },
                            new Class[] {
                                    ProdutoMaisInfoView.class
                            }
                    },
                    Tipo.PADRAO,
                    false,
                    null
            ),
            new AppMenuItem(
                    R.id.menu_agenda,
                    null,
                    CalendarActivity.class,
                    new Class[][]{
                            new Class[]{
                                    CalendarDetailsActivity.class
                            },
                            new Class[]{
                                    CalendarCadastroActivity.class
                            }
                    }
            ),
            new AppMenuItem(
                    R.id.menu_contaflex,
                    null,
                    ConsultaOnlineContaFlexView.class,
                    null
            ),
            new AppMenuItem(
                    R.id.menu_configuracoes,
                    null,
                    ConfiguracaoView.class,
                    null
            ),
            new AppMenuItem(
                    R.id.menu_replicacao,
                    FuturaVendasExternasModulos.SysModulo_Replicacao,
                    ReplicacaoView.class,
                    null
            ),
            new AppMenuItem(
                    R.id.menu_home,
                    null,
                    MainActivity.class,
                    new Class[][]{
                            {CalendarDetailsMainActivity.class}
                    }
            )
    };

    /**
     * A per-controller flag exposed through the getter and setter below. This class itself only
     * stores it.
     */
    private boolean mCatalogoPedidoGerado = false;

    public boolean isCatalogoPedidoGerado() {
        return mCatalogoPedidoGerado;
    }

    public void setCatalogoPedidoGerado(boolean pCatalogoPedidoGerado) {
        mCatalogoPedidoGerado = pCatalogoPedidoGerado;
    }

    /**
     * Returns the subtype that carries a Status, which is the type the cast in
     * VALIDACAO_ACESSO_PEDIDO expects.
     */
    @Override
    protected ActivityItem createActivityItem() {
        return new ActivityItemFuturaVendas();
    }
}
