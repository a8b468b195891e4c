// Stand-in for Google Maps v2's GoogleMap (Play services is not served by the public
// registries): keeps the last camera position and the markers it is given, for tests to read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

  private final UiSettings uiSettings = new UiSettings();
  private final List<MarkerOptions> markers = new ArrayList<>();
  private LatLng cameraTarget;
  private float cameraZoom;

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void moveCamera(CameraUpdate update) {
    cameraTarget = update.target;
    cameraZoom = update.zoom;
  }

  public void addMarker(MarkerOptions options) {
    markers.add(options);
  }

  /** The camera target last moved to, or null. */
  public LatLng getCameraTarget() {
    return cameraTarget;
  }

  /** The zoom last moved to, or 0. */
  public float getCameraZoom() {
    return cameraZoom;
  }

  /** The markers added, in order. */
  public List<MarkerOptions> getMarkers() {
    return Collections.unmodifiableList(markers);
  }
}
