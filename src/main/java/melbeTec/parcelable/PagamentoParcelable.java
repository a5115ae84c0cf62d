/*
 * Carries the account settings of a payment across a Parcel. writeToParcel writes each field in a
 * fixed order, and CREATOR rebuilds the object through the Parcel constructor, which reads the
 * fields back in that same order. The boolean travels as a byte and the enum as an ordinal. The
 * nullable ids go through writeValue and readValue so that null survives the trip, and the
 * accessors only read and set the fields.
 */
package melbeTec.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.syrotix.lib.tipo.TiposComum;

/**
 * Dados da conta a gerar na baixa do pedido pelo PDV, devolvidos pela tela de pagamento.
 */
public class PagamentoParcelable implements Parcelable {

    /**
     * Written as one byte, 1 or 0; on reading, any nonzero byte becomes true.
     */
    private boolean mGerarConta;
    private TiposComum.CobrancaTipo mCobrancaTipo;
    /**
     * A primitive int, so it goes through writeInt, defaults to 0 and can never be null.
     */
    private int mContaCorrenteID;
    private Integer mContaCadastroID;
    private Integer mFaturaPrazoID;
    private Integer mTrocaDevolucaoPedidoID;
    private float mValorConta;

    public PagamentoParcelable() {
    }

    /**
     * Parcel keeps no field names, so this must read in exactly the order writeToParcel writes:
     * byte, int, int, three values, float; moving one read shifts every later one.
     */
    protected PagamentoParcelable(Parcel in) {
        mGerarConta = in.readByte() != 0;
        // A cobrança viaja pelo ordinal; -1 é nenhuma.
        int cobranca = in.readInt();
        // The ordinal is looked up in the values() array of the running code; a value at or past
        // its length throws ArrayIndexOutOfBoundsException.
        mCobrancaTipo = cobranca < 0 ? null : TiposComum.CobrancaTipo.values()[cobranca];
        mContaCorrenteID = in.readInt();
        // readValue gives back whatever writeValue stored, so a null id stays null instead of
        // turning into 0.
        mContaCadastroID = (Integer) in.readValue(Integer.class.getClassLoader());
        mFaturaPrazoID = (Integer) in.readValue(Integer.class.getClassLoader());
        mTrocaDevolucaoPedidoID = (Integer) in.readValue(Integer.class.getClassLoader());
        mValorConta = in.readFloat();
    }

    /**
     * Android finds this public static CREATOR field to rebuild the object from a Parcel.
     */
    public static final Creator<PagamentoParcelable> CREATOR = new Creator<PagamentoParcelable>() {
        @Override
        public PagamentoParcelable createFromParcel(Parcel in) {
            return new PagamentoParcelable(in);
        }

        @Override
        public PagamentoParcelable[] newArray(int size) {
            return new PagamentoParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mGerarConta ? 1 : 0));
        // This is the write side of the ordinal rule: null becomes -1, and a constant at position
        // 2 is written as 2 and read back as values()[2].
        dest.writeInt(mCobrancaTipo == null ? -1 : mCobrancaTipo.ordinal());
        dest.writeInt(mContaCorrenteID);
        dest.writeValue(mContaCadastroID);
        dest.writeValue(mFaturaPrazoID);
        dest.writeValue(mTrocaDevolucaoPedidoID);
        dest.writeFloat(mValorConta);
    }

    public boolean isGerarConta() {
        return mGerarConta;
    }

    public void setGerarConta(boolean gerarConta) {
        mGerarConta = gerarConta;
    }

    public TiposComum.CobrancaTipo getCobrancaTipo() {
        return mCobrancaTipo;
    }

    public void setCobrancaTipo(TiposComum.CobrancaTipo cobrancaTipo) {
        mCobrancaTipo = cobrancaTipo;
    }

    public int getContaCorrenteID() {
        return mContaCorrenteID;
    }

    public void setContaCorrenteID(int contaCorrenteID) {
        mContaCorrenteID = contaCorrenteID;
    }

    public Integer getContaCadastroID() {
        return mContaCadastroID;
    }

    public void setContaCadastroID(Integer contaCadastroID) {
        mContaCadastroID = contaCadastroID;
    }

    public Integer getFaturaPrazoID() {
        return mFaturaPrazoID;
    }

    public void setFaturaPrazoID(Integer faturaPrazoID) {
        mFaturaPrazoID = faturaPrazoID;
    }

    public Integer getTrocaDevolucaoPedidoID() {
        return mTrocaDevolucaoPedidoID;
    }

    public void setTrocaDevolucaoPedidoID(Integer trocaDevolucaoPedidoID) {
        mTrocaDevolucaoPedidoID = trocaDevolucaoPedidoID;
    }

    public float getValorConta() {
        return mValorConta;
    }

    public void setValorConta(float valorConta) {
        mValorConta = valorConta;
    }
}
