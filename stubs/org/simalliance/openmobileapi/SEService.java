/*
 * Stand-in for the SIM Alliance Open Mobile API's SEService, which the phone provides and no
 * registry serves. Called members only: it connects at once, reporting on the main looper unless
 * it was shut down first, and offers the phone's one SIM reader, behind which sits the stand-in
 * AdapterCard.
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
	private boolean shutDown;

	public SEService(Context context, final CallBack listener) {
		this.context = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!shutDown) {
					connected = true;
					listener.serviceConnected(SEService.this);
				}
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
		shutDown = true;
		connected = false;
	}
}
