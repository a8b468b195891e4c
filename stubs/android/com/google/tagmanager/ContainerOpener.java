// Stand-in for Google Tag Manager's ContainerOpener (Play services is not served by the public
// registries): hands a Container for the id to the notifier at once, on the calling thread.
package com.google.tagmanager;

public final class ContainerOpener {

  public enum OpenType {
    PREFER_NON_DEFAULT
  }

  public interface Notifier {
    void containerAvailable(Container container);
  }

  private ContainerOpener() {
  }

  public static void openContainer(TagManager tagManager, String containerId, OpenType openType,
      Long timeoutMillis, Notifier notifier) {
    if (notifier != null) {
      notifier.containerAvailable(new Container());
    }
  }
}
