// Stand-in for Google Maps v2's BitmapDescriptor (Play services is not served by the public
// registries): names the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

  private final int resourceId;

  BitmapDescriptor(int resourceId) {
    this.resourceId = resourceId;
  }

  public int getResourceId() {
    return resourceId;
  }
}
