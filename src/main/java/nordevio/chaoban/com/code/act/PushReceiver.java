/*
 * Handles push broadcasts, and only the notification-received action; it ignores all others. For
 * that action it stores the alert text as a new Notify row stamped with the current time. It then
 * posts a MessageEvent carrying the notification title on the default EventBus.
 */
package nordevio.chaoban.com.code.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lanbetec.bean.Notify;

import org.greenrobot.eventbus.EventBus;

import nordevio.chaoban.com.code.bean.MessageEvent;
import nordevio.chaoban.com.code.utils.DataBaseUtil;

/**
 * 接收推送: 保存通知, 并按标题通知首页显示小红点
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // A null id lets NotifyDao's insert assign the row id.
            Notify notify = new Notify(null, intent.getStringExtra(JPushInterface.EXTRA_ALERT), System.currentTimeMillis());
            DataBaseUtil.getDaoSession(context).getNotifyDao().insert(notify);
            EventBus.getDefault().post(new MessageEvent(intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE)));
        }
    }
}
