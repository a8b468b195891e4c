// Stand-in for coredroid's DirtyableCoreObject (not served by any registry): a state object
// that marks itself changed with dirty(). When isPersistent() is true and the object is held in
// CoreApplication.getState(), a change marked this way is saved (see CoreState).
package com.coredroid.core;

public abstract class DirtyableCoreObject {

  // transient: never written with the object itself.
  private transient volatile boolean changed;

  /**
   * Marks the object changed and asks the state to save it. The save runs later (on the main
   * looper, or at the next CoreState get/set), so a setter may call this before assigning.
   */
  public void dirty() {
    changed = true;
    CoreApplication.getState().saveLater();
  }

  /**
   * Whether the state keeps this object across process starts. False unless overridden.
   */
  public boolean isPersistent() {
    return false;
  }

  boolean takeChanged() {
    boolean result = changed;
    changed = false;
    return result;
  }
}
