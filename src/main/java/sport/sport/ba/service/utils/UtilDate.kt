/*
 * Converts between the server's "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" date strings, Date objects,
 * formatted text and ages. Most helpers return an empty string, the current time or zero on null
 * or unparseable input. All formatters use the device's default locale and time zone.
 */
package sport.sport.ba.service.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Null or unparseable input yields an empty string; the default output is day.month.two-digit-year
 * with a trailing dot.
 */
fun reformatDate(date: String?, outPutFormat: String = "dd.MM.yy."): String {
    if (date == null) return ""
    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateObj = format.parse(date)
        return SimpleDateFormat(outPutFormat).format(dateObj)
    } catch (e: Exception) {
        return ""
    }
}

fun convertToDate(date: String?): Date {
    // Null or unparseable input falls back to the current moment.
    if (date == null) return Date()
    try {
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return parser.parse(date)
    } catch (e: Exception) {
        return Date()
    }
}

fun formatDate(unix: Long?, outPutFormat: String = "HH:mm"): String {
    if (unix == null) return ""
    // The value is in seconds, so it is scaled to milliseconds; 90 becomes 90000 ms.
    return SimpleDateFormat(outPutFormat).format(Date(unix * 1000))
}

fun isFutureMatch(date: String?): Boolean {
    // A match with no date counts as still to come.
    if (date == null) return true
    val matchDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
    return matchDate.after(Date())
}


fun reformatDatePlayerBirts(date: String?, formatDate: String): String {
    try {
        val format = SimpleDateFormat("yyyy-MM-dd")
        // A null date makes parse throw, which the catch turns into an empty string.
        val dateObj = format.parse(date)
        return SimpleDateFormat(formatDate).format(dateObj)
    } catch (e: Exception) {
        return ""
    }
}

fun calculateAge(date: String?): Int {
    if (date == null) return 0
    //yyyy-MM-dd
    val dob = SimpleDateFormat("yyyy-MM-dd")
            .parse(date)

    val cal = Calendar.getInstance()
    cal.time = dob
    val today = Calendar.getInstance()

    // Starts from the year difference, then subtracts one when this year's birthday has not yet
    // come.
    var age = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR)

    // Same month but an earlier day of month still means the birthday is ahead.
    if (today.get(Calendar.MONTH) < cal.get(Calendar.MONTH) ||
            today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
            today.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH)) {
        age--
    }

    return age
}

// The same conversions called on the date string.
@JvmName("reformatDateOf") fun String?.reformatDate(outPutFormat: String = "dd.MM.yy.") = reformatDate(this, outPutFormat)
@JvmName("convertToDateOf") fun String?.convertToDate() = convertToDate(this)
@JvmName("reformatDatePlayerBirtsOf") fun String?.reformatDatePlayerBirts(formatDate: String) = reformatDatePlayerBirts(this, formatDate)
@JvmName("calculateAgeOf") fun String?.calculateAge() = calculateAge(this)
