package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer, which can't be had here. UnitySendMessage does not reach a
 * game: it logs each message under the tag "UnitySendMessage" as "gameObject method message", so a
 * run or a test can read what the game would receive.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + " " + method + " " + message);
    }
}
