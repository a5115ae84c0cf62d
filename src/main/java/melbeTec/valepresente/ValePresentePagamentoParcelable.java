/*
 * Carries the gift voucher used as payment across a Parcel: a code string and a nullable order id.
 * writeToParcel writes them in that order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them in the same order. The accessors only read and set the two fields.
 */
package melbeTec.valepresente;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vale-presente usado como pagamento do pedido (utilização), enviado na baixa do pedido.
 */
public class ValePresentePagamentoParcelable implements Parcelable {

    private String mCodigo;
    private Integer mPedidoId;

    public ValePresentePagamentoParcelable() {
    }

    /**
     * The string must be read before the value, as written; swapping the two reads misreads both.
     */
    protected ValePresentePagamentoParcelable(Parcel in) {
        mCodigo = in.readString();
        // readValue returns the Integer that writeValue stored, or null when the id was unset.
        mPedidoId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ValePresentePagamentoParcelable> CREATOR = new Creator<ValePresentePagamentoParcelable>() {
        @Override
        public ValePresentePagamentoParcelable createFromParcel(Parcel in) {
            return new ValePresentePagamentoParcelable(in);
        }

        @Override
        public ValePresentePagamentoParcelable[] newArray(int size) {
            return new ValePresentePagamentoParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // Neither field is a file descriptor, so there is nothing to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCodigo);
        dest.writeValue(mPedidoId);
    }

    public String getCodigo() {
        return mCodigo;
    }

    public void setCodigo(String codigo) {
        mCodigo = codigo;
    }

    public Integer getPedidoId() {
        return mPedidoId;
    }

    public void setPedidoId(Integer pedidoId) {
        mPedidoId = pedidoId;
    }
}
