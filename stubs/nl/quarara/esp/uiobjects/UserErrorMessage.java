// Stand-in for the UI framework nl.quarara.esp: an error whose (translated) text is shown to the user.
package nl.quarara.esp.uiobjects;

public class UserErrorMessage extends Exception {

	private static final long serialVersionUID = 1L;

	public UserErrorMessage(String message) {
		super(message);
	}
}
