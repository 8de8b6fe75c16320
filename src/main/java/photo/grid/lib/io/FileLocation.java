package photo.grid.lib.io;

/**
 * Where to find the file
 * 
 */
public enum FileLocation {
	/**
	 * Load file from resources
	 */
	RESOURCE,

	/**
	 * Load file from assets
	 */
	ASSERT,

	/**
	 * Load file from sdcard
	 */
	SDCARD
}
