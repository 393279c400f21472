package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.utils.FileUtils;

/**
 * Utility class which handles formatting of data and saving to file.
 * The formatting type is defined by LogFormat enum which can be:
 * - "CSV" for Comma Separated Values
 * - "JSON" for JavaScript Object Notation
 *
 * For both formats a unique default file name is generated when no output file is given.
 *
 * @see #processLogData(DataReading, String, LogFormat)
 * @see #processLogData(DataReading, String, String, LogFormat)
 *
 */
public final class MeterlinkLogsProcessor {

    // naming
    private static final String METERLINK_LOG_FILE_NAME_PREFIX_JSON = "Log_JSON_";
    /**
     * Both formats share the ".log" extension, so only this prefix tells a CSV file from a JSON
     * one.
     */
    private static final String METERLINK_LOG_FILE_NAME_PREFIX_CSV = "Log_CSV_";
    private static final String METERLINK_LOG_FILE_NAME_EXTENSION = ".log";

    private static final String TAG = MeterlinkLogsProcessor.class.getSimpleName();

    /**
     * Different logfile formats.
     */
    public enum LogFormat {
        JSON,
        CSV
    }

    /**
     * Main function, allows logs data saving to file according to the passed in parameters.
     *
     * @param logsData the actual log data
     * @param outputDirectory absolute path to an output folder in which a generated file will be written
     * @param outputFile path of the output file, or null to generate a unique one in outputDirectory
     * @param logFormat either CSV or JSON
     * @return true if the logs data was saved with success, false otherwise.
     */
    public boolean processLogData(DataReading logsData, String outputDirectory, String outputFile, LogFormat logFormat) {
        ThermalLog.d(TAG, "processLogData() reading=" + logsData
                + ", outputDir=" + outputDirectory
                + ", outputFile=" + outputFile);

        String formattedData = null;
        String prefix;
        boolean isOk = false;

        // A null logFormat makes this switch throw NullPointerException. A null logsData throws
        // when formatted.
        switch (logFormat) {
            case JSON:
                formattedData = logsData.toJson();
                prefix = METERLINK_LOG_FILE_NAME_PREFIX_JSON;
                // Unlike the image processor, the directory is not validated here. A given
                // outputFile is used as is, not joined with outputDirectory.
                if (outputFile == null) {
                    outputFile = FileUtils.prepareUniqueFileName(outputDirectory, prefix, METERLINK_LOG_FILE_NAME_EXTENSION);
                }
                isOk = true;
                break;
            case CSV:
                formattedData = logsData.toCsv();
                prefix = METERLINK_LOG_FILE_NAME_PREFIX_CSV;
                if (outputFile == null) {
                    outputFile = FileUtils.prepareUniqueFileName(outputDirectory, prefix, METERLINK_LOG_FILE_NAME_EXTENSION);
                }
                isOk = true;
                break;
            // Reached only by a format with no case above. isOk then stays false, and nothing is
            // written.
            default:
                break;
        }

        // everything seems fine, so let's pass the data to the FileUtils helper to save it on disk
        if (isOk) {
            // The result is exactly the save outcome; formatting itself never sets failure.
            isOk = FileUtils.saveToFile(outputFile, formattedData);
        }

        return isOk;
    }

    /**
     * Convenient overload for {@link #processLogData(DataReading, String, String, LogFormat)}
     *
     * @param logsData the actual log data
     * @param outputDirectory absolute path to an output folder in which the file will be written
     * @param logFormat either CSV or JSON
     * @return true if the logs data was saved with success, false otherwise.
     */
    public boolean processLogData(DataReading logsData, String outputDirectory, LogFormat logFormat) {
        return processLogData(logsData, outputDirectory, null, logFormat);
    }

}
