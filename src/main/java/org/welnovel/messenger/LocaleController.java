/*
 * Holds the current locale as a lazily created singleton and turns it into a LocaleInfo,
 * right-to-left and word-spacing flags, and a set of date formatters, which applyLocale rebuilds
 * together. String lookups go through the application context's resources: a numeric resource id
 * first, then a resource found by name, then the key text itself. The formatting and plural
 * helpers build on that lookup. They pick a plural form from a per-language rule written in code
 * and fill placeholders with String.format in the current locale. The date, duration and last-seen
 * helpers take Unix seconds and compare them with the device calendar or the account's server
 * time, and a lazily filled table turns text into Latin letters.
 */
package org.welnovel.messenger;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import hppz.izmzo.tezssysh.R;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;

/**
 * The app's strings and the current locale. getString(key, resId) reads R.string.resId (the key names the same
 * string; it is used when no id is given); formatString fills the string's %1$s... placeholders; plurals read
 * key_zero/_one/_two/_few/_many/_other by the locale's plural rule. The date and time formatters follow the
 * current locale.
 */
public class LocaleController {

    /**
     * These flags are static, so every applyLocale call on any instance rewrites them; isRTL and
     * isRtl always hold the same value.
     */
    public static boolean isRTL = false;
    public static boolean isRtl = false;
    public static boolean needSpaceBetweenWords = true;

    /**
     * The values are distinct bits, but quantityForNumber returns exactly one of them, and
     * stringForQuantity maps each back to the suffix used in resource names.
     */
    static final int QUANTITY_OTHER = 0x0000;
    static final int QUANTITY_ZERO = 0x0001;
    static final int QUANTITY_ONE = 0x0002;
    static final int QUANTITY_TWO = 0x0004;
    static final int QUANTITY_FEW = 0x0008;
    static final int QUANTITY_MANY = 0x0010;

    /** What the screens read of the current language. */
    public static class LocaleInfo {
        public String name;
        public String nameEnglish;
        public String shortName;
        public String pluralLangCode;
        /** The locale's code as the server pages take it (the short name, e.g. "en", "zh_tw"). */
        public String languageCode;

        public String getLangCode() {
            // Turns the underscore form into a hyphen tag, so "zh_tw" becomes "zh-tw"; names
            // without an underscore pass unchanged.
            return shortName != null ? shortName.replace("_", "-") : null;
        }

        /** The language part of the locale's short name ("zh" of "zh_cn"). */
        public String getLanguage() {
            if (shortName == null) {
                return null;
            }
            // Cuts at the first underscore, or at a hyphen when there is none. A cut at index 0,
            // or no separator at all, leaves the whole name, so "en" stays "en".
            int cut = shortName.indexOf('_') >= 0 ? shortName.indexOf('_') : shortName.indexOf('-');
            return cut > 0 ? shortName.substring(0, cut) : shortName;
        }
    }

    /**
     * volatile lets the double-checked getInstance publish a fully built controller to other
     * threads.
     */
    private static volatile LocaleController Instance;

    public SimpleDateFormat formatterDay;
    public SimpleDateFormat formatterWeek;
    public SimpleDateFormat formatterMonth;
    public SimpleDateFormat formatterYear;
    public SimpleDateFormat formatterMonthYear;
    public SimpleDateFormat formatterYearMax;
    public SimpleDateFormat chatDate;
    public SimpleDateFormat chatFullDate;
    public SimpleDateFormat dateFormatter;
    public SimpleDateFormat timeFormatter;
    public SimpleDateFormat generalFormatter;
    public SimpleDateFormat yearDateFormatter;
    public SimpleDateFormat dayMonthFormatter;
    public SimpleDateFormat nextYearMonthFormatter;
    public SimpleDateFormat monthFormatter;
    public SimpleDateFormat monthDayFormatter;
    public SimpleDateFormat dayLabelFormatter;
    public SimpleDateFormat dayFormatter;

