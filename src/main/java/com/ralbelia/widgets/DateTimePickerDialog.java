/*
 * Shows a date picker above a 24-hour time picker, both seeded from the TextView's text. On
 * confirm it writes the picked date and minute back into that TextView; cancel leaves the text as
 * it was.
 */
package com.ralbelia.widgets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 日期时间选择对话框，选好的时间以"yyyy-MM-dd HH:mm"写回到传入的TextView
 */
public class DateTimePickerDialog {
	private Activity activity;
	/**
	 * One format serves both the seed parse and the confirm write, so text written here parses
	 * back the next time the dialog opens.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出日期时间选择框，初始值取inputDate中的时间，不是该格式时取当前时间。第二个参数没有用到，调用方都传0
	 */
	public void dateTimePicKDialog(final TextView inputDate, int type) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Unparsable text leaves the calendar at the current time.
			calendar.setTime(format.parse(inputDate.getText().toString().trim()));
		} catch (ParseException e) {
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so no shift is needed here or on
		// confirm.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		layout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(timePicker);

		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This calendar keeps the current seconds and milliseconds, and the
						// minute-level pattern drops them.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(format.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
