/*
 * Declares one callback, setMusicModeAndPic, for implementers to provide.
 */
package com.ap.mt.m08.main;

/**
 * 接口
 */
public interface BaseInteFace {
	public void setMusicModeAndPic();

}
