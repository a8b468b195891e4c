// Stand-in for Google Tag Manager's DataLayer (Play services is not served by the public
// registries): keeps every map pushed, in order, for tests to read.
package com.google.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

  private final List<Map<String, Object>> pushed = new ArrayList<>();

  DataLayer() {
  }

  /**
   * Pairs of key and value, e.g. mapOf("event", "openScreen", "screenName", path).
   */
  public static Map<String, Object> mapOf(Object... keysAndValues) {
    if (keysAndValues.length % 2 != 0) {
      throw new IllegalArgumentException("mapOf needs an even number of arguments");
    }
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
    }
    return map;
  }

  public synchronized void push(Map<String, Object> update) {
    pushed.add(Collections.unmodifiableMap(new HashMap<>(update)));
  }

  /** Every map pushed so far, oldest first. */
  public synchronized List<Map<String, Object>> getPushed() {
    return new ArrayList<>(pushed);
  }
}
