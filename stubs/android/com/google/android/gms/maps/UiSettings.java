// Stand-in for Google Maps v2's UiSettings (Play services is not served by the public
// registries): keeps the flags it is given.
package com.google.android.gms.maps;

public class UiSettings {

  private boolean zoomControlsEnabled = true;
  private boolean allGesturesEnabled = true;

  public void setZoomControlsEnabled(boolean enabled) {
    zoomControlsEnabled = enabled;
  }

  public void setAllGesturesEnabled(boolean enabled) {
    allGesturesEnabled = enabled;
  }

  public boolean isZoomControlsEnabled() {
    return zoomControlsEnabled;
  }

  public boolean isAllGesturesEnabled() {
    return allGesturesEnabled;
  }
}
