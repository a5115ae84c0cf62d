/*
 * An empty Fragment subclass that declares no members of its own.
 */
package br.com.syrotix.futuravendasexternas.Fragment.Venda;

import androidx.fragment.app.Fragment;

public class PedidoVendaCadastroItensBase extends Fragment {
}
