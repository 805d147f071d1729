package sport.sport.ba.service.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    /** Interstitial ad will show on two hours periods */
    private static final long HOUR_DIFFERENCE_FOR_SHOW_INTERSTITIAL = 2;
    /** Gdpr consent will show every 30 days */
    private static final long DAYS_DIFFERENCE_FOR_SHOW_GDPR_CONSENT = 30;
    /**
     * Method for getting current date
     */
    public static Date getDateNow() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    /**
     * Method for checking can interstitial ad be show or not
     * Will check if is 2 hour difference than will be show, if not than don't show
     */
    public static boolean canInterstitialAdCanBeShow(Context context) {
        Object objFromGson = PrefUtils.getObjectFromGson(
                context,
                Constants.DATE_INTERSTITIAL_SHOW,
                Date.class
        );
        // A missing date means the ad may show. Hours are truncated, so 1 h 59 min counts as 1 and
        // still blocks it. A saved date in the future gives a negative difference, which also
        // blocks.
        return objFromGson == null || getDateDiffHours((Date) objFromGson, getDateNow()) >= HOUR_DIFFERENCE_FOR_SHOW_INTERSTITIAL;
    }
    /**
     * Method for getting difference between two dates in hour
     */
    private static long getDateDiffHours(Date dateStart, Date dateEnd) {
        try {
            long differenceInMillis = dateEnd.getTime() - dateStart.getTime();
            // convert truncates toward zero: 7,199,999 ms gives 1 hour.
            return TimeUnit.HOURS.convert(differenceInMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Method for checking can gdpr consent be show or not
     * Will check if is 30 days difference than will be show, if not than don't show
     */
    public static boolean needShowGDPRConsent(Context context) {
        // A missing date means the consent is shown. Any exception while reading the date means it
        // is not shown.
        try {
            Object objFromGson = PrefUtils.getObjectFromGson(
                    context,
                    Constants.DATE_GDPR_CONSENT_STATUS_SHOW,
                    Date.class
            );

            // The day count is truncated, so 29 days 23 hours counts as 29 and the consent is not
            // shown yet.
            if (objFromGson != null && getDaysDiff((Date) objFromGson, getDateNow()) < DAYS_DIFFERENCE_FOR_SHOW_GDPR_CONSENT) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }

        return true;
    }

    /**
     * Method for getting difference between two dates in days
     */
    private static long getDaysDiff(Date dateStart, Date dateEnd) {
        try {
            long differenceInMillis = dateEnd.getTime() - dateStart.getTime();
            return TimeUnit.DAYS.convert(differenceInMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Print similar date style like on live match header
     */
    public static String printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        // Whole hours are split off and folded back into the minutes. 3,665,000 ms prints as "61:5".
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = elapsedHours * 60 + different / minutesInMilli;

        different = different % minutesInMilli;

        // Formats minutes and seconds without zero padding: 65,000 ms gives "1:5".
        return elapsedMinutes + ":" + (different % minutesInMilli) / 1000;
    }
}
