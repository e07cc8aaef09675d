/*
 * Full-width popup holding a DatePicker preset from a "year.month.day" string, with the chosen
 * date read back by getDate or getDateCompact. The caller's listener gets only the OK click.
 * Cancel, and a touch lifting above pop_layout, dismiss the popup.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import java.util.Locale;

public class DatePickerPopupWindow extends PopupWindow 
{
	private Button okButton;
	private Button cancelButton;
	View contentView;
	private DatePicker datePicker;
	
	public DatePickerPopupWindow(Activity activity, View.OnClickListener listener, String date) 
	{
		super(activity);
		String [] dates = date.split("\\.");
		// Any text without exactly three dot-separated parts, such as "2001-5-3", falls back to
		// the default. Three non-integer parts pass this check and make Integer.valueOf throw.
		if(dates.length != 3)
			dates = new String[] { "1980", "2", "1" };			
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_datepicker, null);
		
		datePicker = (DatePicker)contentView.findViewById(R.id.datepicker);
		okButton = (Button)contentView.findViewById(R.id.ok_btn);
		cancelButton = (Button)contentView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new DatePickerDismissListener(this));
		okButton.setOnClickListener(listener);
		
		// DatePicker months start at 0, so the month is lowered here and raised again in getDate:
		// "1990.3.7" sets month index 2 and reads back as "1990.03.07".
		datePicker.init(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]), new DatePickerChangeListener(this));
		
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);

		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		contentView.setOnTouchListener(new DatePickerTouchListener(this));
	}
	
	public String getDate()
	{
		return String.format(Locale.getDefault(), "%04d.%02d.%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
	
	public String getDateCompact()
	{
		return String.format(Locale.getDefault(), "%04d%02d%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
}
