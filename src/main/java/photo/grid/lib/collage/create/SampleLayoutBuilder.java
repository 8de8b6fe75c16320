/*
 * Builds a display-only LayoutPuzzle from LayoutFactory callbacks, scaling every template
 * coordinate to pixels for a view showLayoutSize dp wide. Only setPuzzleExtras, buildLayout and
 * the two line methods do any work. The control and binding callbacks are empty, and the touch and
 * adjust flags are switched off. Lines are collected first so that buildLayout can resolve a
 * line-path cell's line_order names, which means every line must be built before the cells that
 * use it. getResult returns the same puzzle object that these calls fill.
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
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LayoutLine;
import photo.grid.lib.collage.core.LinePathImageLayout;
import photo.grid.lib.collage.core.ShapeMaskHolder;
import photo.grid.lib.collage.core.ShapePathImageLayout;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

public class SampleLayoutBuilder implements LayoutBuilder{
	 private List<LayoutLine> publicLines;
	 private List<LayoutLine> privateLines; 
	 private LayoutPuzzle layoutPuzzle;
	 /**
	  * The display size in pixels, converted once from the dp value passed in. Every layout2screen
	  * call here scales against it.
	  */
	 private int showLayoutSize;
	 private Context context;
	 
	 public SampleLayoutBuilder(Context context,int showLayoutSize){
		 this.context=context;
		 layoutPuzzle = new LayoutPuzzle();
		 
		 layoutPuzzle.setTouchLayoutFlag(false);
		 layoutPuzzle.setAdjustLayoutFlag(false);
		 
		 this.showLayoutSize = ScreenInfoUtil.dip2px(context, showLayoutSize);
	 }

    @Override
    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
        this.layoutPuzzle.setPuzzleExtras(puzzleExtras);
    }
	
	@Override
	public void buildLayout(String name, Rect rect,ImageExtras imageExtras) {		
		CollageConfig collageConfig=CollageConfig.getSingleton(context);
		// The Rect passed in is changed in place to screen units, so the caller's Rect no longer
		// holds template values after this call.
		rect.left = (int) collageConfig.layout2screen(rect.left,showLayoutSize);
		rect.right = (int) collageConfig.layout2screen(rect.right,showLayoutSize);
		rect.top = (int) collageConfig.layout2screen(rect.top,showLayoutSize);
		rect.bottom = (int) collageConfig.layout2screen(rect.bottom,showLayoutSize);
		
		ImageLayout imageLayout=null; 
		// A cell becomes one of three kinds: a shape-path layout built from SVG mask assets, a
		// line-path layout bounded by named lines, or a plain ImageLayout. Any PathMaskType other
		// than "shape" picks the line-path kind.
		if(imageExtras.isPathMaskFlag()){  //数据文件指明是图形路径蒙版和线性路径蒙版
			String pathMaskType=imageExtras.getPathMaskType();
			if("shape".equals(pathMaskType)){    //图形路径蒙版
				ShapePathImageLayout shapePathImageLayout=new ShapePathImageLayout(context);
				parsePathData(imageExtras,shapePathImageLayout,rect);
				shapePathImageLayout.setName(name);
				imageLayout=shapePathImageLayout;
			}else{    //线性路径蒙版
				LinePathImageLayout linePathImageLayout=new LinePathImageLayout(context);
				linePathImageLayout.setName(name);
				
				// A line-path cell needs line_order; otherwise getLineOrder returns null and the
				// split fails. For example, "top,left" becomes the names ["top", "left"], which
				// are resolved in that order.
				String[] lineorder=imageExtras.getLineOrder().split(","); 
				List<LayoutLine> layoutLines=new ArrayList<LayoutLine>();				
				for (String lineName : lineorder) {
					// This probe has only a name and zero coordinates. indexOf finds a stored line
					// only if LayoutLine's equals treats the probe as equal to it.
					LayoutLine testLayoutLine=new LayoutLine(lineName, 0, 0, 0, 0);					
					int index=publicLines != null ? publicLines.indexOf(testLayoutLine) : -1;
					// Public lines are added as the same shared objects, so cells that use one
					// line see the same line object. Private lines are cloned for each cell. A
					// name found in neither list, or one whose clone fails, is left out.
					if(index!=-1){  //公共线中存在过这条线条
						layoutLines.add(publicLines.get(index));
					}else{    //公共线中找不到匹配的线
						index=privateLines != null ? privateLines.indexOf(testLayoutLine) : -1;
						if(index!=-1){
							try {
								layoutLines.add(privateLines.get(index).clone());
							} catch (CloneNotSupportedException e) {							
								e.printStackTrace();
							}
						}
					}								
				}
				linePathImageLayout.setLineList(layoutLines);
				linePathImageLayout.setPaddingOrientation(getPaddingOrientationMap(imageExtras));
				
				imageLayout=linePathImageLayout;
			}	
		}else{   //普通合成
			imageLayout=new ImageLayout(context);
		}
	
		//是否是圆形
		if (imageExtras.isCircular()) {
			imageLayout.setLayoutDraw(new CircularDrawExecutor(imageLayout));
		}

		//是否是mask图片
		if (imageExtras.isMaskLayout()) {
			MaskDrawExecutor layoutDraw;
			layoutDraw = new MaskDrawExecutor(imageLayout, imageExtras.getMaskPath());
			imageLayout.setLayoutDraw(layoutDraw);
		}
		
		// The location Rect is built from the scaled coordinates. The name is set again here,
		// which also covers path layouts that already had it set.
		imageLayout.setLocationRect(new RectF(rect));
		imageLayout.setName(name);
		imageLayout.setLayoutPuzzle(layoutPuzzle);
		imageLayout.setImageExtras(imageExtras);
		layoutPuzzle.addImageLayout(imageLayout);
	}

	/**
	 * The display puzzle has no controls, so control and binding callbacks are accepted and
	 * ignored.
	 */
	@Override
	public void buildHorizontalControl(String name, Rect rect) {	
	}
	@Override
	public void buildVerticalControl(String name, Rect rect) {	
	}
	@Override
	public void buildTiltControl(String name, Rect rect, String lineName) {	
	}
	@Override
	public void buildPublicLine(String nameStr, Rect rect, boolean fromYBorder,
			float minBorder, float maxBorder) {
		// The list is created on the first line, and it stays null when the template has no public
		// lines. buildLayout checks for that before searching it.
		if (publicLines == null) {
			publicLines = new ArrayList<LayoutLine>();
		}
		//将原始文件中的比例转化为实际文件显示比例
		CollageConfig collageConfig=CollageConfig.getSingleton(context);
		rect.left = (int) collageConfig.layout2screen(rect.left,showLayoutSize);
		rect.right = (int) collageConfig.layout2screen(rect.right,showLayoutSize);
		rect.top = (int) collageConfig.layout2screen(rect.top,showLayoutSize);
		rect.bottom = (int) collageConfig.layout2screen(rect.bottom,showLayoutSize);
		LayoutLine item = new LayoutLine(nameStr, rect.left, rect.top, rect.right,rect.bottom);
		publicLines.add(item);
	}

	@Override
	public void buildPrivateLine(String nameStr, Rect rect) {		
		if (privateLines == null) {
			privateLines = new ArrayList<LayoutLine>();
		}
		//将原始文件中的比例转化为实际文件显示比例
		CollageConfig collageConfig=CollageConfig.getSingleton(context);
		rect.left = (int) collageConfig.layout2screen(rect.left,showLayoutSize);
		rect.right = (int) collageConfig.layout2screen(rect.right,showLayoutSize);
		rect.top = (int) collageConfig.layout2screen(rect.top,showLayoutSize);
		rect.bottom = (int) collageConfig.layout2screen(rect.bottom,showLayoutSize);
		LayoutLine item = new LayoutLine(nameStr, rect.left, rect.top, rect.right,rect.bottom);		
		privateLines.add(item);
	}

	@Override
	public void buildVerticalBinding(String name, List<String> leftLayout,List<String> rightLayout) {	
	}
	@Override
	public void buildHorizontalBinding(String name, List<String> topLayout,List<String> bottomLayout) {	
	}
	
	/**
	 * Returns the puzzle being built, not a snapshot, so the caller sees every later build call
	 * too.
	 */
	public LayoutPuzzle getResult(){
		return this.layoutPuzzle;
	}
	
	/**
	 * 解析出路路径蒙版里的内容,比如pathd等属性进行解析操作
	 * @param imageExtras
	 * @param shapePathImageLayout 
	 * @param layoutRect 
	 */
	private void parsePathData(ImageExtras imageExtras,
			ShapePathImageLayout shapePathImageLayout, Rect layoutRect) {
		try {
			// The mask data is a JSON array of objects. Each object names an asset file in
			// PathMaskPath and may give a PathMaskGravity, and each one adds one ShapeMaskHolder
			// to the layout.
			JSONArray pathMaskJSONArray=new JSONArray(imageExtras.getPathMaskData());		
			for(int i=0;i<pathMaskJSONArray.length();i++){			
				JSONObject maskObj=pathMaskJSONArray.getJSONObject(i);						
				String pd=null;
				try {	
					 // The asset is parsed as XML, and the root element's "data" attribute is
					 // taken as SVG path data. If this fails, pd stays null and the loop goes on
					 // to parse it anyway.
					 InputStream resource = context.getAssets().open(maskObj.getString("PathMaskPath"));
                     DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                     // Entity references are not expanded while the mask asset is parsed.
                     factory.setExpandEntityReferences(false);
                     DocumentBuilder builder = factory.newDocumentBuilder();
                     Document document = builder.parse(resource);
                     resource.close();
                     Element root = document.getDocumentElement();
                     pd = root.getAttribute("data");
				} catch (Exception e) {
					e.printStackTrace();
				}				

				SvgPathParser pathParser=new SvgPathParser();
				Path path=null;
				try {
					path = pathParser.parsePath(pd);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Passing null works here only because buildLayout has already called getSingleton
				// with a context before calling this method. The scale is the screen size of a
				// full template divided by the template size, using the one-argument layout2screen
				// and not showLayoutSize.
				CollageConfig collageConfig = CollageConfig.getSingleton(null);
				float scale = collageConfig.layout2screen(CollageConfig.LayoutSize)/ CollageConfig.LayoutSize;
				
				ShapeMaskHolder maskRecord=new ShapeMaskHolder();
				maskRecord.iniPathRecord(path,scale);
				
				// A missing gravity leaves the holder's own default. A value that matches none of
				// the listed strings sets gravity to 0.
				if(!maskObj.isNull("PathMaskGravity")){
					int gravity=0;
					String locationStr=maskObj.getString("PathMaskGravity");
					if("bottom".equals(locationStr)){
						gravity=Gravity.BOTTOM;
					}else if("top".equals(locationStr)){
						gravity=Gravity.TOP;
					}else if("right".equals(locationStr)){
						gravity=Gravity.RIGHT;
					}else if("left".equals(locationStr)){
						gravity=Gravity.LEFT;
					}else if("center".equals(locationStr)){
						gravity=Gravity.CENTER;
					}else if("no_gravity".equals(locationStr)){
						gravity=Gravity.NO_GRAVITY;
					}
					maskRecord.setShapeGravity(gravity);
				}
				shapePathImageLayout.addMaskHolder(maskRecord);
			}
		} catch (JSONException e1) {			
			e1.printStackTrace();
		}		
	}
	
	/**
	 * 布局之间的间隔位置方向
	 * @param imageExtras
	 * @return
	 */
	private Map<String, String> getPaddingOrientationMap(ImageExtras imageExtras) {
		// Each entry has the form name-orientation and is split on "-". "L1-left" maps L1 to left,
		// and "a-b-c" maps a to b. An entry with no "-" throws ArrayIndexOutOfBoundsException, and
		// a repeated name keeps its last orientation. If the array is absent, the map is empty.
		JSONArray paddingOrientation=imageExtras.getPaddingOrientationJSON();
		Map<String, String> orientationMap=new HashMap<String, String>();
		if(paddingOrientation!=null){
			try {
				for(int i=0;i<paddingOrientation.length();i++){
					String[]  lineStrArr=paddingOrientation.getString(i).split("-");
					orientationMap.put(lineStrArr[0], lineStrArr[1]);
				}
			} catch (JSONException e) {			
				e.printStackTrace();
			}						
		}
		return orientationMap;
	}
}
