/*
 * Base activity that gets an image from the gallery picker or the camera, copies it into a file in
 * the cache directory, and passes that file's path to the subclass's showData. takePhoto first
 * asks for the camera permission, and once it is granted, onRequestPermissionsResult calls
 * takePhoto again. onActivityResult then routes the result by request code. Each source writes to
 * its own fixed file name, so a new result overwrites the previous one from the same source.
 */
package com.yk.zph;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yk.zph.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 取图基类：从相册选图或拍照，得到的图片存成文件后交给showData
 */
public abstract class BaseTakeActivity extends BaseInteractActivity {

	/**
	 * These request codes go to startActivityForResult, and the camera code also identifies the
	 * permission request.
	 */
	private static final int REQUEST_ALBUM = 0x101;
	private static final int REQUEST_CAMERA = 0x102;

	public BaseTakeActivity(int layoutId) {
		super(layoutId);
	}

	/**
	 * 拿到图片文件
	 * @param filePath 图片路径
	 * @param isPhoto true为拍照，false为相册
	 */
	protected abstract void showData(String filePath, boolean isPhoto);

	protected void selectFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	protected void takePhoto() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			// An empty result array is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				showToast("没有相机权限");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without an intent never reach showData.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		File file = new File(getCacheDir(), requestCode == REQUEST_CAMERA ? "photo.jpg" : "album.jpg");
		if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// 未指定输出文件时相机在"data"中返回缩略图
			if (BitmapUtil.saveBitmap2file((Bitmap) data.getExtras().get("data"), file.getPath())) {
				showData(file.getPath(), true);
			}
		} else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				// Copies the picked content in 8 KB chunks until read returns -1 at the end of the
				// stream.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				showToast("读取图片失败");
				return;
			}
			// showData runs only after the copy finished without an exception.
			showData(file.getPath(), false);
		}
	}
}
