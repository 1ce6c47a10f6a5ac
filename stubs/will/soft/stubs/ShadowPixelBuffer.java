package will.soft.stubs;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GPUImage's PixelBuffer, the off-screen EGL surface that filters render into. EGL
 * cannot load under Robolectric, so this shadow drives the renderer as the buffer does (surface
 * created, sized, two frames drawn; GL calls are no-ops here) and hands back a blank bitmap of the
 * buffer's size where the real one reads the GPU's pixels back.
 */
@Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
public class ShadowPixelBuffer {

	private int mWidth, mHeight;
	private GLSurfaceView.Renderer mRenderer;

	@Implementation
	protected void __constructor__(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		mRenderer = renderer;
		mRenderer.onSurfaceCreated(null, null);
		mRenderer.onSurfaceChanged(null, mWidth, mHeight);
	}

	@Implementation
	protected Bitmap getBitmap() {
		mRenderer.onDrawFrame(null);
		mRenderer.onDrawFrame(null);
		return Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}

	@Implementation
	protected void destroy() {
	}
}
