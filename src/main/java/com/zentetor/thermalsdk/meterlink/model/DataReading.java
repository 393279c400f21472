package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A struct describing a single reading from the device when recording data.
 */
public class DataReading {

    @Expose
    private final List<String> sensors = new ArrayList<>();
    @Expose
    private final List<LogItem> log = new ArrayList<>();
    @Expose
    private int recordingRate;
    private String readingInCsvFormat;
    private String readingInJsonFormat;

    /**
     * Callers cannot construct this; the lists are filled through the private j-methods.
     */
    private DataReading() {
    }


    private void jAddLogItem(double value, String unit, LocalDateTime dateTime) {
        LogItem item = new LogItem(value, unit, dateTime);
        log.add(item);
    }

    private void jAddSensorStringItem(String item) {
        sensors.add(item);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LogItem> getLog() {
        return log;
    }

    public int getRecordingRate() {
        return recordingRate;
    }

    public List<String> getSensors() {
        return sensors;
    }

    /**
     * Returns a CSV representation of all the data in the DataReading,
     * making it possible to simply write it straight to a file.
     *
     * @return A CSV representation of the DataReading.
     */
    public String toCsv() {
        return readingInCsvFormat;
    }

    public String toJson() {
        if (readingInJsonFormat == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            readingInJsonFormat = gson.toJson(this);
        }
        return readingInJsonFormat;
    }
}
