/*
 * Operations shared by the wrapper and both selector variants: get and set a time, a minute step
 * and 12/24-hour mode, and register a single time-change listener.
 */
package priv.liten.v3_hbg_widget.selector.time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import priv.liten.v3_hbg_config.data.HBGTime;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public interface HBGTimeSelectorImpl {

    @NonNull
    HBGTime getTime();

    void setTime(@Nullable HBGTime time);

    int getMinuteInterval();

    void setMinuteInterval(int minuteInterval);

    boolean is24Hour();

    void setIs24Hour(boolean is24Hour);

    void setOnTimeChangeListener(@Nullable HBGOnOptionListener<HBGTime> listener);

}
