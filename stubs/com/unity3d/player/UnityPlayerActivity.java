package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, which the game's engine provides and which can't be had
 * here: a plain Activity, so that MainActivity runs under Robolectric without the engine.
 */
public class UnityPlayerActivity extends Activity {
}
