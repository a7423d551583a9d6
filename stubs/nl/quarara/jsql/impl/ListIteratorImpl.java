// Stand-in for the jsql persistence library: a list iterator over its own list; pointer is the cursor.
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A ListIterator over its own list, which is empty until add is called; last is the index remove
 * and set act on, and -1 after add or remove.
 */
@SuppressWarnings("rawtypes")
public class ListIteratorImpl implements ListIterator {

	private final List<Object> list = new ArrayList<Object>();
	/** The index of the element next() returns. */
	public int pointer;
	private int last = -1;

	public boolean hasNext() {
		return pointer < list.size();
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		last = pointer++;
		return list.get(last);
	}

	public boolean hasPrevious() {
		return pointer > 0;
	}

	public Object previous() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		last = --pointer;
		return list.get(last);
	}

	public int nextIndex() {
		return pointer;
	}

	public int previousIndex() {
		return pointer - 1;
	}

	public void remove() {
		if (last < 0) {
			throw new IllegalStateException();
		}
		list.remove(last);
		if (last < pointer) {
			pointer--;
		}
		last = -1;
	}

	public void set(Object o) {
		if (last < 0) {
			throw new IllegalStateException();
		}
		list.set(last, o);
	}

	public void add(Object o) {
		list.add(pointer++, o);
		last = -1;
	}
}
