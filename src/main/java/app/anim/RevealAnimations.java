package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Helper class to create animations for {@link RevealView}.
 */
public final class RevealAnimations
{
	/**
	 * @param v
	 *            The {@link RevealView}.
	 * @param x
	 *            The x coordinate of the center of the reveal.
	 * @param y
	 *            The y coordinate of the center of the reveal.
	 * @param endRadius
	 *            The radius to use for the end state of the reveal.
	 * @return the Animator created.
	 */
	public static Animator createRevealAnimator(RevealView v, float x, float y,
			float endRadius)
	{
		// This property animator drives the reveal on every API level.
		Animator reveal = ObjectAnimator.ofObject(v,
				RevealView.RevealInfoProperty.PROPERTY,
				RevealView.RevealInfoEvaluator.EVALUATOR,
				new RevealView.RevealInfo(x, y, endRadius));

		// From Lollipop on, a platform circular reveal also runs in parallel. This needs the
		// view's current RevealInfo as the start radius, and v must be a View for the cast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			RevealView.RevealInfo info = v.getRevealInfo();
			if (info == null)
			{
				throw new IllegalStateException(
						"Caller must set a non-null RevealInfo before calling this.");
			}
			float startRadius = info.radius;
			// The platform call takes integer centre coordinates, so x and y are truncated, for
			// example 10.9 becomes 10.
			Animator extraReveal = ViewAnimationUtils.createCircularReveal(
					(View) v, (int) x, (int) y, startRadius, endRadius);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(reveal, extraReveal);
			return set;
		}
		return reveal;
	}

	/**
	 * Tells the view when the reveal starts and ends. Attach it to the animator from
	 * createRevealAnimator.
	 */
	public static Animator.AnimatorListener createRevealListener(
			final RevealView v)
	{
		return new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				v.onRevealEnd();
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				v.onRevealStart();
			}
		};
	}

}
