package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import com.zentetor.thermalsdk.live.importing.CollisionOption;
import com.zentetor.thermalsdk.live.importing.FileInfo;
import com.zentetor.thermalsdk.live.importing.FileReference;
import com.zentetor.thermalsdk.live.importing.FolderInfo;
import com.zentetor.thermalsdk.live.importing.FolderReference;
import com.zentetor.thermalsdk.live.importing.Importer;
import com.zentetor.thermalsdk.live.importing.ListFlag;
import com.zentetor.thermalsdk.live.importing.Location;
import com.zentetor.thermalsdk.live.importing.OnCompletion;
import com.zentetor.thermalsdk.live.importing.OnError;
import com.zentetor.thermalsdk.live.importing.OnFileCompletion;
import com.zentetor.thermalsdk.live.importing.OnFileError;
import com.zentetor.thermalsdk.live.importing.OnReceived;
import com.zentetor.thermalsdk.live.importing.ProgressCallback;
import com.zentetor.thermalsdk.live.remote.LocalDateTime;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.fat32.FatDirectory;
import com.github.mjdev.libaums.partition.Partition;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Imports images (pictures) from the mass storage (USB) of the connected camera.
 */
@SuppressWarnings({"CheckStyle", "CheckReturnValue", "PMD.AvoidPrintStackTrace"})
class UsbAndroidImporter implements Importer {

    private static final String TAG = "UsbAndroidImporter";

    // Chunk size for copying file content. Each read from mass storage moves at most this many
    // bytes.
    private static final int BUFFER_SIZE = 4096;
    private static final String USB_IMAGES_ROOT_DIR_NAME = "DCIM";

    // Set only when prepareMassStorage finds the DCIM directory. While it is null, storage counts
    // as not ready and the next access prepares again.
    @Nullable
    private UsbFile mMassStorageImagesRoot;
    @Nullable
	private Context mContext;
    // ensureStorageReady reports ready only while this is null. A failed preparation stores its
    // cause here.
    private IOException mLastException;

	// Set by cancelAll and never reset here, so every later import on this instance stops early.
	private volatile boolean cancelled;

    /**
     * Creates new instance for given context.
     *
     * @param context Android context. Needed to communicate with the hw.
     */
    public UsbAndroidImporter(@NonNull Context context) {
        mContext = context;
    }

	/**
	 * Method that prepares for file importing. If not prepared yet, it runs
	 * all the needed procedures.
	 * @return true if preparation was successful
	 */
    private boolean ensureStorageReady() {

        // Once the DCIM root is found, later calls skip all USB work.
        if (mMassStorageImagesRoot != null) {
            // it is prepared
            return true;
        } else {
            // it was not prepared - prepare it
            mLastException = null;
            prepareMassStorage(mContext);
            // finally, verify if it was prepared successfully
            return mLastException == null && mMassStorageImagesRoot != null;
        }
    }

    // Maps to the DCIM root itself, because locateFile treats "/" as the empty path.
    @NonNull
    private static FolderReference getDefaultFolder() {
        // this implementation is not treating folders that much
        return new FolderReference(Location.IMAGE_BASE, "/");
    }

