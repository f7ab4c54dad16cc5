/*
 * Holds a maturity as year, month, day and week numbers and formats it as digits, with day and
 * week shown only when positive.
 */
package biz.norvomex.cme.sbe;

public class MaturityMonthYear
{
    private final int year;
    private final int month;
    private final int day;
    private final int week;

    public MaturityMonthYear(int year, int month, int day, int week)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
    }

    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    public int getWeek()
    {
        return week;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        // Year is zero-padded to four digits and month to two, so year 123 and month 4 give
        // "012304".
        sb.append(String.format("%04d", year)).append(String.format("%02d", month));

        // A zero or negative day is left out; day 5 extends the previous example to "01230405".
        if (day > 0)
        {
            sb.append(String.format("%02d", day));
        }

        // A week of 2 with day 0 gives "012304-week:2".
        if (week > 0)
        {
            sb.append("-week:").append(week);
        }

        return sb.toString();
    }
}
