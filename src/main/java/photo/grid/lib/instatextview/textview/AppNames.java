/*
 * Maps an Android package name to an app display name through a fixed chain of exact string
 * comparisons against the constants declared here, returning "demostudio" for any package that
 * matches none of them.
 */
package photo.grid.lib.instatextview.textview;

public class AppNames {
    public static final String CollagePhotoMaker = "Collage Photo Maker";

    /**
     * Returned for the club.magicphoto.bananacam package.
     */
    public static final String Bananacam = "Look Me";
    public static final String SquickQuick = "Square Quick";
    public static final String FotoCollage = "Photo Collage";
    public static final String QuickSquare = "Insta Square";
    public static final String CollageMaker = "Collage Maker";


    public static String getAppName(String packageName){


        // Fallback that is returned unchanged when no branch below matches.
        String appName = "demostudio";

        // equals is called on the argument, so a null packageName throws NullPointerException, and
        // matching is case-sensitive.
        if(packageName.equals("minebex.maker.photoeditor")){

            appName = CollagePhotoMaker;

        }else if(packageName.equals("club.magicphoto.squarequicknew")){

            appName = SquickQuick;

        }else if(packageName.equals("club.magicphoto.bananacam")){
            appName = Bananacam;

        }else if(packageName.equals("photo.grid.fotocollage")){

            appName = FotoCollage;
        }else if(packageName.equals("club.magicphoto.quicksquare")){

            appName = QuickSquare;
        }else if(packageName.equals("minebex.maker.photoeditormaker")){

            // Similar packages give different names: minebex.maker.photoeditor yields "Collage
            // Photo Maker", while this one yields "Collage Maker".
            appName = CollageMaker;
        }

        return appName;

    }


}
