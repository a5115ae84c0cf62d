/*
 * Carries one scanned product between Android components inside a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so adding, removing or
 * reordering a field means changing both together. CREATOR is what the platform calls to rebuild
 * an instance or an array. The rest is plain getters and setters with no checks.
 */
package br.com.syrotix.barcodereader.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Produto lido pela câmera na venda por código de barras. isPedido marca os itens que já estavam
 * no pedido quando a leitura começou.
 */
public class BarcodeReaderProdutoParcelable implements Parcelable {

    private int mIdProduto;
    /**
     * Boxed so it can be null. It is written with writeValue and read with readValue, which keep a
     * null, where writeInt and readInt could not.
     */
    private Integer mIdCodBarra;
    private String mCodBarra;
    private String mDescricao;
    private float mQuantidade;
    private float mValor;
    private int mSequencia;
    private boolean mIsPedido;

    public BarcodeReaderProdutoParcelable() {
    }

    /**
     * Reads, in order, an int, a nullable Integer, two strings, two floats, an int and a byte,
     * matching writeToParcel. Any mismatch shifts every later field.
     */
    protected BarcodeReaderProdutoParcelable(Parcel in) {
        mIdProduto = in.readInt();
        mIdCodBarra = (Integer) in.readValue(Integer.class.getClassLoader());
        mCodBarra = in.readString();
        mDescricao = in.readString();
        mQuantidade = in.readFloat();
        mValor = in.readFloat();
        mSequencia = in.readInt();
        // The boolean travels as one byte. Any nonzero byte reads as true, and writeToParcel only
        // writes 1 or 0.
        mIsPedido = in.readByte() != 0;
    }

    public static final Creator<BarcodeReaderProdutoParcelable> CREATOR = new Creator<BarcodeReaderProdutoParcelable>() {
        @Override
        public BarcodeReaderProdutoParcelable createFromParcel(Parcel in) {
            return new BarcodeReaderProdutoParcelable(in);
        }

        @Override
        public BarcodeReaderProdutoParcelable[] newArray(int size) {
            return new BarcodeReaderProdutoParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIdProduto);
        dest.writeValue(mIdCodBarra);
        dest.writeString(mCodBarra);
        dest.writeString(mDescricao);
        dest.writeFloat(mQuantidade);
        dest.writeFloat(mValor);
        dest.writeInt(mSequencia);
        dest.writeByte((byte) (mIsPedido ? 1 : 0));
    }

    public int getIdProduto() {
        return mIdProduto;
    }

    public void setIdProduto(int idProduto) {
        mIdProduto = idProduto;
    }

    public Integer getIdCodBarra() {
        return mIdCodBarra;
    }

    public void setIdCodBarra(Integer idCodBarra) {
        mIdCodBarra = idCodBarra;
    }

    public String getCodBarra() {
        return mCodBarra;
    }

    public void setCodBarra(String codBarra) {
        mCodBarra = codBarra;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public void setDescricao(String descricao) {
        mDescricao = descricao;
    }

    public float getQuantidade() {
        return mQuantidade;
    }

    public void setQuantidade(float quantidade) {
        mQuantidade = quantidade;
    }

    public float getValor() {
        return mValor;
    }

    public void setValor(float valor) {
        mValor = valor;
    }

    public int getSequencia() {
        return mSequencia;
    }

    public void setSequencia(int sequencia) {
        mSequencia = sequencia;
    }

    public boolean isPedido() {
        return mIsPedido;
    }

    public void setIsPedido(boolean isPedido) {
        mIsPedido = isPedido;
    }
}
