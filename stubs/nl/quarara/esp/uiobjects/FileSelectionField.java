// Stand-in for the esp UI framework: a file upload input (the page form is sent as multipart/form-data).
package nl.quarara.esp.uiobjects;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.http.Part;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;

/** Its value is the name of the file sent with the last form; the content is kept with it. */
public class FileSelectionField extends InputComponent {
	private static final long serialVersionUID = 1L;

	private transient byte[] content;

	public FileSelectionField(String label) {
		setLabel(label);
	}

	/** The bytes of the file sent with the form of this request (null when none was sent). */
	public byte[] getFileContent(DataObject dataObject) throws Exception {
		return content;
	}

	public String getFileName() {
		return getValue();
	}

	/** Takes the file part of this input from a multipart request; a form without it leaves the field as it is. */
	public boolean readPostedValue(HttpDataObject dataObject) throws Exception {
		Part part;
		try {
			part = dataObject.getRequest().getPart(getId());
		} catch (Exception e) {
			part = null;
		}
		if (part == null || isReadonly()) {
			return false;
		}
		String name = part.getSubmittedFileName() == null ? "" : part.getSubmittedFileName();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = part.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		content = name.length() == 0 ? null : bytes.toByteArray();
		boolean changed = !name.equals(getValue());
		value = name;
		return changed;
	}

	protected void renderInput(RenderContext rc) throws Exception {
		rc.setMultipart();
		rc.append("<input type=\"file\" name=\"").append(rc.register(this)).append('"').append(rc.attributes(this, null)).append(">");
	}
}
