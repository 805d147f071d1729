/*
 * Text view that parses timestamps in "yyyy-MM-dd HH:mm:ss" form and shows them either as relative
 * text or as formatted dates. setTime picks between "now", minutes ago, hours ago, today at a
 * time, yesterday at a time, or a full date, depending on how old the timestamp is; with
 * addHoursAgo false it shows only the hour and minute. setMatchDate shows only day and month. Text
 * comes from string resources through the stored context. A parse failure leaves the current text
 * unchanged.
 */
package sport.sport.ba.service.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import sport.sport.ba.R;

public class TimeBeforeTextView extends AppCompatTextView {

    /**
     * Input pattern shared by setTime and setMatchDate; parsing uses the device's default time
     * zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private final SimpleDateFormat dateFormatOut = new SimpleDateFormat("dd.MM.yyyy., HH:mm");
    private final SimpleDateFormat dateFormatMatch = new SimpleDateFormat("dd.MM.");
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    public TimeBeforeTextView(Context context) {
        super(context);
        this.context = context;
    }

    public TimeBeforeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public TimeBeforeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * A null date clears the text; otherwise the parsed date is formatted by age when addHoursAgo
     * is true.
     */
    public void setTime(String date, boolean addHoursAgo) {

        Calendar currentCalendar = Calendar.getInstance();

        try {
            if(date != null) {
                Date yourDate = dateFormat.parse(date);
                Calendar newsDate = Calendar.getInstance();
                newsDate.setTime(yourDate);

                if(addHoursAgo) {
                    if (DateUtils.isToday(newsDate.getTimeInMillis())) {
                        // A date later today than now gives a negative diff and so falls into the
                        // "now" case.
                        long diff = currentCalendar.getTimeInMillis() - newsDate.getTimeInMillis();
                        if (diff < 1000 * 60) {
                            this.setText(context.getString(R.string.time_now));
                        } else if (diff < 1000 * 60 * 60) {
                            // Minutes truncate: a diff of 119 seconds shows 1 minute.
                            this.setText(context.getString(R.string.time_ago, TimeUnit.MILLISECONDS.toMinutes(diff)));
                        } else if (diff < 1000 * 60 * 60 * 6) {
                            // Up to six hours old; 90 minutes gives toHours = 1.
                            this.setText(context.getString(R.string.time_ago_hours, TimeUnit.MILLISECONDS.toHours(diff)));
                        } else {
                            // Six or more hours earlier today shows the clock time, as in "today,
                            // 08:15".
                            this.setText(context.getString(R.string.time_today, timeFormat.format(yourDate)));
                        }
                    } else {
                        // Stepping the calendar back one day rolls the year as well, so 31
                        // December still matches as yesterday on 1 January.
                        currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
                        if (newsDate.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                                newsDate.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                            this.setText(context.getString(R.string.time_yesterday, timeFormat.format(yourDate)));
                        } else {
                            // Anything older, or in a future day, gets the full date and time.
                            this.setText(dateFormatOut.format(yourDate));
                        }
                    }
                }else{
                    this.setText(timeFormat.format(yourDate));
                }
            }else{
                this.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the date as day and month, as in "07.03."; unlike setTime there is no null branch.
     */
    public void setMatchDate(String date) {

        try {
            Date yourDate = dateFormat.parse(date);
            this.setText(dateFormatMatch.format(yourDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
