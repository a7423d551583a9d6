/*
 * Captures a local or IFS file for listing: its name, directory flag, modification date, HH:mm:ss
 * time, size in kilobytes, and the short name and user that ReportFileHelper takes from the name.
 * All values are read once in the constructor. Only the local-file constructor keeps the File, so
 * getFile returns null for IFS files.
 */
package nl.quarara.dwh;

import com.ibm.as400.access.IFSFile;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class ReportFile implements Serializable {
	private static final long serialVersionUID = 6834657275870715013L;

	private String name;
	private String shortName;
	private long size;
	private Date date;
	private String time;
	private boolean directory;
	private String user;
	private File file;
	
	
	public ReportFile(File file) throws Exception {
		this.file = file;
		directory = file.isDirectory();
		name = file.getName();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(file.lastModified());
		date = cal.getTime();
		time = getTime(date);
		// The size rounds up to whole kilobytes, e.g. 1 byte gives 1, 2049 bytes give 3 and an
		// empty file gives 0.
		size = new BigDecimal(file.length()).divide(new BigDecimal(1024),0,BigDecimal.ROUND_UP).longValue();//in KB
		// result[0] is the name without its user and timestamp parts; result[1] is the user, or
		// null when the name has no ';'.
		String[] result = ReportFileHelper.getDetailsFromFileName(name);
		shortName = result[0];
		user = result[1];
	}

	
	public ReportFile(IFSFile ifsFile) throws Exception {
		name = ifsFile.getName();
		directory = ifsFile.isDirectory();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ifsFile.lastModified());
		date = cal.getTime();
		time = getTime(date);
		size = new BigDecimal(ifsFile.length()).divide(new BigDecimal(1024),0,BigDecimal.ROUND_UP).longValue();//in KB
		String[] result = ReportFileHelper.getDetailsFromFileName(name);
		shortName = result[0];
		user = result[1];
	}

	
	private String getTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		StringBuffer sb = new StringBuffer();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Each part is padded to two digits, e.g. 9:05:03 becomes "09:05:03".
		if (hour < 10)
			sb.append("0");
		sb.append(hour);
		sb.append(':');
		int minute = cal.get(Calendar.MINUTE);
		if (minute < 10)
			sb.append("0");
		sb.append(minute);
		sb.append(':');
		int second = cal.get(Calendar.SECOND);
		if (second < 10)
			sb.append("0");
		sb.append(second);
		return sb.toString();
	}


	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}


	public long getSize() {
		return size;
	}

	
	public String getTime() {
		return time;
	}


	public String getShortName() {
		return shortName;
	}


	public File getFile() {
		return file;
	}


	public boolean getDirectory() {
		return directory;
	}


	public String getUser() {
		return user;
	}
}
