/*
 * Robolectric tests for three sign-in helpers: a store that reads the default account from shared
 * preferences, a parcel creator for the options extension, and a hash builder. Each test feeds
 * hand-built input to the real class and checks the result.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void storedDefaultAccountIsReadBackAndBrokenEntriesGiveNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes straight into this preference file; the assertions below depend on the store
        // reading from the same file.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
        SignInStore store = SignInStore.getInstance(context);
        assertNull(store.getDefaultAccount());

        // The default entry only names an account key. With no matching account entry yet, the
        // lookup still gives null.
        prefs.edit().putString("defaultGoogleSignInAccount", "abc").commit();
        assertNull(store.getDefaultAccount());

        // The account entry's key is the prefix plus the name stored above, and its value is
        // parsed as JSON.
        prefs.edit().putString("googleSignInAccount:abc", "{\"email\":\"user@example.org\"}").commit();
        assertEquals("user@example.org", store.getDefaultAccount().json.getString("email"));

        // Unparsable JSON gives null rather than an exception.
        prefs.edit().putString("googleSignInAccount:abc", "{broken").commit();
        assertNull(store.getDefaultAccount());
    }

    @Test
    public void optionsExtensionIsRebuiltFromASafeParcelSkippingUnknownFields() {
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        Parcel parcel = Parcel.obtain();
        // The header is filled in by finishObjectHeader with the object's size, which lets a
        // reader skip fields it does not know.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 7);
        // Field 9 is not one the creator reads; placing it between known fields checks that it is
        // skipped.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 2, 3);
        SafeParcelWriter.writeBundle(parcel, 3, bundle, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        GoogleSignInOptionsExtensionParcelable extension = new OptionsExtensionCreator().createFromParcel(parcel);
        assertEquals(7, extension.version);
        assertEquals(3, extension.type);
        assertEquals("value", extension.bundle.getString("key"));
        // Reading must stop exactly at the end of the data, proving the creator consumed the whole
        // object, unknown field included.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void hashCombinesPartsAsThirtyOneTimesHashPlusPart() {
        assertEquals(31, new HashBuilder().append(null).getHash());
        // Worked: starting at 1, append("a") gives 31 + hash("a"), then appendBoolean(true) gives
        // 31 times that plus 1. The first assertion, 31 * 1 + 0, shows that null adds 0.
        assertEquals((31 * (31 + "a".hashCode())) + 1, new HashBuilder().append("a").appendBoolean(true).getHash());
    }
}
