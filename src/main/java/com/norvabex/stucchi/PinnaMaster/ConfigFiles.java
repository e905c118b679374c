/*
 * Keeps two in-memory Properties tables, one for main settings and one for timer settings, and
 * mirrors each to its own file in an AAGMaster folder under external storage. The ensure methods
 * are meant to run first: they create the folder, then either load the existing file or, if it is
 * missing, write it and fill in defaults. Every setter changes the shared table and immediately
 * rewrites the whole file, so the static tables are the only state and all callers see each
 * change. I/O failures are printed and reported through boolean returns, never thrown.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigFiles {
    /**
     * Main settings, read by getValue and written to onetrack01.ini; static and shared by every
     * caller.
     */
    public static Properties config = new Properties();
    /**
     * Timer settings, written to onetrackTimer.ini; kept apart from config so each file holds only
     * its own keys.
     */
    public static Properties timerConfig = new Properties();

    /**
     * Reads from memory only and returns null for a key that was never loaded or set, so
     * loadConfig or ensureConfigFile should run first.
     */
    public static String getValue(String key) {
        return config.getProperty(key);
    }

    /**
     * Updates the key and then stores the entire table, not just this key; if the write fails the
     * error is printed and the in-memory value stays changed.
     */
    public static void setValue(String key, String value) {
        File directory = Environment.getExternalStorageDirectory();
        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrack01.ini";
        config.setProperty(key, value);
        try {
            try (FileOutputStream out = new FileOutputStream(pathname)) { config.store(out, null); }
        } catch (IOException e) {
            System.out.println("Configuration error: " + e.getMessage());
        }
    }

    /**
     * Timer counterpart of setValue, with the same whole-file rewrite and the same behaviour on
     * failure.
     */
    public static void setTimerValue(String key, String value) {
        File directory = Environment.getExternalStorageDirectory();
        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrackTimer.ini";
        timerConfig.setProperty(key, value);
        try {
            try (FileOutputStream out = new FileOutputStream(pathname)) { timerConfig.store(out, null); }
        } catch (IOException e) {
            System.out.println("Timer Configuration error: " + e.getMessage());
        }
    }

    /**
     * Properties.load adds and overwrites entries but never removes any, so keys set in memory and
     * absent from the file survive. Returns true only when the file was opened and read without an
     * IOException.
     */
    public static boolean loadConfig() {
        boolean retval = false;
        File directory = Environment.getExternalStorageDirectory();
        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrack01.ini";
        try {
            try (FileInputStream in = new FileInputStream(pathname)) { config.load(in); }
            retval = true;
        } catch (IOException e) {
            System.out.println("Configuration error: " + e.getMessage());
        }
        return retval;
    }

    /**
     * Returns true whenever the file already exists, whatever loadConfig returns; it returns false
     * only when creating the missing file fails.
     */
    public static boolean ensureConfigFile() {
        File directory = Environment.getExternalStorageDirectory();
        File dir = new File(directory.getAbsolutePath() + "/" + "AAGMaster");
        // The result is ignored: mkdir just returns false if the folder already exists, and if the
        // folder cannot be made the later writes fail with IOException.
        dir.mkdir();

        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrack01.ini";

        boolean retval = true;
        File cfgFile = new File(pathname);
        if (cfgFile.exists()) {
            loadConfig();
        }

        // This is a second check rather than an else, but nothing between the two checks creates
        // the file, so exactly one branch runs.
        if (!cfgFile.exists()) {
            String fullPathname = directory.getAbsolutePath() + "/" + "AAGMaster" + "/" + "onetrack01.ini";
            cfgFile = new File(fullPathname);

            try {
                // Creates the file from whatever config holds now, normally nothing, so the
                // loadConfig that follows reads back an empty table.
                try (FileOutputStream out = new FileOutputStream(cfgFile)) { config.store(out, null); }
                loadConfig();

                // Each setValue rewrites the file, so these 24 defaults cause 24 full writes, and
                // saveConfig then writes a 25th time with the same content.
                setValue("IniVersion", "V.01.");
                setValue("Lamp_1", "0");
                setValue("Lamp_2", "1");
                setValue("Lamp_3", "2");
                setValue("Lamp_4", "3");
                setValue("Admnin", "*");
                setValue("ProgrammerUser", "Free");
                setValue("Login", "test");
                setValue("ProgrammerPassword", "Free");
                setValue("BootProgrammerUser", "Free");
                setValue("DeviceName", "no name");
                setValue("User", "Free");
                setValue("Password", "Free");
                setValue("Mac", "0");
                setValue("Extra_0", "!");
                setValue("Extra_1", "!");
                setValue("Extra_2", "!");
                setValue("Extra_3", "!");
                setValue("Extra_4", "!");
                setValue("Extra_5", "!");
                setValue("Extra_6", "!");
                setValue("Extra_7", "!");
                setValue("Extra_8", "!");
                setValue("Extra_9", "!");
                saveConfig();

            } catch (IOException e) {
                // Only the first store can reach this catch, because setValue, loadConfig and
                // saveConfig catch their own IOExceptions.
                System.out.println("Configuration error: " + e.getMessage());
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Same steps as ensureConfigFile, applied to onetrackTimer.ini and timerConfig, with the same
     * true and false rules.
     */
    public static boolean ensureTimerFile() {
        File directory = Environment.getExternalStorageDirectory();
        File dir = new File(directory.getAbsolutePath() + "/" + "AAGMaster");
        dir.mkdir();

        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrackTimer.ini";

        boolean retval = true;
        File cfgFile = new File(pathname);
        if (cfgFile.exists()) {
            loadTimerConfig();
        }

        if (!cfgFile.exists()) {
            String fullPathname = directory.getAbsolutePath() + "/" + "AAGMaster" + "/" + "onetrackTimer.ini";
            cfgFile = new File(fullPathname);

            try {
                try (FileOutputStream out = new FileOutputStream(cfgFile)) { timerConfig.store(out, null); }
                loadTimerConfig();

                // There are 51 defaults: IniVersion, ten keys for each of the four timers and ten
                // Extra keys, and each call rewrites the timer file.
                setTimerValue("IniVersion", "V.01.");
                setTimerValue("Timer_1", "*");
                setTimerValue("enableTimer1", "0");
                setTimerValue("isTimerCronoT1", "T");
                setTimerValue("isTimerGroupBroadcastT1", "G");
                setTimerValue("slider0T1", "0");
                setTimerValue("slider1T1", "0");
                setTimerValue("slider2T1", "0");
                setTimerValue("slider3T1", "0");
                setTimerValue("startTimer_1", "00:00");
                setTimerValue("stopTimer_1", "00:00");

                setTimerValue("Timer_2", "*");
                setTimerValue("enableTimer2", "0");
                setTimerValue("isTimerCronoT2", "T");
                setTimerValue("isTimerGroupBroadcastT2", "G");
                setTimerValue("slider0T2", "0");
                setTimerValue("slider1T2", "0");
                setTimerValue("slider2T2", "0");
                setTimerValue("slider3T2", "0");
                setTimerValue("startTimer_2", "00:00");
                setTimerValue("stopTimer_2", "00:00");

                setTimerValue("Timer_3", "*");
                setTimerValue("enableTimer3", "0");
                setTimerValue("isTimerCronoT3", "T");
                setTimerValue("isTimerGroupBroadcastT3", "G");
                setTimerValue("slider0T3", "0");
                setTimerValue("slider1T3", "0");
                setTimerValue("slider2T3", "0");
                setTimerValue("slider3T3", "0");
                setTimerValue("startTimer_3", "00:00");
                setTimerValue("stopTimer_3", "00:00");

                setTimerValue("Timer_4", "*");
                setTimerValue("enableTimer4", "0");
                setTimerValue("isTimerCronoT4", "T");
                setTimerValue("isTimerGroupBroadcastT4", "G");
                setTimerValue("slider0T4", "0");
                setTimerValue("slider1T4", "0");
                setTimerValue("slider2T4", "0");
                setTimerValue("slider3T4", "0");
                setTimerValue("startTimer_4", "00:00");
                setTimerValue("stopTimer_4", "00:00");


                setTimerValue("Extra_0", "!");
                setTimerValue("Extra_1", "!");
                setTimerValue("Extra_2", "!");
                setTimerValue("Extra_3", "!");
                setTimerValue("Extra_4", "!");
                setTimerValue("Extra_5", "!");
                setTimerValue("Extra_6", "!");
                setTimerValue("Extra_7", "!");
                setTimerValue("Extra_8", "!");
                setTimerValue("Extra_9", "!");
                saveTimerConfig();

            } catch (IOException e) {
                // Reached only when the first store fails, for the same reason as in
                // ensureConfigFile.
                System.out.println("Timer Configuration error: " + e.getMessage());
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Like loadConfig, merges the file into timerConfig without clearing it first and returns true
     * only after a successful read.
     */
    public static boolean loadTimerConfig() {
        boolean retval = false;
        File directory = Environment.getExternalStorageDirectory();
        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrackTimer.ini";
        try {
            try (FileInputStream in = new FileInputStream(pathname)) { timerConfig.load(in); }
            retval = true;
        } catch (IOException e) {
            System.out.println("Timer Configuration error: " + e.getMessage());
        }
        return retval;
    }

    /**
     * Writes config in Properties text format with no header comment; try-with-resources closes
     * the stream even when store fails.
     */
    public static boolean saveConfig() {
        boolean retval = false;
        File directory = Environment.getExternalStorageDirectory();
        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrack01.ini";
        try {
            try (FileOutputStream out = new FileOutputStream(pathname)) { config.store(out, null); }
            retval = true;
        } catch (IOException e) {
            System.out.println("Configuration error: " + e.getMessage());
        }
        return retval;
    }

    /**
     * Timer counterpart of saveConfig; returns true only when the whole table was written.
     */
    public static boolean saveTimerConfig() {
        boolean retval = false;
        File directory = Environment.getExternalStorageDirectory();
        String dirPathname = new File(directory.getAbsolutePath() + "/" + "AAGMaster").toString();
        String pathname = dirPathname + "/onetrackTimer.ini";
        try {
            try (FileOutputStream out = new FileOutputStream(pathname)) { timerConfig.store(out, null); }
            retval = true;
        } catch (IOException e) {
            System.out.println("Timer Configuration error: " + e.getMessage());
        }
        return retval;
    }
}
