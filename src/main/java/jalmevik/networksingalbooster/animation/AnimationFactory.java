package jalmevik.networksingalbooster.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Flips a ViewAnimator to its next child: the shown child folds away horizontally and the next one
 * unfolds in its place.
 */
public class AnimationFactory {

	private static final long HALF_FLIP_MS = 150;

	/** Each direction folds the old child towards one edge and unfolds the new one from the other. */
	public enum FlipDirection {
		LEFT_RIGHT(1f, 0f);

		final float outPivotX, inPivotX;

		FlipDirection(float outPivotX, float inPivotX) {
			this.outPivotX = outPivotX;
			this.inPivotX = inPivotX;
		}
	}

	/** Shows the next child of the animator, wrapping from the last to the first. */
	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
		Animation out = new ScaleAnimation(1f, 0f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, dir.outPivotX, Animation.RELATIVE_TO_SELF, 0.5f);
		out.setDuration(HALF_FLIP_MS);
		out.setInterpolator(new AccelerateInterpolator());

		Animation in = new ScaleAnimation(0f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, dir.inPivotX, Animation.RELATIVE_TO_SELF, 0.5f);
		in.setDuration(HALF_FLIP_MS);
		in.setStartOffset(HALF_FLIP_MS);
		in.setInterpolator(new DecelerateInterpolator());

		viewAnimator.setOutAnimation(out);
		viewAnimator.setInAnimation(in);
		viewAnimator.showNext();
	}
}
