/*
 * Holds one assembled collage. It keeps lists of image cells, lines and the three kinds of control
 * layouts, plus puzzle-wide extras, a name, a minimum relative size and two behaviour flags. The
 * add methods ignore null, and the getters return the internal lists themselves, so callers share
 * and can change the same collections. startSwitchLeds needs the CollageView to be set first. The
 * constructor turns both flags on; SampleLayoutBuilder turns them off for its puzzles.
 */
package photo.grid.lib.collage.create;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.collage.CollageView;
import photo.grid.lib.collage.PuzzleExtras;
import photo.grid.lib.collage.SwitchLedsLayout;
import photo.grid.lib.collage.core.HorizontalControlLayout;
import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LayoutLine;
import photo.grid.lib.collage.core.TiltControlLayout;
import photo.grid.lib.collage.core.VerticalControlLayout;

/**
 * 拼图的显示类
 */
public class LayoutPuzzle {
	/** 
	 * -------图片布局类----------开始
	 */
	private List<HorizontalControlLayout> horControls;// 所有的横向控制布局
	private List<VerticalControlLayout> verControls;// 所有的纵向控制布局
	private List<TiltControlLayout> tiltControls;// 所有的倾斜控制布局
	private List<ImageLayout> imageLayouts;// 所有的图片布局
	private List<LayoutLine> layoutLines;// 所有的线布局  
	private CollageView collageView;
	/**
	 * Only adjustLayoutFlag is read and written through synchronized methods; touchLayoutFlag and
	 * the other fields have plain accessors.
	 */
	private boolean adjustLayoutFlag;
	private boolean touchLayoutFlag;
	/**
	 * -------图片布局类----------结束
	 */
	
	private PuzzleExtras puzzleExtras;
	private String name;
	private float minRelativelySize;
	
	/**
	 * All five lists start empty rather than null, so the getters never return null.
	 */
	public LayoutPuzzle() {
		// 设置默认的全局标志
		adjustLayoutFlag = true;
		touchLayoutFlag = true;
		horControls = new ArrayList<HorizontalControlLayout>();
		verControls = new ArrayList<VerticalControlLayout>();
		tiltControls = new ArrayList<TiltControlLayout>();
		imageLayouts = new ArrayList<ImageLayout>();
		layoutLines = new ArrayList<LayoutLine>();
	}

	public void addImageLayout(ImageLayout imageLayout) {	
		if(imageLayout!=null)
			this.imageLayouts.add(imageLayout);
	}

	public void addHorizontalControlLayout(
			HorizontalControlLayout horizontalControlLayout) {
		
		if(horizontalControlLayout!=null)
			this.horControls.add(horizontalControlLayout);
	}

	public void addVerticalControlLayout(
			VerticalControlLayout verticalControlLayout) {
		if(verticalControlLayout!=null)
			this.verControls.add(verticalControlLayout);
	}

	public void addTiltControlLayout(TiltControlLayout tiltControlLayout) {	
		if(tiltControlLayout!=null)
			this.tiltControls.add(tiltControlLayout);
	}
	
	public void addLayoutLine(LayoutLine line) {	
		if(line!=null)
			this.layoutLines.add(line);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller change this puzzle.
	 */
	public List<ImageLayout> getImageLayouts() {
		return imageLayouts;
	}

	public List<LayoutLine> getLayoutLines() {
		return layoutLines;
	}
	
	public List<HorizontalControlLayout> getHorControls() {
		return horControls;
	}
	
	public List<VerticalControlLayout> getVerControls() {
		return verControls;
	}

	public List<TiltControlLayout> getTiltControls() {
		return tiltControls;
	}


	/**
	 * Synchronizes on this puzzle instance, which orders reads and writes of the adjust flag made
	 * through these two methods.
	 */
	public synchronized boolean isAdjustLayoutFlag() {
		return adjustLayoutFlag;
	}

	public synchronized void setAdjustLayoutFlag(boolean adjustLayoutFlag) {
		this.adjustLayoutFlag = adjustLayoutFlag;
	}

	public CollageView getCollageView() {
		return collageView;
	}

	public void setCollageView(CollageView collageView) {
		this.collageView = collageView;
	}
	
		
	/**
	 * collageView must be set before this is called, or the switchLeds call fails with a
	 * NullPointerException. The clone is taken before the cell's bitmap is set to null, so it is
	 * made from the cell while it still holds its image.
	 */
	public void startSwitchLeds(ImageLayout imageLayout) {	
		//创建一个和当前ImageLayout大小一样的SwitchLedsLayout
		SwitchLedsLayout switchLedsLayout = imageLayout.clonetoSwitchLeds();
		collageView.switchLeds(switchLedsLayout);
		imageLayout.setImageBitmap(null);
	}
	
	public boolean isTouchLayoutFlag() {
		return touchLayoutFlag;
	}

	public void setTouchLayoutFlag(boolean touchLayoutFlag) {
		this.touchLayoutFlag = touchLayoutFlag;
	}

	public PuzzleExtras getPuzzleExtras() {
		return puzzleExtras;
	}

	public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
		this.puzzleExtras = puzzleExtras;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stays 0 until setMinRelativelySize is called; nothing in this class sets it.
	 */
	public float getMinRelativelySize() {
		return minRelativelySize;
	}

	public void setMinRelativelySize(float minRelativelySize) {
		this.minRelativelySize = minRelativelySize;
	}

}
