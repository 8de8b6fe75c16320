package minebex.maker.photoeditor.resource;

/**
 * These are the kinds of background. BgImageRes defaults to IMAGE.
 */
public enum BgResType 
{
	COLOR,         //颜色
	IMAGE,         //图片
	TILE,          //平铺的背景素材
	MAGBG,         //平铺的正方形背景素材
	TEXTURE,       //质地素材
	WATERCOLOR,    //水彩素材
	HALLOWEEN,     //万圣节素材
	LOVE,
	KIMO,
	RUSH,
	TRIANGLE
}
