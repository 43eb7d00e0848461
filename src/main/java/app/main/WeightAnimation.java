/*
 * Animates a view's LinearLayout weight between two values; the target's layout params must be
 * LinearLayout.LayoutParams.
 */
package app.main;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class WeightAnimation extends Animation {

	private float weightDelta;

	private float startWeight;

	private float endWeight;

	private View target;

	public WeightAnimation(View target, float startWeight, float endWeight) {
		this.startWeight = startWeight;
		this.endWeight = endWeight;
		this.weightDelta = this.endWeight - this.startWeight;
		this.target = target;
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation transformation) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();

		// interpolate the layout weight from the start weight to the end weight
		params.weight = startWeight + this.weightDelta * interpolatedTime;
		// Weight is start plus delta times interpolated time, so going from 1 to 3 gives 2 at 0.5;
		// setting the params again makes the layout re-measure.
		target.setLayoutParams(params);
	}
}
