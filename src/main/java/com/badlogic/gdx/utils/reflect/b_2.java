/*
 * Static helpers that look up a class's constructor by parameter types and wrap the
 * java.lang.reflect result in Constructor. They turn SecurityException and NoSuchMethodException
 * into ReflectionException, so callers handle one checked type.
 */
package com.badlogic.gdx.utils.reflect;

public final class b_2 {
   public static Constructor getConstructor(Class type, Class... parameterTypes) throws ReflectionException {
      try {
         // Class.getConstructor matches only public constructors; an empty parameterTypes list
         // asks for the public no-argument one.
         return new Constructor(type.getConstructor(parameterTypes));
      } catch (SecurityException e) {
         throw new ReflectionException("Security violation occurred while getting constructor for class: '" + type.getName() + "'.", e);
      } catch (NoSuchMethodException e) {
         throw new ReflectionException("Constructor not found for class: " + type.getName(), e);
      }
   }

   public static String getSimpleName(Class type) {
      return type.getSimpleName();
   }

   public static Constructor getDeclaredConstructor(Class type, Class... parameterTypes) throws ReflectionException {
      try {
         // Unlike getConstructor, this finds constructors of any access level, but only those
         // declared by type itself.
         return new Constructor(type.getDeclaredConstructor(parameterTypes));
      } catch (SecurityException e) {
         throw new ReflectionException("Security violation while getting constructor for class: " + type.getName(), e);
      } catch (NoSuchMethodException e) {
         throw new ReflectionException("Constructor not found for class: " + type.getName(), e);
      }
   }
}
