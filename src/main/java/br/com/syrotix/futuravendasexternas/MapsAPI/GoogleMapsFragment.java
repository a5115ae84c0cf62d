/*
 * A map fragment that reports touches to an optional listener by laying a transparent, full-size
 * TouchableWrapper over the map view. The wrapper sees each touch first in dispatchTouchEvent and
 * calls the listener on press and release. It then passes the event on unchanged, so the map
 * underneath still gets every gesture.
 */
package br.com.syrotix.futuravendasexternas.MapsAPI;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class GoogleMapsFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The wrapper is added as the last child with -1 (MATCH_PARENT) width and height, so it
        // covers the whole map and gets touches before the map does.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) view).addView(frameLayout,  new ViewGroup.LayoutParams(-1, -1));

        return view;
    }

    public void setListener(OnTouchListener onTouchListener) {
        mListener = onTouchListener;
    }

    public interface OnTouchListener {
        public abstract void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {

        /**
         * Constructors
         */
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // With no listener set, the event passes straight through.
            if (mListener == null) {
                return super.dispatchTouchEvent(event);
            }

            // Both ACTION_DOWN and ACTION_UP call onTouch, so a single tap fires it twice; moves
            // and other actions do not.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;

                default:
                    break;
            }

            return super.dispatchTouchEvent(event);
        }
    }
}
