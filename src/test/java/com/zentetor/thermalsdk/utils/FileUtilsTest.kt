/*
 * Checks that FileUtils.prepareUniqueFileName starts the name with the prefix followed by
 * year_month_day_ and ends it with the extension.
 */
package com.zentetor.thermalsdk.utils

import java.io.File
import java.nio.file.Files
import java.util.Calendar
import org.junit.Assert.assertTrue
import org.junit.Test

class FileUtilsTest {

    @Test
    fun aUniqueFileNameCarriesTheMonthCountedFromOne() {
        val folder = Files.createTempDirectory("meterlink").toFile()
        val now = Calendar.getInstance()
        val name = File(FileUtils.prepareUniqueFileName(folder.path, "IMG_", "jpg")).name

        // Calendar counts months from zero, so March (MONTH 2) is expected as 03.
        val date = "%d_%02d_%02d_".format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        assertTrue(name, name.startsWith("IMG_$date") && name.endsWith(".jpg"))
        folder.deleteRecursively()
    }
}
