package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player, which hosts the plug-in: no engine, only the activity it runs in
 * and the messages it receives from Java.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Every message received, as "gameObject.method(message)", in order.
     */
    public static final List<String> received = new ArrayList<>();

    /**
     * Unity calls the named method on the named GameObject; this stub only records and logs the
     * call.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String call = gameObject + "." + method + "(" + message + ")";
        received.add(call);
        Log.i("Unity", call);
    }
}
