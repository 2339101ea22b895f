package com.yk.zph.ui.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.yk.zph.BaseTakeActivity;
import com.yk.zph.R;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.widget.CommonTitle;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：拍照或从相册选图，识别其中的二维码，网址用WebActivity打开
 *
 */
public class ScanningActivity extends BaseTakeActivity implements View.OnClickListener {

	public ScanningActivity() {
		super(R.layout.act_scanning);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		findViewById(R.id.tv_take).setOnClickListener(this);
		findViewById(R.id.tv_album).setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		CommonTitle mCommonTitle = new CommonTitle(this);
		mCommonTitle.setTitle("扫一扫");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_take:
				takePhoto();
				break;
			case R.id.tv_album:
				selectFromAlbum();
				break;
		}
	}

	@Override
	protected void showData(String filePath, boolean isPhoto) {
		String text = decode(filePath);
		if (text == null) {
			showToast("未识别到二维码");
		} else if (text.startsWith("http")) {
			startActivity(WebActivity.class, text);
			finish();
		} else {
			showToast(text);
		}
	}

	/**
	 * 识别图片中的码，没有时返回null
	 */
	private String decode(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		read(filePath, opts);
		// 大图缩到边长约1024再识别
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
		opts.inJustDecodeBounds = false;
		Bitmap bm = read(filePath, opts);
		if (bm == null) {
			return null;
		}
		int w = bm.getWidth(), h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	private static Bitmap read(String filePath, BitmapFactory.Options opts) {
		try (FileInputStream in = new FileInputStream(filePath)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

}
