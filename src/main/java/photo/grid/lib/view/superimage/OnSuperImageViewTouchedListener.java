package photo.grid.lib.view.superimage;

/**
 * 触摸监听器
 */
public interface OnSuperImageViewTouchedListener {

    /**
     * 触摸事件
     * @param isTouched 手指触摸标志
     * @param imageView self
     */
    void onTouching(boolean isTouched, SuperImageView imageView);
}
