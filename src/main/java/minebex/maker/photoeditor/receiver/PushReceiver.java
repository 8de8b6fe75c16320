/*
 * Handles broadcasts from the push SDK by branching on the integer "action" extra. Pass-through
 * messages get a receipt sent back, and their payload text is appended to a static buffer.
 * Online-state and tag-setting results are only logged. Nothing happens when the intent has no
 * extras or the action matches no case.
 */
package minebex.maker.photoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

public class PushReceiver extends BroadcastReceiver {

    /**
     * 收到的透传数据，每条一行
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // An intent without an "action" extra reads as 0 from getInt and falls to the default
            // branch.
            switch (bundle.getInt("action")) {

                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");

                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                    if (payload != null) {
                        // The bytes become text using the platform default charset.
                        String data = new String(payload);

                        Log.d("GetuiSdkDemo", "receiver payload : " + data);

                        payloadData.append(data);
                        payloadData.append("\n");
                    }
                    break;

                case 10002:
                    // 获取ClientID(CID)
                    bundle.getString("clientid");
                    break;

                case 10007:
                    // 在线状态
                    boolean online = bundle.getBoolean("onlineState");
                    Log.d("GetuiSdkDemo", "online = " + online);
                    break;

                case 10009:
                    // 设置标签结果
                    String sn = bundle.getString("sn");
                    String code = bundle.getString("code");

                    String text = "设置标签失败, 未知异常";
                    // The code string is parsed to an int and mapped to a message; codes outside
                    // the listed cases keep the initial unknown-error text, as does 20005.
                    switch (Integer.valueOf(code)) {
                        case 0:
                            text = "设置标签成功";
                            break;

                        case 20001:
                            text = "设置标签失败, tag数量过大, 最大不能超过200个";
                            break;

                        case 20002:
                            text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                            break;

                        case 20003:
                            text = "设置标签失败, 标签重复";
                            break;

                        case 20004:
                            text = "设置标签失败, 服务未初始化成功";
                            break;

                        case 20005:
                            text = "设置标签失败, 未知异常";
                            break;

                        case 20006:
                            text = "设置标签失败, tag 为空";
                            break;

                        case 20008:
                            text = "还未登陆成功";
                            break;

                        case 20009:
                            text = "该应用已经在黑名单中,请联系售后支持!";
                            break;

                        case 20010:
                            text = "已存 tag 超过限制";
                            break;

                        default:
                            break;
                    }

                    Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                    Log.d("GetuiSdkDemo", "settag result sn = " + text);
                    break;

                default:
                    break;
            }
        }
    }

}
