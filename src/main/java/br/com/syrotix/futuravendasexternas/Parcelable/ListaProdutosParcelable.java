/*
 * Carries one product row of a product list, including subgroup, discount percentage and a
 * similar-product flag, between Android components through a Parcel. writeToParcel flattens the
 * fields, and the private Parcel constructor, reached through CREATOR, reads them back in the same
 * sequence. Values pair up only by position, so adding or moving a field means changing both
 * methods identically. Everything else is getters and setters.
 */
package br.com.syrotix.futuravendasexternas.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ListaProdutosParcelable
        implements Parcelable {

    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances from a
     * Parcel; newArray sizes typed arrays of them.
     */
    public static final Creator<ListaProdutosParcelable> CREATOR = new Creator<ListaProdutosParcelable>() {
        @Override
        public ListaProdutosParcelable createFromParcel(Parcel in) {
            return new ListaProdutosParcelable(in);
        }

        @Override
        public ListaProdutosParcelable[] newArray(int size) {
            return new ListaProdutosParcelable[size];
        }
    };

    public static final String ARRAY_LISTA_PRODUTOS_EXTRA_NAME = "lista_produtos_parcelable";

    private int mProdutoId;
    private int mSubgrupoId;
    private int mStatusMobile;
    private float mQuantidade;
    private float mEstoque;
    private float mValor;
    private float mDescontoPercentual;
    private String mDescricao;
    private String mCodBarra;
    private String mTabelaPrecoDescricao;
    private boolean mProdutoSimilar;

    public ListaProdutosParcelable() {
    }

    private ListaProdutosParcelable(final Parcel pDParcel) {
        this();

        // The order is status, product id, subgroup id, four floats, three strings, then the flag
        // byte, matching writeToParcel. Unlike ListaDeVendaProdutosParcelable, status travels
        // first here.
        mStatusMobile = pDParcel.readInt();
        mProdutoId = pDParcel.readInt();
        mSubgrupoId = pDParcel.readInt();
        mQuantidade = pDParcel.readFloat();
        mEstoque = pDParcel.readFloat();
        mValor = pDParcel.readFloat();
        mDescontoPercentual = pDParcel.readFloat();
        mDescricao = pDParcel.readString();
        mCodBarra = pDParcel.readString();
        mTabelaPrecoDescricao = pDParcel.readString();
        // Any nonzero byte reads back as true, so only the 0 written for false restores false.
        mProdutoSimilar = pDParcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel pDDest, final int pDFlags) {

        pDDest.writeInt(mStatusMobile);
        pDDest.writeInt(mProdutoId);
        pDDest.writeInt(mSubgrupoId);
        pDDest.writeFloat(mQuantidade);
        pDDest.writeFloat(mEstoque);
        pDDest.writeFloat(mValor);
        pDDest.writeFloat(mDescontoPercentual);
        pDDest.writeString(mDescricao);
        pDDest.writeString(mCodBarra);
        pDDest.writeString(mTabelaPrecoDescricao);
        // The flag travels as one byte, 1 for true and 0 for false.
        pDDest.writeByte((byte) (mProdutoSimilar ? 1 : 0));
    }

    public int getProdutoId() {
        return mProdutoId;
    }

    public void setProdutoId(final int pProdutoId) {
        mProdutoId = pProdutoId;
    }

    public int getSubgrupoId() {
        return mSubgrupoId;
    }

    public void setSubgrupoId(final int pSubgrupoId) {
        mSubgrupoId = pSubgrupoId;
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

    /**
     * Also returns a boxed Float, while the setter takes a primitive float.
     */
    public Float getDescontoPercentual() {
        return mDescontoPercentual;
    }

    public void setDescontoPercentual(final float pDescontoPercentual) {
        mDescontoPercentual = pDescontoPercentual;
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

    public boolean getProdutoSimilar() {
        return mProdutoSimilar;
    }

    public void setProdutoSimilar(final boolean pProdutoSimilar) {
        mProdutoSimilar = pProdutoSimilar;
    }
}
