package com.sollario.zonemingle.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;

import com.sollario.zonemingle.Application.Zmingle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers: dates (UTC, "yyyy-MM-dd HH:mm:ss"), text encoding, numbers, sizes and images.
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int MAX_IMAGE_SIZE = 1280;

    /**
     * A new format on each call, because SimpleDateFormat is not thread-safe; Locale.US keeps the
     * digits ASCII whatever the device language.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Now, in UTC.
     */
    public static String getTimeDate() {
        return utcFormat().format(new Date());
    }

    /**
     * Reads a UTC date of the server; 0 when it can't be parsed.
     */
    public static long convertTimeToMilliseconds(String date) {
        try {
            // Parsing starts at the beginning and ignores any text after the seconds field.
            return utcFormat().parse(date).getTime();
        } catch (ParseException e) {
            Log.e(TAG, "Unreadable date: " + date);
            return 0;
        }
    }

    public static String encodeMessage(String message) {
        try {
            // Form encoding: "a b" gives "a+b". UTF-8 is always supported, so the fallback is
            // never reached.
            return URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message;
        }
    }

    /**
     * Returns the text unchanged when it is not valid URL encoding.
     */
    public static String decodeMessage(String message) {
        try {
            // decode throws IllegalArgumentException on a bad escape, so "50%" comes back
            // unchanged; a literal "+" turns into a space.
            return URLDecoder.decode(message, "UTF-8");
        } catch (Exception e) {
            return message;
        }
    }

    public static int countWords(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        // Trimming first matters: " a b" split as is gives an empty first element and counts 3.
        return text.trim().split("\\s+").length;
    }

    /**
     * "1200" gives "1.2k", "1500000" gives "1.5M"; below 1000, or not a number, it is returned as is.
     */
    public static String shortenLongNum(String number) {
        BigDecimal value;
        try {
            // Accepts forms like "1e3" and "-2500"; negatives are shortened by their size, so
            // "-2500" gives "-2.5k".
            value = new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return number;
        }
        BigDecimal thousand = BigDecimal.valueOf(1000);
        String[] units = {"k", "M", "B"};
        int unit = -1;
        // Stops at B: "2500000000000" gives "2500B".
        while (value.abs().compareTo(thousand) >= 0 && unit < units.length - 1) {
            // Dividing by 1000 always ends, so divide without a scale cannot throw.
            value = value.divide(thousand);
            unit++;
        }
        // The input is returned exactly as given, spaces included.
        if (unit < 0) {
            return number;
        }
        // One decimal, cut rather than rounded: "1999" gives "1.9k".
        return value.setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + units[unit];
    }

    /**
     * Age in whole years of a birth date "yyyy-MM-dd"; 0 when it can't be read (e.g. "0000-00-00").
     */
    public static int getAge(String birthDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Non-lenient, so month 13 or day 30 of February fails instead of rolling over into
            // the next month.
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(birthDate));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // One less while this year's birthday is still to come: someone born on the 10th of
            // June is one year younger on the 9th of June.
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // A birth date in the future gives 0, not a negative age.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringAge(int age) {
        if (age <= 0) {
            // 0 also covers the dates getAge could not read.
            return "Not Available";
        }
        return age + (age == 1 ? " year" : " years");
    }

    /**
     * Great-circle distance in kilometres, as text with one decimal (the caller adds the unit).
     */
    public static String distanceTo(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine formula; a is the square of half the chord between the points on a unit
        // sphere.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // 6371 km is the Earth's mean radius. Locale.US keeps a "." decimal point. One degree of
        // latitude gives "111.2".
        return String.format(Locale.US, "%.1f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public static int dpToPx(int dp) {
        // Uses the system density, so it needs no context: 16 dp at density 2.0 is 32 px, and at
        // 1.5 it is 24 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The Android id; empty when the system has none, as Volley can't post a null field.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getPlaystoreLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Writes a smaller JPEG copy of the image into the app cache (or, without a context, beside the
     * file) and returns its path; the original path when the file can't be read as an image.
     */
    public static String getCompressedFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the bounds and allocates no pixels; an unreadable file leaves outWidth and
        // outHeight at -1.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size while either side is over 1280: 4000x3000 goes to 2000x1500,
        // then to 1000x750 at 4. With -1 sizes the loop never runs.
        while (options.outWidth / options.inSampleSize > MAX_IMAGE_SIZE
                || options.outHeight / options.inSampleSize > MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file.getAbsolutePath();
        }

        Context context = Zmingle.getContext();
        File folder = context != null ? context.getCacheDir() : file.getParentFile();
        // The name comes from the source path's hash, so compressing the same file again
        // overwrites the earlier copy.
        File compressed = new File(folder, "compressed_" + Integer.toHexString(file.getAbsolutePath().hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            return compressed.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + compressed, e);
            return file.getAbsolutePath();
        } finally {
            // The bitmap is never handed out, so its pixels are freed whether or not the write
            // worked.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
