/*
 * A float point with in-place unit scaling and a signed angle in degrees between two vectors.
 */
package will.soft.Util;

import android.graphics.PointF;

public class Will_Soft_STech_Vector2D extends PointF
{
	public Will_Soft_STech_Vector2D(float x, float y)
	{
		super(x, y);
	}

	// Signed angle in degrees from one vector to the other
	public static float getAngle(Will_Soft_STech_Vector2D from,
			Will_Soft_STech_Vector2D to)
	{
		// Both arguments are scaled in place; a zero-length one turns into NaN.
		from.normalize();
		to.normalize();
		return (float) (57.2957795130823208 * (Math.atan2(to.y, to.x) - Math
				.atan2(from.y, from.x)));
	}

	public void normalize()
	{
		float length = (float) Math.sqrt((x * x) + (y * y));
		x /= length;
		y /= length;
	}
}