    /** Dates for lists: today the time, this year day and month, earlier the full date (all in millis). */
    public class Formatter {
        public String formatDate(long millis) {
            // Divides by 1000 because formatDate multiplies seconds back to milliseconds, so any
            // sub-second part is dropped.
            return formatDateMillis(millis);
        }
    }

    public final Formatter formatter = new Formatter();

    public LocaleInfo currentLocaleInfo;
    private Locale currentLocale;
    /**
     * Filled on first use by translitMap, which uses this map as its own lock.
     */
    private final HashMap<String, String> translitChars = new HashMap<>();

    public static LocaleController getInstance() {
        // The field is read once into a local, so the common path costs one volatile read. The
        // second check inside the lock stops two threads from each creating an instance.
        LocaleController localInstance = Instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }

    public LocaleController() {
        // Starts from the JVM default locale; constructing another instance directly also resets
        // the static flags.
        applyLocale(Locale.getDefault());
    }

    /** Sets the locale the strings and formatters follow (the app's resources follow the device locale). */
    public void applyLocale(Locale locale) {
        currentLocale = locale;
        LocaleInfo info = new LocaleInfo();
        // The short name is the lower-cased language only, except for Chinese, which keeps the
        // country to tell variants apart. Chinese with country TW gives "zh_tw", while English
        // with US gives "en".
        info.shortName = locale.getLanguage().toLowerCase(Locale.US);
        if (!TextUtils.isEmpty(locale.getCountry()) && "zh".equals(info.shortName)) {
            info.shortName = info.shortName + "_" + locale.getCountry().toLowerCase(Locale.US);
        }
        info.languageCode = info.shortName;
        info.name = locale.getDisplayLanguage(locale);
        info.nameEnglish = locale.getDisplayLanguage(Locale.ENGLISH);
        info.pluralLangCode = locale.getLanguage();
        currentLocaleInfo = info;
        String lang = locale.getLanguage();
        // Hebrew is checked as both "he" and "iw" because Locale can report the older code.
        isRTL = "ar".equals(lang) || "fa".equals(lang) || "he".equals(lang) || "iw".equals(lang) || "ur".equals(lang);
        isRtl = isRTL;
        // Chinese, Japanese and Korean are written without spaces between words; callers that join
        // words read this flag.
        needSpaceBetweenWords = !("zh".equals(lang) || "ja".equals(lang) || "ko".equals(lang));
        // Runs last so the formatters pick up the locale just stored in currentLocale.
        recreateFormatters();
    }

    public void recreateFormatters() {
        // Falls back to the device default when no locale has been applied yet.
        Locale locale = currentLocale != null ? currentLocale : Locale.getDefault();
        boolean chinese = isChinese();
        formatterDay = new SimpleDateFormat("HH:mm", locale);
        timeFormatter = new SimpleDateFormat("HH:mm", locale);
        formatterWeek = new SimpleDateFormat("EEE", locale);
        // Chinese gets explicit 月/日/年 patterns; other languages get month names from the locale.
        formatterMonth = new SimpleDateFormat(chinese ? "M月d日" : "MMM d", locale);
        // monthDayFormatter and formatterMonth share one object, as do nextYearMonthFormatter and
        // formatterMonthYear; assigning a new formatter to one field leaves the other on the old
        // one.
        monthDayFormatter = formatterMonth;
        dayMonthFormatter = new SimpleDateFormat(chinese ? "M月d日" : "d MMM", locale);
        formatterYear = new SimpleDateFormat(chinese ? "yyyy/M/d" : "dd.MM.yy", locale);
        formatterYearMax = new SimpleDateFormat(chinese ? "yyyy/M/d" : "dd.MM.yyyy", locale);
        yearDateFormatter = new SimpleDateFormat(chinese ? "yyyy年M月d日" : "MMM d, yyyy", locale);
        formatterMonthYear = new SimpleDateFormat(chinese ? "yyyy年M月" : "MMMM yyyy", locale);
        nextYearMonthFormatter = formatterMonthYear;
        monthFormatter = new SimpleDateFormat(chinese ? "M月" : "MMMM", locale);
        // dateFormatter and generalFormatter use fixed numeric patterns in every language.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", locale);
        generalFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        chatDate = new SimpleDateFormat(chinese ? "M月d日" : "d MMMM", locale);
        chatFullDate = new SimpleDateFormat(chinese ? "yyyy年M月d日" : "d MMMM yyyy", locale);
        dayLabelFormatter = new SimpleDateFormat(chinese ? "M月d日 EEE" : "EEE, d MMM", locale);
        dayFormatter = new SimpleDateFormat("d", locale);
    }

