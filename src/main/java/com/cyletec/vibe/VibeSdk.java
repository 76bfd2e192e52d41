/*
 * Holds one process-wide instance giving access to five service interfaces. setup fills all five
 * from their modules, and the static getters and instance accessors only hand them out, so each
 * returns null until setup has run.
 */
package com.cyletec.vibe;

import android.content.Context;

import com.cyletec.core.DeviceStateProvider;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.profile.sdk.ProfileModule;
import com.cyletec.sensing.injection.SensingModule;
import com.cyletec.sidekick.sdk.dagger.SidekickModule;

import java.util.Map;

final public class VibeSdk {
	private static VibeSdk instance;

	private Auth auth;
	private Navigation navigation;
	private Profile profile;
	private Sensing sensing;
	private Sidekick sidekick;

	private VibeSdk() {
	}

	/**
	 * Checks for null twice: the outer check skips the lock once the instance exists, and the
	 * inner check under the lock stops two racing first calls from each creating one.
	 */
	public static VibeSdk get() {
		if (instance == null) {
			synchronized (VibeSdk.class) {
				if (instance == null) {
					instance = new VibeSdk();
				}
			}
		}

		return instance;
	}

	/**
	 * A static shortcut for get().auth, so it returns null until setup has run.
	 */
	public static Auth getAuth() {
		return get().auth;
	}

	public static Navigation getNavigation() {
		return get().navigation;
	}

	public static Profile getProfile() {
		return get().profile;
	}

	public static Sensing getSensing() {
		return get().sensing;
	}

	public static Sidekick getSidekick() {
		return get().sidekick;
	}

	public final Auth auth() {
		return auth;
	}

	public final Profile profile() {
		return profile;
	}

	public final Sensing sensing() {
		return sensing;
	}

	/**
	 * Initialises the auth module with the context and key before any service is obtained. Every
	 * call reassigns all five fields, so calling setup again replaces the references that later
	 * getter calls return.
	 */
	public final void setup(Context context, String apiKey) {
		AuthModule.initWith(context, apiKey);
		sidekick = SidekickModule.provideSidekick();
		profile = ProfileModule.provideProfile();
		sensing = SensingModule.provideSensing();
		auth = AuthModule.provideAuth();
		navigation = DeviceStateProvider.INSTANCE.provideNavigation();
	}

	/**
	 * @deprecated You should use {@link #setup(Context, String)}.
	 */
	@Deprecated
	public final void setup(Context context, String apiKey, Map<String, String> identityTokens) {
		// Identical to the two-argument setup except that the identity tokens are passed on to the
		// auth module's initialisation.
		AuthModule.initWith(context, apiKey, identityTokens);
		sidekick = SidekickModule.provideSidekick();
		profile = ProfileModule.provideProfile();
		sensing = SensingModule.provideSensing();
		auth = AuthModule.provideAuth();
		navigation = DeviceStateProvider.INSTANCE.provideNavigation();
	}

	public final Sidekick sidekick() {
		return sidekick;
	}
}
