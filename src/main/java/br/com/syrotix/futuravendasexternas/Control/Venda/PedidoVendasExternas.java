/*
 * Order model for external sales that sets up change tracking and fills in the default sellers.
 * The constructors chain down to the three-argument one. Only when save-on-change is requested
 * does it create a PedidoWTF or a CatalogoWTF, chosen by origin, and initialise it with this
 * order. setVendedorDefault takes the internal and external sellers either from the client record
 * and the system parameters, or from the logged-in user's employee record, depending on the seller
 * parameter.
 */
package br.com.syrotix.futuravendasexternas.Control.Venda;

import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.orm.ORMTable;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.geral.CatalogoWTF;
import melbeTec.geral.PedidoWTF;
import melbeTec.geral.WorkThreadFile;
import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.pedido.Pedido;

@ORMTable(TableName = "pedido")
public class PedidoVendasExternas extends Pedido
{
    public PedidoVendasExternas()
    {
        // With no arguments the order is not new and has save-on-change turned off, so no tracking
        // object is created.
        this(false, false);
    }

    public PedidoVendasExternas(boolean saveOnChange, boolean novo) {
        // The origin defaults to PEDIDO, which selects a PedidoWTF tracker.
        this(saveOnChange, novo, WorkThreadFile.WtfOrigin.PEDIDO);
    }

    public PedidoVendasExternas(boolean mSaveOnChange, boolean novo, WorkThreadFile.WtfOrigin origin) {
        this.mSaveOnChange = mSaveOnChange;
        try {
            if (this.mSaveOnChange) {
                switch (origin) {
                    case PEDIDO:
                        mPedidoWTF = new PedidoWTF();
                        break;
                    case CATALOGO:
                        mPedidoWTF = new CatalogoWTF();
                        break;
                }
                mPedidoWTF.init(this, novo);
            }
        } catch (Exception e) {
            // Checked exceptions from creating or initialising the tracker are wrapped, so the
            // constructors need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void setVendedorDefault() throws Exception
    {
        // When sellers are chosen per item, the order gets no default seller at all.
        if(Parametros.getInstace().getUtilizaVendedorPorItem())
            return;

        ParametrosTipos.UsuarioVendedorTipo vendedorTipo = Parametros.getInstace().getUsuarioVendedor();
        switch (vendedorTipo)
        {
            // The client's seller and representative are set first. The system-parameter sellers
            // only fill an internal or external slot that is still null or 0.
            case CLIENTES_PARAMETROS:
            {
                //Cliente
                setVendedorDefault(Cadastro.get().getVendedor(), TiposCadastro.CadastroTipoVendedor.INTERNO);
                setVendedorDefault(Cadastro.get().getRepresentante(), TiposCadastro.CadastroTipoVendedor.EXTERNO);

                //Parametros do sistema
                if (getVendedorInteger() == null || getVendedorInteger() == 0)
                  setVendedorDefault(Parametros.getInstace().getVendedorInteger(), TiposCadastro.CadastroTipoVendedor.INTERNO);

                if (getVendedorExternoInteger() == null || getVendedorExternoInteger() == 0)
                    setVendedorDefault(Parametros.getInstace().getVendedorExternoInteger(), TiposCadastro.CadastroTipoVendedor.EXTERNO);
                break;
            }
            case USUARIO:
            {
                // The employee id comes from the logged-in user, and an id of 0 skips setting any
                // seller.
                Integer user_funcionario_id = ControleAcesso.getInstance().getUser_current().getFk_funcionario();
                if(user_funcionario_id != 0)
                {
                    CadastroLoockup cad = new CadastroLoockup();
                    cad.LoadDB(user_funcionario_id);
                    // The employee's seller type decides whether the id becomes the internal or
                    // the external seller; any other type sets nothing.
                    switch (cad.getTipo_vendedor())
                    {
                        case INTERNO:
                        {
                            setVendedorDefault(user_funcionario_id, TiposCadastro.CadastroTipoVendedor.INTERNO);
                            break;
                        }
                        case EXTERNO:
                        {
                            setVendedorDefault(user_funcionario_id, TiposCadastro.CadastroTipoVendedor.EXTERNO);
                            break;
                        }
                    }
                }
                break;
            }
            // Any other value of the seller-type parameter makes the call fail with an exception.
            default:
                throw new Exception("Tipo de vendedor padrão não implementado ");
        }
    }
}
