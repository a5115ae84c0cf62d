// Stands in for the support-library class that compact-calendar-view 3.0.0 (built before AndroidX) calls; Jetifier would map it to androidx.core.view.GestureDetectorCompat.
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** The members CompactCalendarView uses, passed on to AndroidX's GestureDetectorCompat. */
public final class GestureDetectorCompat {

    private final androidx.core.view.GestureDetectorCompat mDetector;

    public GestureDetectorCompat(Context pContext, GestureDetector.OnGestureListener pListener) {
        mDetector = new androidx.core.view.GestureDetectorCompat(pContext, pListener);
    }

    public boolean onTouchEvent(MotionEvent pEvent) {
        return mDetector.onTouchEvent(pEvent);
    }
}
