// Stand-in for Google Maps v2's SupportMapFragment (Play services is not served by the public
// registries): a support fragment with a plain empty view and a GoogleMap that keeps what it is
// given. No map is drawn.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

  private final GoogleMap map = new GoogleMap();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return new View(getActivity());
  }

  public GoogleMap getMap() {
    return map;
  }
}
