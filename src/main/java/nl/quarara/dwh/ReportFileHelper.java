/*
 * Builds, parses and handles report file names of the form name;user;millis.type in the IFS
 * directory "/home" plus the context name. getFileName produces such names and
 * getDetailsFromFileName splits them back. The listing, reading and deleting methods all resolve
 * paths in that directory through the connection of the logged-in user.
 */
package nl.quarara.dwh;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.util.AS400Enhanced;

public abstract class ReportFileHelper {


	public static String getFileName(String[] args, String fileName, String fileType) {
		String contextName = BatchJobHelper.getContextName(args);
		String user = BatchJobHelper.getUser(args);
		String pathName = "";
		if (contextName != null) {
			pathName = "/home"+ contextName +'/';
		}
		// E.g. a translated name "Report", user U, millis 1000 and type pdf give
		// "Report;U;1000.pdf" after the path.
		return pathName + LanguageHelper.getString("nl.quarara.dwh.language", fileName)
						+';'+ user
						+';'+ Calendar.getInstance().getTimeInMillis()
						+'.'+ fileType;
	}

	public static String[] getDetailsFromFileName(String fileName) {
		String[] result = new String[3];
		result[0] = fileName;
		try {
			// Trace: "Report;U;1000.pdf" gives i=6, j=8, result[1]="U", k=13 and
			// result[0]="Report.pdf". A name with only one ';' throws inside the try, which leaves
			// result[0] as the full name and result[1] null.
			int i = fileName.indexOf(';');
			if (i > -1) {
				int j = fileName.indexOf(';', i + 1);
				result[1] = fileName.substring(i + 1, j);
				int k = fileName.indexOf(".", j+1);
				result[0] = fileName.substring(0, i) + fileName.substring(k);
			}
		} catch (Exception e) {
			//DO nothing
		}
		return result;
	}


	public static List<?> getUserFiles(LoginHelper loginHelper) throws Exception {
		List<ReportFile> result = new ArrayList<ReportFile>();
		AS400Enhanced as400 = loginHelper.getAs400();
		IFSFile home = new IFSFile(as400, "/home"+ Constants.getContextName());
		String[] files = home.list();
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				IFSFile ifsFile = new IFSFile(as400, home, files[i]);
				ReportFile reportFile = new ReportFile(ifsFile);
				// Keeps only files whose user part equals the login user; names without that part
				// have a null user and are skipped.
				if (loginHelper.getUser().equals(reportFile.getUser())) {
					result.add(new ReportFile(ifsFile));
				}
			}
			return result;
		} else {
			return result;
		}
	}
	
	
	public static List<?> getFiles(LoginHelper loginHelper) throws Exception {
		List<ReportFile> result = new ArrayList<ReportFile>();
		AS400Enhanced as400 = loginHelper.getAs400();
		IFSFile home = new IFSFile(as400, "/home"+ Constants.getContextName());
		String[] files = home.list();
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				IFSFile ifsFile = new IFSFile(as400, home, files[i]);
				result.add(new ReportFile(ifsFile));
			}
			return result;
		} else {
			return result;
		}
	}


	public static byte[] getBytes(LoginHelper loginHelper, String fileName) throws Exception {
		IFSFileInputStream stream = new IFSFileInputStream(loginHelper.getAs400(), getHomePath(fileName));
		try {
			byte[] data = new byte[stream.available()];
			stream.read(data);
			return data;
		} finally {
			stream.close();
		}
	}
	
	
	public static boolean delete(LoginHelper loginHelper, String fileName) throws Exception {
		return (new IFSFile(loginHelper.getAs400(), getHomePath(fileName))).delete();
	}


	private static String getHomePath(String fileName) {
		if (fileName != null) {
			// The name is split on both / and \, and any segment equal to ".." throws
			// IllegalArgumentException before a path is built.
			for (String segment : fileName.split("[/\\\\]")) {
				if ("..".equals(segment))
					throw new IllegalArgumentException(fileName);
			}
		}
		return "/home"+ Constants.getContextName() +'/'+ fileName;
	}
}
