/*
 * A LinearLayout that keeps a checked flag, adds state_checked to its drawable state, and pushes
 * the same flag down to Checkable descendants. setChecked stores the flag and refreshes the
 * drawable state, which runs onCreateDrawableState. It then walks the child tree.
 */
package com.brinelio.findfairs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout row that can be checked, e.g. by ListView.setItemChecked. The state is passed on to
 * every Checkable child (such as an InertCheckBox) and shown as state_checked to drawables.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
	/**
	 * Merged into the drawable state while the row is checked, so selectors keyed on state_checked
	 * react.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean mChecked;

	public CheckableLinearLayout(Context context) {
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// Rebuilds the drawable state so that backgrounds switch at once.
		refreshDrawableState();
		setChildrenChecked(this, checked);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot for the checked state; without it, mergeDrawableStates would
		// have no room for that state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	private static void setChildrenChecked(ViewGroup group, boolean checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A Checkable child receives the flag, but its own children are not visited; only
			// non-Checkable ViewGroups are searched deeper.
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			} else if (child instanceof ViewGroup) {
				setChildrenChecked((ViewGroup) child, checked);
			}
		}
	}
}
