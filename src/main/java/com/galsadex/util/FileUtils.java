/*
 * Static helpers for files shown in lists. They choose a decode sample size from a file's length,
 * map an extension to a media type, reject names or paths that contain a backslash, and format a
 * file length with a unit.
 */
package com.galsadex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
*FileUtils对象的作用是需要判断文件的类型以方便获取图标
*/
public class FileUtils {

	/**
	 * 根据图片大小对图片进行采样缩小，以减少图片加载时的OOM错误
	 * @param f 文件类型的File对象
	 * @return 返回根据原始图片更改采样率后的Bitmap对象
	 */
	public static Bitmap decodeThumbnail(File f) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Thresholds use the file's byte length, not its pixel size; a 100 KB file is not under 50
		// KB but is under 300 KB, so it decodes at sample size 4, about a quarter of each
		// dimension.
		if(f.length()<20*1024)// < 20K
			opts.inSampleSize = 1;
		else if(f.length()<50*1024)// < 50K
			opts.inSampleSize = 2;
		else if(f.length()<300*1024)// < 300K
			opts.inSampleSize = 4;
		else if(f.length()<800*1024)// < 800K
			opts.inSampleSize = 6;
		else if(f.length()<1024*1024)// < 1M
			opts.inSampleSize = 8;
		else
			opts.inSampleSize = 10;
		return BitmapFactory.decodeFile(f.getPath(), opts);
	}

	/**
	 * 判断文件的MIME类型
	 * @param f 文件类型的File对象
	 * @param wildcard 是否添加要加通配符
	 * @return 返回文件的MIME类型值
	 */
	public static String getMediaType(File f, boolean wildcard) {
		String mediaType = "";
		String fileName = f.getName();
		// Without a dot idx is -1, so the whole lowercased name is tested as the extension;
		// "Song.MP3" yields "mp3".
		int idx = fileName.lastIndexOf(".");
		String extension = fileName.substring(idx + 1, fileName.length())
				.toLowerCase();
		if (wildcard) {
			if (extension.equals("m4a") || extension.equals("mp3")
					|| extension.equals("mid") || extension.equals("xmf")
					|| extension.equals("ogg") || extension.equals("wav")
					|| extension.equals("wma")) {
				mediaType = "audio";
			} else if (extension.equals("3gp") || extension.equals("mp4")) {
				mediaType = "video";
			} else if (extension.equals("jpg") || extension.equals("gif")
					|| extension.equals("png") || extension.equals("jpeg")
					|| extension.equals("bmp")) {
				mediaType = "image";
			} else {
				mediaType = "*";
			}
			mediaType += "/*";
		} else {
			if (extension.equals("m4a") || extension.equals("mp3")
					|| extension.equals("mid") || extension.equals("xmf")
					|| extension.equals("ogg") || extension.equals("wav")
					|| extension.equals("wma")) {
				mediaType = "audio";

			} else if (extension.equals("3gp") || extension.equals("mp4")) {
				mediaType = "video";

			} else if (extension.equals("jpg") || extension.equals("gif")
					|| extension.equals("png") || extension.equals("jpeg")
					|| extension.equals("bmp")) {

				mediaType = "image";
			} else if (extension.equals("apk")) {
				mediaType = "apk";
			}
		}

		return mediaType;
	}

	/**
	 * 路径的安全验证：不允许包含反斜杠
	 * @param path 文件的相对路径
	 */
	public static boolean isPathSafe(String path) {
		// Only a backslash fails; any other character, including '/', passes.
		return !(path.indexOf("\\") != -1);
	}

	/**
	 * 文件名的安全验证：不允许包含反斜杠
	 * @param name 文件名
	 */
	public static boolean isNameSafe(String name) {
		return !(name.indexOf("\\") != -1);
	}

	/**
	 * 计算文件大小值并转换成合适的单位
	 * @param f File类型的文件对象
	 * @return 将统计后的文件的大小单位格式化为字符串，带单位
	 */
	public static String formatSize(File f) {
		String size = "";
		// Directories and missing files give an empty string.
		if (f.isFile()) {
			long b = f.length();
			if (b >= 1024 * 1024 * 1024) {
				float a = b / (1024.0f * 1024.0f * 1024.0f);
				int dot = String.valueOf(a).indexOf(".");
				// The "000" padding ensures two digits follow the dot, and the cut truncates
				// rather than rounds: 1536 bytes gives 1.5f, then "1.5000", cut to "1.50", then
				// "1.50KB".
				size = String.valueOf(a) + "000";
				size = size.substring(0, dot + 3);
				size += "GB";
			} else if (b >= 1024 * 1024) {
				float a = b / (1024.0f * 1024.0f);
				int dot = String.valueOf(a).indexOf(".");
				size = String.valueOf(a) + "000";
				size = size.substring(0, dot + 3);
				size += "MB";
			} else if (b >= 1024) {
				float a = b / 1024.0f;
				int dot = String.valueOf(a).indexOf(".");
				size = String.valueOf(a) + "000";
				size = size.substring(0, dot + 3);
				size += "KB";
			} else if (b < 1024) {
				size = String.valueOf(b) + "B";
			}
		}
		return size;
	}

}
