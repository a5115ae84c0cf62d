/*
 * Holds the header fields of an order and its list of item parcelables so the order can be passed
 * between Android components as a Parcel, with EXTRA_NAME as the extras key. writeToParcel
 * flattens six ints, the contact string and the typed item list in a fixed order. The private
 * Parcel constructor, reached only through CREATOR, reads them back in that same order. Any field
 * added or moved must change both methods the same way, or every later value is read into the
 * wrong field.
 */
package br.com.syrotix.futuravendasexternas.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PedidoParcelable implements Parcelable {
    public static final String EXTRA_NAME = "pedido_parcelable";
    private int mEmpresa;
    private int mCadastro;
    private int mTipoPedido;
    private int mVendedor;
    private int mVendedorExterno;
    private int mFaturaPrazo;
    private String mContato;
    /**
     * Created empty at construction, so the Parcel constructor can fill it with readTypedList.
     */
    private ArrayList mPedidoItens = new ArrayList();

    public PedidoParcelable() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: Empresa, Cadastro, TipoPedido, Vendedor,
     * VendedorExterno, FaturaPrazo, Contato, then items.
     */
    private PedidoParcelable(Parcel in) {
        this();
        mEmpresa = in.readInt();
        mCadastro = in.readInt();
        mTipoPedido = in.readInt();
        mVendedor = in.readInt();
        mVendedorExterno = in.readInt();
        mFaturaPrazo = in.readInt();
        mContato = in.readString();
        // Each item is rebuilt through PedidoItemParcelable.CREATOR and appended to the list
        // created when the field was set up.
        in.readTypedList(mPedidoItens, PedidoItemParcelable.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(mEmpresa);
        out.writeInt(mCadastro);
        out.writeInt(mTipoPedido);
        out.writeInt(mVendedor);
        out.writeInt(mVendedorExterno);
        out.writeInt(mFaturaPrazo);
        out.writeString(mContato);
        out.writeTypedList(mPedidoItens);
    }

    /**
     * Android needs this static CREATOR to rebuild orders and arrays of orders from a Parcel.
     */
    public static final Creator<PedidoParcelable> CREATOR
            = new Creator<PedidoParcelable>() {
        public PedidoParcelable createFromParcel(Parcel in) {
            return new PedidoParcelable(in);
        }

        public PedidoParcelable[] newArray(int size) {
            return new PedidoParcelable[size];
        }
    };

    public int getEmpresa() {
        return mEmpresa;
    }

    public void setEmpresa(int empresa) {
        this.mEmpresa = empresa;
    }

    public int getCadastro() {
        return mCadastro;
    }

    public void setCadastro(int cadastro) {
        this.mCadastro = cadastro;
    }

    public int getTipoPedido() {
        return mTipoPedido;
    }

    public void setTipoPedido(int tipoPedido) {
        this.mTipoPedido = tipoPedido;
    }

    public int getVendedor() {
        return mVendedor;
    }

    public void setVendedor(int vendedor) {
        this.mVendedor = vendedor;
    }

    public int getVendedorExterno() {
        return mVendedorExterno;
    }

    public void setVendedorExterno(int vendedorExterno) {
        this.mVendedorExterno = vendedorExterno;
    }

    public int getFaturaPrazo() {
        return mFaturaPrazo;
    }

    public void setFaturaPrazo(int faturaPrazo) {
        this.mFaturaPrazo = faturaPrazo;
    }

    public String getContato() {
        return mContato;
    }

    public void setContato(String contato) {
        this.mContato = contato;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this order.
     */
    public ArrayList<PedidoItemParcelable> getPedidoItens() {
        return mPedidoItens;
    }

    /**
     * Keeps the given reference, so later changes the caller makes to that list show up here.
     */
    public void setPedidoItens(ArrayList<PedidoItemParcelable> pedidoItens) {
        this.mPedidoItens = pedidoItens;
    }
}
