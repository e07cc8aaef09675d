/*
 * Full-width popup inflated from a caller-chosen layout with choice buttons and a cancel button.
 * The caller's single listener handles both choices, so it must tell them apart by view id.
 * Cancel, and a touch lifting above pop_layout, dismiss the popup.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class ChoicePopupWindow extends PopupWindow 
{
	private Button choiceA;
	private Button choiceB;
	private Button cancelButton;
	View contentView;
	
	public ChoicePopupWindow(Activity activity, View.OnClickListener listener, int layoutId) 
	{
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, null);
		
		choiceA = (Button)contentView.findViewById(R.id.choice_a_btn);
		choiceB = (Button)contentView.findViewById(R.id.choice_b_btn);
		cancelButton = (Button)contentView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new DismissClickListener(this));
		// Choice B is optional; choice A and cancel are not, since their listeners are set without
		// a null check.
		if (choiceB != null)
			choiceB.setOnClickListener(listener);
		choiceA.setOnClickListener(listener);
		
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);

		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		contentView.setOnTouchListener(new OutsideTouchListener(this));
	}
}
