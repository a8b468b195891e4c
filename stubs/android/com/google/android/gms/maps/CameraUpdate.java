// Stand-in for Google Maps v2's CameraUpdate (Play services is not served by the public
// registries): a target and a zoom, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

  final LatLng target;
  final float zoom;

  CameraUpdate(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
