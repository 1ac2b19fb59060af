/*
 * Accumulates a hash code by folding values in call order, multiplying the running hash by prime
 * before each addition, with appends chained on one builder.
 */
package app.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HashBuilder {
    public static int prime = 31;
	public int hash;
	
	public HashBuilder() {
		this.hash = 1;
	}
	
	@NonNull
    public HashBuilder append(@Nullable final Object object) {
		// With prime at 31 and a fresh builder, append(null) gives 31*1+0 = 31, and
		// appendBoolean(true) after it gives 31*31+1 = 962.
		this.hash = (prime * this.hash) + (object == null ? 0 : object.hashCode());
		return this;
	}
	
	@NonNull
    public final HashBuilder appendBoolean(final boolean flag) {
		this.hash = (prime * this.hash) + (flag ? 1 : 0);
		return this;
	}

	public int getHash() {
		return this.hash;
	}	
}
