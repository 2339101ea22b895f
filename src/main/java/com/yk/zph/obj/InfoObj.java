/*
 * Serializable base holding only pagination data; page stays null until set.
 */
package com.yk.zph.obj;

import java.io.Serializable;

/**
 * 按页请求的基本数据
 * 
 */

public class InfoObj implements Serializable {

	protected PageObj page;// 分页数据

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}

}
