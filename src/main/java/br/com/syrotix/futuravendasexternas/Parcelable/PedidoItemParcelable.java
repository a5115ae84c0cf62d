/*
 * Holds one order item's data, including price, unit conversion, box count, two units, photo paths
 * and discount, and carries it between Android components through a Parcel. writeToParcel flattens
 * the fields it lists, and the private Parcel constructor, reached through CREATOR, reads them
 * back by position. Both methods must therefore keep the same sequence whenever a field is added
 * or moved. All getters return primitives or strings directly, unlike the Float-returning getters
 * of the list parcelables.
 */
package br.com.syrotix.futuravendasexternas.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class PedidoItemParcelable
        implements Parcelable {

    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances from a
     * Parcel; newArray sizes typed arrays of them.
     */
    public static final Parcelable.Creator<PedidoItemParcelable> CREATOR = new Parcelable.Creator<PedidoItemParcelable>() {
        @Override
        public PedidoItemParcelable createFromParcel(Parcel in) {
            return new PedidoItemParcelable(in);
        }

        @Override
        public PedidoItemParcelable[] newArray(int size) {
            return new PedidoItemParcelable[size];
        }
    };

    public static final String ARRAY_LIST_EXTRA_NAME = "pedido_item_parcelable";

    private int mId;
    private float mQuantidade;
    private float mEstoque;
    private float mValor;
    private float mFatorConversao;
    private float mItensCaixa;
    private float mDesconto;
    private String mDescricao;
    private String mCodBarra;
    private String mUnidade1;
    private String mUnidade2;
    private String mFoto;
    private String mFotoLow;
    private String mReferencia;

    public PedidoItemParcelable() {
    }

    private PedidoItemParcelable(final Parcel pDParcel) {
        this();

        // Reads the int id, five floats, six strings, then the discount float, mirroring
        // writeToParcel. mDesconto is declared among the floats but travels after the strings, so
        // the two sides stay in step only if it stays last in both.
        mId = pDParcel.readInt();
        mQuantidade = pDParcel.readFloat();
        mEstoque = pDParcel.readFloat();
        mValor = pDParcel.readFloat();
        mFatorConversao = pDParcel.readFloat();
        mItensCaixa = pDParcel.readFloat();
        mDescricao = pDParcel.readString();
        mCodBarra = pDParcel.readString();
        mUnidade1 = pDParcel.readString();
        mUnidade2 = pDParcel.readString();
        mFoto = pDParcel.readString();
        mFotoLow = pDParcel.readString();
        mDesconto = pDParcel.readFloat();
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel pDDest, final int pDFlags) {

        pDDest.writeInt(mId);
        pDDest.writeFloat(mQuantidade);
        pDDest.writeFloat(mEstoque);
        pDDest.writeFloat(mValor);
        pDDest.writeFloat(mFatorConversao);
        pDDest.writeFloat(mItensCaixa);
        pDDest.writeString(mDescricao);
        pDDest.writeString(mCodBarra);
        pDDest.writeString(mUnidade1);
        pDDest.writeString(mUnidade2);
        pDDest.writeString(mFoto);
        pDDest.writeString(mFotoLow);
        // Written last, after the strings, to match the final read in the Parcel constructor.
        pDDest.writeFloat(mDesconto);
    }

    public int getId() {
        return mId;
    }

    public void setId(final int pId) {
        mId = pId;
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

    public float getValor() {
        return mValor;
    }

    public void setValor(final float pValor) {
        mValor = pValor;
    }

    public float getFatorConversao() {
        return mFatorConversao;
    }

    public void setFatorConversao(float pFatorConversao) {
        mFatorConversao = pFatorConversao;
    }

    public float getItensCaixa() {
        return mItensCaixa;
    }

    public void setItensCaixa(float pItensCaixa) {
        mItensCaixa = pItensCaixa;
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

    public String getUnidade1() {
        return mUnidade1;
    }

    public void setUnidade1(String pUnidade1) {
        mUnidade1 = pUnidade1;
    }

    public String getUnidade2() {
        return mUnidade2;
    }

    public void setUnidade2(String pUnidade2) {
        mUnidade2 = pUnidade2;
    }

    public String getFoto() {
        return mFoto;
    }

    public void setFoto(final String pFoto){
        mFoto = pFoto;
    }

    public String getFotoLow() {
        return mFotoLow;
    }

    public void setFotoLow(String pFotoLow) {
        mFotoLow = pFotoLow;
    }

    public float getDesconto() {
        return mDesconto;
    }

    public void setDesconto(final float pDesconto) {
        mDesconto = pDesconto;
    }

    public String getReferencia() {
        return mReferencia;
    }

    public void setReferencia(String pReferencia) {
        mReferencia = pReferencia;
    }
}
