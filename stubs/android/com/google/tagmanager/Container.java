// Stand-in for Google Tag Manager's Container (Play services is not served by the public
// registries): a plain container that only knows its id.
package com.google.tagmanager;

public class Container {

  private final String containerId;

  Container(String containerId) {
    this.containerId = containerId;
  }

  public String getContainerId() {
    return containerId;
  }
}
