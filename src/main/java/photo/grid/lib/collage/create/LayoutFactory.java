/*
 * Turns a collage template JSON object into a series of calls on a LayoutBuilder, with everything
 * read from its "data" object. The calls come in a fixed order: puzzle extras, public lines,
 * private lines, the image cells from "rect", then horizontal, vertical and tilt controls, and
 * finally horizontal and vertical bindings. Only "data" and "rect" are required; every other
 * section is skipped when it is absent or JSON null. The order matters to SampleLayoutBuilder,
 * which looks up a cell's line_order names among lines that were already built. A JSONException
 * stops parsing where it happens, and the builder keeps whatever it had received up to then.
 */
package photo.grid.lib.collage.create;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.grid.lib.collage.ImageExtras;
import photo.grid.lib.collage.PuzzleExtras;

/*
 * 专门用于解析json的模板文件以及生成模板
 */
public class LayoutFactory {

	/**
	 * Reads the template in one pass and keeps no state of its own, so all results live in the
	 * builder passed in. Each section's entries reach the builder in array order.
	 */
	public void buildLayouts(JSONObject json,LayoutBuilder builder) {
		try {
			// If "data" is missing, the call throws at once and nothing is built, not even the
			// puzzle extras.
			JSONObject data = json.getJSONObject("data");
			
			// Each optional key below is read only when it is present and not JSON null. Otherwise
			// it keeps its default: false, 0 or an empty string.
			if(data.isNull( "puzzle_extras")==false){
				JSONObject puzzleExtrasObj=data.getJSONObject("puzzle_extras");
				boolean blurBackgrounFlag=false;	
				if(puzzleExtrasObj.isNull("blur_background")==false){
					blurBackgrounFlag=puzzleExtrasObj.getBoolean("blur_background");
				}
				int blurImageNumber=0;
				if(puzzleExtrasObj.isNull("blur_image_number")==false){
					blurImageNumber=puzzleExtrasObj.getInt("blur_image_number");
				}
				boolean circularFlag=false;
				if(puzzleExtrasObj.isNull("circular")==false){
					circularFlag=puzzleExtrasObj.getBoolean("circular");
				}
				
				boolean isBackgroundImage=false;
				if(puzzleExtrasObj.isNull("isImageBackground")==false){
					isBackgroundImage=puzzleExtrasObj.getBoolean("isImageBackground");
				}
				String imageName="";
				if(puzzleExtrasObj.isNull("imageName")==false){
					imageName=puzzleExtrasObj.getString("imageName");
				}
				boolean shadowSelectFlag=false;
				if(puzzleExtrasObj.isNull("shadowSelected")==false){
					shadowSelectFlag=puzzleExtrasObj.getBoolean("shadowSelected");
				}
				
				boolean isMaskImage=false;
				if(puzzleExtrasObj.isNull("isMaskImage")==false){
					isMaskImage=puzzleExtrasObj.getBoolean("isMaskImage");
				}
				String maskImageStr="";
				// The mask path is read only when isMaskImage is true. Otherwise maskImageStr
				// stays empty and is never passed on.
				if(isMaskImage && puzzleExtrasObj.isNull("maskImagePath")==false){
					maskImageStr=puzzleExtrasObj.getString("maskImagePath");
				}
				boolean isoverlap=false;
				if(puzzleExtrasObj.isNull("isoverlap")==false){
					isoverlap=puzzleExtrasObj.getBoolean("isoverlap");
				}
				PuzzleExtras puzzleExtras=new PuzzleExtras();
				puzzleExtras.setBlurBackground(blurBackgrounFlag)
						.setBlurImageNumber(blurImageNumber)
						.setCircular(circularFlag)
						.setIsImageBackground(isBackgroundImage)
						.setIsMaskImage(isMaskImage)
						.setShadowSelected(shadowSelectFlag)
						.setIsoverlap(isoverlap);
				// The background image name is applied only when isImageBackground is true, so a
				// name without that flag is ignored.
				if(isBackgroundImage){
					puzzleExtras.setImageBgName(imageName);
				}
				if(isMaskImage){
					puzzleExtras.setMaskImagePath(maskImageStr);
				}
				builder.setPuzzleExtras(puzzleExtras);
			}else{
				// When "puzzle_extras" is absent, the builder still gets a PuzzleExtras with
				// shadow off, so later code never finds the extras unset on this path.
				PuzzleExtras puzzleExtras=new PuzzleExtras();
				puzzleExtras.setShadowSelected(false);
				builder.setPuzzleExtras(puzzleExtras);
			}
			
			JSONArray publicLinesArray=null;
			if(data.isNull("public_lines")==false){
				publicLinesArray=data.getJSONArray("public_lines");
				for (int i = 0; i < publicLinesArray.length(); i++) {
					JSONObject layoutJSON = publicLinesArray.getJSONObject(i);
					// obtain the name of the line
					String layoutName = layoutJSON.getString("name");
					// obtain the position of the line
					JSONArray position = layoutJSON.getJSONArray("position");
					// The position array is copied into four slots and passed to Rect as left,
					// top, right, bottom. With fewer than four entries the rest stay 0. With more
					// than four, the copy throws ArrayIndexOutOfBoundsException, which the
					// JSONException handler does not catch.
					int[] temp_position = new int[4];
					for (int j = 0; j < position.length(); j++) {
						temp_position[j] = position.getInt(j);
					}
					Rect myRect = new Rect(temp_position[0], temp_position[1],
							temp_position[2], temp_position[3]);
					
					boolean border_from_y = false;
					if (layoutJSON.isNull("border_from_y") == false) {
						border_from_y = layoutJSON.getBoolean("border_from_y");
					}
					// -1 marks a border limit as not given. A value that is present is read with
					// getInt and then widened to float, so a template value of 12.7 arrives as
					// 12.0.
					float border_min = -1;
					if (layoutJSON.isNull("border_min") == false) {
						border_min = layoutJSON.getInt("border_min");
					}
					float border_max = -1;
					if (layoutJSON.isNull("border_max") == false) {
						border_max = layoutJSON.getInt("border_max");
					}
					// build the public line
					builder.buildPublicLine(layoutName, myRect, border_from_y,
							border_min, border_max);
				}
			}
						
			JSONArray privateLinesArray=null;
			if(data.isNull("private_lines")==false){
				privateLinesArray=data.getJSONArray("private_lines");
				for (int i = 0; i < privateLinesArray.length(); i++) {
					JSONObject layoutJSON = privateLinesArray.getJSONObject(i);
					// obtain the name of the line
					String layoutName = layoutJSON.getString("name");
					// obtain the position of the line
					JSONArray position = layoutJSON.getJSONArray("position");
					// Private lines use the same four-slot position rule as public lines but carry
					// no border settings.
					int[] temp_position = new int[4];
					for (int j = 0; j < position.length(); j++) {
						temp_position[j] = position.getInt(j);
					}
					Rect myRect = new Rect(temp_position[0], temp_position[1],
							temp_position[2], temp_position[3]);
					
					// build the private line
					builder.buildPrivateLine(layoutName, myRect);
				}
			}
			// get the layout array
			JSONArray layouts = data.getJSONArray("rect");
			// "rect" is read without a null check. If it is missing, the call throws here, after
			// the extras and lines have been built but before any controls or bindings.
			for (int i = 0; i < layouts.length(); i++) {
				JSONObject layoutJSON = layouts.getJSONObject(i);
				// obtain the name of the layout
				String layoutName = layoutJSON.getString("name");
				// obtain the position of the layout
				JSONArray position = layoutJSON.getJSONArray("position");
				int[] temp_position = new int[4];
				for (int j = 0; j < position.length(); j++) {
					temp_position[j] = position.getInt(j);
				}
				
				Rect myRect = new Rect(temp_position[0], temp_position[1],
						temp_position[2], temp_position[3]);
				
				boolean flip_horizontal = false;
				if (layoutJSON.isNull("flip_horizontal") == false) {
					flip_horizontal = layoutJSON.getBoolean("flip_horizontal");
				}
				boolean flip_vertical = false;
				if (layoutJSON.isNull("flip_vertical") == false) {
					flip_vertical = layoutJSON.getBoolean("flip_vertical");
				}				
				// -1 means the cell names no image index.
				int imageOrder = -1;
				if (layoutJSON.isNull("image") == false) {
					imageOrder = layoutJSON.getInt("image");
				}
				boolean circular = false;
				if (layoutJSON.isNull("circular") == false) {
					circular = layoutJSON.getBoolean("circular");
				}
				boolean isMaskLayout=false;
				if(layoutJSON.isNull("isMaskLayout")==false){
					isMaskLayout=layoutJSON.getBoolean("isMaskLayout");
				}
				
				boolean pathMaskFlag=false;
				if(layoutJSON.isNull("PathMaskFlag")==false){
					pathMaskFlag=layoutJSON.getBoolean("PathMaskFlag");
				}
				// Path mask type and data stay null when absent. They reach ImageExtras only when
				// PathMaskFlag is true.
				String pathMaskType=null;
				if(layoutJSON.isNull("PathMaskType")==false){
					pathMaskType=layoutJSON.getString("PathMaskType");
				}
				String pathMaskData=null;
				if(layoutJSON.isNull("PathMaskData")==false){
					pathMaskData=layoutJSON.getString("PathMaskData");
				}
			
				String lineOrderStr=null;
				
				ImageExtras imageExtras=new ImageExtras();
				// setIsMaskLayout is called only when isMaskLayout is true and a maskImagePath is
				// also present. A mask cell without a path is therefore left without the mask flag
				// set.
				if(isMaskLayout && layoutJSON.isNull("maskImagePath")==false){
					String maskImagePath=layoutJSON.getString("maskImagePath");
					imageExtras.setIsMaskLayout(isMaskLayout).setMaskPath(maskImagePath);
				}
				if(pathMaskFlag){
					imageExtras.setPathMaskFlag(pathMaskFlag)
					.setPathMaskType(pathMaskType)
					.setPathMaskData(pathMaskData);
				}
				if(layoutJSON.isNull("line_order")==false){
					lineOrderStr=layoutJSON.getString("line_order");
				}
				
				// change_line and padding_orientation are stored as raw JSON arrays.
				// SampleLayoutBuilder later splits the padding entries into a name-to-orientation
				// map.
				if(layoutJSON.isNull("change_line")==false){
					JSONArray changeLinesArray=layoutJSON.getJSONArray("change_line");
					imageExtras.setChangeLinesJSON(changeLinesArray);
				}
				if(lineOrderStr!=null){
					imageExtras.setLineOrder(lineOrderStr);
				}
				if(layoutJSON.isNull("padding_orientation")==false){
					JSONArray paddingArry=layoutJSON.getJSONArray("padding_orientation");
					imageExtras.setPaddingOrientationJSON(paddingArry);
				}
			
				// These four values are set on every cell, after the conditional extras above. The
				// cell is handed to the builder only once its ImageExtras is complete.
				imageExtras.setFlipHorizontal(flip_horizontal)
				.setFlipVertical(flip_vertical)
				.setImageOrder(imageOrder)
				.setCircular(circular);
				// build the common layout
				builder.buildLayout(layoutName,myRect,imageExtras);
			}
			
			// get the horizontal control array
			JSONArray horPointerLayouts=null;
			if( data.isNull("horizontal_control")==false){
				horPointerLayouts = data.getJSONArray("horizontal_control");
				for (int i = 0; i < horPointerLayouts.length(); i++) {
					JSONObject layoutJSON = horPointerLayouts.getJSONObject(i);
					// obtain the name of the layout
					String layoutName = layoutJSON.getString("name");
					// obtain the position of the layout
					JSONArray position = layoutJSON.getJSONArray("position");
					int[] temp_position = new int[4];
					for (int j = 0; j < position.length(); j++) {
						temp_position[j] = position.getInt(j);
					}
					Rect myRect = new Rect(temp_position[0], temp_position[1],
							temp_position[2], temp_position[3]);
					// build the horizontal pointer
					builder.buildHorizontalControl(layoutName, myRect);
				}
			}
			
		

			// get the vertical control array
			JSONArray verPointerLayouts = null;
			if (data.isNull("vertical_control") == false) {
				verPointerLayouts = data.getJSONArray("vertical_control");
				for (int i = 0; i < verPointerLayouts.length(); i++) {
					JSONObject layoutJSON = verPointerLayouts.getJSONObject(i);
					// obtain the name of the layout
					String layoutName = layoutJSON.getString("name");
					// obtain the position of the layout
					JSONArray position = layoutJSON.getJSONArray("position");
					int[] temp_position = new int[4];
					for (int j = 0; j < position.length(); j++) {
						temp_position[j] = position.getInt(j);
					}
					
					Rect myRect = new Rect(temp_position[0], temp_position[1],
							temp_position[2], temp_position[3]);
					// build the vertical pointer
					builder.buildVerticalControl(layoutName, myRect);
				}
			}
			
			
			
			// get the tilt control array
			JSONArray tiltControls = null;
			if (data.isNull("tilt_control") == false) {
				tiltControls = data.getJSONArray("tilt_control");
				for (int i = 0; i < tiltControls.length(); i++) {
					JSONObject layoutJSON = tiltControls.getJSONObject(i);
					// obtain the name of the layout
					String layoutName = layoutJSON.getString("name");
					// obtain the position of the layout
					JSONArray position = layoutJSON.getJSONArray("position");
					int[] temp_position = new int[4];
					for (int j = 0; j < position.length(); j++) {
						temp_position[j] = position.getInt(j);
					}
					Rect myRect = new Rect(temp_position[0], temp_position[1],
							temp_position[2], temp_position[3]);

					// "line_name" is required for each tilt control. Without it the call throws,
					// and the remaining tilt controls and all bindings are skipped.
					String lineName = layoutJSON.getString("line_name");

					// build the tilt control
					builder.buildTiltControl(layoutName, myRect, lineName);
				}
			}
			
			
			// get the horizontal binding array
			JSONArray horBindings = null;
			if (data.isNull("horizontal_binding") == false) {
				horBindings = data.getJSONArray("horizontal_binding");
				for (int i = 0; i < horBindings.length(); i++) {
					JSONObject layoutJSON = horBindings.getJSONObject(i);

					String layoutName = layoutJSON.getString("name");

					// A binding lists cell names for each side of the boundary it names, and the
					// list order follows the JSON arrays. For example, top_rect ["a","b"] and
					// bottom_rect ["c"] reach the builder as lists [a, b] and [c].
					List<String> toplayouts = new ArrayList<>();
					JSONArray top_rect_array = layoutJSON
							.getJSONArray("top_rect");
					for (int j = 0; j < top_rect_array.length(); j++) {
						toplayouts.add( top_rect_array.getString(j));
					}
					List<String> bottomlayouts = new ArrayList<>();
					JSONArray bottom_rect_array = layoutJSON
							.getJSONArray("bottom_rect");
					for (int j = 0; j < bottom_rect_array.length(); j++) {
						bottomlayouts.add( bottom_rect_array.getString(j));
					}
					builder.buildHorizontalBinding(layoutName, toplayouts,
							bottomlayouts);
				}
			}
			
			
			// get the vertical binding array
			JSONArray vertBindings =null;
			if(  data.isNull("vertical_binding")==false ){
				vertBindings = data.getJSONArray("vertical_binding");
				for (int i = 0; i < vertBindings.length(); i++) {
					JSONObject layoutJSON = vertBindings.getJSONObject(i);
					
					String layoutName = layoutJSON.getString("name");
					
				
					List<String> leftlayouts = new ArrayList<>();
					JSONArray left_rect_array = layoutJSON.getJSONArray("left_rect");
					for (int j = 0; j < left_rect_array.length(); j++) {
						leftlayouts.add(left_rect_array.getString(j));
					}
					List<String> rightlayouts = new ArrayList<>();
					JSONArray right_rect_array = layoutJSON.getJSONArray("right_rect");
					for (int j = 0; j < right_rect_array.length(); j++) {
						rightlayouts.add( right_rect_array.getString(j));
					}
					builder.buildVerticalBinding(layoutName, leftlayouts, rightlayouts);
				}
			}
		
		} catch (JSONException e) {
			// Failures are only printed. The caller gets no return value or exception from a
			// JSONException and cannot tell a partial build from a complete one.
			e.printStackTrace();
		}
	}
}
