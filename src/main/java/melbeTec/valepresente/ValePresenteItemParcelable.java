/*
 * Carries one gift-voucher sale item across a Parcel. writeToParcel writes the id, code, value,
 * expiry date and order item id in a fixed order, and CREATOR rebuilds the object through the
 * Parcel constructor, which reads them back in the same order. The date travels as a long of
 * milliseconds from getTime, with -1 standing for no date. The nullable item id goes through
 * writeValue and readValue so that null is kept.
 */
package melbeTec.valepresente;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Vale-presente vendido num item do pedido (aquisição), enviado na baixa do pedido.
 */
public class ValePresenteItemParcelable implements Parcelable {

    private int mValePresenteId;
    private String mCodigo;
    private float mValor;
    private Date mDataValidade;
    private Integer mPedidoItemId;

    public ValePresenteItemParcelable() {
    }

    /**
     * Must read int, string, float, long, value, matching writeToParcel exactly; Parcel has no
     * field names, so a swapped read shifts every later field.
     */
    protected ValePresenteItemParcelable(Parcel in) {
        mValePresenteId = in.readInt();
        // Parcel's readString and writeString carry null strings, so a missing code comes back as
        // null.
        mCodigo = in.readString();
        mValor = in.readFloat();
        long validade = in.readLong();
        // writeToParcel writes -1 for a missing date, so any negative value is read as no date;
        // otherwise the milliseconds build a new Date.
        mDataValidade = validade < 0 ? null : new Date(validade);
        // readValue returns null when null was written, so a missing order item id does not turn
        // into 0.
        mPedidoItemId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field to rebuild the item from a Parcel.
     */
    public static final Creator<ValePresenteItemParcelable> CREATOR = new Creator<ValePresenteItemParcelable>() {
        @Override
        public ValePresenteItemParcelable createFromParcel(Parcel in) {
            return new ValePresenteItemParcelable(in);
        }

        @Override
        public ValePresenteItemParcelable[] newArray(int size) {
            return new ValePresenteItemParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValePresenteId);
        dest.writeString(mCodigo);
        dest.writeFloat(mValor);
        dest.writeLong(mDataValidade == null ? -1 : mDataValidade.getTime());
        dest.writeValue(mPedidoItemId);
    }

    public int getValePresenteId() {
        return mValePresenteId;
    }

    public void setValePresenteId(int valePresenteId) {
        mValePresenteId = valePresenteId;
    }

    public String getCodigo() {
        return mCodigo;
    }

    public void setCodigo(String codigo) {
        mCodigo = codigo;
    }

    public float getValor() {
        return mValor;
    }

    public void setValor(float valor) {
        mValor = valor;
    }

    public Date getDataValidade() {
        return mDataValidade;
    }

    public void setDataValidade(Date dataValidade) {
        mDataValidade = dataValidade;
    }

    public Integer getPedidoItemId() {
        return mPedidoItemId;
    }

    public void setPedidoItemId(Integer pedidoItemId) {
        mPedidoItemId = pedidoItemId;
    }
}