    /**
     * Lists all workfolders found in given parent folder.
     * If the parent folder (reference) was not found, the IMAGE_BASE root dir is used instead.
     *
     * It starts with given root folder (reference), finding all workfolders in it, then
     * recurses to find any child workfolder, and recurses, etc.
     *
     * Found workfolders have their reference, name and date set.
     *
     * @param startFolder Folder to start with or null to locate it using the reference.
     * @param workFolder Reference to the parent workfolder.
     * @param flags List of flags or null for recursive listing without hidden folders.
     * @return List of references to the found workfolders.
     */
    @NonNull
    private List<FolderInfo> getWorkfolders(@Nullable UsbFile startFolder,
                                            @NonNull FolderReference workFolder,
                                            @Nullable ListFlag... flags) {
        // if caller did not give the file, find it using given path in FolderReference
        if(startFolder == null) {
            // An unresolvable reference falls back to the DCIM root instead of failing.
            startFolder = getStartingDir(workFolder);
        }

        ThermalLog.d(TAG, ">> getWorkfolders() for dir: " + startFolder.getName());
        ArrayList<FolderInfo> result = new ArrayList<>();

        // Null flags mean recursive listing without hidden entries.
        boolean recursive = true;
        boolean showHidden = false;
        if(flags != null) {
            recursive = ListFlag.isRecursive(flags);
            showHidden = ListFlag.isShowHidden(flags);
        }

        // recurse into dirs
        try {
            // An IOException from the listing or from any entry ends the scan of this directory.
            // Entries collected so far are still returned.
            for (UsbFile d : startFolder.listFiles()) {
                printFileInfo(d);
                boolean isFolder = d.isDirectory();
                if(isFolder && (showHidden || !FileChecker.isHiddenType(d.getName()))) {
                    String fileName = d.getName();
                    // join all to full relative path
                    String folderPath = joinPaths(workFolder.getPath(), fileName);
                    FolderReference folderReference = new FolderReference(workFolder.getLocation(), folderPath);
                    LocalDateTime fileDate = LocalDateTime.of(d.lastModified());
                    result.add(new FolderInfo(fileName , folderReference, fileDate));
                    // Passes the UsbFile itself, so the child is not searched again by path.
                    if(recursive) {
                        // recursion - the child reference now has the full path
                        result.addAll(getWorkfolders(d, folderReference, flags));
                    }
                }
            }
        } catch (IOException e) {
            // we can reasonably ignore most of the issues, because we are trying
            // to get as much files as possible and issues with any particular file
            // should not prevent us to get other files
            // we may consider using logs, but if a lot of these cases occur, it would
            // produce a lot of log noise we don't want
        }

        ThermalLog.d(TAG, "<< getWorkfolders() for dir: " + startFolder.getName());
        return result;
    }

    /**
     * Lists all files in given workfolder or its child workfolders.
     * If no workfolder is given, the IMAGE_BASE root dir is used instead.
     *
     * @param startFolder Folder to start with or null to locate it using the reference.
     * @param workFolder Reference to the workfolder or null.
     * @param flags List of flags or null for recursive listing without hidden files.
     * @return List of files found in given workfolder.
     */
    @NonNull
    private List<FileInfo> getFiles(@Nullable UsbFile startFolder,
                                    @Nullable FolderReference workFolder,
                                    @Nullable ListFlag... flags) {
        // if given the file is null, find it using given path in FolderReference
        if (startFolder == null) {
            // After this, workFolder is non-null for path joining. Recursive calls always pass
            // both a folder and its reference.
            if (workFolder == null) {
                workFolder = UsbAndroidImporter.getDefaultFolder();
            }
            startFolder = getStartingDir(workFolder);
        }

        ThermalLog.d(TAG, ">> getFiles() for dir: " + startFolder.getName());
        ArrayList<FileInfo> result = new ArrayList<>();

        boolean recursive = true;
        boolean showHidden = false;
        if (flags != null) {
            recursive = ListFlag.isRecursive(flags);
            showHidden = ListFlag.isShowHidden(flags);
        }

        // recurse into dirs
        try {
            for (UsbFile d : startFolder.listFiles()) {
				printFileInfo(d);
				// Every entry gets the full relative path, which is later resolved against DCIM by
				// locateFile.
				String fileName = d.getName();
				// join all to full relative path
				String filePath = joinPaths(workFolder.getPath(), fileName);
				// When not recursive, a directory drops to the name check below and is skipped
				// unless its name ends in .jpg or .jpeg.
				if (d.isDirectory() && recursive) {
					result.addAll(getFiles(d, new FolderReference(workFolder.getLocation(), filePath), flags));
				}
				else {
					// Only JPEG names are listed. A hidden name qualifies only if it is also a
					// JPEG.
					boolean isImageType = FileChecker.isJpegType(fileName);
					if (isImageType && (showHidden || !FileChecker.isHiddenType(fileName))) {
						FileReference fileReference = new FileReference(workFolder.getLocation(), filePath);
						LocalDateTime fileDate = LocalDateTime.of(d.lastModified());
						long fileSize = d.getLength();
						result.add(new FileInfo(fileName, fileReference, fileDate, fileSize));
					}
				}
            }
        } catch (IOException e) {
            // we can reasonably ignore most of the issues, because we are trying
            // to get as much files as possible and issues with any particular file
            // should not prevent us to get other files
            // we may consider using logs, but if a lot of these cases occur, it would
            // produce a lot of log noise we don't want
        }

        ThermalLog.d(TAG, "<< getFiles() for dir: " + startFolder.getName());
        return result;
    }

