/*
 * Picks a greeting text and its drawable from the current hour of the device's default calendar;
 * Greetings is a plain immutable pair of the two.
 */
package com.garrodex.wkDownloader.search_magnet.helper;

import com.garrodex.wkDownloader.R;

import java.util.Calendar;

/**
 * The greeting of the Me page, by the hour of day.
 */
public class GreetingsHelper {

    public static class Greetings {
        private final String text;
        private final int icon;

        public Greetings(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        /**
         * A drawable resource id.
         */
        public int getIcon() {
            return icon;
        }
    }

    /**
     * 5-10h 早上好, 11-12h 中午好, 13-17h 下午好, otherwise 晚上好.
     */
    public static Greetings getGreetings() {
        // HOUR_OF_DAY runs 0–23 in the default time zone; for example, 10 gives morning, 11 gives
        // noon and 17 gives afternoon, while 18 or 3 fall through to the evening greeting.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 11) {
            return new Greetings("早上好", R.drawable.search_greetings_morning);
        } else if (hour >= 11 && hour < 13) {
            return new Greetings("中午好", R.drawable.search_greetings_noon);
        } else if (hour >= 13 && hour < 18) {
            return new Greetings("下午好", R.drawable.search_greetings_afternoon);
        }
        return new Greetings("晚上好", R.drawable.search_greetings_night);
    }
}
