/*
 * Converts images between Bitmap, byte array and file, shrinking JPEG output to about 200 KB.
 * bitmapToBytes lowers JPEG quality in steps of 10 until the size fits or quality reaches 10.
 * fileToBitmap reads a whole file into memory, decodes it and, unless told not to, runs it through
 * that compression and decodes the result again. compressionFile decodes without that extra pass,
 * compresses once and writes the bytes next to the source with a "cmpr_" prefix.
 */
package cn.alrarel.baselibjy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CompressorUtil {

    
    /**
     * 压缩 bitmap --> bytes
     *
     * @param bt
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bt) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG quality starts at 100 and is lowered by 10 on each pass of the loop.
        int options = 100;

        bt.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Integer division means the loop runs only from 205,824 bytes (201 KB) upward; 204,799
        // bytes gives 199 and stops. Quality steps 90, 80 and so on down to 10, and at 10 the loop
        // breaks without checking the size again.
        while (baos.toByteArray().length / 1024 > 200) { //循环判断如果压缩后图片是否大于 200kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;
            bt.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options <= 10) {
                break;
            }
        }

        // Returns the last compression even if it is still above the limit at quality 10.
        return baos.toByteArray();

    }

    /**
     * 解压  bytes --> bitmap
     *
     * @param bt
     * @return
     */
    public static Bitmap bytesToBitmap(byte[] bt) {
        // An empty array gives null without calling the decoder.
        if (bt.length != 0) {
            return BitmapFactory.decodeByteArray(bt, 0, bt.length);
        }
        return null;
    }

    /**
     * Round-trips through JPEG bytes, so the result is a new decoded Bitmap at reduced quality;
     * the input bitmap is left as it was.
     */
    public static Bitmap compressionBitmap(Bitmap bitmap) {
        byte[] bytes = bitmapToBytes(bitmap);
        Bitmap bp = bytesToBitmap(bytes);
        return bp;
    }

    public static Bitmap filePathToBitmap(String filePath) {
        return fileToBitmap(new File(filePath));
    }


    /**
     * 通过流从原始文件中读取并且压缩图片.压缩后的图片不会产生新的文件.如果只做展示的用,可以用该方法
     *
     * @param file
     * @param cmpr 压缩
     * @return
     */
    public static Bitmap fileToBitmap(File file, Boolean... cmpr) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap finalBitmap = null;

        // The whole file is read into memory in 1 KB chunks and decoded at full resolution.
        try {
            InputStream fis = new FileInputStream(file);

            ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                outPutStream.write(buffer, 0, length);
            }
            outPutStream.close();
            fis.close();

            byte[] datas = outPutStream.toByteArray();

            finalBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decode exception is printed and turned into a null result.
            return null;
        }

        // 未指定时默认压缩
        if (finalBitmap == null || (cmpr != null && cmpr.length > 0 && !cmpr[0])) {
            // Compression is skipped when decoding gave null or the caller passed false; no flag
            // or true compresses. For example, fileToBitmap(f) compresses, while fileToBitmap(f,
            // false) returns the raw decode.
            return finalBitmap;
        }
        return compressionBitmap(finalBitmap);
    }




    /**
     * 压缩文件  将原始文件压缩后生成新的文件.
     *
     * @param file
     * @return
     */
    public static File compressionFile(File file) {
        File newFile = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // False avoids compressing twice, since bitmapToBytes below does the one compression
            // for the written file.
            Bitmap bitmap = fileToBitmap(file,false);
            byte[] bytes = bitmapToBytes(bitmap);

            // The bitmap is recycled once its bytes have been taken, because nothing later reads
            // it.
            bitmap.recycle();
            // 将图片存 到原文件同目录
            StringBuilder newFileName = new StringBuilder(file.getPath());
            // "/a/b/img.jpg" becomes "/a/b/cmpr_img.jpg"; with no slash lastIndexOf is -1, so
            // "img.jpg" becomes "cmpr_img.jpg".
            int lastIndexOf = newFileName.lastIndexOf("/");
            newFileName.insert(lastIndexOf + 1,"cmpr_");

            newFile = new File(newFileName.toString());

            // An existing file with the new name is overwritten.
            fos = new FileOutputStream(newFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception ex) {
            // If the failure comes before the name is built, such as a null bitmap from decoding,
            // the method returns null; otherwise it returns the new File even when writing did not
            // finish.
            ex.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newFile;
    }

}
