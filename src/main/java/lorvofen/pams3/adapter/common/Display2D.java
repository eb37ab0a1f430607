package lorvofen.pams3.adapter.common;

/**
 * 
 * 2D display of a simulator, written as a PNG file
 *
 */
public class Display2D {

	private String file;

	public Display2D(String file) {
		this.file = file;
	}

	/**
	 * @return the path of the PNG file
	 */
	public String getFile() {
		return file;
	}
}
