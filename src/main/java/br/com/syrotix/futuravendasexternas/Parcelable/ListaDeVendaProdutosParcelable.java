/*
 * Carries one product row of a sales list between Android components through a Parcel.
 * writeToParcel flattens the fields, and the private Parcel constructor, reached through CREATOR,
 * reads them back. The two sides pair up only by position, so any field that is added or moved
 * must change in both, in the same order. The rest is plain getters and setters.
 */
package br.com.syrotix.futuravendasexternas.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ListaDeVendaProdutosParcelable
        implements Parcelable {

    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances from a
     * Parcel; newArray sizes typed arrays of them.
     */
    public static final Creator<ListaDeVendaProdutosParcelable> CREATOR = new Creator<ListaDeVendaProdutosParcelable>() {
        @Override
        public ListaDeVendaProdutosParcelable createFromParcel(Parcel in) {
            return new ListaDeVendaProdutosParcelable(in);
        }

        @Override
        public ListaDeVendaProdutosParcelable[] newArray(int size) {
            return new ListaDeVendaProdutosParcelable[size];
        }
    };

    public static final String ARRAY_LISTA_DE_VENDA_PRODUTOS_EXTRA_NAME = "lista_de_venda_produtos_parcelable";

    private int mProdutoId;
    private int mStatusMobile;
    private float mQuantidade;
    private float mEstoque;
    private float mValor;
    private String mDescricao;
    private String mCodBarra;
    private String mTabelaPrecoDescricao;

    public ListaDeVendaProdutosParcelable() {
    }

    /**
     * Reads in exactly writeToParcel's order: id, quantity, stock, value, three strings, then
     * status. This differs from declaration order, since mStatusMobile is declared second but
     * travels last.
     */
    private ListaDeVendaProdutosParcelable(final Parcel pDParcel) {
        this();

        mProdutoId = pDParcel.readInt();
        mQuantidade = pDParcel.readFloat();
        mEstoque = pDParcel.readFloat();
        mValor = pDParcel.readFloat();
        mDescricao = pDParcel.readString();
        mCodBarra = pDParcel.readString();
        mTabelaPrecoDescricao = pDParcel.readString();
        mStatusMobile = pDParcel.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel pDDest, final int pDFlags) {
        pDDest.writeInt(mProdutoId);
        pDDest.writeFloat(mQuantidade);
        pDDest.writeFloat(mEstoque);
        pDDest.writeFloat(mValor);
        pDDest.writeString(mDescricao);
        pDDest.writeString(mCodBarra);
        pDDest.writeString(mTabelaPrecoDescricao);
        pDDest.writeInt(mStatusMobile);
    }


    public int getProdutoId() {
        return mProdutoId;
    }

    public void setProdutoId(final int pProdutoId) {
        mProdutoId = pProdutoId;
    }

    public float getQuantidade() {
        return mQuantidade;
    }

    public void setQuantidade(final float pQuantidade) {
        mQuantidade = pQuantidade;
    }


    public float getEstoque() {
        return mEstoque;
    }

    public void setEstoque(final float pEstoque) {
        mEstoque = pEstoque;
    }

    /**
     * Boxes the float into a Float on every call, while setValor takes a primitive.
     */
    public Float getValor() {
        return mValor;
    }

    public void setValor(final float pValor) {
        mValor = pValor;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public void setDescricao(final String pDescricao) {
        mDescricao = pDescricao;
    }

    public String getCodBarra() {
        return mCodBarra;
    }

    public void setCodBarra(final String pCodBarra) {
        mCodBarra = pCodBarra;
    }

    public void setTabelaPrecoDescricao(String pTabelaPrecoDescricao) {
        mTabelaPrecoDescricao = pTabelaPrecoDescricao;
    }

    public String getTabelaPrecoDescricao() {
        return mTabelaPrecoDescricao;
    }

    public int getStatusMobile() {
        return mStatusMobile;
    }

    public void setStatusMobile(int pStatusMobile) {
        mStatusMobile = pStatusMobile;
    }
}
