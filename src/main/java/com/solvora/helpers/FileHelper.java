package com.solvora.helpers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributesResource;
import com.solvora.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileHelper {
    private static final String TAG = FileHelper.class.getSimpleName();

    private static final String SAMSUNG_GALAXY_IMAGE_PATH = "content://media/external/images/media/";

    private static final String JPEG_FILE_PREFIX = "IMG_";

    private static final String JPEG_FILE_SUFFIX = ".jpg";

    private static final String JSON_FILE_SUFFIX = ".json";

    /**
     * Gets the Uri of the most recently taken picture (Samsung Galaxy workaround).
     *
     * @param cr {@link ContentResolver} content resolver
     * @return {@link Uri} uri of last inserted picture
     */
    public static Uri handleSamsungCameraUri(ContentResolver cr) {
        String picUriString = null;
        Uri newTakenPhotoUri = null;

        String[] where = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATE_TAKEN};

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null, null, where[1] + " DESC");

        if (cursor != null && cursor.moveToFirst()) {
            // The URI is built from the row with the newest DATE_TAKEN, so it points to whatever
            // image was taken last, not necessarily by this app.
            picUriString = SAMSUNG_GALAXY_IMAGE_PATH + Integer.toString(cursor.getInt(0));
            newTakenPhotoUri = Uri.parse(picUriString);
        }
        // An empty result returns null.
        if (cursor != null) {
            cursor.close();
        }
        return newTakenPhotoUri;
    }

    /**
     * Converts {@link Bitmap} to {@link Uri}.
     *
     * @param context The current context.
     * @param inImage The {@link Bitmap} to convert.
     * @return The converted {@link Uri}, or null when the media store insert fails.
     */
    public static Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The compressed bytes are never read; insertImage writes the bitmap itself.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        // The path from insertImage is null when the insert fails.
        return path != null ? Uri.parse(path) : null;
    }

    /**
     * Creates a an image file as JPEG.
     *
     * @param storageDir The file storage directory to store the image
     * @return The created image file
     * @throws IOException
     */
    public static File createImageFile(File storageDir) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        // The trailing underscore separates the timestamp from the random part createTempFile
        // appends, so two calls within one second still get distinct names.
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, storageDir);
    }

    /**
     * encode Uri to Base64 string
     *
     * @param filepath {@link File} the file to encode
     * @return {@link String} Base64
     */
    public static String encodeUriToBase64(final File filepath) {
        String encodedfile = null;
        InputStream inputstream = null;
        try {
            inputstream = new FileInputStream(filepath);
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The whole file is held in memory before encoding, so large files can exhaust the
            // heap and hit the OutOfMemoryError branch.
            while ((bytesRead = inputstream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

            byte[] bytes = output.toByteArray();
            encodedfile = new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (OutOfMemoryError oe) {
            LogHelper.e(TAG, "encodeUriToBase64(): Out of memory allocating 8Mb buffer");
        } catch (FileNotFoundException e1) {
            LogHelper.e(TAG, "encodeUriToBase64(): ERROR file not found");
        } catch (IOException e) {
            LogHelper.e(TAG, "encodeUriToBase64(): ERROR writing values");
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    LogHelper.e(TAG, "encodeUriToBase64(): ERROR closing file");
                }
            }
        }

        // Returns null on any caught failure.
        return encodedfile;
    }

    /**
     * Get the file path from a given Uri.
     *
     * @param activity {@link Activity} - the activity
     * @param uriToFile {@link Uri} - the Uri from file
     *
     * @return {@link String} - the uri string representing the file
     */
    private static String getImageFilePathFromUri(Activity activity, Uri uriToFile) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Get the cursor
        Cursor cursor = activity.getContentResolver().query(uriToFile, filePathColumn, null, null, null);
        String imgDecodableString = "";
        if (cursor != null) {
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // If the DATA column is absent, columnIndex is -1 and getString throws; an empty
            // result leaves the cursor before the first row.
            imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
        }

        return imgDecodableString;
    }
    /**
     * Create a directory on application specific folder.
     *
     * @param context {@link Context} the context
     * @param folderName {@link String} the directory's name
     *
     * @return {@link File} - the created directory
     */
    private static File createDirectory(Context context, String folderName){
        File folder = new File(context.getFilesDir() + File.separator + folderName);
        if(!folder.exists()) {
            // The result of mkdirs is ignored; a failure shows up later when the file is created.
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Create a file inside the application folder in device's memory
     *
     * @param context {@link Context} a given context
     * @param folder {@link String} the folder name
     * @param fileName {@link String} the filen name
     * @return {@link File} the created file
     * @throws Exception
     */
    public static File createFile(
            Context context,
            String folder,
            String fileName
    ) throws Exception {
        File folderFile;
        folderFile = createDirectory(context, folder);

        File file = new File(folderFile, createFileName(fileName));

        if(!file.exists()) {
            // An existing file is kept as is, so writers overwrite it and readers may open a file
            // created empty here.
            file.createNewFile();
        }

        return file;
    }


    /**
     * Creates a json extension name
     * @param fileName {@link String} the file name
     * @return {@link String} the file's name with ".json" extension
     */
    private static String createFileName(String fileName) {
        // The suffix is ".json" although the content written through this name is Java
        // serialization, not JSON.
        return fileName + JSON_FILE_SUFFIX;
    }

    /**
     * Write {@link StockCarsGeneralAttributesResource} via serialazition into device's memory to serve as cache.
     *
     * @param context {@link Context} the given context
     * @param fileName {@link String} the file name
     * @param resource {@link StockCarsGeneralAttributesResource} data to serialize
     * @throws IOException
     */
    public static void writeGeneralAttributesToFile(
            Context context,
            String fileName,
            StockCarsGeneralAttributesResource resource
    ) throws IOException {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Any exception here, including from createFile, is logged and swallowed, so callers
            // cannot tell the cache write failed.
            fos = new FileOutputStream(createFile(context, context.getString(R.string.cache_folder), fileName));
            oos = new ObjectOutputStream(fos);
            oos.writeObject(resource);
        } catch (Exception e) {
            LogHelper.e(TAG, e.toString());
        } finally {
            // The object stream must be closed first so its buffered data is flushed to the file
            if (oos != null) {
                oos.close();
            }
            if (fos != null) fos.close();
        }
    }

    /**
     * Read from cache the general attributes list
     *
     * @param context {@link Context} the current context
     *
     * @return {@link StockCarsGeneralAttributesResource} the resource restored from cache
     * @throws IOException
     */
    public static StockCarsGeneralAttributesResource readGeneralAttributesFromFile(Context context, int productTypeId) throws IOException {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            if (productTypeId == 1) {
                // Product type 1 selects the cars file; every other id falls back to the
                // commercials file.
                fis = new FileInputStream(createFile(
                        context,
                        context.getString(R.string.cache_folder),
                        context.getString(R.string.stock_list_attributes_file_name_cars))
                );
            } else {
                fis = new FileInputStream(createFile(
                        context,
                        context.getString(R.string.cache_folder),
                        context.getString(R.string.stock_list_attributes_file_name_commercials))
                );
            }
            ois = new ObjectInputStream(fis);
            // A missing cache is created empty by createFile, so readObject throws, the error is
            // printed and null is returned.
            return (StockCarsGeneralAttributesResource) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The file stream is closed before the wrapping object stream; closing the object
            // stream afterwards closes the same file again.
            if (fis != null) {
                fis.close();
            }
            if (ois != null) {
                ois.close();
            }
        }
        return null;
    }

    /**
     * Deletes cached instance of general attributes.
     *
     * @param context {@link Context} the current context
     * @param productTypeId {@link Integer} the product type id
     */
    public static void deleteGeneralAttributesFromFile(Context context, int productTypeId) {
        try {
            String path;
            if (productTypeId == 1) {
                // This path must match what createFile builds, cache folder plus file name plus
                // ".json", or the delete misses the cached file.
                path = context.getFilesDir() + File.separator + context.getString(R.string.cache_folder)
                                                + File.separator
                                                + context.getString(R.string.stock_list_attributes_file_name_cars)
                                                + JSON_FILE_SUFFIX;
            } else {
                path = context.getFilesDir() + File.separator + context.getString(R.string.cache_folder)
                        + File.separator
                        + context.getString(R.string.stock_list_attributes_file_name_commercials)
                        + JSON_FILE_SUFFIX;
            }

            File cache = new File(path);

            if(cache.exists()) {
                cache.delete();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "deleteGeneralAttributesFromFile(): failed with " + e.getMessage());
        }
    }

    /**
     * Compress a file on Bitmap.
     *
     * @param file {@link File} the file to compress
     * @param inSampleSize {@link Integer} int to scale the image down
     * @param scale {@link Integer} the image scale
     * @param requiredSize {@link Integer} the required size in pixels
     * @param quality {@link Integer} the Bitmap compression quality in percent
     * @return {@link File} the resized file
     */
    public static File compressBitmapFile(File file, int inSampleSize, int scale, final int requiredSize, int quality) {
        FileInputStream inputStream;

        try {
            //Decode image size
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the dimensions are read, in outWidth and outHeight,
            // which already reflect this inSampleSize.
            boundsOptions.inSampleSize = inSampleSize;
            inputStream = new FileInputStream(file);

            BitmapFactory.decodeStream(inputStream, null, boundsOptions);
            inputStream.close();

            // Find the correct scale value. It should be the power of 2.
            while (boundsOptions.outWidth / scale / 2 >= requiredSize && boundsOptions.outHeight / scale / 2 >= requiredSize) {
                scale *= 2;
            }

            // Decode with current scale values
            BitmapFactory.Options optionsToScale = new BitmapFactory.Options();
            // The scale was found on bounds already sampled by inSampleSize (1 at least), so both
            // apply.
            optionsToScale.inSampleSize = scale * Math.max(inSampleSize, 1);
            inputStream = new FileInputStream(file);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(inputStream, null, optionsToScale);
            inputStream.close();

            // Save the scaled image
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            // The original file is overwritten in place; if decoding returned null this throws and
            // the method returns null.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
        } catch (Exception e) {
            LogHelper.e(TAG, "Couldn't compress file, " + e.getMessage());
            file = null;
        }

        return file;
    }
}
