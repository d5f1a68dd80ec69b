// Stand-in for the Unity engine's UnityPlayerActivity, the activity that runs the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
