// Stand-in for Google Maps (play-services-maps): under Robolectric the real map never calls getMapAsync back (no Play services). Only the members the app calls; it draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding one {@link GoogleMap}. Its view is a plain, empty layout. It can be placed in
 * a layout with {@code <fragment android:name="com.google.android.gms.maps.SupportMapFragment">}.
 * {@link #getMapAsync(OnMapReadyCallback)} hands the map over on the main thread once the
 * fragment's view exists.
 */
public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : waiting) {
            postMapReady(callback);
        }
        waiting.clear();
    }

    /**
     * Hands the map to the callback on the main thread: soon if the fragment's view exists,
     * otherwise once it has been made. Must be called on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (getView() != null) {
            postMapReady(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GoogleMap googleMap = getMap();
                callback.onMapReady(googleMap);
                googleMap.onLoaded();
            }
        });
    }

    /** For the host: this fragment's map (made on first use), whether or not it was handed over yet. */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
