/*
 * Holds shared formatting constants as interface fields, created once when the interface is
 * initialized, in the order they are written.
 */
package velox.bookmap;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public interface DateFormats {
    /**
     * TimeZone.getDefault returns a copy, so later changes to the default zone do not reach this
     * calendar.
     */
    final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    final   SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    static SimpleDateFormat createDayFormat() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new SimpleDateFormat("yyyy-MM-dd");
    }
    final SimpleDateFormat dayFormat   = createDayFormat();
    static DecimalFormat createPriceFormat() {
        // reading these initializes TimeFormats
        final SimpleDateFormat dateFormat = TimeFormats.dateFormat;
        final SimpleDateFormat timeFormat = TimeFormats.timeFormat;
        final SimpleDateFormat dateTimeFormat = TimeFormats.dateTimeFormat;

        // Prints up to seven fraction digits and drops trailing zeros: 12.5 gives "12.5", 3.0
        // gives "3", 1.123456789 gives "1.1234568".
        return new DecimalFormat("#.#######");
    }
    final DecimalFormat priceFormat = createPriceFormat();
}