    /**
     * Helper method for more complex (recursive). If given folder does not have
     * the defined internal reference (file), we have to locate it. If any error
     * occurs while locating the file or the necessary reference does not exist,
     * use the root instead.
     */
    private UsbFile getStartingDir(FolderReference workFolder) {
        // locateFile throws for locations other than IMAGE_BASE and returns null for an empty
        // storage search. Both cases end at the root below.
        UsbFile startFolder = null;
        try {
            startFolder = locateFile(workFolder.getLocation(), workFolder.getPath());
        } catch (IOException e) {
            // ignore, the root is used instead
            e.printStackTrace();
        }
        // This can still be null if storage was never prepared, so callers check readiness first.
        if (startFolder == null) {
            startFolder = mMassStorageImagesRoot;
        }
        return startFolder;
    }

    /**
     * Helper function to join 2 strings - paths.
     */
    @NonNull
    private static String joinPaths(@NonNull String first, @NonNull String second) {
        // Trims one slash on each side before joining, e.g. "/A/" and "/b.jpg" give "/A/b.jpg",
        // and "/" and "B" give "/B".
        String head = first.endsWith("/")?first.substring(0, first.length() - "/".length()):first;
        String tail = second.startsWith("/")?second.substring("/".length()):second;
        return head + "/" + tail;
    }

    /**
     * Helper to handle only folder-oriented behavior. Most calls will be entered here,
     * except e.g. direct load of just one image file.
     *
     * If the given location is not IMAGE_BASE, throws FileNotFoundException, because
     * this is the only location we can access (at least with this USB implementation).
     */
    @Nullable
    private UsbFile locateFile(Location loc, String path) throws IOException {
        // Only IMAGE_BASE maps onto the USB DCIM tree. importFile reports this case as
        // FILE_NOT_FOUND.
        if(loc != Location.IMAGE_BASE) {
            throw new FileNotFoundException();
        }
        // The search is relative to DCIM, so "/A/b.jpg" becomes "A/b.jpg".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // to prevent problems with search and root dir, we have special cases for them
        if(path.isEmpty()) {
            return mMassStorageImagesRoot;
        }
        else {
            // Storage must already be prepared, because the root is dereferenced here.
            return mMassStorageImagesRoot.search(path);
        }
    }

