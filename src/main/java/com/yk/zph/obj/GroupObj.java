/*
 * Holds one post, either images and text or a video, with its links and product id; only
 * hasDownload can be changed after loading.
 */
package com.yk.zph.obj;

import java.util.ArrayList;

/**
 * 动态(图文或视频)
 */
public class GroupObj {

	private String name;
	private String cover_img;
	private String create_time;
	private String summary;
	private boolean is_popularise;
	private ArrayList<String> imgs;
	private String content_type;
	private String video_url;
	private String video_img;
	/**
	 * Changed only through setHasDownload; defaults to false.
	 */
	private boolean hasDownload;
	private String url;
	private String shop_url;
	private String product_id;

	public String getName() {
		return name;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getSummary() {
		return summary;
	}

	public boolean is_popularise() {
		return is_popularise;
	}

	public ArrayList<String> getImgs() {
		// Creates an empty list on the first call when none was loaded, so callers can iterate
		// without a null check; the same list is returned on later calls.
		if (null == imgs) imgs = new ArrayList<String>();
		return imgs;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getVideo_img() {
		return video_img;
	}

	public boolean isHasDownload() {
		return hasDownload;
	}

	public void setHasDownload(boolean hasDownload) {
		this.hasDownload = hasDownload;
	}

	public String getUrl() {
		return url;
	}

	public String getShop_url() {
		return shop_url;
	}

	public String getProduct_id() {
		return product_id;
	}
}
