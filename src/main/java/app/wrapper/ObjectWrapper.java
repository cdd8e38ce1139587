/*
 * Holds any one object inside a RemoteInterfaceBase created with a fixed interface descriptor
 * string.
 */
package app.wrapper;

import app.binder.RemoteInterfaceBase;

public final class ObjectWrapper extends RemoteInterfaceBase {
  public ObjectWrapper(Object object) {
    super("com.google.android.gms.dynamic.IObjectWrapper");
    wrapped = object;
  }

  public final Object wrapped;
}
