// Stand-in for the Cocos2d-x engine's activity: it puts onCreateView()'s view in as the content
// and runs GL-thread work at once. There is no GL thread and no renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxGLSurfaceView view = onCreateView();
		setContentView(view);
		Log.i("Cocos2dxActivity", "GL view set as content: " + view);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
