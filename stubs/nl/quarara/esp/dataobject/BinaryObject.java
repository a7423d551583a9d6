// Stand-in for the UI framework nl.quarara.esp: bytes returned by an adapter method, sent to the browser as a file.
package nl.quarara.esp.dataobject;

public class BinaryObject extends DataObject {

	private static final long serialVersionUID = 1L;

	private final byte[] data;
	private final String mimeType;
	private String fileName;

	public BinaryObject(byte[] data, String mimeType, DataObject dataObject) {
		super(dataObject);
		this.data = data;
		this.mimeType = mimeType;
	}

	/** Sends the bytes as a download under this file name (else they are shown inline). */
	public void openSaveAsDialog(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getFileName() {
		return fileName;
	}
}
