/*
 * Work is the base record shared by Task, Routine and Weekly, holding an identifier, title, body
 * text and an active flag, plus a time-of-day comparison across the three kinds.
 */
package windy.plan.schedule.myday.Model;

public class Work {
    public String id, title, content;
    public boolean active;

    /**
     * Only clock time is compared, so a Task's date is dropped. Any object that is neither a Task
     * nor a Routine is cast to Weekly, so both sides must be one of the three kinds.
     */
    public boolean DayTimeSmallerOrEqual(Work work) {
        DayTime dayTime1;
        if (this instanceof Task)
            dayTime1 = DayTime.DayTimeWithTimeStamp(((Task) this).time);
        else if (this instanceof Routine)
            dayTime1 = ((Routine) this).time;
        else
            dayTime1 = ((Weekly) this).time;

        DayTime dayTime2;
        if (work instanceof Task)
            dayTime2 = DayTime.DayTimeWithTimeStamp(((Task) work).time);
        else if (work instanceof Routine)
            dayTime2 = ((Routine) work).time;
        else
            dayTime2 = ((Weekly) work).time;

        return dayTime1.smallerOrEqual(dayTime2);
    }
}
