package com.brivivan.treasurynew.model;

/**
 * 宝库的播放列表项：即 xui 的 MP3，同一个播放器（FxService / MusicService）播放
 */
public class MP3 extends com.alviro.xui.module.MP3 {

    private static final long serialVersionUID = 1L;
}
