/*
 * Dialog that lists phone numbers supplied through addWhats before it is shown. Each row is a map
 * holding the number under "telefone" and, for WhatsApp numbers, a drawable id under "whatsapp". A
 * SimpleAdapter binds those keys to the row's text and image views. The list is attached in the
 * show listener, and tapping a row hands that row's map to the listener without closing the
 * dialog.
 */
package br.com.syrotix.futuravendasexternas.View.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.syrotix.futuravendasexternas.R;

import futura.android.mensage.br.MensagemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogTelefones extends Dialog{

    private Context context;
    private OnSelectNumber mListener;
    private ListView dlg_priority_lvw = null;
    private int mPosition = -1;

    /**
     * Backing list for the adapter; rows appear in the order addWhats was called.
     */
    List<HashMap<String, Object>> telefones = new ArrayList<HashMap<String, Object>>();

    public DialogTelefones(Context context) {
        super(context);
        this.context = context;
    }

    public DialogTelefones(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public OnSelectNumber getListener() {
        return mListener;
    }

    public void setListener(OnSelectNumber listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the show listener registered here is already in
        // place when that first show completes.
        setContentView(R.layout.dialog_telefones);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                dlg_priority_lvw = (ListView) findViewById(R.id.TelefonesList);

                // The key and view-id arrays pair up by index: "telefone" goes to list_telefone
                // and "whatsapp" to list_img_whats. Rows without the "whatsapp" key give the image
                // view no drawable id.
                SimpleAdapter adapter = new SimpleAdapter(context,
                                                            getCellPhones(),
                                                            R.layout.dialog_telefone_item,
                                                            new String[]{ "telefone", "whatsapp" },
														    new int[]{ R.id.list_telefone , R.id.list_img_whats });


                dlg_priority_lvw.setAdapter(adapter);
                dlg_priority_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mPosition = position;

                        if (mPosition == -1) {
                            MensagemView.show((Activity) context, R.string.selecione_um_numero, MensagemView.MensageTipo.AVISO);
                        }
                        else {
                            // Passes the same map object stored in the list, keyed by the tapped
                            // row's index.
                            mListener.onSelect(getCellPhones().get(mPosition));
                        }

                    }
                });
            }
        });
    }

    private List<HashMap<String, Object>> getCellPhones() {
        return telefones;
    }

    /**
     * Adds one row; when isWhats is false the "whatsapp" key is simply left out.
     */
    public void addWhats(String number, boolean isWhats){
        HashMap<String, Object> cellphone = new HashMap<String, Object>();

        if (isWhats) {
            // Stored as an Integer resource id, which SimpleAdapter treats as a drawable when
            // binding an ImageView.
            cellphone.put("whatsapp", R.drawable.ic_cliente_resumo_whatsapp);
        }

        cellphone.put("telefone", number);

        telefones.add(cellphone);
    }

    public interface OnSelectNumber {
        void onSelect(HashMap<String, Object> telefone);
    }
}
