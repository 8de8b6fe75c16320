/*
 * Magazine catalogue subclass whose constructor only delegates, so it loads the same 24 entries.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;

public class PosterMagzinePuzzleManage extends MagzinePuzzleManage {

	protected PosterMagzinePuzzleManage(Context context) {
		super(context);
	}

}
