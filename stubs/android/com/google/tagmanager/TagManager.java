// Stand-in for Google Tag Manager's TagManager (Play services is not served by the public
// registries): one instance per application, holding its DataLayer. No tags are fired.
package com.google.tagmanager;

import android.content.Context;

public class TagManager {

  private static TagManager instance;

  private final Context context;
  private final DataLayer dataLayer = new DataLayer();

  private TagManager(Context context) {
    this.context = context;
  }

  /**
   * The instance for context's application; a new application gets a new (empty) instance.
   */
  public static synchronized TagManager getInstance(Context context) {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    if (instance == null || instance.context != app) {
      instance = new TagManager(app);
    }
    return instance;
  }

  public DataLayer getDataLayer() {
    return dataLayer;
  }
}
