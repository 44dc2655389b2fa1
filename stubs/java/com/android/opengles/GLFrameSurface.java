// Stand-in for the panorama video surface of the VR renderer library (not served by any registry): a plain
// GLSurfaceView that the renderer draws into.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLFrameSurface extends GLSurfaceView {
    public GLFrameSurface(Context context) {
        super(context);
    }
}
