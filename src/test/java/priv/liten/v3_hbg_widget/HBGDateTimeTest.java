/*
 * Robolectric tests that set values on the date picker and the time selector, then read back how
 * each widget adjusts them.
 */
package priv.liten.v3_hbg_widget;

import static org.junit.Assert.assertEquals;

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
    public void datePickerCutsTheDayToTheMonthAndKeepsTheRange() {
        HBGDatePickerSelector picker = new HBGDatePickerSelector(RuntimeEnvironment.getApplication());

        // Months count from zero here, so month 1 is February: day 31 is cut to 28 in 2023 and to
        // 29 in the leap year 2024.
        picker.setDate(new HBGDate(2023, 1, 31));
        assertEquals(new HBGDate(2023, 1, 28), picker.getDate());
        picker.setDate(new HBGDate(2024, 1, 31));
        assertEquals(new HBGDate(2024, 1, 29), picker.getDate());

        // A new range moves the date to its nearer end.
        picker.setDateRange(new HBGDate(2000, 0, 1), new HBGDate(2020, 5, 15));
        // The picker held 2024-02-29, which is past the range's end (2020, 5, 15), so it lands on
        // that end.
        assertEquals(new HBGDate(2020, 5, 15), picker.getDate());
        picker.setDate(new HBGDate(1999, 0, 1));
        // A date before the range is lifted to the range's start.
        assertEquals(new HBGDate(2000, 0, 1), picker.getDate());
    }

    @Test
    public void timeSelectorRoundsTheMinuteToItsInterval() {
        HBGTimeSelector selector = new HBGTimeSelector(RuntimeEnvironment.getApplication());
        selector.setMinuteInterval(15);

        selector.setTime(new HBGTime(9, 10, 0));
        // With a 15-minute interval, minute 10 becomes 15.
        assertEquals(new HBGTime(9, 15, 0), selector.getTime());
        selector.setTime(new HBGTime(25, 3, 0));
        // Hour 25 wraps to 1, and minute 3 drops to 0.
        assertEquals(new HBGTime(1, 0, 0), selector.getTime());
    }
}