    public LocaleInfo getCurrentLocaleInfo() {
        return currentLocaleInfo;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public boolean isChinese() {
        Locale locale = currentLocale != null ? currentLocale : Locale.getDefault();
        return "zh".equals(locale.getLanguage());
    }

    // ---- strings ----

    private static Context context() {
        // Can be null before the application context is set; every lookup below checks for that.
        return ApplicationLoader.applicationContext;
    }

    private static Resources resources() {
        Context context = context();
        return context != null ? context.getResources() : null;
    }

    private static int idForKey(String key) {
        Context context = context();
        if (context == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        // Finds a string by its resource name at run time and returns 0 when no such name exists.
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    /** The string R.string.<res>; with res 0 (or one that does not exist) the string named key; else key itself. */
    public static String getString(String key, int res) {
        Resources resources = resources();
        if (resources != null) {
            // A given id wins. An id with no string throws NotFoundException, which is swallowed
            // so the lookup by key can still run.
            if (res != 0) {
                try {
                    return resources.getString(res);
                } catch (Resources.NotFoundException ignore) {
                }
            }
            int id = idForKey(key);
            if (id != 0) {
                return resources.getString(id);
            }
        }
        // With no resources or no match, the key itself is shown; a null key yields an empty
        // string rather than null.
        return key != null ? key : "";
    }

    public static String getString(int res) {
        return getString(null, res);
    }

    public static String getString(String key) {
        return getString(key, 0);
    }

    /** The string filled with args (as formatString). */
    public static String getString(String key, int res, Object... args) {
        return formatString(key, res, args);
    }

    public static String formatString(String key, int res, Object... args) {
        String value = getString(key, res);
        try {
            Locale locale = getInstance().currentLocale;
            // Uses the controller's locale so digits and separators follow the language, falling
            // back to Locale.US when none is set.
            return String.format(locale != null ? locale : Locale.US, value, args);
        } catch (Exception e) {
            FileLog.e(e);
            // A pattern that does not fit its arguments is logged and shown as "LOC_ERR: " plus
            // the key, which reads "null" for calls made with an id only.
            return "LOC_ERR: " + key;
        }
    }

    public static String formatString(int res, Object... args) {
        return formatString(null, res, args);
    }

    // ---- plurals ----

    /** The plural form (QUANTITY_*) that count takes in the current language. */
    public static int quantityForNumber(int count) {
        // Only the language part counts, so en_US and en_GB share the English rule.
        String lang = getInstance().currentLocale != null ? getInstance().currentLocale.getLanguage() : "en";
        switch (lang) {
            case "zh":
            case "ja":
            case "ko":
            case "id":
            case "ms":
            case "th":
            case "vi":
            case "tr":
            case "fa":
                // These languages use a single form for every count.
                return QUANTITY_OTHER;
            case "ru":
            case "uk":
            case "be": {
                // 1, 21 and 101 take ONE, but 11 takes MANY. 2–4 and 22–24 take FEW, but 12–14
                // take MANY. Everything else, including 0, 5–20 and any negative count, takes
                // MANY.
                int rem100 = count % 100;
                int rem10 = count % 10;
                if (rem10 == 1 && rem100 != 11) {
                    return QUANTITY_ONE;
                } else if (rem10 >= 2 && rem10 <= 4 && !(rem100 >= 12 && rem100 <= 14)) {
                    return QUANTITY_FEW;
                } else {
                    return QUANTITY_MANY;
                }
            }
            case "ar":
                // 0, 1 and 2 have their own forms. A remainder mod 100 of 3–10 gives FEW (105),
                // and one of 11–99 gives MANY (111). Counts like 100 or 102 fall through to OTHER.
                if (count == 0) {
                    return QUANTITY_ZERO;
                } else if (count == 1) {
                    return QUANTITY_ONE;
                } else if (count == 2) {
                    return QUANTITY_TWO;
                } else if (count % 100 >= 3 && count % 100 <= 10) {
                    return QUANTITY_FEW;
                } else if (count % 100 >= 11) {
                    return QUANTITY_MANY;
                }
                return QUANTITY_OTHER;
            case "fr":
                // French treats both 0 and 1 as singular.
                return count >= 0 && count < 2 ? QUANTITY_ONE : QUANTITY_OTHER;
            default:
                // Every other language, English included, is singular only for exactly 1.
                return count == 1 ? QUANTITY_ONE : QUANTITY_OTHER;
        }
    }

    public static String stringForQuantity(int quantity) {
        switch (quantity) {
            case QUANTITY_ZERO:
                return "zero";
            case QUANTITY_ONE:
                return "one";
            case QUANTITY_TWO:
                return "two";
            case QUANTITY_FEW:
                return "few";
            case QUANTITY_MANY:
                return "many";
            default:
                // OTHER and any unknown value map to "other".
                return "other";
        }
    }

    /** The string key_<form> for count (falling back to key_other, then key), unformatted. */
    public static String getPluralString(String key, int count) {
        if (key == null || key.length() == 0) {
            return "";
        }
        // For English and 3 this builds "Minutes_other"; for Russian and 22 it builds
        // "Minutes_few".
        String param = key + "_" + stringForQuantity(quantityForNumber(count));
        Resources resources = resources();
        if (resources != null) {
            // The exact form is tried first, then the other forms from widest to narrowest, then
            // the bare key. So a language without, for example, a "_few" entry still gets some
            // text.
            String[] candidates = {param, key + "_other", key + "_many", key + "_few", key + "_two", key + "_one", key};
            for (String candidate : candidates) {
                int id = idForKey(candidate);
                if (id != 0) {
                    return resources.getString(id);
                }
            }
        }
        // When nothing is found, the lower-cased key follows a number placeholder;
        // formatPluralString then turns "%1$d minutes" into "5 minutes".
        return "%1$d " + key.toLowerCase(Locale.US);
    }

    public static String formatPluralString(String key, int plural) {
        String value = getPluralString(key, plural);
        try {
            Locale locale = getInstance().currentLocale;
            // The count is the only argument, so a plural pattern shows it through %1$d.
            return String.format(locale != null ? locale : Locale.US, value, plural);
        } catch (Exception e) {
            FileLog.e(e);
            return "LOC_ERR: " + key;
        }
    }

    // ---- dates ----

    /** Today: the time; this year: day and month; before: the full date. */
    public static String formatDate(long date) {
        try {
            // Callers pass Unix seconds, which become milliseconds here.
            date *= 1000;
            // Today's day-of-year and year are read before the same Calendar is moved to the date,
            // both in the device's time zone.
            Calendar rightNow = Calendar.getInstance();
            int day = rightNow.get(Calendar.DAY_OF_YEAR);
            int year = rightNow.get(Calendar.YEAR);
            rightNow.setTimeInMillis(date);
            int dateDay = rightNow.get(Calendar.DAY_OF_YEAR);
            int dateYear = rightNow.get(Calendar.YEAR);
            if (dateDay == day && year == dateYear) {
                return getInstance().formatterDay.format(new Date(date));
            } else if (dateDay + 1 == day && year == dateYear) {
                return getString("Yesterday", 0);
            } else if (Math.abs(System.currentTimeMillis() - date) < 31536000000L) {
                return getInstance().formatterMonth.format(new Date(date));
            } else {
                return getInstance().formatterYear.format(new Date(date));
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // Reached only when formatting throws.
        return "LOC_ERR: formatDate";
    }

    public static String formatDate(int date) {
        return formatDate((long) date);
    }

    private String formatDateMillis(long millis) {
        return formatDate(millis / 1000);
    }

    // ---- more string forms ----

    public static String getStringRes(int res) {
        return getString(null, res);
    }

    public static String getStringCompat(String key, int res) {
        return getString(key, res);
    }

    public static String getLocalizedString(String key, int res) {
        return getString(key, res);
    }

    public static String getFormattedString(String key, int res, Object... args) {
        return formatString(key, res, args);
    }

    public static String formatKeyString(String key, int res, Object... args) {
        return formatString(key, res, args);
    }

    public static String formatStringRes(int res, Object... args) {
        return formatString(null, res, args);
    }

    /** The string res formatted with count (a string written for the count's form). */
    public static String getPluralString(int res, int count) {
        // The string is chosen by resource id alone, not by plural form; the count fills its %1$d.
        return formatString(null, res, count);
    }

    /** The string res formatted with count, or the plural of key when res is 0. */
    public static String formatPluralString(String key, int res, int count) {
        if (res == 0) {
            // With no id, the plural form is picked from key and count.
            return formatPluralString(key, count);
        }
        return formatString(key, res, count);
    }

    /** Appends the string and then suffix to builder. */
    public static StringBuilder appendString(String key, int res, StringBuilder builder, String suffix) {
        builder.append(getString(key, res));
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder;
    }

    public static String getCurrentLanguageName() {
        LocaleInfo info = getInstance().currentLocaleInfo;
        // Falls back to the "LanguageName" string when the locale has no display name.
        return info == null || TextUtils.isEmpty(info.name) ? getString("LanguageName", 0) : info.name;
    }

    // ---- durations ----

    /** A period in seconds as "N units": seconds up to a minute, then minutes, hours, days, weeks, months, years. */
    public static String formatTtl(int ttl) {
        // Each step divides by the whole unit and rounds down: 90 seconds gives 1 minute, 8 days
        // gives 1 week, 29 days gives 4 weeks, and 364 days gives 12 months (364 / 30).
        if (ttl < 60) {
            return formatPluralString("Seconds", ttl);
        } else if (ttl < 60 * 60) {
            return formatPluralString("Minutes", ttl / 60);
        } else if (ttl < 60 * 60 * 24) {
            return formatPluralString("Hours", ttl / 60 / 60);
        } else if (ttl < 60 * 60 * 24 * 7) {
            return formatPluralString("Days", ttl / 60 / 60 / 24);
        } else if (ttl < 60 * 60 * 24 * 30) {
            return formatPluralString("Weeks", ttl / 60 / 60 / 24 / 7);
        } else if (ttl < 60 * 60 * 24 * 365) {
            return formatPluralString("Months", ttl / 60 / 60 / 24 / 30);
        }
        // At 365 days or more, years are counted; the largest product here, 31536000, fits in an
        // int.
        return formatPluralString("Years", ttl / 60 / 60 / 24 / 365);
    }

    /** The auto-delete period in seconds, in words; 0 is "off". */
    public static String formatTTLString(int ttl) {
        // Zero or a negative value means no auto-delete period.
        if (ttl <= 0) {
            return getString("AutoDeleteOff", R.string.AutoDeleteOff);
        }
        return formatTtl(ttl);
    }

    /** A status duration in seconds as h:mm, or N min under an hour. */
    public String formatDuration(int seconds) {
        return formatDuration((long) seconds);
    }

    public String formatDuration(long seconds) {
        // Zero or negative time shows as the zero-minutes form.
        if (seconds <= 0) {
            return formatPluralString("Minutes", 0);
        }
        // For example, 90061 seconds is 1 day, 1 hour and 1 minute. When there are days, minutes
        // are dropped, giving "1 day 1 hour".
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        if (days > 0) {
            return hours > 0 ? formatPluralString("Days", (int) days) + " " + formatPluralString("Hours", (int) hours) : formatPluralString("Days", (int) days);
        }
        if (hours > 0) {
            return minutes > 0 ? formatPluralString("Hours", (int) hours) + " " + formatPluralString("Minutes", (int) minutes) : formatPluralString("Hours", (int) hours);
        }
        // Under an hour, at least 1 minute is shown, so 30 seconds reads as 1 minute.
        return formatPluralString("Minutes", (int) Math.max(1, minutes));
    }

    // ---- dates ----

    /** The date of a dialog's last message (seconds): time today, weekday this week, date before. */
    public static String stringForMessageListDate(long date) {
        try {
            Calendar rightNow = Calendar.getInstance();
            int day = rightNow.get(Calendar.DAY_OF_YEAR);
            int year = rightNow.get(Calendar.YEAR);
            rightNow.setTimeInMillis(date * 1000);
            int dateDay = rightNow.get(Calendar.DAY_OF_YEAR);
            int dateYear = rightNow.get(Calendar.YEAR);
            // A date in another year, earlier or later, always shows the numeric date.
            if (year != dateYear) {
                return getInstance().formatterYear.format(new Date(date * 1000));
            }
            int dayDiff = dateDay - day;
            // && binds tighter than ||, so today always shows the time. Yesterday also shows the
            // time when less than 8 hours have passed, e.g. 23:30 yesterday seen at 07:00.
            if (dayDiff == 0 || dayDiff == -1 && System.currentTimeMillis() - date * 1000 < 60 * 60 * 8 * 1000) {
                return getInstance().formatterDay.format(new Date(date * 1000));
            } else if (dayDiff > -7 && dayDiff <= -1) {
                return getInstance().formatterWeek.format(new Date(date * 1000));
            }
            return getInstance().formatterMonth.format(new Date(date * 1000));
        } catch (Exception e) {
            FileLog.e(e);
        }
        return "LOC_ERR";
    }

    public static String formatDateChat(int date) {
        return formatDateChat((long) date);
    }

    /** The date heading of a chat day (seconds): "d MMMM", with the year when it is not this year. */
    public static String formatDateChat(long date) {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(date * 1000);
            // Only the years are compared, in the device's time zone.
            if (currentYear == calendar.get(Calendar.YEAR)) {
                return getInstance().chatDate.format(new Date(date * 1000));
            }
            return getInstance().chatFullDate.format(new Date(date * 1000));
        } catch (Exception e) {
            FileLog.e(e);
        }
        return "LOC_ERR: formatDateChat";
    }

    // ---- user status ----

    /** Online: the status has not expired yet (by the account's server time). */
    public static boolean isUserOnline(int currentAccount, TLRPC.User user) {
        if (user == null || user.status == null) {
            return false;
        }
        // The status is compared with the account's server time from ConnectionsManager, not the
        // device clock.
        int now = ConnectionsManager.getInstance(currentAccount).getCurrentTime();
        return user.status.expires > now;
    }

    /** "online", "last seen at ..." or the rough period, as the profile and chat headers show it. */
    public static String formatUserStatus(int currentAccount, TLRPC.User user) {
        if (user == null || user.status == null) {
            return getString("ALongTimeAgo", 0);
        }
        int now = ConnectionsManager.getInstance(currentAccount).getCurrentTime();
        int expires = user.status.expires;
        // Checked first, so a status that has not expired shows as online whatever its value.
        if (expires > now) {
            return getString("Online", R.string.Online);
        }
        // Non-positive values are codes rather than times: -1, -100, -101 and -102 pick their own
        // strings, and any other one shows a long time ago.
        if (expires == -1) {
            return getString("Invisible", 0);
        } else if (expires == -100) {
            return getString("Lately", 0);
        } else if (expires == -101) {
            return getString("WithinAWeek", 0);
        } else if (expires == -102) {
            return getString("WithinAMonth", 0);
        } else if (expires <= 0) {
            return getString("ALongTimeAgo", 0);
        }
        // A positive value in the past is the last-seen time in seconds.
        return formatDateOnline(expires);
    }

    /** "last seen" with the time (today), "yesterday at", or the date. */
    public static String formatDateOnline(long date) {
        try {
            Calendar rightNow = Calendar.getInstance();
            int day = rightNow.get(Calendar.DAY_OF_YEAR);
            int year = rightNow.get(Calendar.YEAR);
            rightNow.setTimeInMillis(date * 1000);
            int dateDay = rightNow.get(Calendar.DAY_OF_YEAR);
            int dateYear = rightNow.get(Calendar.YEAR);
            // The time is formatted once and reused in every branch.
            String time = getInstance().formatterDay.format(new Date(date * 1000));
            if (dateDay == day && year == dateYear) {
                // Two lookups nest: the inner one fills TodayAtFormatted with the time, and the
                // outer one fills LastSeenFormatted with that result.
                return formatString("LastSeenFormatted", 0, formatString("TodayAtFormatted", 0, time));
            } else if (dateDay + 1 == day && year == dateYear) {
                return formatString("LastSeenFormatted", 0, formatString("YesterdayAtFormatted", 0, time));
            }
            // Older dates this year show month and day, and other years show the numeric date;
            // formatDateAtTime then joins the date with the time.
            String dateText = year == dateYear ? getInstance().formatterMonth.format(new Date(date * 1000)) : getInstance().formatterYear.format(new Date(date * 1000));
            return formatString("LastSeenDateFormatted", 0, formatString("formatDateAtTime", R.string.formatDateAtTime, dateText, time));
        } catch (Exception e) {
            FileLog.e(e);
        }
        return "LOC_ERR";
    }

    // ---- transliteration ----

    private HashMap<String, String> translitMap() {
        // Filled lazily under the map's own lock, so two first callers cannot both insert; after
        // that the same filled map is returned.
        synchronized (translitChars) {
            if (translitChars.isEmpty()) {
                String[] pairs = {
                        "а", "a", "б", "b", "в", "v", "г", "g", "д", "d", "е", "e", "ё", "yo", "ж", "zh", "з", "z", "и", "i",
                        "й", "y", "к", "k", "л", "l", "м", "m", "н", "n", "о", "o", "п", "p", "р", "r", "с", "s", "т", "t",
                        "у", "u", "ф", "f", "х", "h", "ц", "ts", "ч", "ch", "ш", "sh", "щ", "sch", "ъ", "", "ы", "i", "ь", "",
                        "э", "e", "ю", "yu", "я", "ya", "є", "ye", "і", "i", "ї", "yi", "ґ", "g",
                        "ä", "a", "á", "a", "à", "a", "â", "a", "ã", "a", "å", "a", "ç", "c", "é", "e", "è", "e", "ê", "e", "ë", "e",
                        "í", "i", "ì", "i", "î", "i", "ï", "i", "ñ", "n", "ó", "o", "ò", "o", "ô", "o", "õ", "o", "ö", "o", "ø", "o",
                        "ú", "u", "ù", "u", "û", "u", "ü", "u", "ý", "y", "ÿ", "y", "ß", "ss", "ş", "s", "ğ", "g", "ı", "i"
                };
                // The array alternates source letter and replacement, so it must keep an even
                // length.
                for (int a = 0; a < pairs.length; a += 2) {
                    // The hard and soft signs map to empty strings, so they vanish from the
                    // output.
                    translitChars.put(pairs[a], pairs[a + 1]);
                }
            }
            return translitChars;
        }
    }

    /** The text in Latin letters (Cyrillic spelled out, accents dropped), lower case. */
    public String getTranslitString(String src) {
        if (src == null) {
            return null;
        }
        HashMap<String, String> map = translitMap();
        // Lower-cases with the default locale before the lookup, because the table holds
        // lower-case letters only.
        String lower = src.toLowerCase();
        StringBuilder dst = new StringBuilder(lower.length());
        for (int a = 0; a < lower.length(); a++) {
            // Each UTF-16 char is looked up alone and kept as is when unmapped, so "Щука" becomes
            // "schuka" and digits stay.
            String ch = lower.substring(a, a + 1);
            String tch = map.get(ch);
            dst.append(tch != null ? tch : ch);
        }
        return dst.toString();
    }

    public String translit(String src) {
        return getTranslitString(src);
    }

    public String transliterate(String src) {
        return getTranslitString(src);
    }
}
