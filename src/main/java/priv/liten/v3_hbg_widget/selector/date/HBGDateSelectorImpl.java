/*
 * Defines the date selector contract shared by the picker and calendar selectors and by the
 * wrapper: date access, bounds, display order and a change listener.
 */
package priv.liten.v3_hbg_widget.selector.date;

import priv.liten.v3_hbg_config.data.HBGDate;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public interface HBGDateSelectorImpl {
    void setDate(HBGDate date);

    HBGDate getDate();

    void setDateFormatEnum(int enumIndex);

    void setMinDate(HBGDate minDate);

    void setMaxDate(HBGDate maxDate);

    void setDateRange(HBGDate minDate, HBGDate maxDate);

    void setOnDateChangeListener(HBGOnOptionListener<HBGDate> listener);
}
