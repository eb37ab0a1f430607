package lorvofen.pams3.common;

/**
 * 
 * Settings shared by PAMS and its drivers
 *
 */
public class Globals {

	/**
	 * Folder where the drivers write the snapshots of their views
	 */
	public static String IMAGES_PATH = ".";
}
