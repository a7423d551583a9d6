// Stand-in for the jsql persistence library: thrown when no row has the requested key.
package nl.quarara.jsql.exception;

public class FinderException extends JSQLException {
	private static final long serialVersionUID = 1L;

	public FinderException(String message) {
		super(message);
	}
}
