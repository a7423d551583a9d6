// Stand-in for the esp UI framework: reads the column values of table rows through JavaBean getters.
package nl.quarara.esp.util;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Column value provider for tables: column "dBLevel" is read with getDBLevel() (or isDBLevel()) of
 * the row object. Subclasses add virtual columns by overriding getType and getValue.
 */
public class CommonObjectDataReader implements Serializable {
	private static final long serialVersionUID = 1L;

	private Class<?> objectClass;

	public CommonObjectDataReader(Class<?> objectClass) throws Exception {
		this.objectClass = objectClass;
	}

	public Class<?> getType(String column) throws Exception {
		Method getter = getter(objectClass, column);
		if (getter == null) {
			throw new NoSuchMethodException("No getter for " + column + " in " + objectClass.getName());
		}
		return getter.getReturnType();
	}

	public Object getValue(Object object, String column) throws Exception {
		if (object == null) {
			return null;
		}
		Method getter = getter(objectClass, column);
		if (getter == null || !getter.getDeclaringClass().isInstance(object)) {
			getter = getter(object.getClass(), column);
		}
		if (getter == null) {
			throw new NoSuchMethodException("No getter for " + column + " in " + object.getClass().getName());
		}
		return getter.invoke(object);
	}

	/** The public getter of a property (getX or isX), or null. */
	public static Method getter(Class<?> type, String property) {
		String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method method = type.getMethod(prefix + name);
				if (!Void.TYPE.equals(method.getReturnType())) {
					method.setAccessible(true);
					return method;
				}
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (SecurityException e) {
				// try the next form
			}
		}
		return null;
	}
}
