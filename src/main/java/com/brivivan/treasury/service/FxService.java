package com.brivivan.treasury.service;

/**
 * 宝库的悬浮播放器：与 xui 的 FxService 是同一个播放器（宝库的 MP3 即 xui 的 MP3）
 */
public class FxService extends com.alviro.xui.service.player.FxService {
}
