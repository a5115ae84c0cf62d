package melbeTec.model.pedido;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.CadastroLoockup;
import melbeTec.model.geral.CadastroVeiculo;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

/**
 * Delivery data of an order: recipient, dates, shipment number, carrier, employee, vehicle,
 * coordinates and an image. ValidarInfo decides which of these are required from
 * TipoControleEntrega.
 */
public class PedidoEntrega extends BaseCadastro {

    /**
     * The entregue para.
     */
    private TrackableField<String> EntreguePara;

    /**
     * The data entrega.
     */
    private TrackableField<Date> DataEntrega;

    /**
     * The data previsao.
     */
    private TrackableField<Date> DataPrevisao;

    /**
     * The nro envio.
     */
    private TrackableField<String> NroEnvio;

    /**
     * The fk_ transportadora.
     */
    private TrackableField<CadastroLoockup> Fk_Transportadora;

    /**
     * The fk_ funcionario.
     */
    private TrackableField<CadastroLoockup> Fk_Funcionario;

    /**
     * The tipo controle entrega.
     */
    private TrackableField<Tipos.ControleEntrega> TipoControleEntrega;

    /**
     * Starts null and returns to null after a failed load, unlike the carrier and employee
     * lookups.
     */
    private TrackableField<CadastroVeiculo> Fk_Veiculo;

    private TrackableField<String> Longitude;
    private TrackableField<String> Latitude;

    private TrackableField<Boolean> Editavel;
    private TrackableField<String> Imagem;
    /**
     * The m bitmap.
     */
    private Bitmap mBitmap = null;

    /**
     * Instantiates a new pedido entrega.
     */
    public PedidoEntrega(){
        super();
        this.EntreguePara = new TrackableField<String>();
        // Both dates start at creation time, so the date checks in ValidarInfo pass unless a null
        // is set.
        this.DataEntrega = new TrackableField<Date>(new Date());
        this.DataPrevisao = new TrackableField<Date>(new Date());
        this.NroEnvio = new TrackableField<String>("");
        this.Fk_Veiculo = new TrackableField<CadastroVeiculo>(null);
        // Empty lookups, not null; an id of 0 is read as no carrier or no employee.
        this.Fk_Transportadora = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        this.Fk_Funcionario = new TrackableField<CadastroLoockup>(new CadastroLoockup());
        this.Imagem = new TrackableField<String>(null);
        // OUTROS by default, for which ValidarInfo adds no checks.
        this.TipoControleEntrega = new TrackableField<Tipos.ControleEntrega>(Tipos.ControleEntrega.OUTROS);
        this.Longitude = new TrackableField<String>("");
        this.Latitude = new TrackableField<String>("");
        this.Editavel = new TrackableField<Boolean>(true);

    }

    /**
     * Gets the entregue para.
     *
     * @return the entregue para
     */
    public String getEntreguePara() {
        return this.EntreguePara.get();
    }

    /**
     * Sets the entregue para.
     *
     * @param entreguePara the new entregue para
     */
    public void setEntreguePara(String entreguePara) {
        this.EntreguePara.set(entreguePara);
    }

    /**
     * Gets the editavel.
     *
     * @return the editavel
     */
    public Boolean getEditavel() {
        return this.Editavel.get();
    }

    /**
     * Sets the editavel.
     *
     * @param editavel the new editavel
     */
    public void setEditavel(Boolean editavel) {
        this.Editavel.set(editavel);
    }

    /**
     * Gets the latitude.
     *
     * @return the latitude
     */
    public String getLatitude() {
        return this.Latitude.get();
    }

    public void setLatitude(String lat){
        this.Latitude.set(lat);
    }

    /**
     * Gets the longitude.
     *
     * @return the longitude
     */
    public String getLongitude() {
        return this.Longitude.get();
    }

    /**
     * Sets the longitude.
     *
     * @param lon the new longitude
     */
    public void setLongitude(String lon) {
        this.Longitude.set(lon);
    }

    /**
     * Gets the nro envio.
     *
     * @return the nro envio
     */
    public String getNroEnvio() {
        return this.NroEnvio.get();
    }

