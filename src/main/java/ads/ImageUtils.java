package ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ImageUtils {
    /** Power-of-two sample size for decoding into the requested size; 1 when no size is requested. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        int result;

        if (reqWidth == 0 || reqHeight == 0) {
            result = 1;
        }
        else {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Double inSampleSize while either halved dimension still exceeds the requested one.
                while ((halfHeight / inSampleSize) > reqHeight
                        || (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            result = inSampleSize;
        }

        return result;
    }

    public static Bitmap loadAssetBitmap(Context context, String fileName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream tempStream = assetManager.open(fileName);
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(tempStream, null, options);
        tempStream.close();

        DisplayMetrics metrics = AppUtils.getDisplayMetrics(context);

        options.inSampleSize = (int) (calculateInSampleSize(options, metrics.widthPixels,
                metrics.heightPixels) * 1.5);
        options.inJustDecodeBounds = false;

        InputStream imageStream = assetManager.open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);

        imageStream.close();

        return bitmap;
    }

    public static Bitmap loadUriBitmap(Context context, Uri uri, int rotate) throws IOException {
        ContentResolver cr = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream input = cr.openInputStream(uri);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        DisplayMetrics metrics = AppUtils.getDisplayMetrics(context);

        int reqWidth = metrics.widthPixels;
        int reqHeight = metrics.heightPixels;

        if (rotate == 90 || rotate == 270) {
            reqWidth = metrics.heightPixels;
            reqHeight = metrics.widthPixels;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        input = cr.openInputStream(uri);

        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);

        input.close();

        return bitmap;
    }

    public static int readExifRotation(Context context, Uri selectedImage, String picturePath) {
        int rotate = 0;

        try {
            context.getContentResolver().notifyChange(selectedImage, null);

            File imageFile = new File(picturePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                default:
                    rotate = 0;
            }

            Logger.debug("Exif orientation: %s", orientation);
            Logger.debug("Rotate value: %s", rotate);
        }
        catch (Exception e) {
            Logger.error(e);
        }

        return rotate;
    }

    public static String saveBackgroundImage(Context context, Bitmap bitmap, int rotate) {
        File file = new File(context.getFilesDir(), "bg.jpg");
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);

            if (rotate != 0) {
                Matrix matrix = new Matrix();

                matrix.postRotate(rotate);

                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            }
            else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            }

            fos.flush();
            fos.close();

            return file.getAbsolutePath();
        }
        catch (Exception e) {
            Logger.errorWithMessage(e, e.getMessage());

            return null;
        } finally {
            AppUtils.closeQuietly(fos);
        }
    }

}
