package photo.grid.lib.collage.create;

import android.graphics.Rect;

import java.util.List;

import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.PuzzleExtras;

public interface LayoutBuilder {

    void setPuzzleExtras(PuzzleExtras puzzleExtras);

    /**
     * 构建一个主图片布局
     *
     * @param name       图片布局名称
     * @param rect       图片布局的初始位置，使用布局坐标系，构建时换算为屏幕坐标
     * @param imageExtra 图片布局的附加配置
     */
    void buildLayout(String name, Rect rect, ImageExtras imageExtra);

    /**
     * 构建水平控制
     *
     * @param name 控制名称
     * @param rect 控制的初始位置，使用布局坐标系，构建时换算为屏幕坐标
     */
    void buildHorizontalControl(String name, Rect rect);

    /**
     * 构建竖直控制
     *
     * @param name 控制名称
     * @param rect 控制的初始位置，使用布局坐标系，构建时换算为屏幕坐标
     */
    void buildVerticalControl(String name, Rect rect);

    /**
     * 构建倾斜控制
     *
     * @param name     控制名称
     * @param rect     控制的初始位置，使用布局坐标系，构建时换算为屏幕坐标
     * @param lineName 所控制的公共线名称
     */
    void buildTiltControl(String name, Rect rect, String lineName);

    /**
     * Builds a line shared by instance among layouts. minBorder and maxBorder are given in layout
     * units.
     */
    void buildPublicLine(String name, Rect rect, boolean isBorderFromY, float minBorder, float maxBorder);

    /**
     * Builds a line that each referencing layout receives as its own clone.
     */
    void buildPrivateLine(String name, Rect rect);

    /**
     * 为垂直控制做准备
     * 告诉垂直控制它的左右布局是哪些
     *
     * @param name         垂直控制名称
     * @param leftLayout   左面布局名称数组
     * @param rightLayout  右面布局名称数组
     */
    void buildVerticalBinding(String name, List<String> leftLayout, List<String> rightLayout);

    /**
     * Tells a horizontal control which layouts lie above and below it. Names are resolved among
     * built layouts and controls.
     */
    void buildHorizontalBinding(String name, List<String> topLayout, List<String> bottomLayout);
}
