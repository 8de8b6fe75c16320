package photo.grid.lib.packages;

/**
 * Package names of other apps the share and settings screens hand over to.
 */
public class OtherAppPackages {

    public static final String instagramPackage = "com.instagram.android";
    public static final String twitterPackage = "com.twitter.android";
    public static final String whatsappPackage = "com.whatsapp";
    public static final String squarequick = AppPackages.SquareQuickPackage;
}
