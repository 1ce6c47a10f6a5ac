package will.soft.jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

// Plain JUnit: the native library loads once per JVM, outside any Robolectric sandbox.
public class GPUImageNativeLibraryTest {

	// A 4x4 NV21 frame of four 2x2 blocks: red, white / black, blue.
	static final byte[] FRAME = {
			81, 81, (byte) 235, (byte) 235,
			81, 81, (byte) 235, (byte) 235,
			16, 16, 41, 41,
			16, 16, 41, 41,
			(byte) 240, 90, (byte) 128, (byte) 128,
			(byte) 128, (byte) 128, 110, (byte) 240 };

	static final int R = 0xFFFF0000, W = 0xFFFFFFFF, K = 0xFF000000, B = 0xFF0000FF;

	@Test
	public void nv21BecomesOpaqueArgbAndRgbaInts() {
		int[] argb = new int[16];
		GPUImageNativeLibrary.YUVtoARBG(FRAME, 4, 4, argb);
		assertArrayEquals(new int[] { R, R, W, W, R, R, W, W, K, K, B, B, K, K, B, B }, argb);
		int[] rgba = new int[16];
		GPUImageNativeLibrary.YUVtoRBGA(FRAME, 4, 4, rgba);
		int r = 0xFF0000FF, b = 0xFFFF0000;
		assertArrayEquals(new int[] { r, r, W, W, r, r, W, W, K, K, b, b, K, K, b, b }, rgba);
	}
}
