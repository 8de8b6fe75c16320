package minebex.maker.photoeditor.view;

/**
 * Told when the photos of a collage start and finish loading.
 */
public interface CollageImageLoadingListener {
    void startCollageImageLoad();

    void stopCollageImageLoad();
}
