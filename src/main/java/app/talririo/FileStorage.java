/*
 * Finds and creates the app's storage folders and clears its temp area. getExternalDir builds a
 * folder under the external storage root and caches it in a static field, falling back to
 * getInternalDir when the folder cannot be created. getInternalDir caches its own folder under the
 * app's files directory. getTempDir and clearTempDir work under whatever getRootDir returns, so
 * the first getExternalDir call fixes the root for the rest of the process.
 */
package app.talririo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileStorage {
    public static String externalDir, internalDir;
    private static String folderName = "PhotoEditor";



    public static void prepareExternalPicturesDir(String folderName) {
        // DIRECTORY_PICTURES and folderName are joined with no separator, so folderName must start
        // with "/" to name a subfolder. The same holds in getPictureFile.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + folderName);
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(path);
        com.blankj.utilcode.util.FileUtils.isDir(path);
        com.blankj.utilcode.util.FileUtils.isFileExists(path);
    }

    private static void deletePath(String path) {
        File file = new File(path);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    public static File getPictureFile(String fileName, String folderName) {
        File file =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + folderName);
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(file);

        return new File(file, fileName);
    }

    // recursively execute deletions
    private static void deleteRecursively(File path) {
        if( path == null || !path.exists()){
            return;
        }
        else if( path.isDirectory() ){
            // If listFiles returns null, the method returns without deleting anything. A path that
            // is a plain file rather than a directory is also left in place.
            if( path.listFiles() != null ) {
                for (File child : path.listFiles()) {
                    if (child.isFile()) {
                        child.delete();
                    }
                    else if (child.isDirectory()) {
                        deleteRecursively(child);
                    }
                }
            }
            else {
                return;
            }

            // Deleted last because a directory can only be removed once its children are gone.
            path.delete();
        }
    }

    public static String getExternalDir(Context context) {
        if (externalDir == null) {
            externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName;
            File file = new File(externalDir);

            if (!file.exists()) {
                if (!file.mkdirs()) {
                    externalDir = getInternalDir(context,true);
                }
            }
        }

        return externalDir;
    }

    public static String getInternalDir(Context context, boolean isExternalPath) {
        // Only the first call with a non-null context does any work. Later calls, and any call
        // with a null context, return the cached value, which stays null if no earlier call
        // succeeded.
        if (context == null || internalDir != null) {
            return internalDir;
        }

        String path = context.getFilesDir() + "/" + folderName;
        File file = new File(path);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("LOGCAT", "在pakage目录创建CGE临时目录失败!");

                return null;
            }
            else if (isExternalPath) {
                // Only for a newly created folder used as the external fallback. The second
                // argument, false, grants execute, read and write to all users, not just the
                // owner.
                if (file.setExecutable(true, false)) {
                    Log.i("LOGCAT", "Package folder is executable");
                }

                if (file.setReadable(true, false)) {
                    Log.i("LOGCAT", "Package folder is readable");
                }

                if (file.setWritable(true, false)) {
                    Log.i("LOGCAT", "Package folder is writable");
                }
            }
        }

        internalDir = path;
        return internalDir;
    }

    public static String getTempDir() {
        String tempDir = getRootDir() + "/temp/";
        File file = new File(tempDir);
        if (!file.exists())
            file.mkdirs();
        return tempDir;
    }

    public static String getRootDir() {
        // Passes a null context, so if the external folder cannot be created the fallback can only
        // return an internal path cached earlier.
        return getExternalDir(null);
    }


    public static void clearTempDir() {
        deletePath(getTempDir());
    }

    public static void release() {
        clearTempDir();
    }


}
