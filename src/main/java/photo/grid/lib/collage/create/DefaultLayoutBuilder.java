/*
 * Builds one collage puzzle from a stream of build calls, turning each rectangle from layout
 * coordinates into screen coordinates and adding the resulting image layouts, control layouts and
 * lines to a single LayoutPuzzle. Lines are kept in two lists, public and private, and later calls
 * look lines up by name in these lists, so lines must be built before the image layouts, tilt
 * controls and change handlers that name them. Bindings search by name through the image layouts
 * and controls already added, so they must come after those build calls. getResult is meant to be
 * called last, because it copies the accumulated minimum relative size into the puzzle.
 */
package photo.grid.lib.collage.create;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import photo.grid.lib.collage.CircularDrawExecutor;
import photo.grid.lib.collage.CollageConfig;
import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.MaskDrawExecutor;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.SvgPathParser;
import photo.grid.lib.collage.core.ChangeLineHandler;
import photo.grid.lib.collage.core.HorizontalControlLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LayoutBase;
import photo.grid.lib.collage.core.LayoutLine;
import photo.grid.lib.collage.core.LinePathImageLayout;
import photo.grid.lib.collage.core.ShapeMaskHolder;
import photo.grid.lib.collage.core.ShapePathImageLayout;
import photo.grid.lib.collage.core.TiltControlLayout;
import photo.grid.lib.collage.core.VerticalControlLayout;

public class DefaultLayoutBuilder implements LayoutBuilder {
    /**
     * Used to read assets and to reach the CollageConfig singleton that does every
     * layout-to-screen conversion.
     */
    private Context context;
    /**
     * Single result object that every build call adds to and that getResult returns; one builder
     * produces one puzzle.
     */
    private LayoutPuzzle layoutPuzzle;
    /**
     * Lines shared between layouts: lookups hand out the same instance, so moving one moves it for
     * every layout that holds it. Stays null until the first buildPublicLine call.
     */
    private List<LayoutLine> publicLines;
    /**
     * Template lines that are cloned whenever a layout or change handler needs one, so each user
     * gets its own copy. Stays null until the first buildPrivateLine call.
     */
    private List<LayoutLine> privateLines;

    /**
     * Smallest width or height, in layout units, seen over all image rectangles; it starts at the
     * full layout size and only shrinks.
     */
    private float minRelativelySize = CollageConfig.LayoutSize;

    public DefaultLayoutBuilder(Context context) {
        this.context = context;
        layoutPuzzle = new LayoutPuzzle();
    }

