/*
 * Seven task priority levels, declared from UI_TOP to BG_LOW, so ordinal() rises in that order.
 */
package com.yk.zph.net.task;

/**
 * 任务优先级
 * 
 */
public enum Priority {

	UI_TOP,
	UI_NORMAL,
	UI_LOW,
	/** 默认 */
	DEFAULT,
	BG_TOP,
	BG_NORMAL,
	BG_LOW,
}
