/*
 * Adds nothing to MagzinePuzzleManage; its protected constructor only forwards the context.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;

public class FunkyMagzinePuzzleManage extends MagzinePuzzleManage {

    protected FunkyMagzinePuzzleManage(Context context) {
        super(context);
    }

}
