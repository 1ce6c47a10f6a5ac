package will.soft.stubs;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the device's GPU under Robolectric, whose device reports no OpenGL ES: this shadow
 * reports OpenGL ES 2.0 in the device configuration, so GPUImage starts. Nothing else changes.
 */
@Implements(ActivityManager.class)
public class ShadowGlesDevice extends ShadowActivityManager {

	@Implementation
	@Override
	protected ConfigurationInfo getDeviceConfigurationInfo() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		return info;
	}
}
