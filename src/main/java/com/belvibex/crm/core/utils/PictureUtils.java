/*
 * Loads, measures, downsamples and re-encodes image files as JPEG, mainly to shrink pictures
 * before upload. Bounds-only decodes read the dimensions cheaply. calculateInSampleSize and
 * resizeImage turn those dimensions into a sample factor, and decodeSampledBitmapFromResource or
 * createFinalBitmap then decode the pixels. The compress paths read the source's EXIF orientation
 * and put it back onto the JPEG they write. compressImageForUpload overwrites the input file,
 * while prepareImageForUpload writes a new file in the cache directory; both pick quality and size
 * limit from the network type that ConnectionHelper reports. The compress methods log I/O failures
 * and return null, whereas copyFile and copy let IOException propagate.
 */
package com.belvibex.crm.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.belvibex.crm.core.helpers.ConnectionHelper;
import com.belvibex.crm.core.helpers.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

public final class PictureUtils {

    private static final String TAG = PictureUtils.class.getSimpleName();

    private PictureUtils() {
        //no used, This is an utility class
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the requested
     * ones. outWidth and outHeight must already be filled by a bounds-only decode. Example:
     * 4000x3000 with 1024x1024 gives halves 2000x1500, which fit at 1, so the factor becomes 2. At
     * 2 the width gives 2000/2=1000, which is below 1024, so the loop stops and 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that exceeds neither requested dimension is decoded at full size, with factor
        // 1.
        if (height > requiredHeight || width > requiredWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= requiredHeight
                    && (halfWidth / inSampleSize) >= requiredWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first only fills the bounds into options, the second decodes the
     * pixels at the computed sample size. For a 4000x3000 file at 1024x1024 the result is
     * 2000x1500.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int requiredWidth, int requiredHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);
        // Must be reset before the second decode, or that decode would also return only bounds and
        // no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void setResizedImageToImageView(File file, ImageView imageView, int requiredWidth, int requiredHeight) {
        imageView.setImageBitmap(decodeSampledBitmapFromResource(file.getAbsolutePath(), requiredWidth,
                requiredHeight));
    }

    /**
     * Result has the form "WIDTHxHEIGHT", for example "4000x3000"; no pixels are decoded.
     */
    public static String getImageResolution(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }

    public static boolean imageNeedsResizing(File file, int maxResolution, int maxSize) {
        boolean needResizing = false;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // All three must hold. A 4000x3000, 2 MB file with maxResolution 1024 and maxSize 1 MB
        // needs resizing; a 4000x800 panorama does not, because its height is not above 1024.
        if (options.outWidth > maxResolution && options.outHeight > maxResolution && file.length() > maxSize) {
            needResizing = true;
        }

        return needResizing;
    }