    @Override
    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
        layoutPuzzle.setPuzzleExtras(puzzleExtras);
    }

    @Override
    public void buildLayout(String name, Rect rect, ImageExtras imageExtras) {
        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        //所有的layout都是相对坐标，所以这里计算宽高最小的投影
        minRelativelySize = Math.min(rect.width(), minRelativelySize);
        // Taken before conversion, so the minimum stays in layout units. Example: image rects of
        // 400x600 and 300x500 leave 300, provided 300 is below the starting layout size.
        minRelativelySize = Math.min(rect.height(), minRelativelySize);

        rect.left = (int) collageConfig.layout2screen(rect.left);
        rect.right = (int) collageConfig.layout2screen(rect.right);
        rect.top = (int) collageConfig.layout2screen(rect.top);
        rect.bottom = (int) collageConfig.layout2screen(rect.bottom);

        ImageLayout imageLayout;
        // Three kinds of layout: a shape-masked layout when the mask type is "shape", a
        // line-bounded layout for any other mask type, and a plain ImageLayout when there is no
        // path mask.
        if (imageExtras.isPathMaskFlag()) {
            if ("shape".equals(imageExtras.getPathMaskType())) {
                ShapePathImageLayout shapeLayout = new ShapePathImageLayout(context);
                shapeLayout.setName(name);
                parsePathData(imageExtras, shapeLayout, rect);
                imageLayout = shapeLayout;
            } else {
                //line
                LinePathImageLayout layout = new LinePathImageLayout(context);
                layout.setName(name);
                // The line order is a comma-separated list of line names; each name is looked up
                // first among public lines, then among private ones.
                String[] lineorder = imageExtras.getLineOrder().split(",");
                List<LayoutLine> layoutLines = new ArrayList<>();
                for (String lineName : lineorder) {
                    // A probe line carrying only the name, found through indexOf and therefore
                    // through LayoutLine's equals; its coordinates play no part in the lookup.
                    LayoutLine testLine = new LayoutLine(lineName, 0, 0, 0, 0);
                    // Requires buildPublicLine to have been called before, since publicLines is
                    // created there.
                    int publicIndex = publicLines.indexOf(testLine);
                    if (publicIndex != -1) {
                        // Public lines are added as the shared instance, so this layout follows
                        // any move of that line.
                        layoutLines.add(publicLines.get(publicIndex));
                    } else {
                        int privateIndex = privateLines.indexOf(testLine);
                        if (privateIndex != -1) {
                            try {
                                // Private lines are cloned so that changes to this layout's copy
                                // do not reach other layouts. If cloning fails, or the name
                                // matches no line at all, the name is skipped and the list is
                                // shorter than the order string.
                                layoutLines.add(privateLines.get(privateIndex).clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Handlers are built after the lines are resolved but are independent of
                // layoutLines; they resolve their own lines from the builder lists.
                List<ChangeLineHandler> handlers = getLineHandlers(layout, imageExtras);
                layout.setLineList(layoutLines);
                layout.setHandlers(handlers);
                layout.setPaddingOrientation(getPaddingOrientationMap(imageExtras));
                imageLayout = layout;
            }
        } else {
            imageLayout = new ImageLayout(context);
        }
        // When both the circular and the mask flags are set, setLayoutDraw is called twice and the
        // mask executor is the one passed last.
        if (imageExtras.isCircular()) {
            imageLayout.setLayoutDraw(new CircularDrawExecutor(imageLayout));
        }
        if (imageExtras.isMaskLayout()) {
            MaskDrawExecutor drawExecutor = new MaskDrawExecutor(imageLayout, imageExtras.getMaskPath());
            imageLayout.setLayoutDraw(drawExecutor);
        }

        // The location is set after conversion, so it is in screen coordinates.
        imageLayout.setLocationRect(new RectF(rect));
        // Set again for every kind, so plain ImageLayouts also get a name for later binding
        // lookups.
        imageLayout.setName(name);
        imageLayout.setLayoutPuzzle(layoutPuzzle);
        imageLayout.setImageExtras(imageExtras);
        layoutPuzzle.addImageLayout(imageLayout);
    }

    @Override
    public void buildHorizontalControl(String name, Rect rect) {
        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        rect.left = (int) collageConfig.layout2screen(rect.left);
        rect.right = (int) collageConfig.layout2screen(rect.right);
        // Only top and bottom are widened, giving a thin horizontal control a taller hit area;
        // left and right stay as given.
        rect.top = (int) collageConfig.layout2screen(rect.top - CollageConfig.TouchOffset);
        rect.bottom = (int) collageConfig.layout2screen(rect.bottom + CollageConfig.TouchOffset);

        HorizontalControlLayout hLayout = new HorizontalControlLayout();
        hLayout.setName(name);
        hLayout.setLocationRect(new RectF(rect));
        layoutPuzzle.addHorizontalControlLayout(hLayout);
    }

    @Override
    public void buildVerticalControl(String name, Rect rect) {
        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        // Mirrors the horizontal case: only left and right are widened, making a thin vertical
        // control easier to grab.
        rect.left = (int) collageConfig.layout2screen(rect.left - CollageConfig.TouchOffset);
        rect.right = (int) collageConfig.layout2screen(rect.right + CollageConfig.TouchOffset);
        rect.top = (int) collageConfig.layout2screen(rect.top);
        rect.bottom = (int) collageConfig.layout2screen(rect.bottom);

        VerticalControlLayout vLayout = new VerticalControlLayout();
        vLayout.setName(name);
        vLayout.setLocationRect(new RectF(rect));
        layoutPuzzle.addVerticalControlLayout(vLayout);
    }

    @Override
    public void buildTiltControl(String name, Rect rect, String lineName) {
        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        rect.left = (int) collageConfig.layout2screen(rect.left);
        rect.right = (int) collageConfig.layout2screen(rect.right);
        rect.top = (int) collageConfig.layout2screen(rect.top);
        rect.bottom = (int) collageConfig.layout2screen(rect.bottom);

        TiltControlLayout tLayout = new TiltControlLayout();
        tLayout.setName(name);
        tLayout.setLocationRect(new RectF(rect));
        // lineName must name a public line already built; private lines are not searched here.
        int index = publicLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0));
        tLayout.setLine(publicLines.get(index));
        layoutPuzzle.addTiltControlLayout(tLayout);
    }

    @Override
    public void buildPublicLine(String name, Rect rect, boolean isBorderFromY, float minBorder, float maxBorder) {

        if (publicLines == null) {
            publicLines = new ArrayList<>();
        }
        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        rect.left = (int) collageConfig.layout2screen(rect.left);
        rect.right = (int) collageConfig.layout2screen(rect.right);
        rect.top = (int) collageConfig.layout2screen(rect.top);
        rect.bottom = (int) collageConfig.layout2screen(rect.bottom);

        LayoutLine layoutLine = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom);
        layoutLine.setPublic(true);
        layoutLine.setBorderFromY(isBorderFromY);
        layoutLine.setMinBorder(collageConfig.layout2screen(minBorder));
        layoutLine.setMaxBorder(collageConfig.layout2screen(maxBorder));
        publicLines.add(layoutLine);
        // Every public line is also registered with the puzzle, in addition to being kept here for
        // name lookups.
        layoutPuzzle.addLayoutLine(layoutLine);
    }

    @Override
    public void buildPrivateLine(String name, Rect rect) {
        if (privateLines == null) {
            privateLines = new ArrayList<>();
        }
        CollageConfig collageConfig = CollageConfig.getSingleton(context);
        rect.left = (int) collageConfig.layout2screen(rect.left);
        rect.right = (int) collageConfig.layout2screen(rect.right);
        rect.top = (int) collageConfig.layout2screen(rect.top);
        rect.bottom = (int) collageConfig.layout2screen(rect.bottom);

        LayoutLine layoutLine = new LayoutLine(name, rect.left, rect.top, rect.right, rect.bottom);
        privateLines.add(layoutLine);
        layoutPuzzle.addLayoutLine(layoutLine);
    }

    @Override
    public void buildVerticalBinding(String name, List<String> leftLayout, List<String> rightLayout) {
        for (LayoutBase vLayout : layoutPuzzle.getVerControls()) {
            if (vLayout.getName().equals(name)) {
                for (String leftName : leftLayout) {
                    for (LayoutBase base : layoutPuzzle.getImageLayouts()) {
                        if (base.getName().equals(leftName)) {
                            vLayout.addLeftLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getHorControls()) {
                        if (base.getName().equals(leftName)) {
                            vLayout.addLeftLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getVerControls()) {
                        if (base.getName().equals(leftName)) {
                            vLayout.addLeftLayout(base);
                        }
                    }
                }
                for (String rightName : rightLayout) {
                    for (LayoutBase base : layoutPuzzle.getImageLayouts()) {
                        if (base.getName().equals(rightName)) {
                            vLayout.addRightLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getHorControls()) {
                        if (base.getName().equals(rightName)) {
                            vLayout.addRightLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getVerControls()) {
                        if (base.getName().equals(rightName)) {
                            vLayout.addRightLayout(base);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void buildHorizontalBinding(String name, List<String> topLayout, List<String> bottomLayout) {
        for (LayoutBase hLayout : layoutPuzzle.getHorControls()) {
            if (hLayout.getName().equals(name)) {
                for (String topName : topLayout) {
                    for (LayoutBase base : layoutPuzzle.getImageLayouts()) {
                        if (base.getName().equals(topName)) {
                            hLayout.addTopLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getVerControls()) {
                        if (base.getName().equals(topName)) {
                            hLayout.addTopLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getHorControls()) {
                        if (base.getName().equals(topName)) {
                            hLayout.addTopLayout(base);
                        }
                    }
                }
                for (String bottomName : bottomLayout) {
                    for (LayoutBase base : layoutPuzzle.getImageLayouts()) {
                        if (base.getName().equals(bottomName)) {
                            hLayout.addBottomLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getVerControls()) {
                        if (base.getName().equals(bottomName)) {
                            hLayout.addBottomLayout(base);
                        }
                    }
                    for (LayoutBase base : layoutPuzzle.getHorControls()) {
                        if (base.getName().equals(bottomName)) {
                            hLayout.addBottomLayout(base);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the minimum relative size into the puzzle before returning, so it must be called
     * after the last buildLayout.
     */
    public LayoutPuzzle getResult() {
        layoutPuzzle.setMinRelativelySize(minRelativelySize);
        return layoutPuzzle;
    }

    /**
     * pathMaskData is a JSON array with one object per mask shape; every object becomes one
     * ShapeMaskHolder on the layout, in array order.
     */
    private void parsePathData(ImageExtras imageExtras, ShapePathImageLayout layout, Rect rect) {
        try {
            JSONArray jsonArray = new JSONArray(imageExtras.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jo = jsonArray.getJSONObject(i);
                String data = null;
                try {
                    // PathMaskPath names an asset XML file whose root element holds the SVG path
                    // string in its data attribute. Any failure while reading it is printed and
                    // leaves data null.
                    InputStream is = context.getAssets().open(jo.getString("PathMaskPath"));
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(is);
                    is.close();
                    Element rootElement = document.getDocumentElement();
                    data = rootElement.getAttribute("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SvgPathParser pathParser = new SvgPathParser();
                Path shapePath = null;
                try {
                    // A parse failure is printed and leaves shapePath null; the holder is still
                    // created and added below.
                    shapePath = pathParser.parsePath(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //图形按1000的布局尺寸换算到屏幕上的缩放比例
                CollageConfig config = CollageConfig.getSingleton(null);
                // Ratio of screen pixels to layout units. Example: if layout2screen maps 1000
                // layout units to 1080 pixels, scale is 1.08 and each path point is multiplied by
                // it.
                float scale = config.layout2screen(CollageConfig.LayoutSize) / CollageConfig.LayoutSize;

                ShapeMaskHolder maskHolder = new ShapeMaskHolder();
                maskHolder.iniPathRecord(shapePath, scale);


                // Without a PathMaskGravity key the holder's gravity is left untouched. An unknown
                // gravity string leaves g at 0, which equals Gravity.NO_GRAVITY.
                if (!jo.isNull("PathMaskGravity")) {
                    String maskGravity = jo.getString("PathMaskGravity");
                    int g = 0;
                    if ("bottom".equals(maskGravity)) {
                        g = Gravity.BOTTOM;
                    } else if ("top".equals(maskGravity)) {
                        g = Gravity.TOP;
                    } else if ("right".equals(maskGravity)) {
                        g = Gravity.RIGHT;
                    } else if ("left".equals(maskGravity)) {
                        g = Gravity.LEFT;
                    } else if ("center".equals(maskGravity)) {
                        g = Gravity.CENTER;
                    } else if ("no_gravity".equals(maskGravity)) {
                        g = Gravity.NO_GRAVITY;
                    }
                    maskHolder.setShapeGravity(g);
                }
                layout.addMaskHolder(maskHolder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ChangeLineHandler per entry of the change-lines JSON array; an empty list comes
     * back when the array is null.
     */
    private List<ChangeLineHandler> getLineHandlers(LinePathImageLayout layout, ImageExtras imageExtras) {
        JSONArray changeLines = imageExtras.getChangeLinesJSON();
        List<ChangeLineHandler> handlers = new ArrayList<>();
        if (changeLines != null) {
            CollageConfig collageConfig = CollageConfig.getSingleton(context);
            try {
                for (int j = 0; j < changeLines.length(); j++) {
                    ChangeLineHandler handler = new ChangeLineHandler();
                    handler.setLayout(layout);

                    JSONObject changeObject = changeLines.getJSONObject(j);
                    String cName = changeObject.getString("name");
                    // The moving line must be a public line, so the handler shares the instance
                    // that the user drags.
                    handler.setMoveLine(publicLines.get(publicLines.indexOf(new LayoutLine(cName, 0, 0, 0, 0))));
                    if (!changeObject.isNull("limit")) {
                        // The limit is read as a string and parsed as an integer in layout units,
                        // then converted to screen units.
                        int ilimit = (int) collageConfig.layout2screen(Integer.valueOf(changeObject.getString("limit")));
                        handler.setThreshold(ilimit);
                    }
                    if (!changeObject.isNull("limit_y")) {
                        // If both limit and limit_y are present, limit_y is applied second, so its
                        // value wins and the threshold is measured on Y.
                        int ilimit = (int) collageConfig.layout2screen(Integer.valueOf(changeObject.getString("limit_y")));
                        handler.setThreshold(ilimit);
                        handler.setThresholdFromY(true);
                    }
                    if (!changeObject.isNull("greater_than")) {
                        String greaterthan = changeObject.getString("greater_than");
                        // Only "add" and "del" are recognised here and in the two mode keys below;
                        // any other value leaves that mode unset on the handler.
                        if ("add".equals(greaterthan)) {
                            handler.setGreaterThan(ChangeLineHandler.ChangeMode.ADD);
                        } else if ("del".equals(greaterthan)) {
                            handler.setGreaterThan(ChangeLineHandler.ChangeMode.DEL);
                        }
                    }
                    if (!changeObject.isNull("less_than")) {
                        String lessthan = changeObject.getString("less_than");
                        if ("add".equals(lessthan)) {
                            handler.setLessThan(ChangeLineHandler.ChangeMode.ADD);
                        } else if ("del".equals(lessthan)) {
                            handler.setLessThan(ChangeLineHandler.ChangeMode.DEL);
                        }
                    }

                    if (!changeObject.isNull("padding_change")) {
                        String paddingChange = changeObject.getString("padding_change");
                        if ("add".equals(paddingChange)) {
                            handler.setPaddingMode(ChangeLineHandler.ChangeMode.ADD);
                        } else if ("del".equals(paddingChange)) {
                            handler.setPaddingMode(ChangeLineHandler.ChangeMode.DEL);
                        }
                    }

                    if (!changeObject.isNull("add_lines")) {
                        JSONArray addlines = changeObject.getJSONArray("add_lines");
                        List<LayoutLine> cLines = new ArrayList<>();
                        for (int k = 0; k < addlines.length(); k++) {
                            JSONObject addLine = addlines.getJSONObject(k);
                            String addName = addLine.getString("name");
                            // Lines to add must be private lines; each one is cloned so that the
                            // handler owns its own copy.
                            LayoutLine line = privateLines.get(privateLines.indexOf(new LayoutLine(addName, 0, 0, 0, 0)));
                            try {
                                line = line.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            String addPrevious = addLine.getString("previous");
                            LayoutLine previous = null;
                            // The previous line is looked up like in buildLayout: the shared
                            // instance if public, a clone if private, and null if the name matches
                            // neither.
                            LayoutLine testLine = new LayoutLine(addPrevious, 0, 0, 0, 0);
                            int publicIndex = publicLines.indexOf(testLine);
                            if (publicIndex != -1) {
                                previous = publicLines.get(publicIndex);
                            } else {
                                int privateIndex = privateLines.indexOf(testLine);
                                if (privateIndex != -1) {
                                    try {
                                        previous = privateLines.get(privateIndex).clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            line.setPreviousLine(previous);
                            cLines.add(line);
                        }
                        handler.setChangeLine(cLines);
                    }

                    handlers.add(handler);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return handlers;
    }

    /**
     * Each array entry is a "key-value" string split on hyphens. Example: "line1-left" maps line1
     * to left, "a-b-c" maps a to b and drops c, and a later entry with the same key replaces an
     * earlier one.
     */
    private Map<String, String> getPaddingOrientationMap(ImageExtras imageExtras) {
        JSONArray array = imageExtras.getPaddingOrientationJSON();
        Map<String, String> paddingMap = new HashMap<>();
        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    String[] mpas = array.getString(i).split("-");
                    paddingMap.put(mpas[0], mpas[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return paddingMap;
    }
}
