package com.talvavio.library.utility;

import java.lang.reflect.Method;

/**
 * Reflective calls of methods that may not exist on the running platform.
 */
public class ReflectionUtils {

	private static final String LOG_TAG = ReflectionUtils.class.getSimpleName();

	/**
	 * allow only static invocation
	 */
	private ReflectionUtils() {
	}

	/**
	 * Calls the public method of the given name and parameter types on the object.
	 * 
	 * @return the method's result, or null when the method is missing or the call fails
	 */
	public static Object tryInvoke(Object target, String methodName, Class<?>[] argTypes, Object[] args) {
		try {
			Method method = target.getClass().getMethod(methodName, argTypes);
			return method.invoke(target, args);
		} catch (Exception e) {
			Debuglog.d(LOG_TAG, "tryInvoke " + methodName + " failed: " + e);
			return null;
		}
	}
}
