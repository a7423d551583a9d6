// Stand-in for the jsql persistence library: the list the managers return; it can be fixed against change.
package nl.quarara.jsql.impl;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ArrayListImpl extends ArrayList {
	private static final long serialVersionUID = 1L;

	private boolean fixed;

	/** From now on the list cannot change. */
	public void fixate() {
		fixed = true;
	}

	/** A changeable copy. */
	public ArrayList getBaseCopy() {
		return new ArrayList(this);
	}

	private void check() {
		if (fixed) {
			throw new UnsupportedOperationException("List is fixed");
		}
	}

	public boolean add(Object o) {
		check();
		return super.add(o);
	}

	public Object remove(int index) {
		check();
		return super.remove(index);
	}

	public boolean remove(Object o) {
		check();
		return super.remove(o);
	}

	public Object set(int index, Object o) {
		check();
		return super.set(index, o);
	}

	public void clear() {
		check();
		super.clear();
	}
}
