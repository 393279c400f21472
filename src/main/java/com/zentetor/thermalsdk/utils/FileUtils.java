package com.zentetor.thermalsdk.utils;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers that write files and build file names that do not clash with entries already in a
 * directory.
 */
public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean saveToFile(@NotNull String absoluteFilePath, @NotNull String content) {
        try {
            final File file = new File(absoluteFilePath);
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
            // FileOutputStream truncates an existing file rather than appending. Any IOException
            // gives false after logging, including the one createNewFile throws when the parent
            // directory is missing.
            final FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);
            // No charset is given, so the text is encoded with the platform default charset.
            // Closing the writer at the end of the block also closes the underlying stream.
            try (final OutputStreamWriter osw = new OutputStreamWriter(fos)) {
                osw.write(content); //write the content to file
                osw.flush();
            }

            return true;
        } catch (IOException ioex) {
            ThermalLog.e(TAG, "IOException: saveToFile() failed: " + ioex.toString());
            return false;
        }
    }

    public static boolean saveToFile(@NotNull String absoluteFilePath, @NotNull byte[] data) {
        try {
            final File file = new File(absoluteFilePath);
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
            try (final FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file)) {
                fos.write(data); //write the contents to file
                fos.flush();
            }

            return true;
        } catch (IOException ioex) {
            ThermalLog.e(TAG, "IOException: saveToFile() failed: " + ioex.toString());
            return false;
        }
    }

    /**
     * Uses {@link File#list(FilenameFilter)} from the File class.
     * This is executed directly and evaluated immediately, not lazily.
     *
     * @param parentDirPath String pointing to the parent directory For example Environment.getDataDirectory().getPath();
     * @param filePrefix A string used to prefix the unique file name
     * @param fileExtension Files with this extension will be considered.
     * @return A string containing the absolute path, or null if an argument is invalid.
     */
    public static String prepareUniqueFileName(@Nullable String parentDirPath, @Nullable String filePrefix, @Nullable String fileExtension) {
        if (null == parentDirPath) {
            ThermalLog.e(TAG, "Parent directory path cannot be null!");
            return null;
        } else {
            final File parentDir = new File(parentDirPath);
            // A path that does not exist yet is accepted; it is created further down.
            if (parentDir.exists() && !parentDir.isDirectory()) {
                ThermalLog.e(TAG, "Given path does not point to a directory: " + parentDirPath);
                return null;
            }

            if (null == filePrefix) {
                ThermalLog.e(TAG, "File prefix cannot be null! It may be empty instead.");
                return null;
            }

            if (null == fileExtension || true == fileExtension.isEmpty()) {
                ThermalLog.e(TAG, "File extension cannot be null or empty.");
                return null;
            }

            // Both "jpg" and ".jpg" end up as ".jpg".
            if (false == fileExtension.startsWith(".")) {
                fileExtension = "." + fileExtension;
            }

            if (false == parentDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                parentDir.mkdirs(); // we don't care about the return value
            }

            // The date part has the form year_MM_dd_HH-mm-ss.
            final String plainFileNameWithPrefix = filePrefix + getDateString();

            // Create a filter for listing only files with the given extension
            final String finalFileExtension = fileExtension;
            // Only names ending in the extension are listed, so findUniqueName can cut that many
            // characters off each one.
            FilenameFilter filter = (dir, name) -> name.endsWith(finalFileExtension);

            final String uniqueFileName = findUniqueName(parentDir.list(filter), plainFileNameWithPrefix, fileExtension);
            // Only a name is returned; no file is created or reserved here.
            return parentDirPath + File.separator + uniqueFileName + fileExtension;
        }
    }

    @NotNull
    private static String getDateString() {
        final String month, day, hour, minute, second;
        final int year;

        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar counts months from 0, the name from 1.
        month = timePadding(Calendar.getInstance().get(Calendar.MONTH) + 1);
        day = timePadding(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        hour = timePadding(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        minute = timePadding(Calendar.getInstance().get(Calendar.MINUTE));
        second = timePadding(Calendar.getInstance().get(Calendar.SECOND));

        return year + "_" + month + "_" + day + "_" + hour + "-" + minute + "-" + second;
    }

    @NotNull
    private static String timePadding(int timeValue) {
        // Pads to two digits: 7 becomes "07", while 12 stays "12".
        return (timeValue > 9) ? String.valueOf(timeValue) : "0" + timeValue;
    }

    // Check to see if filename is unique
    @NotNull
    private static String findUniqueName(@Nullable String[] filesInFolder, @NotNull String plainFileNameWithPrefix, @NotNull String fileExtension) {
        // A null list (unreadable path or not a directory) or an empty list leaves the base name
        // unchanged.
        if (filesInFolder != null && filesInFolder.length != 0) {
            int i = 1;
            int index = 0;
            while (index < filesInFolder.length) {
                final String fileName = filesInFolder[index];
                if (fileName.substring(0, fileName.length() - fileExtension.length()).equals(plainFileNameWithPrefix)) {
                    if (1 == i) {
                        // The first match appends "-1". Later matches swap the previous counter
                        // for the next one, so "A" becomes "A-1", then "A-2".
                        plainFileNameWithPrefix = plainFileNameWithPrefix + "-" + i;
                    } else {
                        // The previous counter is i - 1, so at i = 11 the two digits of "10" are
                        // removed.
                        int substrLength = (i > 10) ? 2 : 1;
                        plainFileNameWithPrefix = plainFileNameWithPrefix.substring(0, plainFileNameWithPrefix.length() - substrLength) + i;
                    }
                    i++;
                    // the new name may match a file listed earlier, so scan again from the start
                    index = 0;
                    continue;
                }
                index++;
            }
        }

        return plainFileNameWithPrefix;
    }

    /**
     * Prepare an absolute file name to avoid duplications.
     * Appends an index to the plain file name, yielding <b>NAME_i.EXT</b> for the first <i>i</i>
     * starting at 1 that is not yet present in the parent directory.
     * @param  absolutePath A String representing a absolute file path.
     * @param fileExtension String with the file extension, not prefixed with a ".".
     * @return A string with the new absolute file path, unique within the parent directory.
     */
    public static String prepareFileNameCopy(@NotNull String absolutePath, @NotNull String fileExtension) {
        int copyNumber = 1;
        File parent = new File(absolutePath).getParentFile();
        final String plainFileName = plainName(absolutePathToName(absolutePath));
        String fullFileName;

        // find the next non-existent instance of filename_1, filename_i+1, etc.
        do {
            // For "/d/a.txt" with "txt" this tries "a_1.txt", then "a_2.txt", and so on, until the
            // name is absent from /d.
            fullFileName = plainFileName + "_" + copyNumber + "." + fileExtension;
            ++copyNumber;
        } while (containsFile(parent, fullFileName));

        return parent.getAbsolutePath() + File.separator + fullFileName;
    }

    /**
     * Prepare an absolute file name to avoid duplications.
     * Appends an index to the plain file name, yielding <b>NAME_i.EXT</b> for the first <i>i</i>
     * starting at 1 that is not yet present in the parent directory.
     * The file extension will be the same as for the current file.
     * @param absolutePath A String representing a absolute file path.
     * @return A string with the new absolute file path, unique within the parent directory.
     */
    public static String prepareFileNameCopy(@NotNull String absolutePath) {
        // A path without a dot gives an empty extension, so the result ends in a bare ".".
        return prepareFileNameCopy(absolutePath, plainExt(absolutePath));
    }

    public static String absolutePathToName(String path) {
        return new File(path).getName();
    }

    public static String remotePathToName(@NotNull String inputUrl) {
        // Only one trailing separator is dropped. Both '/' and '\' count as separators, so
        // "a/b\c/" gives "c". Without any separator the whole string is returned.
        if (inputUrl.endsWith("/") || inputUrl.endsWith("\\")) {
            inputUrl = inputUrl.substring(0, inputUrl.length() - 1);
        }

        final int unixNameIndex = inputUrl.lastIndexOf("/");
        final int windowsNameIndex = inputUrl.lastIndexOf("\\");
        final int nameStartIndex = Math.max(unixNameIndex, windowsNameIndex);

        return inputUrl.substring(nameStartIndex + 1);
    }

    public static String urlToName(String inputUrl) {
        // Only '/' counts as a separator here: "a/b/" gives "b".
        if (inputUrl.endsWith("/")) {
            inputUrl = inputUrl.substring(0, inputUrl.length() - 1);
        }

        final int slashIndex = inputUrl.lastIndexOf("/");
        return inputUrl.substring(slashIndex + 1);
    }

    public static String addNameSuffix(@NotNull String fileName, String textToAppend) {
        // "img.jpg" with "_x" gives "img_x.jpg". A name without an extension gets a trailing ".".
        return plainName(fileName) + textToAppend + "." + plainExt(fileName);
    }

    private static boolean containsFile(@NotNull File directory, @NotNull String fileName) {
        final File[] filesInFolder = directory.listFiles();
        for (final File file : filesInFolder) {
            // Exact, case-sensitive match against the directory's entries as they are right now.
            if (file.getName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    private static String plainExt(@NotNull String fileName) {
        int index = fileName.lastIndexOf(".");
        // Requiring index > 0 means a leading dot is not an extension: ".hidden" has no extension.
        if (index > 0) {
            return fileName.substring(++index);
        } else {
            return "";
        }
    }

    @NotNull
    private static String plainName(@NotNull String fileName) {
        int index = fileName.lastIndexOf(".");
        // Same index > 0 rule as plainExt, so ".hidden" keeps its whole name.
        if (index > 0) {
            return fileName.substring(0, index);
        } else {
            return fileName;
        }
    }
}
