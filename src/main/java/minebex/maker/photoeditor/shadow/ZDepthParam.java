package minebex.maker.photoeditor.shadow;

/**
 * Alpha, blur and offset of the two shadows ShadowPath draws.
 */
public class ZDepthParam {
    public int mAlphaTopShadow;
    public int mAlphaBottomShadow;
    public float mBlurTopShadowPx;
    public float mBlurBottomShadowPx;
    public float mOffsetYTopShadowPx;
    public float mOffsetYBottomShadowPx;
}
