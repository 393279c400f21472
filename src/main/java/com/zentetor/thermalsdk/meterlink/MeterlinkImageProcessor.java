package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.FileUtils;

import java.io.File;

/**
 * Utility class which takes care to either create an output file according to the unified Meterlink naming convention
 * or, the client may simply pass the desired file name.
 *
 * @see #processImageData(byte[], String, String)
 */
public final class MeterlinkImageProcessor {

    // naming
    private static final String METERLINK_IMAGE_FILE_NAME_PREFIX = "Img_";
    private static final String METERLINK_IMAGE_FILE_NAME_EXTENSION = ".jpg";

    private static final String TAG = MeterlinkImageProcessor.class.getSimpleName();

    /**
     * Rejects the path if it is missing, is not a directory or is not writable. The message
     * reports each of the three checks.
     */
    private void throwIfInvalidDirectory(String absOutputDir) {
        File fd = new File(absOutputDir);

        boolean fExists = fd.exists();
        boolean fIsDirectory = fd.isDirectory();
        boolean fCanWrite = fd.canWrite();

        if (!fExists || !fIsDirectory || !fCanWrite) {
            String msg = "processImageData, Can't process image";
            msg += ", outputDirectory:" + absOutputDir;
            msg += " exist:" + fExists;
            msg += " is a Directory:" + fIsDirectory;
            msg += " canWrite:" + fCanWrite;
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Main function, saves image data to a file according to the passed in parameters:
     * - if outputFile is passed:
     * ---- the file is written as outputFile inside of outputDirectory
     * - othwerise:
     * ---- an output file will be prepared in outputDirectory whose name starts with an "Img_" prefix
     * - outputDirectory must be an existing, writable directory otherwise an IllegalArgumentException is thrown
     *
     * @param imageData the image bytes to save
     * @param outputDirectory absolute path to an output folder in which the file will be written
     * @param outputFile you can specify your own file name, or null to generate a unique one
     * @return the result containing success flag and the full path to the file
     */
    public ProcessingResult processImageData(byte imageData[], String outputDirectory, String outputFile) {

        ThermalLog.d(TAG, "processImageData() imageData length:"
                + ((imageData != null) ? imageData.length : "null") + " bytes"
                + ", outputDir=" + outputDirectory
                + ", outputFile=" + outputFile);

        String absoluteFileName = null;

        // For null data the directory is never checked. The call always ends in the
        // IllegalArgumentException below.
        final boolean isDataValid = imageData != null;
        if (isDataValid) {
            // The directory is validated before any file name is generated or joined.
            throwIfInvalidDirectory(outputDirectory);

            // the fact of having an outputFile beside outputDirectory determines who is in charge of creating a file name
            if (outputFile == null) {
                // we need to prepare a unique name inside of the desired output directory
                absoluteFileName = FileUtils.prepareUniqueFileName(outputDirectory, METERLINK_IMAGE_FILE_NAME_PREFIX, METERLINK_IMAGE_FILE_NAME_EXTENSION);
            } else {
                // A given outputFile is always placed inside outputDirectory, for example "dir"
                // and "a.jpg" give "dir/a.jpg" on a '/' separator.
                absoluteFileName = outputDirectory + File.separator + outputFile;
            }
        }

        final boolean isSuccess;
        if (isDataValid) {
            // write the image data to file
            isSuccess = FileUtils.saveToFile(absoluteFileName, imageData);
        } else {
            throw new IllegalArgumentException("processImageData, Can't process image data when data is null");
        }

        return new ProcessingResult(isSuccess, absoluteFileName);
    }


    /**
     * Convenient overload of {@link #processImageData(byte[], String, String)}
     *
     * Here the outputFile is not needed to be specified by the client, it will be dynamically determined and the full path will be returned
     *
     * @param imageData the image bytes to save
     * @param outputDir based on parent directory
     * @return the result containing success flag and the full path to the file
     */
    public ProcessingResult processImageData(byte imageData[], String outputDir) {
        // Passing null makes the name come from FileUtils with the "Img_" prefix and ".jpg"
        // extension.
        return processImageData(imageData, outputDir, null);
    }



    /**
     * Composite holding the result of a processing action.
     * - absoluteFilePath: complete path pointing to the newly created or modified file on the filesystem
     * - success: true if the saving was successful otherwise false
     */
    public static final class ProcessingResult {

        /**
         * absoluteFilePath is filled in even when success is false.
         */
        public final boolean success;
        public final String absoluteFilePath;

        private ProcessingResult(boolean success, String absoluteFilePath) {
            this.success = success;
            this.absoluteFilePath = absoluteFilePath;
        }
    }
}