    /**
     * Method that prepares all necessary things for accessing camera Mass Storage via USB.
     * If it is successfully prepared, mMassStorageImagesRoot is set to the camera images folder.
     *
     * NOTE: No exception is thrown; errors are stored in mLastException and logged.
     * @param context Android context for system services and hw.
     */
    private void prepareMassStorage(@Nullable Context context) {
        // Every failure path, including a missing DCIM directory, records an IOException and
        // leaves the root unset.
        ThermalLog.d(TAG, ">> prepareMassStorage()");
        // first: find our IR camera
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        UsbDevice device = null;
        // Only the first value of the device map has its permission checked. HashMap iteration
        // order is unspecified, so with several devices the choice is arbitrary.
        if (deviceList != null && !deviceList.isEmpty()) {
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            // take only FIRST available device - other devices are ignored
            device = deviceIterator.next();
            if (device == null) {
                mLastException = new IOException("Unable to communicate with USB device");
                ThermalLog.e(TAG, mLastException.getMessage());
                return;
            }
        } else {
            mLastException = new IOException("Unable to communicate with USB device. No device attached.");
            ThermalLog.e(TAG, mLastException.getMessage());
            return;
        }

        // we have device - find permissions to use it
        if (usbManager.hasPermission(device)) {
            // collect all attached mass storage devices (bulk-only SCSI interfaces with both bulk
            // endpoints)
            UsbMassStorageDevice[] dvcsMassStorage = UsbMassStorageDevice.getMassStorageDevices(context);

            if (dvcsMassStorage != null && dvcsMassStorage.length > 0) {
                // take the first mass storage device and work with it
                UsbMassStorageDevice ms = dvcsMassStorage[0];

                try {
                    ms.init();
                } catch (IOException e) {
                    ThermalLog.e(TAG, "Exception while preparing mass storage: " + e.getMessage());
                    e.printStackTrace();
                    mLastException = e;
                    return;
                }

                // only the first fs will be used;
                // any other file system(s) will be ignored
                List<Partition> ms_partitions = ms.getPartitions();
                // init fills partitions, so an empty list means no file system the library could
                // read.
                if(ms_partitions.size() == 0) {
                    mLastException = new IOException("No supported file system.");
                    ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                    return;
                }
                FileSystem fs = ms_partitions.get(0).getFileSystem();

                if (fs == null) {
                    mLastException = new IOException("Unable to read the camera file system.");
                    ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                    return;
                } else {
                    FatDirectory topDir = (FatDirectory)fs.getRootDirectory();
                    // check - see content
                    UsbFile[] mainNode = null;
                    try {
                        mainNode = topDir.listFiles();
                    } catch (IOException e) {
                        // unable to access root node
                        mLastException = new IOException("Unable to list files on ROOT.");
                        ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                        e.printStackTrace();
                        return;
                    }

                    // find node (dir) containing DCF+IR images
                    for (UsbFile f : mainNode) {
                        // images are stored in the directory named "DCIM"
                        ThermalLog.d(TAG, "Check for root: " + f.getName());
                        // Matching ignores case, so "dcim" is accepted.
                        if(USB_IMAGES_ROOT_DIR_NAME.equalsIgnoreCase(f.getName())) {
                            mMassStorageImagesRoot = f;
                            ThermalLog.d(TAG, "Found mass storage images root: " + mMassStorageImagesRoot.getName());
                            break;
                        }
                    }
                    if (mMassStorageImagesRoot == null) {
                        mLastException = new IOException("No images directory found.");
                        ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                    }
                }
            } else {
                mLastException = new IOException("Unable to find any UsbMassStorageDevice.");
                ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                return;
            }
        } else {
            // we do not have a permission to use the device
            mLastException = new IOException("USB permission not obtained.");
            ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
            return;
        }
    }

    /**
     * Debugging helper.
     *
     * @param actual File info to be printed.
     */
    private void printFileInfo(UsbFile actual) {
        // Debug logging only. Root directories return before their parent and time fields are
        // logged.
        ThermalLog.d(TAG, ">> printFileInfo()");

        if(actual == null) {
            ThermalLog.d(TAG, "file is null");
            ThermalLog.d(TAG, "<< printFileInfo()");
            return;
        }
        if(actual.isDirectory()) {
            if(actual.isRoot()) {
                ThermalLog.d(TAG, "file is ROOT");
                return;
            }
            ThermalLog.d(TAG, "name=" + actual.getName());
            ThermalLog.d(TAG, "IS directory");
        }
        else {
            ThermalLog.d(TAG, "name=" + actual.getName());
            ThermalLog.d(TAG, "IS file");
            ThermalLog.d(TAG, "len=" + actual.getLength());
        }
        ThermalLog.d(TAG, "parent=" + actual.getParent());
        ThermalLog.d(TAG, "created=" + actual.createdAt());
        ThermalLog.d(TAG, "accessed=" + actual.lastAccessed());
        ThermalLog.d(TAG, "modif=" + actual.lastModified());
        ThermalLog.d(TAG, "<< printFileInfo()");
    }

