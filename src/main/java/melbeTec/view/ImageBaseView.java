/*
 * The list of paths is read once in onCreate, and a missing extra becomes an empty list, so the
 * pager has no pages. FotosAdapter builds an ImageView for a page when the pager asks for it and
 * removes the view when the pager drops that page.
 */
package melbeTec.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;

/**
 * Galeria de fotos (caminhos de arquivo no extra "imagem_base_view_data"), uma por página,
 * reduzidas ao tamanho da tela.
 */
public class ImageBaseView extends BaseActivity {

    /**
     * The value is an ArrayList of String file paths.
     */
    public static final String IMAGENS_EXTRA_NAME = "imagem_base_view_data";

    private ArrayList<String> mCaminhos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_base);

        mCaminhos = getIntent().getStringArrayListExtra(IMAGENS_EXTRA_NAME);
        if (mCaminhos == null)
            mCaminhos = new ArrayList<>();

        ((ViewPager) findViewById(R.id.ImageBaseView_vpFotos)).setAdapter(new FotosAdapter());
    }

    private class FotosAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mCaminhos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity comparison matches a page
            // to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bitmap is requested at the screen's pixel size, for example 1080 x 1920, and
            // FIT_CENTER fits it inside the page while keeping its proportions.
            DisplayMetrics tela = getResources().getDisplayMetrics();
            ImageView imageView = new ImageView(ImageBaseView.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(FuncoesUteis.getImagemRedimensionada(mCaminhos.get(position), tela.widthPixels, tela.heightPixels));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
