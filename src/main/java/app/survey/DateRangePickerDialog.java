/*
 * Dialog that lets the user pick a date range on a CalendarPickerView in range mode. newInstance
 * stores the first data time and the initial range as arguments. onCreate reads them, or the saved
 * state, resets an out-of-bounds range, and keeps both millisecond and Date forms. onCreateView
 * shows the calendar from the Monday on or before the first data day through tomorrow, and updates
 * selectedStart and selectedEnd on each tap. The OK and Cancel buttons get handlers that are given
 * this dialog.
 */
package app.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordalia.app.health.checkapp.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.health.listeners.ViewClickHandler;
import app.health.listeners.ViewClickListener;
import app.util4.DateUtils;

import androidx.fragment.app.DialogFragment;

public class DateRangePickerDialog extends DialogFragment {
    public static final int DEFAULT_ARG = 0;

    public OnRangeSelectedListener rangeListener;
    /**
     * All three are epoch milliseconds. selectedStart and selectedEnd hold the live selection and
     * are what gets saved; the start and end time fields only seed them.
     */
    public long firstDataTime, selectedStartTime, selectedEndTime;
    public Date selectedStart, selectedEnd;


    /**
     * Creates a new instance for the given first data time and selected range.
     */
    public static DateRangePickerDialog newInstance(long firstTime, long startTime, long endTime) {
        DateRangePickerDialog f = new DateRangePickerDialog();

        Bundle args = new Bundle();
        args.putLong("firstDataTime", firstTime);
        args.putLong("startTime", startTime);
        args.putLong("endTime", endTime);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are used only on a fresh start; after recreation the saved selection is used
        // instead.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            long defaultTime = DateUtils.now().getTime();
            long defaultEndTime = DateUtils.endOfToday().getTime();

            long millis = DateUtils.now().getTime();
            firstDataTime = args.getLong("firstDataTime", defaultTime);
            selectedStartTime = args.getLong("startTime", millis);
            selectedEndTime = args.getLong("endTime", millis);

            Date d = new Date(firstDataTime);

            long beforeToday = DateUtils.startOfDay(d).getTime();

            // A range that ends before midnight of the first data day, or starts after now, is
            // replaced by now through the end of today. For example, first data on the 10th and a
            // stored range ending on the 5th falls back to today.
            if (selectedEndTime < beforeToday || selectedStartTime > millis) {
                selectedStartTime = defaultTime;
                selectedEndTime = defaultEndTime;
            }
        } else {
            // These keys match onSaveInstanceState; for start and end they differ from the
            // argument keys.
            firstDataTime = savedInstanceState.getLong("firstDataTime",DateUtils.now().getTime());
            selectedStartTime = savedInstanceState.getLong("selectedStartTime",DateUtils.now().getTime());
            selectedEndTime = savedInstanceState.getLong("selectedEndTime",DateUtils.endOfToday().getTime());
        }
        selectedStart = new Date(selectedStartTime);
        selectedEnd = new Date(selectedEndTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_date_range_picker, container,
                false);

        CalendarPickerView calendarView = rootView.findViewById(R.id.calendar_view_frag_diag_date_range_picker);

        Button mCancel = rootView.findViewById(R.id.btn_fragment_dialog_date_range_picker_cancel);
        Button mOk = rootView.findViewById(R.id.btn_fragment_dialog_date_range_picker_ok);

        Calendar nextYear = Calendar.getInstance();
        Date startDate = new Date();
        startDate.setTime(selectedStartTime);
        // The second preselected date is the end moved back 59.999 seconds, so an end of
        // 23:59:59.999 becomes 23:59:00.000 on the same day.
        nextYear.setTimeInMillis(selectedEndTime);
        nextYear.add(Calendar.MILLISECOND, -999);
        nextYear.add(Calendar.SECOND, -59);

        ArrayList<Date> savedDates = new ArrayList<>();
        savedDates.add(startDate);
        savedDates.add(nextYear.getTime());

        // Initialize the calendar picker
        long firstDay = firstDataTime;

        Calendar previousYear = Calendar.getInstance();
        previousYear.setTimeInMillis(firstDay);

        int dayOfTheWeek = previousYear.get(Calendar.DAY_OF_WEEK);

        // Moves back to the Monday of that week. Calendar numbers Sunday 1 through Saturday 7, so
        // Sunday goes back 6 days and any other day goes back dayOfTheWeek - 2; Thursday (5), for
        // example, goes back 3.
        if (dayOfTheWeek != Calendar.MONDAY) {
            if (dayOfTheWeek == Calendar.SUNDAY) {
                previousYear.add(Calendar.DAY_OF_YEAR, -6);
            } else {
                previousYear.add(Calendar.DAY_OF_YEAR, -(dayOfTheWeek - 2));
            }
        }

        // Midnight of that Monday is the earliest date the calendar shows.
        previousYear.set(Calendar.HOUR_OF_DAY, 0);
        previousYear.set(Calendar.MINUTE, 0);
        previousYear.set(Calendar.SECOND, 0);
        previousYear.set(Calendar.MILLISECOND, 0);
        Date firstDataDate = previousYear.getTime();

        Calendar tomorrow = Calendar.getInstance();
        Date todayEnd = DateUtils.endOfToday();
        tomorrow.setTime(todayEnd);
        // End of today plus 1 ms is midnight, and one more minute gives 00:01 tomorrow, which
        // becomes the calendar's upper bound.
        tomorrow.add(Calendar.MILLISECOND, 1);
        tomorrow.add(Calendar.MINUTE, 1);
        Date tomorrowDate = tomorrow.getTime();

        calendarView.init(firstDataDate, tomorrowDate)
                .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(savedDates);

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                // In range mode the picker holds every day from the first tap to the second; the
                // range runs from the start of the first to the end of the last.
                List<Date> dates = calendarView.getSelectedDates();
                selectedStart = DateUtils.startOfDay(dates.get(0));
                selectedEnd = DateUtils.endOfDay(dates.get(dates.size() - 1));
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });


        mOk.setOnClickListener(new ViewClickHandler(this, 2));

        mCancel.setOnClickListener(new ViewClickListener(this, 2));

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("firstDataTime", firstDataTime);
        // Saves the live selection, not the initial times, so a recreated dialog keeps the range
        // the user picked.
        outState.putLong("selectedStartTime", selectedStart.getTime());
        outState.putLong("selectedEndTime", selectedEnd.getTime());
        super.onSaveInstanceState(outState);
    }

    public interface OnRangeSelectedListener {
        void onRangeSelected(Date start, Date end);
    }
}
