package priv.liten.v3_hbg_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import priv.liten.v3_hbg_config.data.HBGDate;
import priv.liten.v3_hbg_config.data.HBGTime;
import priv.liten.v3_hbg_widget.selector.date.HBGDatePickerSelector;
import priv.liten.v3_hbg_widget.selector.time.HBGTimeSelector;

/**
 * The date and time rules the pickers and spinners rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HBGDateTimeTest {

    @Test
    public void datesOrderAndCompareByValue() {
        // Zero-based months: month 1 is February.
        assertEquals(20240229L, new HBGDate(2024, 1, 29).toLongDate());
        assertTrue(new HBGDate(2023, 11, 31).toLongDate() < new HBGDate(2024, 0, 1).toLongDate());
        assertTrue(new HBGDate(2024, 0, 31).toLongDate() < new HBGDate(2024, 1, 1).toLongDate());
        assertEquals(new HBGDate(2024, 1, 29), new HBGDate(new GregorianCalendar(2024, Calendar.FEBRUARY, 29)));

        HBGDate date = new HBGDate(2024, 1, 29);
        HBGDate copy = new HBGDate(date);
        copy.setDay(1);
        assertEquals(29, date.getDay());
        assertNotEquals(date, copy);

        HBGTime time = new HBGTime(new GregorianCalendar(2024, 0, 1, 13, 5, 9));
        assertEquals(new HBGTime(13, 5, 9), time);
        assertNotEquals(new HBGTime(13, 5, 0), time);
    }

    @Test
    public void datePickerCutsTheDayToTheMonthAndKeepsTheRange() {
        HBGDatePickerSelector picker = new HBGDatePickerSelector(RuntimeEnvironment.getApplication());

        picker.setDate(new HBGDate(2023, 1, 31));
        assertEquals(new HBGDate(2023, 1, 28), picker.getDate());
        picker.setDate(new HBGDate(2024, 1, 31));
        assertEquals(new HBGDate(2024, 1, 29), picker.getDate());

        // A new range moves the date to its nearer end.
        picker.setDateRange(new HBGDate(2000, 0, 1), new HBGDate(2020, 5, 15));
        assertEquals(new HBGDate(2020, 5, 15), picker.getDate());
        picker.setDate(new HBGDate(1999, 0, 1));
        assertEquals(new HBGDate(2000, 0, 1), picker.getDate());
    }

    @Test
    public void timeSelectorRoundsTheMinuteToItsInterval() {
        HBGTimeSelector selector = new HBGTimeSelector(RuntimeEnvironment.getApplication());
        selector.setMinuteInterval(15);

        selector.setTime(new HBGTime(9, 10, 0));
        assertEquals(new HBGTime(9, 15, 0), selector.getTime());
        selector.setTime(new HBGTime(25, 3, 0));
        assertEquals(new HBGTime(1, 0, 0), selector.getTime());
    }
}
