/*
 * Classifies a touch gesture by how far it moves from its ACTION_DOWN point and keeps the last
 * direction until the next touch begins; horizontal movement is checked first and consumed,
 * vertical movement is not.
 */
package app.main;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

	private static final String TAG = SwipeListener.class.getName();

	private float startX, startY, currentX, currentY;

	private SwipeDirection swipeDirection = SwipeDirection.None;

	public enum SwipeDirection { LR, RL, TB, BT, None }


	public SwipeDirection getSwipeDirection() {
		return swipeDirection;
	}

	public boolean isSwiping() {
		return swipeDirection != SwipeDirection.None;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				swipeDirection = SwipeDirection.None;
				return false;
			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();
				currentY = event.getY();
				float deltaX = startX - currentX;
				float deltaY = startY - currentY;
				// Deltas are start minus current, so moving right is negative: x 300 to 450 gives
				// -150, beyond the 100-pixel threshold, so LR.
				if (Math.abs(deltaX) > 100) {
					if (deltaX < 0) {
						swipeDirection = SwipeDirection.LR;
					} else if (deltaX > 0) {
						swipeDirection = SwipeDirection.RL;
					} else {
						return true;
					}
				} else if (Math.abs(deltaY) > 100) {
					if (deltaY < 0) {
						swipeDirection = SwipeDirection.TB;
					} else if (deltaY > 0) {
						swipeDirection = SwipeDirection.BT;
					} else {
						return true;
					}
					// a vertical swipe is not consumed
					return false;
				} else {
					// Moves within 100 pixels on both axes are consumed without changing the
					// direction.
					return true;
				}
				return true;
		}

		// ACTION_UP and other actions are not consumed and keep the last direction.
		return false;
	}
}
