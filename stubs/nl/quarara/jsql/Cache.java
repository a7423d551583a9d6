// Stand-in for the jsql persistence library: the store of loaded business objects, so that one row is one object.
package nl.quarara.jsql;

import java.util.Hashtable;

/**
 * Objects are kept under their hashCode(); a key string finds the object whose hash it gives
 * (the business objects hash exactly that string).
 */
public class Cache {

	private final Hashtable<Integer, Object> objects = new Hashtable<Integer, Object>();

	public Object get(Object key) {
		return objects.get(key.hashCode());
	}

	void put(Object object) {
		objects.put(object.hashCode(), object);
	}

	void remove(Object object) {
		objects.remove(object.hashCode(), object);
	}
}
