/*
 * Adds nothing to BannerAdapter; it only passes the context and image objects to its constructor.
 */
package com.yk.zph.adapter;

import android.content.Context;

import com.yk.zph.obj.MobileImageObj;

import java.util.ArrayList;

public class ProduceDetailVPAdpter extends BannerAdapter {

	public ProduceDetailVPAdpter(Context ctx, ArrayList<MobileImageObj> list) {
		super(ctx, list);
	}
	
}
