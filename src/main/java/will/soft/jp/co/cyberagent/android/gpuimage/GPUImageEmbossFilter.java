/*
 * An emboss filter built on a 3x3 convolution whose weights scale with one intensity, defaulting
 * to 1.
 */
package will.soft.jp.co.cyberagent.android.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {
	   
	   private float mIntensity;
	   
	  public GPUImageEmbossFilter() {
	    this(1.0f);
	  }
	   
	  public GPUImageEmbossFilter(float intensity) {
	   mIntensity = intensity;
	  }
	   
	  @Override 
	  public void onInit() {
	    super.onInit();
	    setIntensity(mIntensity);
	  }
	   
	  public void setIntensity(float intensity) {
		  mIntensity = intensity;
		    // Weights sum to 1 for any intensity; at 1 the rows are -2 -1 0, -1 1 1 and 0 1 2, so
		    // flat regions keep their colour.
		    setConvolutionKernel(new float[]{
		        -2.0f * intensity, -intensity, 0.0f,
		        -intensity, 1.0f, intensity,
		        0.0f, intensity, 2.0f * intensity,
		    });
	  }
	   

	  public float getIntensity() {
	    return mIntensity;
	  }
}
