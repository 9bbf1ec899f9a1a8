package app.dvr.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordenor.lib.net.AbNetDelegate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class PrivacyDelegate extends AbNetDelegate implements DeviceStateListener {

    public final Lazy sharedPrefs;

    /* Opens the "dvr" preferences file on first use. */
    final class PreferencesInitializer implements Function0<SharedPreferences> {
        @Override
        public final SharedPreferences invoke() {
            return mContext.getSharedPreferences("dvr", Context.MODE_PRIVATE);
        }
    }

    public PrivacyDelegate(AbNetDelegate.Builder builder) {
        super(builder);
        // The preferences file opens lazily, on first access rather than while the delegate is
        // being constructed.
        this.sharedPrefs = LazyKt.lazy(new PreferencesInitializer());
    }

    /* Stores the privacy flag as set. */
    @Override
    public void acceptPrivacy() {
        // No code in this class writes false, so once acceptPrivacy runs, isPrivacyAccepted keeps
        // returning true.
        getSharedPreferences().edit().putBoolean("privacy", true).apply();
    }

    @Override
    public boolean isPrivacyAccepted() {
        // Returns false when the flag has never been stored.
        return getSharedPreferences().getBoolean("privacy", false);
    }

    public final SharedPreferences getSharedPreferences() {
        return (SharedPreferences) this.sharedPrefs.getValue();
    }
}
