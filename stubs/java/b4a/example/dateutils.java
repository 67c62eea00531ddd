// Stand-in for the B4X DateUtils code module (b4a.example.dateutils): calendar arithmetic on ticks.
package b4a.example;

import java.util.Calendar;

import anywheresoftware.b4a.BA;

public class dateutils {
    public static String _process_globals() {
        return "";
    }

    /** A span of time; negative fields go back. The app sets only days and seconds. */
    public static class _period {
        public int Days;
        public int Seconds;

        public void Initialize() {
            Days = 0;
            Seconds = 0;
        }
    }

    /** ticks plus the period, with calendar arithmetic in the default time zone. */
    public static long _addperiod(BA ba, long ticks, _period p) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        c.add(Calendar.DAY_OF_MONTH, p.Days);
        c.add(Calendar.SECOND, p.Seconds);
        return c.getTimeInMillis();
    }
}
