// Stand-in for Google Maps v2's UiSettings (Play services is not served by the public
// registries): takes the flags the app sets; there is no map to apply them to.
package com.google.android.gms.maps;

public class UiSettings {

  public void setZoomControlsEnabled(boolean enabled) {
  }

  public void setAllGesturesEnabled(boolean enabled) {
  }
}
