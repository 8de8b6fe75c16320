/*
 * Declares an empty camera view class with no fields or methods.
 */
package photo.grid.lib.camera;

public class CameraView {
}
