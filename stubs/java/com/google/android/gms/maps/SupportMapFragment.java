/*
 * Stand-in for Google Maps (the real map needs the Play services app and its renderer): the
 * members this app calls, with no tiles or camera.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The map's fragment: its view holds one row per marker. */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout vista = new LinearLayout(getActivity());
        vista.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(vista);
        return vista;
    }

    /** Null until the fragment has its view, as with the real map before it is ready. */
    public GoogleMap getMap() {
        return map;
    }
}
