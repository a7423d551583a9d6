/*
 * Stand-in for the maker's WebSphereHelper (nl.quarara.websphere): the application server's log
 * folder is the folder the jeelog stand-in writes its log file to.
 */
package nl.quarara.websphere;

import nl.quarara.jeelog.Log;

public class WebSphereHelper {

	public String getLogFilePath() {
		return Log.getLogFolder().getPath();
	}
}
