// Stand-in for Google Maps v2's LatLng (Play services is not served by the public registries):
// a latitude and longitude in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

  public final double latitude;
  public final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
