/*
 * Loads native gpuimage-library at class load; both methods convert YUV bytes into the given int
 * array.
 */
package will.soft.jp.co.cyberagent.android.gpuimage;

public class GPUImageNativeLibrary {

  static {
		System.loadLibrary("gpuimage-library");
	}

  public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
  
  public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);
  
}
