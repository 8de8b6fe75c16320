/*
 * Holds package names and launch activity class names for several related apps, and maps a package
 * name to a short label string.
 */
package photo.grid.lib.packages;

public class AppPackages {
	
    /**
     * Some start constants are built by appending an activity path to their package constant,
     * while others are written out in full.
     */
    public static final String CollageMakerPackage = "minebex.maker.photoeditormaker";
    public static final String CollageMakerStartPackage = CollageMakerPackage 
            + ".activity.HomeActivity";
	
	public static final String CollageQuickPackage = "minebex.maker.photoeditor";
	public static final String CollageQuickStartPage = CollageQuickPackage
					+ ".activity.HomeActivity";
	public static final String QuickSquarePackage = "club.magicphoto.quicksquare";
	public static final String QuickSquareNewPackage = "photo.grid.quicksquarenew";
	/**
	 * This activity sits under a package prefix that matches none of the package constants here,
	 * so it cannot be built by concatenation the way the collage start names are.
	 */
	public static final String QuickSquareStartPackage = "photo.grid.squarequick.activity.HomeActivity";
	public static final String BananaCamStartPage = "club.magicphoto.bananacam.activity.CameraActivity";
	public static final String BananaCam = "club.magicphoto.bananacam";

	public static final String SquareQuickPackage = "club.magicphoto.squarequicknew";
	public static final String SquareQuickStartPage = "photo.grid.squarequick.activity.LoadingActivity";
	public static final String SquareQuickNoPro = "com.cmstudio.squarequick";

	public static final String FotoCollagePackage = "photo.grid.fotocollage";
	public static final String FotoCollageStartPage = FotoCollagePackage
					+ ".activity.HomeActivity";
	public static final String VideoCutPackage = "photo.grid.videomaster";
	public static final String VideoCutStartPackage = VideoCutPackage
					+ ".activity.HomeActivity";

	
	/**
	 * packname must not be null, since equals is called on it; it is compared with string
	 * literals, not the constants above, so renaming a constant does not change the mapping.
	 */
	public static String getAppName(String packname) {
		String app = "charmingapps";
		// Matching uses exact equals, so one package name that extends another with extra letters
		// never matches the shorter one's branch; each of the eight names gets its own label.
		if (packname.equals("minebex.maker.photoeditor"))
			app = "CollagePhotoMaker";
		else if (packname.equals("club.magicphoto.squarequicknew"))
			app = "squarequick";
		else if (packname.equals("club.magicphoto.bananacam"))
			app = "lookme";
		else if (packname.equals("photo.grid.fotocollage"))
			app = "minebex";
		else if (packname.equals("photo.grid.videomaster"))
			app = "VideoCut";
		else if (packname.equals("club.magicphoto.quicksquare"))
			app = "quicksquare";
		else if (packname.equals("minebex.maker.photoeditormaker"))
			app = "collagemaker";
	    else if (packname.equals("photo.grid.quicksquarenew"))
            app = "quicksquarenew";

		// Any name not listed, such as the no-pro square package, falls through to the default
		// label set at the top.
		return app;
	}
}
