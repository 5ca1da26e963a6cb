/*
 * Fixed RGB text colours that RecommendUtils.bindButton applies to buttons according to item
 * status.
 */
package unnamed;

import android.graphics.Color;

public final class ButtonColors {

	public static final int GRAY = Color.rgb(155, 155, 155);
	public static final int DARK_GRAY = Color.rgb(65, 65, 65);
	public static final int BLUE = Color.rgb(65, 167, 234);
	public static final int WHITE = Color.rgb(255, 255, 255);
}
