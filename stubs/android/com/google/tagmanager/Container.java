// Stand-in for Google Tag Manager's Container (Play services is not served by the public
// registries): a plain container; the app only keeps it.
package com.google.tagmanager;

public class Container {

  Container() {
  }
}