    /**
     * Sets the nro envio.
     *
     * @param nroEnvio the new nro envio
     */
    public void setNroEnvio(String nroEnvio) {
        this.NroEnvio.set(nroEnvio);
    }

    /**
     * Gets the data entrega.
     *
     * @return the data entrega
     */
    public Date getDataEntrega() {
        return this.DataEntrega.get();
    }

    /**
     * Sets the data entrega.
     *
     * @param dataEntrega the new data entrega
     */
    public void setDataEntrega(Date dataEntrega) {
        this.DataEntrega.set(dataEntrega);
    }

    /**
     * Gets the data previsao.
     *
     * @return the data previsao
     */
    public Date getDataPrevisao() {
        return this.DataPrevisao.get();
    }

    /**
     * Sets the data previsao.
     *
     * @param dataPrevisao the new data previsao
     */
    public void setDataPrevisao(Date dataPrevisao) {
        this.DataPrevisao.set(dataPrevisao);
    }

    /**
     * Gets the imagem.
     *
     * @return the imagem
     */
    public String getImagem() {
        return this.Imagem.get();
    }

    /**
     * Gets the imagem bitmap.
     *
     * @return the imagem bitmap
     */
    public Bitmap getImagemBitmap() {
        Log.d("Imagem", FuncoesUteis.coalesce(this.Imagem.get()));
        // Only images loaded from a local path are cached; setImagem clears the cache.
        if (mBitmap != null) {

            return mBitmap;
        }
        // A null, empty or blank image gives null.
        if((this.Imagem.get() != null) && !this.Imagem.get().trim().equalsIgnoreCase(""))
        {

            // Any value containing "http" is treated as a URL; everything else is treated as a
            // local file path.
            if(this.Imagem.get().contains("http"))
            {
                try
                {
                    // Allowing everything on this thread lets the download below run even on the
                    // main thread without StrictMode stopping it. The relaxed policy stays on the
                    // thread after this call.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    URL imageURL = new URL(this.Imagem.get());
                    Bitmap bitmap = FuncoesUteis.getImagemUrl(imageURL);

                    bitmap = FuncoesUteis.getImagemUrl(imageURL);

                    // A URL image is not kept in mBitmap, so every call downloads it again.
                    return bitmap;
                }
                catch (IOException ex)
                {
                    // MalformedURLException is an IOException, so a bad URL also ends here and
                    // returns null.
                    Log.e("PICASSO", "Erro Imagem \n " + ex.getMessage());
                    return null;
                }
            }
            else
            {
                // Thumbnail side is 50 dp in pixels, truncated: density 2.0 gives 100 px, 1.5
                // gives 75, 1.33 gives 66.
                int tamanhoImagem = (int)(50 * ApplicationContext.get().getResources().getDisplayMetrics().density);
                mBitmap = FuncoesUteis.getImagemRedimensionada(this.Imagem.get().trim(), tamanhoImagem, tamanhoImagem);
                return mBitmap;
            }

        } else
            return null;
    }

    /**
     * Sets the imagem.
     *
     * @param imagem the new imagem
     */
    public void setImagem(String imagem) {
        // Clears the cached bitmap so the next getImagemBitmap reads the new image.
        mBitmap = null;
        this.Imagem.set(imagem);
    }

