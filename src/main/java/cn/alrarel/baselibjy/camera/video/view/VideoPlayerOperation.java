package cn.alrarel.baselibjy.camera.video.view;

import java.io.IOException;

/**
 * 播放器操作接口
 */
public interface VideoPlayerOperation {
	/**
	 * 暂停播放视频
	 */
	void pausedPlay();
	
	/**
	 * 继续播放视频
	 */
	void resumePlay();
	
	/**
	 * 停止播放视频
	 */
	void stopPlay();
	
	/**
	 * 播放视频
	 * @param path 播放器地址
	 */
	void playVideo(String path)throws IllegalArgumentException,SecurityException,
	IllegalStateException,IOException;
	
	/**
	 * 获取当前播放位置
	 */
	int getCurrentPosition();
	
	/**
	 * 定位视频播放位置
	 * @param msec 定位位置<单位，毫秒>
	 */
	void seekPosition(int msec);
	
	/**
	 * 当前是否正在播放
	 * @return true表示正在播放
	 */
	boolean isPlaying();
}
