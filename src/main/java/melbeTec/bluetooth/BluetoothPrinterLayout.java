/*
 * Prints a stored layout on a Bluetooth printer, with subclasses supplying the data. The
 * constructor loads the layout by id. print() runs init(), and the subclass eventually calls
 * printInternal(). printInternal() reads the section order rows, lets configurePrint() write each
 * section through getCabecalho(), then opens, resets and runs the printer and closes the
 * connection. getCabecalho() places each item of one section by line and column, and fetches CAMPO
 * values through the subclass's getField(). Line and column progress live in static fields, so
 * every instance shares them.
 */
package melbeTec.bluetooth;

import android.database.Cursor;
import android.util.Log;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bluetooth.layout.Layout;
import melbeTec.bluetooth.layout.LayoutDB;
import melbeTec.bluetooth.layout.LayoutItem;
import melbeTec.bluetooth.layout.LayoutOrdem;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BluetoothPrinterLayout {

    /**
     * Static count of sections written; the constructor, init() and each getCabecalho() call reset
     * it to 0 before use.
     */
    private static Integer mLinhaAtual;

    private static Integer mProxColuna;
    /**
     * Static end column of what has been written on the current line; it starts at 0 and carries
     * over between items and between getCabecalho() calls.
     */
    private static Integer mColunaPreenchida = 0;

    protected ArrayList<HashMap<Integer,String>> mArrayList;

    protected BluetoothPrinter mBluetoothPrinter;
    protected Layout mLayout;
    protected BaseDados mBaseDados;
    protected Cursor mOrdem;

    /**
     * Section order rows for one layout, sorted by ORDEM; the single parameter is the layout id.
     */
    private final String LAYOUT_ORDEM = "SELECT * FROM LAYOUT_ORDEM WHERE FK_LAYOUT = ? ORDER BY ORDEM";

    public BluetoothPrinterLayout(BluetoothPrinter mBluetoothPrinter,
                                  Integer ID_LAYOUT) throws Exception {
        this.mBluetoothPrinter = mBluetoothPrinter;
        this.mArrayList = new ArrayList<>();
        mBaseDados = BaseDados.getInstance();
        mLayout = new Layout();
        // Hands mLayout to LayoutDB with the layout id; getCabecalho() later walks the items read
        // from mLayout.
        LayoutDB.getInstance().loadLayout(this.mLayout, ID_LAYOUT);
        mLinhaAtual = 0;
    }

    protected void init(){
        mLinhaAtual = 0;
    }

    /**
     * Appends each column name of cursor to fields unless it is already there, so repeated calls
     * merge columns without duplicates; a null cursor leaves fields unchanged.
     */
    protected void setFields(Cursor cursor, ArrayList<String> fields){
        if(cursor == null) return;

        for(int i = 0; i < cursor.getColumnCount(); i++){
            if(!fields.contains(cursor.getColumnName(i))){
                fields.add(cursor.getColumnName(i));
            }
        }
    }

    public abstract String getField(String fieldName, LayoutOrdem.LayoutItemSecao secao);

    /**
     * Here this only resets state; subclasses override init() to start the real work, and
     * returning this allows chaining.
     */
    public BluetoothPrinterLayout print() throws Exception{
        init();
        return this;
    }

    public void printInternal(){
        try {
            // The order cursor must be set before configurePrint(), which reads both its row count
            // and its rows.
            mOrdem = mBaseDados.select(LAYOUT_ORDEM, new String[]{mLayout.getId().toString()});
            configurePrint();
            // All content is written by configurePrint() before the printer is opened, reset and
            // told to print it.
            mBluetoothPrinter.open();
            mBluetoothPrinter.reset();
            mBluetoothPrinter.printContent();
            if(mBluetoothPrinter.isConnected()) {
                mBluetoothPrinter.callBluetoothPrinterSucess();
            }
        }catch(Exception e){
            Log.d("ERRO_IMPRESSORA", "erro " + e.getMessage());
        }finally {
            try {
                // Waits three seconds before closing the connection; an interrupt only cuts the
                // wait short.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mBluetoothPrinter.closeConnection();
            if(mOrdem != null){
                mOrdem.close();
            }
        }
    }

    protected abstract void configurePrint() throws Exception;

    protected abstract void printItem();

    /**
     * Writes every item of one section in layout list order; a line change is detected only
     * against the previous matching item, so items of one line should sit together.
     */
    public void getCabecalho(LayoutOrdem.LayoutItemSecao secao) {

        boolean mudouLinha = false;

        mLayout.getQuantidadeLinhas();

        mLinhaAtual = 0;
        int linhaAnterior = 0;

        for(int i  = 0; i < mLayout.getLayoutItemList().size(); i++){

            LayoutItem item = mLayout.getLayoutItem(i);

            if(!item.getSecao().equals(secao)){
                continue;
            }

            // Same line: next column is the item's column minus the filled width, at least 1.
            // Example: column 5 width 10 fills to 15; next item at column 20 width 8 gives
            // 20-15=5, filling to 28.
            if(mColunaPreenchida != 0 && linhaAnterior == item.getLinha()){
                mProxColuna = item.getColuna() - mColunaPreenchida;
                if(mProxColuna <= 0){
                    mProxColuna = 1;
                }
                mColunaPreenchida = mColunaPreenchida + mProxColuna + (item.getTamanhoMaximo());
            }else{
                mColunaPreenchida = item.getColuna() + (item.getTamanhoMaximo());
                mProxColuna = item.getColuna();
            }

            // After the loop this holds the flag of the last matching item, which decides the
            // trailing blank below.
            mudouLinha = linhaAnterior == item.getLinha() ? false : true;

            byte [] bytesFont = item.getFonte().getBytes();

            /**
             * item.getLinha() É A PROXIMA LINHA A SER IMPRESSA
             * linhaAnterior É A ULTIMA LINHA IMPRESSA
             * mudouLinha INDICA SE A LINHA DO ITEM É DIFERENTE DA LINHA ANTERIOR
             */
            switch (item.getTipoCampo()) {
                case TEXTO:
                    mBluetoothPrinter.writeText(item.getCampo(), item, item.getLinha(), mProxColuna, item.getTamanhoMaximo(), linhaAnterior != item.getLinha() ? true:false, bytesFont);
                    break;
                case CAMPO:
                    mBluetoothPrinter.writeText(getField(item.getCampo(), item.getSecao()), item, item.getLinha(), mProxColuna, item.getTamanhoMaximo(), linhaAnterior != item.getLinha() ? true:false, bytesFont);
                    break;
                case TRACO:
                    mBluetoothPrinter.writeTraco(mProxColuna, item.getTamanhoMaximo(),mudouLinha);
                    break;
                case HORA_ATUAL:
                    mBluetoothPrinter.writeText(Formatadores.getInstance().formataHora(FuncoesUteis.getCurrentDate()),item,item.getLinha(),mProxColuna,item.getTamanhoMaximo(),linhaAnterior != item.getLinha() ? true:false, bytesFont);
                    break;

                case DATA_ATUAL:
                    mBluetoothPrinter.writeText(Formatadores.getInstance().formataData(FuncoesUteis.getCurrentDate()),item,item.getLinha(),mProxColuna,item.getTamanhoMaximo(),linhaAnterior != item.getLinha() ? true:false, bytesFont);

            }

            // Remembered for the next item's same-line check and its new-line flag.
            linhaAnterior = item.getLinha();

        }

        // Runs when the last item stayed on the previous line or when no item matched; it writes a
        // blank text with no new line.
        if(!mudouLinha){
            mBluetoothPrinter.writeText(" ",null, 0,0,0,false, new byte[]{});
        }

        mLinhaAtual++;
    }


    /**
     * Converts one column to text by its SQLite type: integers via getInt, floats via getFloat,
     * and everything else, null included, via getString. Example: a stored 7 gives "7" and a
     * stored 2.5 gives "2.5".
     */
    protected String getValue(Cursor cursor, int index){
        switch(cursor.getType(index)){
            case Cursor.FIELD_TYPE_INTEGER:
                return String.valueOf(cursor.getInt(index));
            case Cursor.FIELD_TYPE_FLOAT:
                return String.valueOf(cursor.getFloat(index));
            case Cursor.FIELD_TYPE_STRING:
            case Cursor.FIELD_TYPE_BLOB:
            case Cursor.FIELD_TYPE_NULL:
            default:
                return cursor.getString(index);
        }
    }

}
