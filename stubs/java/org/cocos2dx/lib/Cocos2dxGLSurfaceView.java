/* Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (not this project's code): the game's surface, with this
   game's engine fields for the character button bounds and the GL size that the script sets through InvokeHandler. */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public static Rect theCharBtnPos = null;
    public static Point theGLSize = null;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
