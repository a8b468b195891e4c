// Stand-in for coredroid's application state (not served by any registry): one object per
// class. Persistent objects (DirtyableCoreObject.isPersistent()) are written as Gson JSON to the
// SharedPreferences file "coredroid_state", one entry per class name, and read back on the first
// get() of their class after a restart.
package com.coredroid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class CoreState {

  public static final String PREFS_NAME = "coredroid_state";
  private static final String TAG = "CoreState";

  private final Map<Class<?>, Object> objects = new HashMap<>();
  private final SharedPreferences prefs;
  private final Handler handler;
  private final Gson gson;
  private boolean savePosted;

  /**
   * With a null context the state is kept in memory only.
   */
  CoreState(Context context) {
    prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    handler = context == null ? null : new Handler(Looper.getMainLooper());
    // Model objects point back at their parents; a reference to an object that is still being
    // written is left out instead of recursing. Fields holding a Class or Type are not data.
    gson = new GsonBuilder()
        .registerTypeAdapterFactory(new CycleGuard())
        .setExclusionStrategies(new SkipTypeFields())
        .create();
  }

  /**
   * The object held for cls, or the one saved for it before, or null.
   */
  public synchronized <T> T get(Class<T> cls) {
    saveChanged();
    if (!objects.containsKey(cls)) {
      Object loaded = load(cls);
      if (loaded != null) {
        objects.put(cls, loaded);
      }
    }
    return cls.cast(objects.get(cls));
  }

  /**
   * Holds value for cls; a persistent value is saved at once. Null removes it.
   */
  public synchronized void set(Class<?> cls, Object value) {
    saveChanged();
    if (value == null) {
      objects.remove(cls);
      if (prefs != null) {
        prefs.edit().remove(cls.getName()).commit();
      }
      return;
    }
    objects.put(cls, value);
    if (isPersistent(value)) {
      ((DirtyableCoreObject) value).takeChanged();
      write(Collections.<Class<?>, Object>singletonMap(cls, value));
    }
  }

  /**
   * Saves every persistent object now.
   */
  public synchronized void save() {
    Map<Class<?>, Object> toSave = new HashMap<>();
    for (Map.Entry<Class<?>, Object> e : objects.entrySet()) {
      if (isPersistent(e.getValue())) {
        ((DirtyableCoreObject) e.getValue()).takeChanged();
        toSave.put(e.getKey(), e.getValue());
      }
    }
    write(toSave);
  }

  /**
   * Called by dirty(): posts save() to the main looper, once until it has run. From another
   * thread it goes through the looper twice, so the caller's setter has finished by then.
   */
  void saveLater() {
    final Runnable run;
    synchronized (this) {
      if (handler == null || savePosted) {
        return;
      }
      savePosted = true;
      run = new Runnable() {
        @Override
        public void run() {
          synchronized (CoreState.this) {
            savePosted = false;
            save();
          }
        }
      };
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
      handler.post(run);
    } else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          handler.post(run);
        }
      });
    }
  }

  private void saveChanged() {
    Map<Class<?>, Object> toSave = new HashMap<>();
    for (Map.Entry<Class<?>, Object> e : objects.entrySet()) {
      if (isPersistent(e.getValue()) && ((DirtyableCoreObject) e.getValue()).takeChanged()) {
        toSave.put(e.getKey(), e.getValue());
      }
    }
    write(toSave);
  }

  private void write(Map<Class<?>, Object> toSave) {
    if (prefs == null || toSave.isEmpty()) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    for (Map.Entry<Class<?>, Object> e : toSave.entrySet()) {
      try {
        editor.putString(e.getKey().getName(), gson.toJson(e.getValue(), e.getKey()));
      } catch (RuntimeException ex) {
        Log.w(TAG, "Could not save " + e.getKey().getName(), ex);
      }
    }
    editor.commit();
  }

  private Object load(Class<?> cls) {
    String json = prefs == null ? null : prefs.getString(cls.getName(), null);
    if (json == null) {
      return null;
    }
    try {
      return gson.fromJson(json, cls);
    } catch (RuntimeException ex) {
      Log.w(TAG, "Could not read saved " + cls.getName(), ex);
      return null;
    }
  }

  private static boolean isPersistent(Object value) {
    return value instanceof DirtyableCoreObject && ((DirtyableCoreObject) value).isPersistent();
  }

  private static class SkipTypeFields implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes field) {
      return Type.class.isAssignableFrom(field.getDeclaredClass());
    }

    @Override
    public boolean shouldSkipClass(Class<?> cls) {
      return false;
    }
  }

  private static class CycleGuard implements TypeAdapterFactory {
    private final Set<Object> open = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      final TypeAdapter<T> inner = gson.getDelegateAdapter(this, type);
      return new TypeAdapter<T>() {
        @Override
        public void write(JsonWriter out, T value) throws IOException {
          if (value == null || !open.add(value)) {
            out.nullValue();
            return;
          }
          try {
            inner.write(out, value);
          } finally {
            open.remove(value);
          }
        }

        @Override
        public T read(JsonReader in) throws IOException {
          return inner.read(in);
        }
      };
    }
  }
}
