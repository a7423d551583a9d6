// Stand-in for the UI framework nl.quarara.esp: a message (translated) for the user, thrown to end the action.
package nl.quarara.esp.uiobjects;

public class UserMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserMessageException(String message) {
		super(message);
	}
}
