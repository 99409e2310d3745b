/*
 * Keeps a signed-in user's id, an all-time flag and per-day lists of hourly and location slots in
 * one private SharedPreferences file, writing each list as flat keys built from a prefix, the day
 * in milliseconds and a slot index. Setters write a count, an update status and a user id next to
 * the slots, and getters rebuild Item lists only when the stored user id matches the caller. The
 * file handle is static, so every instance reads the same store. The static editor is replaced by
 * each new instance and shared by all of them.
 */
package com.ixdebex.musicianliteapp.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixdebex.musicianliteapp.modal.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserPrefs {

    // Shared Preferences
    private static SharedPreferences settings;
    /**
     * Shared by all instances and reassigned in the constructor, so every write goes through the
     * editor of the most recently built instance.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Rebuilt on each call to getAvailableHashMap, so it only ever holds the last day asked for.
     */
    HashMap<Long, ArrayList<Item>> availableHashMap;
    HashMap<Long, ArrayList<Item>> locationHashMap;

    private static final String PREFS_NAME = "com.my.UserPrefs";
    String all_date_avail_key;

    /**
     * Slot keys take the form prefix + millis + "_" + index; for a day of 86400000 and slot 2 this
     * gives "valueKey_86400000_2".
     */
    String valueKey = "valueKey_";
    String titleKey = "titleKey_";
    String size = "size_";
    String updated = "updated_";
    /**
     * Holds the user id of the last hourly save and is checked by getAvailableForDate; it is a
     * different key from userId below.
     */
    String user_id = "user_id_";

    String l_valueKey = "l_valueKey_";
    String l_titleKey = "l_titleKey_";
    String l_latKey = "l_latKey_";
    String l_lonKey = "l_lonKey_";
    String l_addrKey = "l_addrKey_";
    String l_size = "l_size_";
    String l_updated = "l_updated_";
    String l_user_id = "l_userid_";

    /**
     * Holds the signed-in user's id as a string, separate from the int ids stored under user_id
     * and l_user_id.
     */
    String userId = "user_id";

    public UserPrefs(Context context) {
        // Opens the file only on first use; later instances reuse the same handle.
        if (settings == null) {
            // Shared Preferences
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        editor = settings.edit();
    }

    public void saveUserId(String loggedinId) {
        editor.putString(userId, loggedinId);
        editor.commit();
    }

    public String getUserId() {
        // Returns an empty string when no id has been saved yet or after clearData.
        return settings.getString(userId, "");
    }

    public void saveAvailableOption(boolean allTime) {
        editor.putBoolean("all_time", allTime);
        editor.commit();
    }

    public boolean getAvailableOption() {
        return settings.getBoolean("all_time", false);
    }

    /**
     * Slots beyond the new list's size stay in the file, but reads stop at the stored size, so
     * they are not returned. The user id key is global, so saving any day makes every day belong
     * to loggedinUser.
     */
    public void setAvailableForDate(long millis, ArrayList<Item> list, int lastUpdateId, int loggedinUser) {

        editor.putInt(size + millis, list.size());
        editor.putInt(updated + millis, lastUpdateId);
        editor.putInt(user_id, loggedinUser);

        for (int i = 0; i < list.size(); i++) {
            editor.putInt(valueKey + String.valueOf(millis) + "_" + i, list.get(i).getValue());
            editor.putString(titleKey + String.valueOf(millis) + "_" + i, list.get(i).getTitle());
        }
        // commit writes synchronously, so a read right after this call sees the new values.
        editor.commit();

    }

    public static long getMillisecondFromDate(String strDate) {
        // Parses in the device's default time zone, so the same string gives different millis on
        // devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = null;
        try {
            mDate = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On an unparseable string the stack trace is printed, mDate stays null and this line
        // throws a NullPointerException.
        long date = mDate.getTime();
        return date;
    }

    public ArrayList<String> getAllAvailableHours(long millis, int loggedinUser) {
        int updatedId = settings.getInt(updated + millis, -1);
        ArrayList<String> availableHours = new ArrayList<>();
        // Only days whose update status is exactly 1 are listed; a missing status reads as -1 and
        // gives an empty list.
        if (updatedId == 1) {
            for (Item item : getAvailableForDate(millis, loggedinUser)) {
                // A value of 1 marks a slot as available; any other value, or -1 for a missing
                // key, is skipped.
                if (item.getValue() == 1) {
                    availableHours.add(item.getTitle());
                }
            }
        }
        return availableHours;
    }

    public ArrayList<String> getAllAvailableHoursForLocation(long millis, int loggedinUser) {
        int updatedId = settings.getInt(l_updated + millis, -1);
        ArrayList<String> availableHours = new ArrayList<>();
        if (updatedId == 1) {
            for (Item item : getAvailableForDateLocation(millis, loggedinUser)) {
                if (item.getValue() == 1) {
                    availableHours.add(item.getTitle());
                }
            }
        }
        return availableHours;
    }

    public ArrayList<String> getAllAvailableLatitudeForLocation(long millis, int loggedinUser) {
        int updatedId = settings.getInt(l_updated + millis, -1);
        ArrayList<String> latitudes = new ArrayList<>();
        if (updatedId == 1) {
            for (Item item : getAvailableForDateLocation(millis, loggedinUser)) {
                if (item.getValue() == 1) {
                    latitudes.add(item.getLat());
                }
            }
        }
        return latitudes;
    }

    public ArrayList<String> getAllAvailableLongitudeForLocation(long millis, int loggedinUser) {
        int updatedId = settings.getInt(l_updated + millis, -1);
        ArrayList<String> longitudes = new ArrayList<>();
        if (updatedId == 1) {
            for (Item item : getAvailableForDateLocation(millis, loggedinUser)) {
                if (item.getValue() == 1) {
                    longitudes.add(item.getLon());
                }
            }
        }
        return longitudes;
    }

    public ArrayList<String> getAllAvailableAddressForLocation(long millis, int loggedinUser) {
        int updatedId = settings.getInt(l_updated + millis, -1);
        ArrayList<String> addresses = new ArrayList<>();
        if (updatedId == 1) {
            for (Item item : getAvailableForDateLocation(millis, loggedinUser)) {
                if (item.getValue() == 1) {
                    // Each address is wrapped in single quotes, so "Main St" becomes "'Main St'".
                    addresses.add("'" + item.getAddr() + "'");
                }
            }
        }
        return addresses;
    }

    public ArrayList<Item> getAvailableForDate(long millis, int loggedinUser) {
        // The three values are joined with no separator, so this log line is hard to split apart.
        Log.d("id", "" + millis + loggedinUser + settings.getInt(user_id, 0));
        ArrayList<Item> availableHours = new ArrayList<>();
        // When no user id has been stored, the default 0 is used, so a caller passing 0 matches an
        // unset id.
        if (loggedinUser == settings.getInt(user_id, 0)) {
            // A missing count reads as -1, so the loop does not run and the list is empty.
            int size = settings.getInt("size_" + millis, -1);
            for (int i = 0; i < size; i++) {
                int value = settings.getInt(valueKey + millis + "_" + i, -1);
                String title = settings.getString(titleKey + millis + "_" + i, "");
                Item item = new Item(title, value);
                availableHours.add(item);
            }
        }
        return availableHours;
    }

    /**
     * Unlike getAvailableForDate, this reads the slots without checking the user id, and returns a
     * map holding a single entry keyed by millis.
     */
    public HashMap<Long, ArrayList<Item>> getAvailableHashMap(long millis) {
        availableHashMap = new HashMap<>();
        ArrayList<Item> availableHours = new ArrayList<>();
        int size = settings.getInt("size_" + millis, -1);

        for (int i = 0; i < size; i++) {
            int value = settings.getInt(valueKey + millis + "_" + i, -1);
            String title = settings.getString(titleKey + millis + "_" + i, "");
            Item item = new Item(title, value);
            availableHours.add(item);
        }
        availableHashMap.put(millis, availableHours);
        return availableHashMap;
    }

    /**
     * Only the value and title of each location slot are read; latitude, longitude and address are
     * left out of these Items.
     */
    public HashMap<Long, ArrayList<Item>> getLocationHashMap(Long millis) {
        locationHashMap = new HashMap<>();
        ArrayList<Item> availableHours = new ArrayList<>();
        int size = settings.getInt(l_size + millis, -1);

        for (int i = 0; i < size; i++) {
            int value = settings.getInt(l_valueKey + millis + "_" + i, -1);
            String title = settings.getString(l_titleKey + millis + "_" + i, "");
            Item item = new Item(title, value);
            availableHours.add(item);
        }
        locationHashMap.put(millis, availableHours);
        return locationHashMap;
    }

    public void setAvailableForDateLocation(Long millis, ArrayList<Item> list, int lastUpdateId, int loggedinUser) {

        // Location slots use their own l_ keys and their own user id, so they do not overwrite the
        // hourly data for the same day.
        editor.putInt(l_size + millis, list.size());
        editor.putInt(l_updated + millis, lastUpdateId);
        editor.putInt(l_user_id, loggedinUser);
        for (int i = 0; i < list.size(); i++) {
            editor.putInt(l_valueKey + millis + "_" + i, list.get(i).getValue());
            editor.putString(l_titleKey + millis + "_" + i, list.get(i).getTitle());
            editor.putString(l_latKey + millis + "_" + i, list.get(i).getLat());
            editor.putString(l_lonKey + millis + "_" + i, list.get(i).getLon());
            editor.putString(l_addrKey + millis + "_" + i, list.get(i).getAddr());
        }
        editor.commit();

    }

    /**
     * Returns -1 when the day has never been saved or its status was cleared.
     */
    public int getUpdateStatus(Long millis) {
        return settings.getInt(updated + millis, -1);
    }

    public void setUpdateStatus(Long millis, int updateId) {
        editor.putInt(updated + millis, updateId);
        editor.commit();
    }

    public int getLocationUpdateStatus(Long millis) {
        return settings.getInt(l_updated + millis, -1);
    }

    public void setLocationUpdateStatus(Long millis, int updateId) {
        editor.putInt(l_updated + millis, updateId);
        editor.commit();
    }

    public ArrayList<Item> getAvailableForDateLocation(long millis, int loggedinUser) {
        ArrayList<Item> locationHours = new ArrayList<>();
        Log.e("size", l_size + millis + loggedinUser + settings.getInt(l_user_id, -1));
        // Uses -1 as the default, so unlike the hourly check, a caller passing 0 does not match an
        // unset id.
        if (loggedinUser == settings.getInt(l_user_id, -1)) {
            int size = settings.getInt(l_size + millis, -1);
            for (int i = 0; i < size; i++) {
                int value = settings.getInt(l_valueKey + millis + "_" + i, -1);
                String title = settings.getString(l_titleKey + millis + "_" + i, "");
                String lat = settings.getString(l_latKey + millis + "_" + i, "");
                String lon = settings.getString(l_lonKey + millis + "_" + i, "");
                String addr = settings.getString(l_addrKey + millis + "_" + i, "");

                Item item = new Item(title, value, lat, lon, addr);
                locationHours.add(item);
            }
        }
        return locationHours;
    }

    public void clearData() {
        // Removes every key in the file, including the signed-in user id and the all-time flag,
        // not just the slot data.
        editor.clear();
        editor.commit();
    }

    public static String getDateFromMilliseconds(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        Date date = new Date(milliSeconds);
        // Formats in the default time zone, matching getMillisecondFromDate, so a value parsed
        // from a string formats back to that same string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }


    /**
     * Collects the day millis of every saved list by scanning all keys for the "size_" count keys.
     */
    public ArrayList<Long> getEditorLength() {
        Map<String, ?> userMap = settings.getAll();
        ArrayList<Long> dates = new ArrayList<>();
        for (Map.Entry<String, ?> entry : userMap.entrySet()) {
            String[] key;
            if ((entry.getKey()).contains(size)) {

                // "l_size_" also contains "size_", so location counts are caught here. Split on
                // "_", "l_size_86400000" gives three parts with the day at index 2, while
                // "size_86400000" gives two parts with the day at index 1. A day saved both ways
                // is added twice.
                if ((entry.getKey()).contains(l_size)) {
                    key = (entry.getKey()).split("_");
                    String s = key[2];
                    dates.add(Long.parseLong(s));
                } else {
                    key = (entry.getKey()).split("_");
                    String s = key[1];
                    dates.add(Long.parseLong(s));
                }


            }
        }
        return dates;
    }
}
