/*
 * Prints a school list fetched from a server, using the layout engine it inherits. print() runs
 * init(), which starts the server query. On success the header rows and item rows are stored and
 * printInternal() prints them; on error a message is shown in the activity. configurePrint()
 * writes the sections either in a fixed order or in the stored order, and getField() answers CAMPO
 * values from the stored rows.
 */
package melbeTec.bluetooth;

import android.app.Activity;

import futura.android.mensage.br.MensagemView;

import melbeTec.bluetooth.layout.LayoutListaDeVendasConsultaServidor;
import melbeTec.bluetooth.layout.LayoutOrdem;

import java.util.ArrayList;
import java.util.HashMap;

public class BluetoothPrinterLayoutListaEscolar extends BluetoothPrinterLayout {

    private Integer mListaId;
    private ArrayList<HashMap<String,String>> mArrayLista;
    private ArrayList<HashMap<String,String>> mArrayListaItens;
    private Activity mActivity;


    public BluetoothPrinterLayoutListaEscolar(BluetoothPrinter mBluetoothPrinter, Integer ID_LAYOUT,
                                              final Integer LISTA_ESCOLAR_ID, Activity mActivity) throws Exception {
        super(mBluetoothPrinter, ID_LAYOUT);
        this.mListaId = LISTA_ESCOLAR_ID;
        this.mActivity = mActivity;
    }

    @Override
    protected void init() {

        // Printing starts from the success callback rather than here, and the data it needs is
        // stored before printInternal() is called.
        new LayoutListaDeVendasConsultaServidor(mListaId, mActivity, new LayoutListaDeVendasConsultaServidor.ILayoutListaConsulta() {
            @Override
            public void OnSucesso(ArrayList<HashMap<String, String>> mArrayLista1, ArrayList<HashMap<String, String>> mArrayListaItens1) {
                mArrayLista = mArrayLista1;
                mArrayListaItens = mArrayListaItens1;

                printInternal();
            }

            @Override
            public void OnErro(String mensage) {
                MensagemView.show(mActivity, mensage, MensagemView.MensageTipo.ERRO);
            }
        }).executeConsultaLista();

    }

    @Override
    protected void printItem() {
        // Consumes the item rows: each pass prints the ITENS section for the head row, which
        // getField() reads, then removes that row, so the list is empty afterwards.
        while(mArrayListaItens.size() > 0){
            getCabecalho(LayoutOrdem.LayoutItemSecao.ITENS);
            mArrayListaItens.remove(0);
        }
    }

    @Override
    protected void configurePrint() throws Exception {

        // If the stored order rows don't match the layout's item count, a fixed order is used; for
        // example, 3 order rows for 5 items gives header, item header, items, then footer.
        if(mOrdem.getCount() != mLayout.getLayoutItemList().size()){

            getCabecalho(LayoutOrdem.LayoutItemSecao.CABECALHO);

            getCabecalho(LayoutOrdem.LayoutItemSecao.CABECALHO_ITENS);

            printItem();

            getCabecalho(LayoutOrdem.LayoutItemSecao.RODAPE);

            mBluetoothPrinter.feedLine(3);

        }else {
            mOrdem.moveToFirst();
            while (!mOrdem.isAfterLast()) {
                // The secao column holds the enum ordinal, so a stored 0 selects the first
                // declared section.
                LayoutOrdem.LayoutItemSecao secao = LayoutOrdem.LayoutItemSecao.values()[mOrdem.getInt(mOrdem.getColumnIndex("secao"))];
                if (secao == LayoutOrdem.LayoutItemSecao.ITENS) {
                    printItem();
                } else {
                    getCabecalho(secao);
                }
                mOrdem.moveToNext();
            }
        }

    }

    @Override
    public String getField(String fieldName, LayoutOrdem.LayoutItemSecao secao) {
        String value = "";
        switch (secao){
            case CABECALHO: value = mArrayLista.get(0).get(fieldName); break;
            case ITENS: value = mArrayListaItens.get(0).get(fieldName); break;
            case RODAPE: value = mArrayLista.get(0).get(fieldName); break;
        }

        return value;
    }
}