    /**
     * Compress image file to a lower resolution, overwriting the given file
     *
     * @param mFileTemp            the path of the image to be resized
     * @param requiredSize         the final resolution of the image file
     * @param requiredQuality      the JPEG quality used when the bitmap exceeds requiredMaxImageSize
     * @param requiredMaxImageSize the bitmap byte count above which requiredQuality is applied
     * @return the compressed file if everything was ok, null otherwise
     */
    public static File compressImageFile(File mFileTemp, int requiredSize, int requiredQuality, int requiredMaxImageSize) {
        FileOutputStream outputStream = null;
        int orientation;
        try {
            Bitmap finalBitmap = resizeImage(mFileTemp, requiredSize);
            // A picture that could not be decoded is left as it is.
            if (finalBitmap == null) {
                return null;
            }
            // createNewFile only creates an empty file when none exists; it does not truncate an
            // existing one.
            mFileTemp.createNewFile();
            // The orientation is read here because the FileOutputStream below truncates the file
            // and with it the original EXIF data.
            ExifInterface exif = new ExifInterface(mFileTemp.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            outputStream = new FileOutputStream(mFileTemp);
            // getByteCount is the decoded bitmap's memory size, not the file size. For example,
            // 1024x768 at 4 bytes per pixel is 3,145,728 bytes.
            if (finalBitmap.getByteCount() > requiredMaxImageSize) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, requiredQuality, outputStream);
            } else {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            // The freshly written JPEG is reopened to check for an orientation tag; the saved
            // orientation is written only when none is present.
            ExifInterface compressedExif = new ExifInterface(mFileTemp.getAbsolutePath());
            int newOrientation = compressedExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (newOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                ExifInterface exifOrientation = new ExifInterface(mFileTemp.getAbsolutePath());
                exifOrientation.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exifOrientation.saveAttributes();
            }
            finalBitmap.recycle();
        } catch (Throwable t) {
            LogHelper.e(TAG, "compressImageFile(): " + t.getMessage());
            // On failure the caller gets null, and by this point the file may already have been
            // rewritten.
            mFileTemp = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return mFileTemp;
    }

    /**
     * Compress image file to a lower resolution without modifying the original file
     *
     * @param pathFileOriginal   the path of the image to be resized
     * @param requiredResolution the final resolution of the image file
     * @return the resized image destination path if everything was ok, null on an I/O error
     */
    public static File compressImageFile(File pathFileOriginal, int requiredResolution) {
        File pathResizedFile = pathFileOriginal;
        int orientation;
        try {
            Bitmap finalBitmap = resizeImage(pathFileOriginal, requiredResolution);
            // Inserts "_temp" before the extension, so "/pics/photo.jpg" becomes
            // "/pics/photo_temp.jpg". The path must contain a dot.
            String fileName = pathFileOriginal.getAbsolutePath().replace(pathFileOriginal.getAbsolutePath().substring(pathFileOriginal.getAbsolutePath().lastIndexOf(".")),
                    "_temp" + pathFileOriginal.getAbsolutePath().substring(pathFileOriginal.getAbsolutePath().lastIndexOf(".")));
            pathResizedFile = new File(fileName);
            ExifInterface exif = new ExifInterface(pathFileOriginal.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            FileOutputStream outputStream = new FileOutputStream(pathResizedFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            ExifInterface resizedExif = new ExifInterface(pathResizedFile.getAbsolutePath());
            // Unlike the overwriting variant, this one always copies the source orientation onto
            // the resized file.
            resizedExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            resizedExif.saveAttributes();
            outputStream.close();
            finalBitmap.recycle();
        } catch (IOException exception) {
            LogHelper.e(TAG, "compressImageFile(): " + exception.getMessage());
            // Only IOException becomes a null result here; other failures propagate to the caller.
            pathResizedFile = null;
        }
        return pathResizedFile;
    }

    /**
     * Tries to resize the input image with a given resolution
     *
     * @param mFileTemp    the path of the image to be resized
     * @param requiredSize the final resolution of the image file
     * @return Bitmap the final resized bitmap
     */
    public static Bitmap resizeImage(File mFileTemp, int requiredSize) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true; // just get bmp size, no real decoding
        try {
            FileInputStream fileInputStream = new FileInputStream(mFileTemp.getAbsolutePath());
            // First pass with inJustDecodeBounds only fills outWidth and outHeight.
            BitmapFactory.decodeStream(fileInputStream, null, bmpFactoryOptions);

            fileInputStream.close();

        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
        }

        int origWidth = bmpFactoryOptions.outWidth;
        int origHeight = bmpFactoryOptions.outHeight;

        int finalWidth, finalHeight;
        float factor;

        // desire image width and height
        if (origWidth > requiredSize && origHeight > requiredSize) {
            if (origWidth > origHeight) {
                factor = ((float) origHeight / (float) origWidth);
                finalWidth = requiredSize;
                finalHeight = Math.round(finalWidth * factor);
            } else {
                factor = ((float) origWidth / (float) origHeight);
                finalHeight = requiredSize;
                finalWidth = Math.round(finalHeight * factor);
            }
        } else {
            // Otherwise the original size is kept; a 4000x800 image stays 4000x800, and the factor
            // computed below is then 1.
            finalWidth = Math.round(origWidth);
            finalHeight = Math.round(origHeight);
        }

        if (finalWidth > finalHeight) {
            // The ratio of original to final size is rounded up to become the sample size. For the
            // 4000x3000 example, 4000/1024=3.9 gives 4, so the file decodes at 1000x750 and
            // createFinalBitmap then scales that to 1024x768.
            factor = ((float) origWidth / (float) finalWidth);
        } else {
            factor = ((float) origHeight / (float) finalHeight);
        }

        // decode with a sample size derived from the scale factor
        bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inSampleSize = (int) Math.ceil(factor);

        return createFinalBitmap(mFileTemp, bmpFactoryOptions, finalWidth, finalHeight);
    }

    /**
     * Decodes at the given sample size and then scales with filtering to exactly finalWidth x
     * finalHeight. Any failure, including a null decode, is logged and yields null.
     */
    private static Bitmap createFinalBitmap(File mFileTemp, BitmapFactory.Options bmpFactoryOptions, int finalWidth,
                                            int finalHeight) {

        Bitmap finalBitmap = null;
        Bitmap bmp = null;

        try {
            FileInputStream fileInputStream = new FileInputStream(mFileTemp.getAbsolutePath());
            bmp = BitmapFactory.decodeStream(fileInputStream, null, bmpFactoryOptions);
            fileInputStream.close();
            finalBitmap = Bitmap.createScaledBitmap(bmp, finalWidth, finalHeight, true);
            // createScaledBitmap can hand back the same object when the size already matches;
            // recycling it would then destroy the result.
            if (bmp != finalBitmap) {
                bmp.recycle();
            }
        } catch (Throwable e) {
            LogHelper.e(TAG, e.getMessage());
        }
        return finalBitmap;
    }

    /**
     * Copy the content of an existing file into another
     *
     * @param pathIn  original file
     * @param pathOut destination file
     * @throws IOException
     */
    public static File copyFile(final File pathIn, final File pathOut) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(pathIn).getChannel();
            out = new FileOutputStream(pathOut).getChannel();
            // Copies in.size() bytes starting at position 0 of the destination. Both channels are
            // closed in finally, even when the transfer fails.
            out.transferFrom(in, 0, in.size());
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return pathOut;
    }

    /**
     * Returns the input unchanged when the context or file is null or no network type is known. On
     * 2G a file longer than imageSize2GLimit is recompressed at quality 40; otherwise the 3G limit
     * applies with quality 80. For example, a 2 MB file on 2G with a 500000-byte limit is
     * recompressed in place. Failed compression returns null.
     */
    public static File compressImageForUpload(Context mContext, File mFileToUpload, int imageSize2GLimit, int imageSize3GLimit) {
        if (mContext != null && null != mFileToUpload && ConnectionHelper.getNetworkType(mContext) != null) {
            if (ConnectionHelper.isConnected2G(mContext)) {
                if (mFileToUpload.length() > imageSize2GLimit) {
                    mFileToUpload = compressImageFile(mFileToUpload, 1024, 40, imageSize2GLimit);
                }
            } else {
                if (mFileToUpload.length() > imageSize3GLimit) {
                    mFileToUpload = compressImageFile(mFileToUpload, 1024, 80, imageSize3GLimit);
                }
            }
        }
        return mFileToUpload;
    }

    public static void copy(File src, File dst) throws IOException {
        // The input stream is opened before the try, so a failure to open dst still closes it in
        // finally.
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            inStream.close();
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * Starts from 1024 pixels, quality 80 and the 3G limit, and switches to quality 40 and the 2G
     * limit only when the network type equals "2G"; a null type keeps the 3G values. The original
     * file is never modified.
     */
    public static File prepareImageForUpload(@NonNull Context context, @NonNull File file, int imageSize2GLimit, int imageSize3GLimit) {

        int compressMaxSize = 1024;
        int compressQuality = 80;
        int compressImageSize = imageSize3GLimit;

        if ("2G".equals(ConnectionHelper.getNetworkType(context))) {
            compressQuality = 40;
            compressImageSize = imageSize2GLimit;
        }

        final File cacheDir = context.getCacheDir();
        return compress(cacheDir, file, compressMaxSize, compressQuality, compressImageSize);
    }

    @SuppressLint("DefaultLocale")
    private static File compress(final File outputDir, File file, final int compressMaxSize,
                                 final int compressQuality,
                                 final int compressImageSize) {
        LogHelper.d(TAG, String.format("compress(file=%s, dimension=%d, quality=%d, maxSize=%d)",
                file.getPath(), compressMaxSize, compressQuality, compressImageSize));
        File result = null;

        try {
            // The result is downsampled by a power of two, not scaled exactly, so it can stay
            // larger than 1024 on each side.
            Bitmap scaledBitmap = decodeSampledBitmapFromResource(file.getPath(), compressMaxSize, compressMaxSize);

            final int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            long size = scaledBitmap.getByteCount();

            LogHelper.d(TAG, String.format("scaledBitmap(dimension=%dx%d, size=%d, orientation=%d)",
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), size, orientation));

            // The limit is compared with the decoded bitmap's memory size. When the bitmap is
            // small enough, the original file is returned without re-encoding.
            final boolean needToCompress = size > compressImageSize;
            if (needToCompress) {
                // Random UUID name without an extension, placed in outputDir.
                final File tempFile = new File(outputDir, UUID.randomUUID().toString());

                copy(file, tempFile);

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(tempFile);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fileOutputStream);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                // The orientation read from the source is written onto the new JPEG.
                final ExifInterface exif = new ExifInterface(tempFile.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.saveAttributes();
                result = tempFile;
            } else {
                result = file;
            }

            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }

        } catch (Throwable e) {
            // result remains null
            LogHelper.e(TAG, "compress(): " + e.getMessage());
        }

        // Returns null on any failure; otherwise returns the original file or the new cache file.
        return result;
    }
}
