// Stand-in for the VR panorama renderer (a native renderer library, not served by any registry): keeps the view
// mode (bucket = normal view at the deepest z, or 360 view) and clears each frame, as no video frames reach it here.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {
    private static final float MAX_Z_DEPTH = -1.0f;
    private static final float MIN_Z_DEPTH = 0.0f;

    private final GLSurfaceView surface;
    private boolean bucketMode = true;
    private float zDepth = MAX_Z_DEPTH;

    public GLFrameRenderer(Context context, GLSurfaceView surface, DisplayMetrics dm) {
        this.surface = surface;
    }

    public boolean isBucketMode() {
        return bucketMode;
    }

    /** true: normal (bucket) view at the deepest z; false: 360 view. */
    public void setBucket(boolean bucket) {
        bucketMode = bucket;
        zDepth = bucket ? MAX_Z_DEPTH : MIN_Z_DEPTH;
        surface.requestRender();
    }

    public boolean isMaxZDepth() {
        return zDepth == MAX_Z_DEPTH;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
