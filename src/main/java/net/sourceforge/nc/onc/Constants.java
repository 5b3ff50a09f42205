package net.sourceforge.nc.onc;

import net.sourceforge.nc.onc.data.Bullet;

/**
 * A class that provides constants to be used across a range
 * of other classes. These constants involve the names of files
 * (including file extensions used), the name of the application,
 * the font name, and the default bullets to be used in the
 * application.
 *
 */
public interface Constants {
	
	/** The name of the font to use for the application */
	public static final String FONT_NAME = "Times New Roman";
	
	/** The extension that is used for the program's serialized files */
	public static final String FILE_EXTENSION = ".ono";
	
	/** The extension that is used for the program's human-readable files */
	public static final String HUMAN_READABLE_EXTENSION = ".txt";
	
	/** The name of the application */
	public static final String APP_NAME = "Outline Notes Creator";
	
	/** The default bullets that will be used */
	public static final Bullet[] DEFAULT_BULLETS = {Bullet.UC_ROMAN, Bullet.UC_ALPHA,
		Bullet.NUMBER, Bullet.LC_ALPHA, Bullet.LC_ROMAN};
	
}
