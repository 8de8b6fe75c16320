/*
 * Singleton catalogue of 19 GPU filter resources, from no filter through eighteen tones, each with
 * white display text. Entries are read by position or name, and a filter type can be mapped back
 * to its index. The first getSingletManager call fixes the context used by every item. dispose
 * frees each filter's images but keeps the list itself.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.grid.instafilter.resource.GPUFilterRes;
import photo.grid.lib.filter.gpu.GPUFilterType;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

/**
 *   所有滤镜管家
 *
 */
public class FilterArtManager implements WBManager {
	private static FilterArtManager 	bManager;
	/**
	 * The order defines the positions returned by getRes(int) and getIndexOf; index 0 is the
	 * no-filter entry.
	 */
	private List<GPUFilterRes> 		    resList = new ArrayList<GPUFilterRes>();
	private String                        strValue;
    private Context mContext;
	private FilterArtManager(Context context)
	{
        // Items read mContext, so it must be assigned before the first initAssetItem call.
        mContext = context;

		resList.add( initAssetItem( "f0", GPUFilterType.NOFILTER,"-") );
		resList.add( initAssetItem( "f1", GPUFilterType.TONE_YOUNG,"A1") );
		resList.add( initAssetItem( "f2", GPUFilterType.TONE_WARM,"A2") );
		resList.add( initAssetItem( "f3", GPUFilterType.TONE_NATURAL,"A3") );
		resList.add( initAssetItem( "f4", GPUFilterType.TONE_ROMANCE,"A4") );
		resList.add( initAssetItem( "f5", GPUFilterType.TONE_PURE,"A5") );
		resList.add( initAssetItem( "f6", GPUFilterType.TONE_TIME,"A6") );
		resList.add( initAssetItem( "f7", GPUFilterType.TONE_MORNING,"A7") );
		resList.add( initAssetItem( "f8", GPUFilterType.TONE_ONCE,"A8") );
		resList.add( initAssetItem( "f9", GPUFilterType.TONE_CUPCAKE,"A9") );
		resList.add( initAssetItem( "f10", GPUFilterType.TONE_FROYO,"A10") );
		resList.add( initAssetItem( "f11", GPUFilterType.TONE_ECLAIR,"A11") );
		resList.add( initAssetItem( "f12", GPUFilterType.TONE_APPLE,"A12") );
		resList.add( initAssetItem( "f13", GPUFilterType.TONE_CHERRY,"A13") );
		resList.add( initAssetItem( "f14", GPUFilterType.TONE_COCONUT,"A14") );
		resList.add( initAssetItem( "f15", GPUFilterType.TONE_PINK,"A15") );
		resList.add( initAssetItem( "f16", GPUFilterType.TONE_YELLOW,"A16") );
		resList.add( initAssetItem( "f17", GPUFilterType.TONE_HULK,"A17") );
		resList.add( initAssetItem( "f18", GPUFilterType.TONE_BLUE,"A18") );
	}
	
	/** 获取素材管家
	 * @param context
	 */
    public static FilterArtManager getSingletManager(Context context)
	{
		if( bManager==null ) 
			bManager = new FilterArtManager(context);	
		return bManager;
	}
	
			
	//-----  初始Assert滤镜素材 ----- //
	protected GPUFilterRes initAssetItem( String name,GPUFilterType filterType,String showText )
	{	
		
		GPUFilterRes item = new GPUFilterRes();
        item.setContext(mContext);
		item.setName(name);
		// Icons are marked FILTERED rather than asset-located, so no icon file name is set.
		item.setIconType(WBRes.LocationType.FILTERED);		
		item.setFilterType(filterType);

        // 设置显示文字
        item.setIsShowText(true);
        item.setTextColor(Color.WHITE);
        item.setShowText(showText);
		
		return  item;
	}

	
	//--- 将WBManager接口中的函数实现 ---//
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		WBRes r = null;
		// Returns the first item whose name matches exactly, or null; the names run from f0 to
		// f18.
		for( int i=0; i<resList.size(); i++ )
		{
			r = resList.get(i);
			if( r.getName().compareTo(name)==0 )
			{
				res = r;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
	
	/** 根据传入的滤镜类型获取其在所有资源中的索引
	 * @param type  滤镜类型
	 * @return  索引，找不到时返回0
	 */
	public int  getIndexOf(GPUFilterType type)
	{
		
		GPUFilterRes f = null;
		// Compares by reference, which is how enum constants match; for example, TONE_WARM returns
		// 2, and a type not in the list returns 0, the no-filter entry.
		for(int i =0;i<resList.size();i++)
		{
			 f=resList.get(i);
			 if(f.getFilterType()==type)
			 {				 
				 return i;
			 }
		}
			
		return 0;
		
		
	}

	/**
	 * 释放所有特效图片
	 */
	public void dispose(){
		if (resList != null){
			// Each resource's dispose runs in list order; the items stay in the list, so they
			// remain reachable afterwards.
			for(GPUFilterRes filter : resList){
				filter.dispose();
			}
		}
	}
	
}
