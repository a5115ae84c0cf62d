/*
 * Wraps single Android framework calls in static methods: three construct platform objects, one
 * sets an EditorInfo field, and the rest forward to methods of a crop overlay, a RecyclerView and
 * a ViewPager2. No state is kept, and each method does one step, passing its arguments through
 * unchanged and returning what the framework returns.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.canhub.cropper.CropOverlayView;

import java.util.List;
import java.util.Map;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static /* synthetic */ MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * The map is handed to the framework constructor as is.
     */
    public static /* synthetic */ AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static /* synthetic */ List getSystemGestureExclusionRects(CropOverlayView cropOverlayView) {
        return cropOverlayView.getSystemGestureExclusionRects();
    }

    /**
     * The array reference itself is stored, so later changes the caller makes to that array show
     * through editorInfo.
     */
    public static /* synthetic */ void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * typedArray is only passed along, not recycled here, so the caller still owns it.
     */
    public static /* synthetic */ void saveRecyclerViewAttributeData(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static /* synthetic */ void saveViewPagerAttributeData(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Pairs with getSystemGestureExclusionRects above on the same overlay view.
     */
    public static /* synthetic */ void setSystemGestureExclusionRects(CropOverlayView cropOverlayView, List list) {
        cropOverlayView.setSystemGestureExclusionRects(list);
    }
}
