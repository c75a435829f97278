package com.ixredex.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Turns a card about its vertical axis; half-way the shown view is hidden and the hidden one
 * shown, so the card ends with its other side up.
 */
public class FlipAnimation extends Animation {

	private final ImageView mFromView;

	private final ImageView mToView;

	private final boolean mForward;

	private final Camera mCamera = new Camera();

	private float mCenterX;

	private float mCenterY;

	public FlipAnimation(final ImageView pFromView, final ImageView pToView, final boolean pForward, final int pDuration) {
		this.mFromView = pFromView;
		this.mToView = pToView;
		this.mForward = pForward;
		setDuration(pDuration);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void initialize(final int pWidth, final int pHeight, final int pParentWidth, final int pParentHeight) {
		super.initialize(pWidth, pHeight, pParentWidth, pParentHeight);
		// The centre of the animated view is the pivot of the turn.
		mCenterX = pWidth / 2f;
		mCenterY = pHeight / 2f;
	}

	@Override
	protected void applyTransformation(final float pInterpolatedTime, final Transformation pTransformation) {
		// Worked example: at 0.25 the angle is 45 degrees. At 0.75 it is 135 - 180 = -45, with the
		// other side coming back toward flat.
		float degrees = 180f * pInterpolatedTime;
		if (pInterpolatedTime >= 0.5f) {
			// The second half turns the other side from edge-on to flat
			degrees -= 180f;
			// Set on every frame from the half-way point on, not just once.
			mFromView.setVisibility(View.GONE);
			mToView.setVisibility(View.VISIBLE);
		}
		if (!mForward) {
			// A backward flip mirrors the angles, so the card turns the other way.
			degrees = -degrees;
		}
		final Matrix matrix = pTransformation.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moves the pivot from the top-left corner to the centre.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
