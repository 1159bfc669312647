/*
 * Picks camera preview and picture sizes whose aspect ratio is close to a target width and height,
 * preferring the largest close size. Every ratio is reduced to short side over long side, so
 * portrait and landscape dimensions compare alike. The class keeps no state between calls.
 */
package com.cyvonia.image.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * 调整界面UI使预览界面比例与照相比例相同
 *
 */
public class CameraManager {

	/**
	 * 获取与手机适配大小，使拍照时与预览时显示相等
	 * 获取预览图片大小
	 * 尽量保证大小，实在不行降精度（精准0.037）
	 * 依据屏幕大小，计算出最合适预览尺寸（比例相同，尺寸>500），找不到时按最小比例匹配（精准0.005）
	 */
	public Camera.Size getAdapterPreviewSize(final List<Camera.Size> allpreview, final int width, final int height) {
		// Example: a 1080x1920 screen gives 0.5625, so 720x1280 (0.5625) matches and 768x1024
		// (0.75) does not.
		final double ASPECT_TOLERANCE = 0.037;
		final double precise = 0.005;//精确度
		double targetRatio = (double) width / height;
		Camera.Size optimalSize = null;
		double minRatio = Double.MAX_VALUE;
		if (targetRatio > 1) {
			targetRatio = (double) height / width;
		}
		for (Camera.Size size : allpreview) {
			double ratio = (double) size.height / size.width;
			if (ratio > 1) {
				ratio = (double) size.width / size.height;
			}
			// Sizes lower than 500 are skipped in both the matching pass and the fallback.
			if (size.height >= 500) {//默认来说，大于500的
				if (ratio < minRatio) {
					// Ends as the smallest ratio among the remaining sizes, the one the fallback
					// looks for.
					minRatio = ratio;
				}
				if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE && targetRatio - ratio < ASPECT_TOLERANCE) {
					if (optimalSize != null) {
						// Either dimension being larger is enough to replace the current pick.
						if (optimalSize.width < size.width || optimalSize.height < size.height) {//取尺寸更大的
							optimalSize = size;
						}
					} else {
						optimalSize = size;
					}
				}
			}
		}
		if (optimalSize == null) {
			// No size matches the screen ratio; fall back to sizes with the smallest ratio found.
			for (Camera.Size size : allpreview) {
				double ratio = (double) size.height / size.width;
				if (ratio > 1) {
					ratio = (double) size.width / size.height;
				}
				if (size.height >= 500) {
					if (Math.abs(ratio - minRatio) < precise) {
						if (optimalSize != null) {
							if (optimalSize.width < size.width || optimalSize.height < size.height) {//取尺寸更大的
								optimalSize = size;
							}
						} else {
							optimalSize = size;
						}
					}
				}
			}
		}
		// Null only when no size reaches a height of 500, for example with an empty list.
		return optimalSize;
	}


	/**
	 * 获取图片大小,尽量保证大小，实在不行降精度（精准0.002）
	 * 与预览图片比例相同，尽量保证大小，实在不行降精度（精准0.002）
	 */
	public Camera.Size getAdapterPictureSize(final List<Camera.Size> allPictures, final int width, final int height) {
		// Has no height floor and a tighter tolerance: 0.5630 still matches 0.5625; null when
		// nothing is this close.
		final double precise = 0.002; //默认0.002

		// Flipped when above 1, giving the same short-over-long form as the preview search.
		double targetRatio = (double) height / width;
		if (targetRatio > 1) {
			targetRatio = (double) width / height;
		}
		Camera.Size optimalSize = null;

		for (Camera.Size size : allPictures) {
			double ratio = (double) size.height / size.width;
			if (ratio > 1) {
				ratio = (double) size.width / size.height;
			}
			//约等于，通过精度
			if (Math.abs(ratio - targetRatio) < precise) {
				if (optimalSize != null) {
					if (optimalSize.width < size.width || optimalSize.height < size.height) {
						optimalSize = size;
					}
				} else {
					optimalSize = size;
				}
			}
		}
		return optimalSize;
	}
}
