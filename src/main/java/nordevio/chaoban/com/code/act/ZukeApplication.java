/*
 * Installs CrashHandler with the application context at startup, before calling super.onCreate().
 */
package nordevio.chaoban.com.code.act;

import android.app.Application;

/**
 * 应用程序类，用来处理一些程序全局的事件
 */
public class ZukeApplication extends Application {

	/**
	 * 应用程序初始管理
	 */
	@Override
	public void onCreate() {
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());
		super.onCreate();
	}
}
