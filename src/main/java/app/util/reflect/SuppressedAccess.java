/*
 * Looks up Throwable.addSuppressed(Throwable) once, by reflection, when the class is initialized.
 * addSuppressedMethod is left null when no public method of that name takes exactly one Throwable.
 */
package app.util.reflect;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuppressedAccess {
  /** Throwable.addSuppressed(Throwable), or null when the runtime has no such method. */
  public static final Method addSuppressedMethod;

  static {
    Method[] methods = Throwable.class.getMethods();
    Intrinsics.checkNotNull(methods);
    Method addSuppressed = null;
    for (Method method : methods) {
      if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
        Class[] parameterTypes = method.getParameterTypes();
        Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
        // A method with zero or several parameters maps to null here, so only the one-argument
        // overload can match.
        Object onlyParameter = parameterTypes.length == 1 ? parameterTypes[0] : null;
        if (Intrinsics.areEqual(onlyParameter, Throwable.class)) {
          addSuppressed = method;
          break;
        }
      }
    }
    addSuppressedMethod = addSuppressed;
    // getSuppressed is looked up but not stored.
    for (Method method : methods) {
      if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
        break;
      }
    }
  }
}
