package melbeTec.view;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import br.com.syrotix.genericmodel.R;

/**
 * Mostra uma imagem em tela cheia; o extra "uri" traz o endereço (content:// do FileProvider).
 * Aberta de novo por cima de si mesma (SINGLE_TOP), troca a imagem.
 */
public class ImageCompatView extends BaseActivity {

    public static final String URI_EXTRA_NAME = "uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_compat);
        exibirImagem();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        exibirImagem();
    }

    private void exibirImagem() {
        String uri = getIntent().getStringExtra(URI_EXTRA_NAME);
        ((ImageView) findViewById(R.id.ImageCompatView_imgFoto)).setImageURI(uri == null ? null : Uri.parse(uri));
    }
}
