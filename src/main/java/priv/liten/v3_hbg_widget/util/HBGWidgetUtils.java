package priv.liten.v3_hbg_widget.util;

public class HBGWidgetUtils {

    /**
     * Discards every message, so callers still pay to build the string.
     */
    public static void logDebug(String msg) {
        // Debug logging is disabled.
    }

}
