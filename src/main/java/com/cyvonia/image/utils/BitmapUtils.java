/*
 * Static bitmap helpers: recolouring by hue, saturation and brightness through one ColorMatrix
 * filter, saving as JPEG under the app path, and Base64 encoding of a bitmap or a file. The
 * methods share no state and do not call each other. The saving and encoding methods print
 * failures and return null instead of throwing.
 */
package com.cyvonia.image.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/*色相/饱和度/亮度调节*/
	public static Bitmap change_image(Bitmap bitmap,float hu,float baohedu,float liangdu){
		// The result is a new ARGB_8888 bitmap of the same size; the source bitmap is only drawn
		// from and is not changed.
		Bitmap dstbmp =  Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstbmp);  
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//色相
		ColorMatrix huematrix = new ColorMatrix();
		// All three axes get the same angle; setRotate replaces a matrix, so each axis's rotation
		// is made on its own and joined to the others.
		ColorMatrix axisMatrix = new ColorMatrix();
		huematrix.setRotate(0, hu);  // 控制让红色区在色轮上旋转的角度
		axisMatrix.setRotate(1, hu);  // 控制让绿色区在色轮上旋转的角度
		huematrix.postConcat(axisMatrix);
		axisMatrix.setRotate(2, hu);  // 控制让蓝色区在色轮上旋转的角度
		huematrix.postConcat(axisMatrix);
		
		//饱和度
		ColorMatrix baoheduMatrix = new ColorMatrix();
		// A saturation of 0 gives greyscale and 1 leaves colours unchanged.
		baoheduMatrix.setSaturation(baohedu);
		
		//亮度
		ColorMatrix liangduMatrix = new ColorMatrix();
		// Multiplies red, green and blue by liangdu and keeps alpha; for example 0.5 turns a
		// channel value of 200 into 100.
		liangduMatrix.setScale(liangdu, liangdu, liangdu, 1);
		
		ColorMatrix imageMatrix = new ColorMatrix();
		// postConcat applies each matrix after the previous one, so hue goes first, then
		// saturation, then brightness.
		imageMatrix.postConcat(huematrix);
		imageMatrix.postConcat(baoheduMatrix);
		imageMatrix.postConcat(liangduMatrix);
		
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(imageMatrix);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint); 
		return dstbmp;
	}
	/**
	 * Returns the absolute path of the JPEG written at quality 100, or null on IOException; a file
	 * with the same name is overwritten.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		File filePic;
		try {
			filePic = new File(FileUtil.getAppPath()+"/"+fileName);

			// Allows fileName to include subfolders, e.g. "a/b.jpg" creates folder "a" under the
			// app path first.
			filePic.getParentFile().mkdirs();//创建父目录

			filePic.createNewFile();
			FileOutputStream fos = new FileOutputStream(filePic);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return filePic.getAbsolutePath();
	}
	/**
	 * Returns null for a null bitmap or on IOException; otherwise Base64 of the JPEG bytes, where
	 * DEFAULT flags add line breaks.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Closing a ByteArrayOutputStream leaves its bytes readable, so toByteArray still
				// works here.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * The buffer is sized from file.length(); any exception, such as a missing file, gives null.
	 */
	public static String fileToBase64(String path) {
		String base64 = null;
		InputStream in = null;
		try {
			File file = new File(path);
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			in.read(data);
			base64 = Base64.encodeToString(data, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return base64;
	}
}
