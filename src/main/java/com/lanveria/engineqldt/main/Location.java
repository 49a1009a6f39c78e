package com.lanveria.engineqldt.main;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class Location {
	public interface Observer {
		void notifyLocation(double x, double y, String info);
	}

	private boolean started;
	private LocationClient mLocationClient;
	private static Location instance;

	private int count = 0;// 当前获取到个数
	private int repeat;// 需要获取个数

	private Observer mObserver;

	private Location(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
				if (location != null) {
					double x = location.getLatitude();
					double y = location.getLongitude();
					String addrStr = location.getAddrStr();
					if (mObserver != null) {
						mObserver.notifyLocation(x, y, addrStr);
					}

					// POI callbacks do not advance count, so they end listening only once location
					// fixes have reached the target.
					if (repeat != -1 && count >= repeat) {
						stop();
						count = 0;
					}

				}
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location==null) {
					return;
				}
				count++;
				double x = location.getLatitude();
				double y = location.getLongitude();
				String addrStr = location.getAddrStr();
				// Double.MIN_VALUE in either coordinate marks a fix with no position.
				if (x != Double.MIN_VALUE && y != Double.MIN_VALUE) {

					if (mObserver != null) {
						mObserver.notifyLocation(x, y, addrStr);
					}
					// With repeat at -1 this never stops. With setRepeat(3), it stops after the
					// third valid fix and resets both counters.
					if (repeat != -1 && count >= repeat) {
						stop();
						count = 0;
						repeat=0;
					}

				} else {
					// An invalid fix raises the target by one, so it does not use up a wanted
					// reading. From the fourth callback on, the reading is passed on even if
					// invalid, and listening ends. With repeat at -1 listening goes on.
					if (repeat != -1) {
						repeat++;
					}
					if (repeat != -1 && count >= 4/*发送不成功此处暂定4*/) {
						mObserver.notifyLocation(x, y, addrStr);
						stop();
						count = 0;
						repeat = 0;
					}
				}

			}

		});
	}

	/**
	 * Only the first caller's context builds the client; later contexts are ignored.
	 */
	public static Location getInstance(Context context) {
		if (instance == null)
			instance = new Location(context);
		return instance;
	}

	/**
	 * 百度位置信息监听
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
		option.setServiceName("com.baidu.location.service_v2.9");// 设置定位服务的版本
		option.setPoiExtraInfo(false);// 设置是否需要POI的电话和地址等详细信息
		option.setAddrType("all");// 设置返回的定位结果包含地址信息的类型
		option.setScanSpan(1500);// 定时定位
		option.setPriority(2);// 设置定位优先级
		option.setPoiNumber(10); // 设置POI的返回个数
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	/**
	 * 启动百度定位监听
	 */

	private void start() {
		// Options are applied and the client started only once, until stop() clears the flag.
		if (!started) {
			setLocationOption();
			mLocationClient.start();
			started = true;
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param observer
	 */

	public void registerObserver(Observer observer) {
		mObserver = observer;
		start();
	}
	/**
	 * 需要获取位置信息的个数
	 * @param repeat
	 * @return
	 */
	public Location setRepeat(int repeat) {
		this.repeat = repeat;
		return this;
	}


	/**
	 * 关闭监听
	 */
	public void stop() {
		if (started) {
			mLocationClient.stop();
			started = false;
		}
	}
}
