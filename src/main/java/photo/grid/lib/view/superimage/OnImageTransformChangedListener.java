/*
 * Declares the callbacks an image view uses to report post-applied scale changes and translation
 * offsets.
 */
package photo.grid.lib.view.superimage;

import android.graphics.PointF;
import android.view.View;

/**
 * 图片缩放移动监听器
 */
public interface OnImageTransformChangedListener {

    void scalePost(float scale);

    void scalePost(float scaleX, PointF point, View view);

    void translatePost(float x, float y);
}
