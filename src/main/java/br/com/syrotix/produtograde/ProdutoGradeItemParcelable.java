/*
 * Carries one grid item and its chosen quantity inside a Parcel. All fields are boxed and written
 * with writeValue, so a null survives the trip. The Parcel constructor must read them in the same
 * order writeToParcel writes them: id, barcode, price, quantity, stock.
 */
package br.com.syrotix.produtograde;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Um item (produto) da grade com a quantidade escolhida. A igualdade é a de objeto: o diálogo
 * localiza os itens da sua lista com indexOf pela instância.
 */
public class ProdutoGradeItemParcelable implements Parcelable {

    private Integer mId;
    private String mCodigoBarras;
    /**
     * Price, quantity and stock start at 0f, so a new item counts as zero quantity until set. The
     * setters still accept null.
     */
    private Float mPrecoVenda = 0f;
    private Float mQuantidade = 0f;
    private Float mEstoque = 0f;

    public ProdutoGradeItemParcelable() {
    }

    protected ProdutoGradeItemParcelable(Parcel in) {
        // readValue returns an Object typed by what was written, hence the casts. A null written
        // for any field comes back as null.
        mId = (Integer) in.readValue(Integer.class.getClassLoader());
        mCodigoBarras = in.readString();
        mPrecoVenda = (Float) in.readValue(Float.class.getClassLoader());
        mQuantidade = (Float) in.readValue(Float.class.getClassLoader());
        mEstoque = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<ProdutoGradeItemParcelable> CREATOR = new Creator<ProdutoGradeItemParcelable>() {
        @Override
        public ProdutoGradeItemParcelable createFromParcel(Parcel in) {
            return new ProdutoGradeItemParcelable(in);
        }

        @Override
        public ProdutoGradeItemParcelable[] newArray(int size) {
            return new ProdutoGradeItemParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeString(mCodigoBarras);
        dest.writeValue(mPrecoVenda);
        dest.writeValue(mQuantidade);
        dest.writeValue(mEstoque);
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public void setCodigoBarras(String codigoBarras) {
        mCodigoBarras = codigoBarras;
    }

    public void setPrecoVenda(Float precoVenda) {
        mPrecoVenda = precoVenda;
    }

    public Float getQuantidade() {
        return mQuantidade;
    }

    public void setQuantidade(Float quantidade) {
        mQuantidade = quantidade;
    }

    public Float getEstoque() {
        return mEstoque;
    }

    public void setEstoque(Float estoque) {
        mEstoque = estoque;
    }
}