    /**
     * Helper class to verify if the file is supported.
     * So far, it counts with only one type: JPEG.
     * For now, this must be always treated as a STATIC CLASS.
     */
    public static class FileChecker {
        private static final String HIDDEN_FILE_PREFIX = ".";

        private static final String FILE_EXTENSION_IMAGE_IR = ".jpg";    // use these also for radiometric (JPEG, JPG)
        private static final String FILE_EXTENSION_IMAGE_IR_ALT = ".jpeg";    // use these also for radiometric (JPEG, JPG)

        private FileChecker() {
            // helper class - not to be instantiated
            super();
        }

        /**
         * Some IR folders might have hidden files as well - they are not supported except when
         * explicitly set in ListFlags (.SHOW_HIDDEN)
         * @param fileName Name of the file to be checked.
         * @return True if the file is Hidden.
         */
        private static boolean isHiddenType(@Nullable String fileName) {
            // A leading dot marks a hidden name. Lowercasing does not affect the dot test.
            return (fileName != null && fileName.toLowerCase().startsWith(HIDDEN_FILE_PREFIX));
        }

        /**
         * Check if the file has supported extension (JPEG/JPG).
         * ATM, there is only one file type - images.
         * @param fileName Name of the file to be checked.
         * @return True if the file has supported extension (JPEG/JPG).
         */
        private static boolean isJpegType(@Nullable String fileName) {
            // The extension match ignores case, e.g. "IMG.JPG" and "a.jpeg" pass, "a.jpe" does
            // not.
            return (fileName != null && (fileName.toLowerCase().endsWith(FILE_EXTENSION_IMAGE_IR)
                                        || fileName.toLowerCase().endsWith(FILE_EXTENSION_IMAGE_IR_ALT)));
        }
    }

    //// PUBLIC INTERFACE

	@Override
	public void cancelAll() {
		// Checked between chunks and between files. Nothing here resets it.
		cancelled = true;
	}

