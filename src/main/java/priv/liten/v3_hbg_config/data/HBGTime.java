package priv.liten.v3_hbg_config.data;

import java.util.Calendar;

/**
 * A time of day: hour (0..23), minute and second. The values are stored as given; the selectors
 * bring them into range themselves.
 */
public class HBGTime {

    private int mHour;
    private int mMinute;
    private int mSecond;

    /**
     * Midnight, 00:00:00.
     */
    public HBGTime() {
        super();
    }

    public HBGTime(int hour, int minute, int second) {
        mHour = hour;
        mMinute = minute;
        mSecond = second;
    }

    /**
     * Takes the calendar's HOUR_OF_DAY, MINUTE and SECOND.
     */
    public HBGTime(Calendar calendar) {
        this(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * A copy of the given time; later changes to either do not reach the other.
     */
    public HBGTime(HBGTime time) {
        set(time);
    }

    /**
     * Copies the hour, minute and second of the given time into this one.
     */
    public void set(HBGTime time) {
        mHour = time.mHour;
        mMinute = time.mMinute;
        mSecond = time.mSecond;
    }

    /** The hour of day. */
    public int getHour() {
        return mHour;
    }

    /** Sets the hour of day. */
    public void setHour(int hour) {
        mHour = hour;
    }

    /** The minute. */
    public int getMinute() {
        return mMinute;
    }

    /** Sets the minute. */
    public void setMinute(int minute) {
        mMinute = minute;
    }

    /**
     * Equal when hour, minute and second are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HBGTime)) {
            return false;
        }
        HBGTime time = (HBGTime) obj;
        return mHour == time.mHour && mMinute == time.mMinute && mSecond == time.mSecond;
    }

    @Override
    public int hashCode() {
        return (mHour * 60 + mMinute) * 60 + mSecond;
    }
}
