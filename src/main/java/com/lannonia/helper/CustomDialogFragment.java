/*
 * Two-button dialog fragment whose title and body text come from its arguments. Either button can
 * be hidden before the view is built. Clicking a visible button tells the listener which side was
 * pressed, then dismisses the dialog. It draws no system title, and on each resume its window
 * takes the width DeviceInfo computes.
 */
package com.lannonia.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialogFragment extends android.support.v4.app.DialogFragment	 implements View.OnClickListener {

	public static String fragmentTag = "CustonDialogFragment";
	private DialogButtonListener listener;
	
	public static CustomDialogFragment newInstance(String title, String content, String leftButtonText, String rightButtonText, DialogButtonListener listener)
	{
		CustomDialogFragment dialog = new CustomDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("content", content);
		args.putString("leftbuttontext", leftButtonText);
		args.putString("rightbuttontext", rightButtonText);
		dialog.setArguments(args);
		// The listener is kept in a field, not in the arguments, so it is lost if the system
		// re-creates the fragment and must be set again with setButtonListener.
		dialog.setButtonListener(listener);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key and outside taps don't close it; only the buttons' dismiss() does.
		setCancelable(false);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		View v = inflater.inflate(R.layout.custon_dialog, container);
		((TextView)v.findViewById(R.id.dialog_title)).setText(args.getString("title"));
		TextView contentTextView = (TextView)v.findViewById(R.id.dialog_content);
		contentTextView.setText(args.getString("content"));
		Button leftButton = (Button)v.findViewById(R.id.dialog_leftbutton);
		// hideLeftButton must run before onCreateView; a later call leaves the shown button
		// visible.
		if (hideLeft)
			leftButton.setVisibility(View.GONE);
		else {
			leftButton.setText(args.getString("leftbuttontext"));
			leftButton.setOnClickListener(this);
		}
		Button rightButton = (Button)v.findViewById(R.id.dialog_rightbutton);
		if (hideRight)
			rightButton.setVisibility(View.GONE);
		else {
			rightButton.setText(args.getString("rightbuttontext"));
			rightButton.setOnClickListener(this);
		}
		return v;
	}
	
	public void setButtonListener(DialogButtonListener listener)
	{
		this.listener = listener;
	}
	
	private boolean hideLeft = false;
	
	public void hideLeftButton()
	{
		hideLeft = true;
	}
	
	private boolean hideRight = false;
	
	public void hideRightButton()
	{
		hideRight = true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{		
		case R.id.dialog_leftbutton:
			if (listener != null)
				listener.onLeftClick();
			dismiss();
			break;
		case R.id.dialog_rightbutton:
			if (listener != null)
				listener.onRightClick();
			dismiss();
			break;
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		System.out.println("onDismiss");
		super.onDismiss(dialog);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses DeviceInfo's screenWidth, which stays 0 until DeviceInfo.init has run.
		getDialog().getWindow().setLayout(DeviceInfo.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
