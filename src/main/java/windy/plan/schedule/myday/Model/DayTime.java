/*
 * Time of day held as hour and minute, with second always set to zero by the factory methods. It
 * converts to a local-time epoch stamp for today, builds itself from any stamp, and round-trips
 * through a six-digit "HHmm00" string. Comparison and subtraction work on hours and minutes only,
 * so seconds never affect any result.
 */
package windy.plan.schedule.myday.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayTime {
    public int hour, minute, second;

    public long toDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
        String timeString = dateString + " " +(this.hour < 10 ? "0" + this.hour : this.hour) + ":"
                + (this.minute < 10 ? "0" + this.minute :  this.minute) +":00";
        Date date = new Date(System.currentTimeMillis());
        try {
            date = timeFormat.parse(timeString);
        } catch (Exception e) {
        }
        return date.getTime();
    }

    // Formats as "HHmm00"
    @Override
    public String toString() {
        String timeString = "";
        // Hour 7 gives "07" and hour 14 gives "14". Minute 5 then adds "05", so 7:05 becomes
        // "070500".
        timeString += hour < 10 ? "0" + hour : hour + "";
        timeString += minute < 10 ? "0" + minute : minute + "";
        timeString += "00";
        return  timeString;
    }

    /**
     * Compares the hour first and the minute only on a tie, so equal hour and minute count as
     * smaller-or-equal.
     */
    public boolean smallerOrEqual (DayTime dayTime) {
        if (this.hour > dayTime.hour)
            return false;
        if (this.hour < dayTime.hour)
            return true;
        return this.minute <= dayTime.minute;
    }

    public int subtract(DayTime dayTime) {
        // Gives the difference in minutes, negative when the argument is later. For example, 9:15
        // minus 8:50 is 555 - 530 = 25.
        return this.hour * 60 + this.minute - dayTime.hour * 60 - dayTime.minute;
    }

    public static DayTime DayTimeWithTimeStamp(long time) {
        DayTime dayTime = new DayTime();
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String timeString = dateFormat.format(date);
        // Characters 11-12 and 14-15 of the dd/MM/yyyy HH:mm:ss text hold the hour and minute in
        // the default time zone.
        dayTime.hour = Integer.parseInt(timeString.substring(11, 13));
        dayTime.minute = Integer.parseInt(timeString.substring(14, 16));
        dayTime.second = 0;
        return dayTime;
    }

    // Parses the "HHmmss" form produced by toString
    public static DayTime parse(String timeString) {
        // Any other length yields 00:00. The last two characters are never read, and non-digit
        // text makes Integer.parseInt throw NumberFormatException.
        if (timeString.length() != 6)
            return new DayTime();
        DayTime dayTime = new DayTime();
        String hour = timeString.substring(0, 2);
        String minute = timeString.substring(2, 4);

        dayTime.hour = Integer.parseInt(hour);
        dayTime.minute = Integer.parseInt(minute);
        dayTime.second = 0;

        return  dayTime;
    }

}
