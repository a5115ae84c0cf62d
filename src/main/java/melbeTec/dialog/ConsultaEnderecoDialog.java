package melbeTec.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.geral.WebServiceCEP;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pesquisa de endereço pelo serviço de CEP: um CEP (8 dígitos) traz o seu endereço, outro texto
 * (UF, cidade e logradouro) traz a lista de endereços que o atendem. O endereço tocado é devolvido
 * em onSelectEndereco; Cancelar avisa onCancelar.
 */
public class ConsultaEnderecoDialog {

    public interface ConsultaEnderecoListener {
        void onSelectEndereco(WebServiceCEP.CepRetorno pCepRetorno);

        void onCancelar();
    }

    public static void show(final FragmentActivity pActivity, final ConsultaEnderecoListener pListener) {
        View view = pActivity.getLayoutInflater().inflate(R.layout.dialog_consulta_endereco_cep, null);
        final EditText edConsulta = view.findViewById(R.id.ConsultaEnderecoCep_edConsulta);
        ListView lsResultado = view.findViewById(R.id.ConsultaEnderecoCep_lsResultado);

        final ArrayList<WebServiceCEP.CepRetorno> enderecos = new ArrayList<>();
        final ArrayAdapter<WebServiceCEP.CepRetorno> adapter = new ArrayAdapter<WebServiceCEP.CepRetorno>(pActivity,
                android.R.layout.simple_list_item_2, android.R.id.text1, enderecos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View linha = super.getView(position, convertView, parent);
                WebServiceCEP.CepRetorno endereco = getItem(position);
                ((TextView) linha.findViewById(android.R.id.text1)).setText(endereco.getEndereco());
                ((TextView) linha.findViewById(android.R.id.text2)).setText(endereco.getBairro() + " - "
                        + endereco.getCidade() + "/" + endereco.getUF() + " - " + endereco.getCEP());
                return linha;
            }
        };
        lsResultado.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(R.string.consulta_endereco)
                .setView(view)
                .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        pListener.onCancelar();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pListener.onCancelar();
            }
        });

        lsResultado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                pListener.onSelectEndereco(enderecos.get(position));
            }
        });

        edConsulta.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                FuncoesUteis.fecharTeclado(pActivity, edConsulta);
                pesquisar(pActivity, edConsulta.getText().toString(), enderecos, adapter);
                return true;
            }
        });

        dialog.show();
    }

    private static void pesquisar(final FragmentActivity pActivity, String pTexto, final ArrayList<WebServiceCEP.CepRetorno> pEnderecos,
                                  final ArrayAdapter<WebServiceCEP.CepRetorno> pAdapter) {
        String cep = FuncoesUteis.SomenteNumeros(pTexto);

        if (cep.length() == 8 && cep.length() == pTexto.replaceAll("[\\s.-]", "").length()) {
            WebServiceCEP.getInstance().executeCEP(pActivity, cep, new WebServiceCEP.ServiceCEPListener() {
                @Override
                public void onGetEndereco(WebServiceCEP.CepRetorno cepRetorno) {
                    exibir(pEnderecos, pAdapter, cepRetorno);
                }

                @Override
                public void onError(String message) {
                    MensagemView.show(pActivity, message, MensagemView.MensageTipo.ERRO);
                }
            });
        } else {
            WebServiceCEP.getInstance().executeEndereco(pActivity, pTexto, new WebServiceCEP.ServiceEnderecoListener() {
                @Override
                public void onGetEndereco(WebServiceCEP.CepRetorno... cepRetornos) {
                    exibir(pEnderecos, pAdapter, cepRetornos);
                }

                @Override
                public void onError(String mensagem) {
                    MensagemView.show(pActivity, mensagem, MensagemView.MensageTipo.ERRO);
                }
            });
        }
    }

    private static void exibir(ArrayList<WebServiceCEP.CepRetorno> pEnderecos, ArrayAdapter<WebServiceCEP.CepRetorno> pAdapter,
                               WebServiceCEP.CepRetorno... pResultado) {
        pEnderecos.clear();
        if (pResultado != null)
            pEnderecos.addAll(Arrays.asList(pResultado));
        pAdapter.notifyDataSetChanged();
    }
}
