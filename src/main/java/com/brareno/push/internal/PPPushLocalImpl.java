/*
 * Schedules local pushes as wall-clock AlarmManager broadcasts to PPReceiver with
 * ACTION_PUSH_LOCAL. Every scheduled push (id, fire time, message) is kept in a Gson-serialized
 * map under one PPDataCacheManager key. That map lets reRegisterPush schedule pending pushes again
 * and cancelAllPush cancel them, and each register or cancel rewrites it. The local allow flag is
 * stored separately as the string "true" or "false".
 */
package com.brareno.push.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPReceiver;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.push.PPPushLocal;
import com.brareno.push.model.PushSaveData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPPushLocalImpl implements PPPushLocal {
    public static final String ACTION_PUSH_LOCAL = "com.brareno.push.local";
    private static final String KEY_LOCAL_PUSH = "pp_local_push_msg";
    private static final String KEY_LOCAL_PUSH_ALLOW = "isLocalPushAllow";
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPushLocalImpl.class);

    @Override
    public void setPushAllow(boolean isAllow) {
        logger.i("updatePushAllow, allow : %b", isAllow);
        PPDataCacheManager.putString(KEY_LOCAL_PUSH_ALLOW, Boolean.toString(isAllow));
    }

    @Override
    public boolean isPushAllow() {
        // With nothing stored the default "true" applies, so local pushes are allowed until
        // disabled; removePushAllow returns to that default.
        return "true".equals(PPDataCacheManager.getString(KEY_LOCAL_PUSH_ALLOW, "true"));
    }

    public void removePushAllow() {
        PPDataCacheManager.remove(KEY_LOCAL_PUSH_ALLOW);
    }

    @Override
    public void registerPush(Context context, int pushId, long intervalTime, String jsonMessage) {
        logger.i("registerPush, pushId : %d, intervalTime : %d, jsonMessage : %s", pushId, intervalTime, jsonMessage);

        try {
            JSONObject jo = new JSONObject(jsonMessage);
            // The push id is written into the message as "id"; if the message is not valid JSON it
            // is scheduled and saved unchanged.
            jo.put("id", pushId);
            jsonMessage = jo.toString();
        } catch (JSONException e) {
            logger.e("invalid jsonMessage format: ", e);
        }

        Intent iIntent = new Intent(context, PPReceiver.class);
        iIntent.setAction(ACTION_PUSH_LOCAL);
        iIntent.putExtra("push_id", pushId);
        iIntent.putExtra("message", jsonMessage);
        // pushId is the request code, so registering an id that already exists replaces its
        // pending intent and, through savePushMsg, its saved entry.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, pushId, iIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager aMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // intervalTime is milliseconds from now: 60000 at time T fires at T + 60000, and that
        // absolute time is what gets saved.
        long aliveTime = System.currentTimeMillis() + intervalTime;

        aMgr.set(AlarmManager.RTC_WAKEUP, aliveTime, pIntent);
        logger.d("Local push registered , pushId : %d, intervalTime :%d, jsonMessage %s", pushId, intervalTime, jsonMessage);

        savePushMsg(pushId, aliveTime, jsonMessage);
    }

    @Override
    public void cancelPush(Context context, int pushId) {
        logger.i("cancelPush, pushId : %d", pushId);

        // This intent matches the registered one by component, action and request code; extras are
        // not part of PendingIntent matching.
        Intent iIntent = new Intent(context, PPReceiver.class);
        iIntent.setAction(ACTION_PUSH_LOCAL);
        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent, which drops its alarm
        PendingIntent.getBroadcast(context, pushId, iIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_NO_CREATE);

        logger.d("Local push cancel, pushId : %d", pushId);
        removePushMsg(pushId);
    }

    public void reRegisterPush(Context context) {
        for (Map.Entry<Integer, PushSaveData> kv : getPushMsg().entrySet()) {
            PushSaveData saveData = kv.getValue();
            // Example: a push saved to fire at T + 5000 and re-registered at T gets intervalTime
            // 5000; one whose time has passed is cancelled and dropped from storage.
            long intervalTime = saveData.getAliveTime() - System.currentTimeMillis();
            if (intervalTime < 0) {
                cancelPush(context, kv.getKey());
            } else {
                registerPush(context, kv.getKey(), intervalTime, saveData.getJsonMessage());
            }
        }
    }

    public void cancelAllPush(Context context) {
        Map<Integer, PushSaveData> map = getPushMsg();

        // The keys come from one read of the stored map, while each cancelPush rewrites storage to
        // remove that id.
        Iterator<Integer> itr = map.keySet().iterator();
        while (itr.hasNext()) {
            cancelPush(context, itr.next());
        }
    }

    private void savePushMsg(int pushId, long aliveTime, String jsonMessage) {
        // This is a read-modify-write of the whole stored map; the new entry replaces any entry
        // with the same id.
        Map<Integer, PushSaveData> map = getPushMsg();
        map.put(pushId, new PushSaveData(pushId, aliveTime, jsonMessage));

        PPDataCacheManager.putString(KEY_LOCAL_PUSH, PPGsonManager.getInstance().toJson(map));
    }

    public void removePushMsg(int pushId) {
        Map<Integer, PushSaveData> map = getPushMsg();
        map.remove(pushId);

        PPDataCacheManager.putString(KEY_LOCAL_PUSH, PPGsonManager.getInstance().toJson(map));
    }

    private Map<Integer, PushSaveData> getPushMsg() {
        String json = PPDataCacheManager.getString(KEY_LOCAL_PUSH, null);
        // With nothing stored an empty map is returned, so callers may add to it.
        if (json == null) return new HashMap<Integer, PushSaveData>();

        return PPGsonManager.getInstance().fromJson(json, new TypeToken<Map<Integer, PushSaveData>>() {
        }.getType());
    }
}
