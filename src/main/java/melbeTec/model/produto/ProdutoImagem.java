/*
 * Maps one row of table produto_imagem, storing a photo reference for a product, a timestamp and a
 * flag for the main image. getFotoBitmap turns the stored path into a Bitmap. Text containing
 * "http" is fetched from the network on every call, and any other non-blank path is read as a
 * local file, scaled to a square 50 density-independent pixels wide, and cached in mBitmap.
 * setFoto clears that cache so the next call reloads from the new path.
 */
package melbeTec.model.produto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;

import bindroid.trackable.TrackableField;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.FuncoesUteis;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

@ORMTable(TableName = "produto_imagem")
public class ProdutoImagem extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Id = new TrackableField<Integer>(0);

    @ORMField(FieldName = "fk_produto", Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    TrackableField<Integer> Fk_Produto = new TrackableField<Integer>(null);

    @ORMField(FieldName = "foto", Tamanho = 300, CaseSensitive = true, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    TrackableField<String> Foto = new TrackableField<String>(null);

    /**
     * Defaults to the moment the instance is created.
     */
    @ORMField(FieldName = "data_hora", Tipo = ORMField.BaseDadosFieldTipo.DATETIME)
    TrackableField<Date> DataHora = new TrackableField<Date>(new Date(System.currentTimeMillis()));

    @ORMField(FieldName = "principal", Tipo = ORMField.BaseDadosFieldTipo.SIMNAO_BOLLEAN)
    TrackableField<Boolean> Principal = new TrackableField<Boolean>(false);

    /**
     * In-memory cache for local images only, and it carries no ORMField annotation.
     */
    private Bitmap mBitmap = null;

    public ProdutoImagem() {
    }

    public Integer getId() {
        return Id.get();
    }

    public void setId(Integer id) {
        Id.set(id);
    }

    public String getFoto() {
        return Foto.get();
    }

    public Bitmap getFotoBitmap() {
        Log.d("Foto",FuncoesUteis.coalesce(Foto.get()));
        // Once a local image is cached, it is returned until setFoto changes the path.
        if(mBitmap != null){
            return mBitmap;
        }else if(Foto.get() != null && !Foto.get().trim().equalsIgnoreCase("")){
            // Any path containing "http" anywhere in it is treated as a URL.
            if(Foto.get().contains("http")){
                try{
                    // Replaces the calling thread's StrictMode policy with one that permits
                    // everything before the fetch, and leaves that policy in place afterwards.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    URL url = new URL(Foto.get());
                    Bitmap bitmap = FuncoesUteis.getImagemUrl(url);
                    bitmap = FuncoesUteis.getImagemUrl(url);
                    return bitmap;
                }catch (IOException e) {
                    // On IOException the error is logged and control falls through to return null.
                    // Remote images are never stored in mBitmap.
                    Log.e("PICASSO", "Erro Imagem \n "+e.getMessage());
                }
            }else{
                // local file: scaled to 50dp and cached
                int size = (int) (50 * ApplicationContext.get().getResources().getDisplayMetrics().density);
                mBitmap = FuncoesUteis.getImagemRedimensionada(Foto.get().trim(), size, size);
                return mBitmap;
            }
        }
        return null;
    }


    public void setFoto(String foto) {
        Foto.set(foto);
        mBitmap = null;
    }

    public Integer getFk_Produto() {
        return Fk_Produto.get();
    }

    public void setFk_Produto(Integer fk_produto) {
        Fk_Produto.set(fk_produto);
    }

    public Boolean getPrincipal() {
        return Principal.get();
    }

    public void setPrincipal(Boolean principal) {
        Principal.set(principal);
    }

    public Date getDataHora() {
        return DataHora.get();
    }

    public void setDataHora(Date dataHora) {
        DataHora.set(dataHora);
    }

}
