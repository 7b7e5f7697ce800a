/*
 * Shows a month calendar in an alert dialog for picking one date, with a header giving the chosen
 * date's weekday, year, month and day. The choice is reported as epoch milliseconds to an
 * OnDateSelectListener. The value 0 stands for "no date": it is the default, it opens the picker
 * with nothing selected and the header on today, and the clear button reports it. onCreateDialog
 * builds the selectable range and seeds the header through updateDateViews. It also keeps the
 * created dialog in a field so the picker's selection callback can dismiss it.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.utils.ServerTimeUtils;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class SelectDateDialogFragment extends DialogFragment {
    public static final String TAG = SelectDateDialogFragment.class.getSimpleName();
    private TextView dayOfWeekView;
    private TextView yearView;
    private TextView monthView;
    private TextView dayView;
    /**
     * Epoch milliseconds of the preset or last picked date; 0 means none.
     */
    private long selectedDate = 0;
    private Dialog dialog;
    private OnDateSelectListener listener;

    /**
     * Android recreates fragments through this constructor, so a recreated dialog starts with no
     * preset date and no listener; the lint check on the argument constructor is suppressed at the
     * class.
     */
    public SelectDateDialogFragment() {
    }

    public SelectDateDialogFragment(long selectedDate, OnDateSelectListener listener) {
        this.selectedDate = selectedDate;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_select_date_dialog, null);
        CalendarPickerView calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        dayOfWeekView = (TextView) view.findViewById(R.id.tv_show_week);
        yearView = (TextView) view.findViewById(R.id.tv_show_year);
        monthView = (TextView) view.findViewById(R.id.tv_show_month);
        dayView = (TextView) view.findViewById(R.id.tv_show_day);
        // Example: opened at 15:00 on some day, minDate becomes 00:00 of the next day and maxDate
        // 00:00 of that same day one year later; minDate only serves to derive maxDate.
        Calendar minDate = Calendar.getInstance();

        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        minDate.add(Calendar.DAY_OF_MONTH, 1);
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTime(minDate.getTime());
        maxDate.add(Calendar.YEAR, 1);
        // A saved date beyond that year moves the range end past it, so it can still appear
        // selected, as a saved date in the past moves the range start below. The picker ends its
        // range at the midnight before maxDate, so two days keep the saved day's end inside.
        if (selectedDate >= maxDate.getTimeInMillis()) {
            maxDate.setTimeInMillis(selectedDate);
            maxDate.add(Calendar.DAY_OF_MONTH, 2);
        }
        Calendar selectedCalendar = Calendar.getInstance();
        if (selectedDate != 0) {
            // Past here means before the server-adjusted time; in that case the range starts
            // exactly at the saved instant, otherwise at the device's current time.
            if (selectedDate < ServerTimeUtils.getServerAdjustedTime()) {
                calendarView.init(new Date(selectedDate), maxDate.getTime())
                        .inMode(CalendarPickerView.SelectionMode.SINGLE)
                        .withSelectedDate(new Date(selectedDate));
                selectedCalendar.setTimeInMillis(selectedDate);
            } else {
                calendarView.init(Calendar.getInstance().getTime(), maxDate.getTime())
                        .inMode(CalendarPickerView.SelectionMode.SINGLE)
                        .withSelectedDate(new Date(selectedDate));
                selectedCalendar.setTimeInMillis(selectedDate);
            }
        } else {
            calendarView.init(Calendar.getInstance().getTime(), maxDate.getTime())
                    .inMode(CalendarPickerView.SelectionMode.SINGLE);
            // With no saved date the header shows today even though nothing in the picker is
            // selected.
            selectedCalendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        }
        updateDateViews(selectedCalendar);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The listener gets the picked Date's own milliseconds; the copy below, with hour,
                // minute and second zeroed, only feeds the header.
                selectedDate = date.getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                updateDateViews(calendar);
                if (listener != null) {
                    listener.onDateSelected(selectedDate);
                }
                // Picking a date both reports and closes, so no confirm button is needed; the
                // dialog field is already set by then, because create() runs at the end of
                // onCreateDialog and taps arrive only once the dialog is shown.
                dialog.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(null);
        alertDialog.setView(view);

        // Cancel closes without calling the listener, so the caller's date stays as it was.
        alertDialog.setNegativeButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setNeutralButton(R.string.clear_corrective_time,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Clearing reports 0, the same value this dialog treats as no date.
                            listener.onDateSelected(0);
                        }
                        dialog.dismiss();
                    }
                });
        dialog = alertDialog.create();
        return dialog;
    }

    private void updateDateViews(Calendar calendar) {
        dayOfWeekView.setText(getWeekName(calendar));
        yearView.setText(calendar.get(Calendar.YEAR) + "");
        // Calendar.MONTH counts from 0, so a March date gives 2 here and the shown text uses 3.
        monthView.setText(getActivity().getString(R.string.month2, String.valueOf(calendar.get(Calendar.MONTH) + 1)));
        dayView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
    }

    public String getWeekName(Calendar calendar) {
        String weekName = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value leaves the name
        // empty.
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        switch (currentDay) {
            case 1:
                weekName = getActivity().getString(R.string.sunday);
                break;
            case 2:
                weekName = getActivity().getString(R.string.monday);
                break;
            case 3:
                weekName = getActivity().getString(R.string.tuesday);
                break;
            case 4:
                weekName = getActivity().getString(R.string.wednesday);
                break;
            case 5:
                weekName = getActivity().getString(R.string.thursday);
                break;
            case 6:
                weekName = getActivity().getString(R.string.friday);
                break;
            case 7:
                weekName = getActivity().getString(R.string.saturday);
                break;
            default:
                break;
        }
        return weekName;
    }

    public interface OnDateSelectListener {
        void onDateSelected(long date);
    }
}
