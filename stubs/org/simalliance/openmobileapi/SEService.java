/*
 * Stand-in for the SIM Alliance Open Mobile API's SEService, which the phone provides and no
 * registry serves. Called members only: it connects at once, reporting on the main looper, and
 * offers the phone's one SIM reader, behind which sits the stand-in AdapterCard.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SEService {
	public interface CallBack {
		void serviceConnected(SEService service);
	}

	private final Context context;
	private boolean connected;

	public SEService(Context context, final CallBack listener) {
		this.context = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				listener.serviceConnected(SEService.this);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public Reader[] getReaders() {
		return new Reader[] { new Reader("SIM1", new AdapterCard(context)) };
	}

	public void shutdown() {
		connected = false;
	}
}
