/*
 * Reads the signed-in Google account from an app-private shared preferences file through one
 * process-wide instance created on first use. getDefaultAccount reads the default account token,
 * builds a per-account key from it with buildKey, then parses the JSON stored under that key.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.common.Checks;

import org.json.JSONException;

public class SignInStore {

	/**
	 * Guards reads of prefs; instanceLock separately guards creation of the shared instance.
	 */
	public final Lock lock = new ReentrantLock();
	public final SharedPreferences prefs;

	@Nullable public static SignInStore instance;
	public static final Lock instanceLock = new ReentrantLock();

	public SignInStore(Context context) {
		this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}

	@NonNull
	public static SignInStore getInstance(@NonNull Context context) {
		Checks.checkNotNull(context);
		instanceLock.lock();
		try {
			// Keeps the application context rather than the caller's; later calls return this
			// first instance whatever context they pass.
			if (instance == null) instance = new SignInStore(context.getApplicationContext());
			return instance;
		}
		finally {
			instanceLock.unlock();
		}
	}

	@Nullable
	public GoogleSignInAccount getDefaultAccount() {
		String token = getString("defaultGoogleSignInAccount");

		GoogleSignInAccount account;
		// An empty or missing token, a missing JSON entry and unparseable JSON all give null.
		if (!TextUtils.isEmpty(token)) {
			String json = getString(buildKey("googleSignInAccount", token));
			if (json != null) {
				try {
					account = GoogleSignInAccount.zab(json);
				} catch (JSONException ignored) {
					account = null;
				}
			}
			else { return null; }
		}
		else { return null; }

		return account;
	}
	
	@Nullable
	public final String getString(@NonNull String key) {
		this.lock.lock();
		try { return this.prefs.getString(key, null); }
		finally { this.lock.unlock(); }
	}

	/**
	 * For example, ("googleSignInAccount", "abc") gives "googleSignInAccount:abc". A null suffix is
	 * written as "null".
	 */
	public static final String buildKey(String prefix, String suffix) {
		// Capacity matches the final length, and String.valueOf keeps a null suffix from throwing
		// while sizing it.
		StringBuilder stringBuilder = new StringBuilder(prefix.length() + 1 + String.valueOf(suffix).length());
		stringBuilder.append(prefix).append(":").append(suffix);
		return stringBuilder.toString();
	}
}