    /**
     * Sets the fk_ funcionario integer.
     *
     * @param id the new fk_ funcionario integer
     * @throws Exception the exception
     */
    public void setFk_FuncionarioInteger(Integer id)throws Exception{
        // Loads the employee into the existing lookup. Outside LOADING, getChk_funcionario must
        // also be true and the status ATIVO, otherwise the record is rejected. In LOADING those
        // checks are skipped and any failure is only logged, so saved orders still load.
        try
        {
            if (!this.Fk_Funcionario.get().LoadDB(id)) {
                throw new ExceptionRes(R.string.funcionario_nao_encontrado);
            }
            else if (this.getState() != BaseCadastro.BaseCadastroState.LOADING)
            {
                if ( !this.Fk_Funcionario.get().getChk_funcionario() || this.Fk_Funcionario.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO)
                {
                    // Reloads the lookup with id 0, which the getters read as no employee, before
                    // the error is thrown.
                    this.Fk_Funcionario.get().LoadDB(0);
                    throw new ExceptionRes(R.string.funcionario_nao_encontrado);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Pedido Entrega", "LoadFuncionario: "+id, ex);
            if (this.getState() != BaseCadastro.BaseCadastroState.LOADING) {
                // The change is reported here because the throw skips the report at the end of the
                // method.
                this.fieldOnChange("fk_funcionario", this.Fk_Funcionario.get().getId());
                throw ex;
            }
        }
        this.fieldOnChange("fk_funcionario", this.Fk_Funcionario.get().getId());
    }

    /**
     * Gets the fk_ funcionario integer.
     *
     * @return the fk_ funcionario integer
     */
    public Integer getFk_FuncionarioInteger() {
        return (this.Fk_Funcionario.get() == null || this.Fk_Funcionario.get().getId() == 0 ? null : this.Fk_Funcionario.get().getId());
    }

    /**
     * Sets the fk_ transportadora integer.
     *
     * @param id the new fk_ transportadora integer
     * @throws Exception the exception
     */
    public void setFk_TransportadoraInteger(Integer id) throws Exception {
        // Same rules as setFk_FuncionarioInteger, with getChk_transportadora in place of the
        // employee flag.
        try
        {
            if (!this.Fk_Transportadora.get().LoadDB(id))
            {
                throw new ExceptionRes(R.string.transportadora_nao_encontrada);
            } else if (getState() != BaseCadastroState.LOADING) {
                if ((!this.Fk_Transportadora.get().getChk_transportadora()) || (this.Fk_Transportadora.get().getStatus() != TiposCadastro.CadastroStatus.ATIVO))
                {
                    this.Fk_Transportadora.get().LoadDB(0);

                    throw new ExceptionRes(R.string.transportadora_nao_encontrada);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("Pedido Entrega", "LoadTransportadora: "+id, ex);
            if (this.getState() != BaseCadastro.BaseCadastroState.LOADING) {
                this.fieldOnChange("fk_transportadora", this.Fk_Transportadora.get().getId());
                throw ex;
            }
        }
        this.fieldOnChange("fk_transportadora", this.Fk_Transportadora.get().getId());
    }

    /**
     * Gets the fk_ transportadora integer.
     *
     * @return the fk_ transportadora integer
     */
    public Integer getFk_TransportadoraInteger() {
        return (this.Fk_Transportadora.get() == null || this.Fk_Transportadora.get().getId() == 0 ? null : this.Fk_Transportadora.get().getId());
    }

    /**
     * Gets the fk_ transportadora fantasia.
     *
     * @return the fk_ transportadora fantasia
     */
    public String getFk_TransportadoraFantasia() {
        return (this.Fk_Transportadora.get().getId() == 0 ? null : this.Fk_Transportadora.get().getFantasia());
    }

    /**
     * Gets the tipo controle entrega.
     *
     * @return the tipo controle entrega
     */
    public Tipos.ControleEntrega getTipoControleEntrega() {
        return this.TipoControleEntrega.get();
    }

    /**
     * Sets the tipo controle entrega.
     *
     * @param tipoControleEntrega the new tipo controle entrega
     */
    public void setTipoControleEntrega(Tipos.ControleEntrega tipoControleEntrega) {
        this.TipoControleEntrega.set(tipoControleEntrega);
    }

    /**
     * Gets the tipo controle entrega integer.
     *
     * @return the tipo controle entrega integer
     */
    public Integer getTipoControleEntregaInteger() {
        // Stored as the enum ordinal, so reordering Tipos.ControleEntrega changes the meaning of
        // saved values.
        return this.TipoControleEntrega.get().ordinal();
    }

    /**
     * Sets the tipo controle entrega integer.
     *
     * @param tipo the new tipo controle entrega integer
     */
    public void setTipoControleEntregaInteger(Integer tipo) {
        // Reverse of the ordinal mapping. An index outside the enum throws
        // ArrayIndexOutOfBoundsException, and null throws NullPointerException.
        this.TipoControleEntrega.set(Tipos.ControleEntrega.values()[tipo.intValue()]);
    }

    /**
     * Gets the fk_ veiculo.
     *
     * @return the fk_ veiculo
     */
    public CadastroVeiculo getFk_Veiculo() {
        return this.Fk_Veiculo.get();
    }

    /**
     * Sets the fk_ veiculo.
     *
     * @param veiculo the new fk_ veiculo
     */
    public void setFk_Veiculo(CadastroVeiculo veiculo) {
        this.Fk_Veiculo.set(veiculo);
    }

    /**
     * Gets the fk_ veiculo integer.
     *
     * @return the fk_ veiculo integer
     */
    public Integer getFk_VeiculoInteger() {
        return (this.Fk_Veiculo.get() == null ? null : this.Fk_Veiculo.get().getId());
    }

    /**
     * Sets the fk_ veiculo integer.
     *
     * @param id the new fk_ veiculo integer
     * @throws Exception the exception
     */
    public void setFk_VeiculoInteger(Integer id) throws Exception {
        // A new vehicle object is loaded on every call. On any failure the field becomes null; in
        // LOADING the error is only logged.
        try
        {
            CadastroVeiculo veiculo = new CadastroVeiculo();
            if (!veiculo.LoadDB(id)){
            throw new ExceptionRes(R.string.municipio_nao_encontrado);
            }
            this.Fk_Veiculo.set(veiculo);
        }
        catch (Exception ex)
        {
            this.Fk_Veiculo.set(null);
            Log.e("Cadastro", "Erro ao carregar Veículo", ex);
            if (this.getState() != BaseCadastroState.LOADING) {
                throw ex;
            }
        }
    }

    /**
     * Gets the fk_ veiculo descricao.
     *
     * @return the fk_ veiculo descricao
     */
    public String getFk_VeiculoDescricao() {
        // Returns null when no vehicle is set, since Fk_Veiculo can be null.
        return ((this.Fk_Veiculo.get() == null || this.Fk_Veiculo.get().getId() == 0) ? null : this.Fk_Veiculo.get().getDescricao());
    }

    /**
     * Validar info.
     *
     * @param entregue valida os dados da entrega realizada em vez dos dados de envio
     * @throws Exception the exception
     */
    public void ValidarInfo(boolean entregue) throws Exception {
        // Base validation runs first. A null TipoControleEntrega makes the switch throw
        // NullPointerException. Text fields count as missing only when null or exactly "", so
        // whitespace-only values pass.
        super.Validar();
        switch (getTipoControleEntrega()) {
            // Carrier and own vehicle share the same rules. When entregue is true, the delivery
            // date and recipient are checked; otherwise the forecast date and shipment number are
            // checked.
            case TRANSPORTADORA: if(entregue) {
                if (getDataEntrega() == null )
                    throw new ExceptionRes(R.string.digite_a_data_entrega);
                else if (getEntreguePara()  == null || getEntreguePara().equals("") )
                    throw new ExceptionRes(R.string.digite_nome_retirada);
            } else {
                if (getDataPrevisao() == null )
                    throw new ExceptionRes(R.string.digite_a_data_previsao);
                else if (getNroEnvio()  == null || getNroEnvio().equals(""))
                    throw new ExceptionRes(R.string.digite_nro_envio);
            } break;

            case VEICULO_PROPRIO: if(entregue) {
                if (getDataEntrega() == null )
                    throw new ExceptionRes(R.string.digite_a_data_entrega);
                else if (getEntreguePara()  == null || getEntreguePara().equals("") )
                    throw new ExceptionRes(R.string.digite_nome_retirada);
            } else {
                if (getDataPrevisao() == null )
                    throw new ExceptionRes(R.string.digite_a_data_previsao);
                else if (getNroEnvio()  == null || getNroEnvio().equals(""))
                    throw new ExceptionRes(R.string.digite_nro_envio);
            } break;

            // Pickup always requires the delivery date and recipient, whatever entregue says.
            case RETIRA_LOCAL:
            case RETIRA_DEPOSITO:
                if (getDataEntrega() == null )
                    throw new ExceptionRes(R.string.digite_a_data_entrega);
                else if (getEntreguePara()  == null || getEntreguePara().equals("") )
                    throw new ExceptionRes(R.string.digite_nome_retirada);
                break;

            // No checks beyond the base validation.
            case OUTROS:
        }

    }

    }
