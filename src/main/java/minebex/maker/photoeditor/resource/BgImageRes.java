/*
 * Background image resource that loads asset images with an argument chosen by the device memory
 * class, hands other location types to the parent class, and carries a BgResType tag that defaults
 * to IMAGE.
 */
package minebex.maker.photoeditor.resource;

import android.graphics.Bitmap;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.resource.WBRes;

import minebex.maker.photoeditor.application.CollageQuickApplication;

public class BgImageRes extends WBImageRes{

	private BgResType bgType = BgResType.IMAGE;
	
	@Override
	public Bitmap getLocalImageBitmap() {
		// Without a location type there is nothing to load, so null is returned.
		if( imageType==null ) return null;
		
		Bitmap bitmap = null;
		if (imageType == WBRes.LocationType.ASSERT)
		{
			// Low-memory devices pass an extra argument of 2; every other device uses the plain
			// call.
			if (CollageQuickApplication.isLowMemoryDevice) {
				bitmap = BitmapUtil.getImageFromAssetsFile( getResources(), imageFileName, 2);
			} else
				bitmap = BitmapUtil.getImageFromAssetsFile( getResources(), imageFileName );
		}
		else
			bitmap = super.getLocalImageBitmap();	
				
		return bitmap;
	}
	
	@Override
	public Bitmap getIconBitmap() {

		Bitmap bitmap = null;
		// Icons pass 4 on low-memory devices, 2 on middle-memory devices and no extra argument
		// otherwise; the low-memory check wins if both flags are set.
		if (getIconType() == WBRes.LocationType.ASSERT )
		{
			if (CollageQuickApplication.isLowMemoryDevice) {
				bitmap = BitmapUtil.getImageFromAssetsFile( getResources(), getIconFileName(), 4);
			} else if (CollageQuickApplication.isMiddleMemoryDevice)
				bitmap = BitmapUtil.getImageFromAssetsFile( getResources(),getIconFileName(), 2 );
			else
				bitmap = BitmapUtil.getImageFromAssetsFile( getResources(), getIconFileName() );
		} else
			bitmap = super.getIconBitmap();
		
		return bitmap;
	}

	public BgResType getBgType(){
		return bgType;
	}
	public void setBgType(BgResType bgType){
		this.bgType = bgType;
	}
	
}
