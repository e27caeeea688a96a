/*
 * Hook for adjusting a calendar cell view according to the date it shows.
 */
package calendar.picker;

import com.squareup.timessquare.CalendarCellView;

import java.util.Date;

public interface CellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
