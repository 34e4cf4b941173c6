/*
 * Builds the intent that binds the security app's optimize service, and wraps the binder that
 * binding yields in a SystemOptimizeProxy. In the code shown, the type argument does not change
 * what either method returns.
 */
package com.tencent.tmsecurelite.commom;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.tencent.tmsecurelite.optimize.SystemOptimizeProxy;

/**
 * Binding to the security app's services: the intent that binds service type 0 (system optimize)
 * and the interface over the binder it returns. The security app is the host: where it is not
 * installed the bind fails and callers take their own path.
 */
public class a {

	public static Intent getIntent(int type) {
		Intent intent = new Intent("com.tencent.tmsecurelite.ISystemOptimize");
		// setPackage makes the intent explicit, which bindService requires on current Android
		// releases.
		intent.setPackage("com.tencent.tmsecurelite");
		return intent;
	}

	public static IInterface getInterface(int type, IBinder binder) {
		return new SystemOptimizeProxy(binder);
	}
}
