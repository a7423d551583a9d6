/*
 * Defines the application identifier "dwh" as a public constant.
 */
package nl.quarara.dwh;

public class ApplicationConstants {

	public static final String APPLICATION = "dwh";
}
