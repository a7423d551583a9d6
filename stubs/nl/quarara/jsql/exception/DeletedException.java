// Stand-in for the jsql persistence library: thrown when the row of a business object is gone.
package nl.quarara.jsql.exception;

public class DeletedException extends JSQLException {
	private static final long serialVersionUID = 1L;

	public DeletedException(String message) {
		super(message);
	}
}
