package futura.android.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right in rows, starting a new row when the next item does not fit in
 * the width left; each row is as tall as its tallest item. It does not scroll: with auto-measure
 * on, the list takes the height of all its rows.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        int esquerda = getPaddingLeft();
        int direita = getWidth() - getPaddingRight();
        int x = esquerda;
        int y = getPaddingTop();
        int alturaLinha = 0;

        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int largura = getDecoratedMeasuredWidth(view);
            int altura = getDecoratedMeasuredHeight(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int larguraTotal = largura + lp.leftMargin + lp.rightMargin;

            // An item that does not fit goes to a new row, unless the row is still empty.
            if (x + larguraTotal > direita && x > esquerda) {
                x = esquerda;
                y += alturaLinha;
                alturaLinha = 0;
            }

            layoutDecorated(view, x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + largura, y + lp.topMargin + altura);
            x += larguraTotal;
            alturaLinha = Math.max(alturaLinha, altura + lp.topMargin + lp.bottomMargin);
        }
    }
}