	@Override
	public void importFile(@NonNull FileReference filePath, @NonNull String destinationDir, CollisionOption onDuplicates, OnCompletion finishedCallback, OnError errorCallback, ProgressCallback progressCallback) {
		if(!ensureStorageReady()) {
			errorCallback.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
			return;
		}

		try {
			UsbFile filetoImport = locateFile(filePath.getLocation(), filePath.getPath());
			if (filetoImport == null) {
				throw new FileNotFoundException();
			}
			// The destination file takes the source file's name inside destinationDir.
			File imgFile = new File(destinationDir, filetoImport.getName());

			ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
			FileOutputStream os = SentryFileOutputStream.Factory.create(new FileOutputStream(imgFile), imgFile);
			try {
			long log_filesize = filetoImport.getLength();
			long log_filesize_now = 0;
			// Copies in 4096-byte chunks at increasing offsets, e.g. a 10000-byte file takes 4096,
			// 4096, then 1808 bytes.
			while (log_filesize_now < log_filesize) {
				// Cancellation returns without calling either callback.
				if(cancelled) {
					return;
				}
				// Caps the last chunk at the remaining bytes, so nothing past the end of the file
				// is written.
				buffer.limit((int) Math.min(BUFFER_SIZE, log_filesize - log_filesize_now));
				filetoImport.read(log_filesize_now, buffer);
				os.write(buffer.array(), 0, buffer.limit());
				buffer.clear();
				// After clear() the limit is BUFFER_SIZE again, so the offset always grows by a
				// full chunk. On the short last chunk it passes the file size, which ends the
				// loop.
				log_filesize_now += buffer.limit();
			}

			} finally {
				os.close();
			}

			// Completion is reported only after the stream is closed.
			finishedCallback.onCompletion();

		} catch (FileNotFoundException fnfe) {
			// Errors after cancellation are suppressed, so a cancelled import reports nothing.
			if(!cancelled) {
				errorCallback.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.FILE_NOT_FOUND));
			}
		} catch (IOException e) {
			if(!cancelled) {
				errorCallback.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
			}
		}
	}

	@Override
	public void importFiles(@NonNull List<FileReference> filePaths, @NonNull String destinationDir,
							CollisionOption onDuplicates, OnFileCompletion finishedCallback, OnFileError errorCallback, ProgressCallback progressCallback) {
		if(!ensureStorageReady()) {
			// The batch-wide failure carries a null file reference, since it belongs to no single
			// file.
			errorCallback.onFileError(null, ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
			return;
		}

		for (FileReference f : filePaths) {
			if(cancelled) {
				break;		// WATCH OUT! All methods must check this value as soon as possible and break when set
			}
			// Wraps the callbacks so each result carries its own FileReference. Files are imported
			// one at a time in list order.
			importFile(f, destinationDir, onDuplicates, () -> finishedCallback.onFileCompletion(f), (e) -> errorCallback.onFileError(f, e), progressCallback);
			// ^^^^^^^^ this is a blocking statement
		}
	}

	@Override
	public List<FileInfo> listImages(@Nullable FolderReference workFolder) throws IOException {
		if(!ensureStorageReady()) {
			// Surfaces the IOException recorded during preparation.
			throw mLastException;
		}

		// The cast passes a one-element array holding null, not a null array. The ListFlag helpers
		// then decide recursion and hidden handling instead of the null branch.
		return getFiles(null, workFolder, (ListFlag) null);
	}

	@Override
	public List<FolderInfo> listWorkfolders() throws IOException {
		if(!ensureStorageReady()) {
			throw mLastException;
		}

		// Starts at the DCIM root. The cast has the same one-null-element effect as in listImages.
		return getWorkfolders(null, getDefaultFolder(), (ListFlag) null);
	}

	@Override
	@Deprecated
	public List<FileInfo> listImages(@Nullable FolderReference workFolder, ListFlag... flags) throws IOException {
		if(!ensureStorageReady()) {
			throw mLastException;
		}

		return getFiles(null, workFolder, flags);
	}

	@Override
	@Deprecated
	public List<FolderInfo> listWorkfolders(FolderReference workFolder, ListFlag... flags) throws IOException {
		if(!ensureStorageReady()) {
			throw mLastException;
		}

		return getWorkfolders(null, workFolder, flags);
	}

	@Override
	public void importFile(@NonNull FileReference file, @NonNull OnReceived<byte[]> onReceived, OnError errorCallback, ProgressCallback progressCallback) {
		if(!ensureStorageReady()) {
			errorCallback.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
			return;
		}

		try {
			UsbFile filetoImport = locateFile(file.getLocation(), file.getPath());
			if (filetoImport == null) {
				throw new FileNotFoundException();
			}

			ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
			// The whole file is held in memory, so its length must fit in an int.
			int log_filesize = (int) filetoImport.getLength();
			ByteArrayOutputStream os = new ByteArrayOutputStream(log_filesize);
			long log_filesize_now = 0;
			while (log_filesize_now < log_filesize) {
				if(cancelled) {
					return;
				}
				buffer.limit((int) Math.min(BUFFER_SIZE, log_filesize - log_filesize_now));
				filetoImport.read(log_filesize_now, buffer);
				os.write(buffer.array(), 0, buffer.limit());
				buffer.clear();
				log_filesize_now += buffer.limit();
			}

			os.close();
			// Checked again so that a cancel arriving after the last chunk still stops delivery.
			if(cancelled) {
				return;
			}
			onReceived.onReceived(os.toByteArray());
		} catch (FileNotFoundException fnfe) {
			if(!cancelled) {
				errorCallback.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.FILE_NOT_FOUND));
			}
		} catch (IOException e) {
			if(!cancelled) {
				errorCallback.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
			}
		}
	}
}
