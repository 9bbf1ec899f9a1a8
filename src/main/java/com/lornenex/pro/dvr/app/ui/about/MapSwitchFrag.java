/*
 * Lets the user choose which map platform (auto, Baidu or Google) is stored as an int under
 * "map_key" in the private "device_info" preferences. initViews styles a two-part note, checks the
 * radio button that matches the stored value, and only then attaches the change listener, so the
 * initial sync writes nothing back. Each later selection is written straight to the preferences.
 * Google is accepted only when Google Play services report SUCCESS; otherwise a toast is shown and
 * the group is cleared and re-synced, so the radio buttons fall back to whatever is already
 * stored.
 */
package com.lornenex.pro.dvr.app.ui.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util2.ToastHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lornenex.app.dvr.control.entity.MapPlatform;
import com.lornenex.pro.dvr.app.base.BaseFragment;
import com.yqdvr.fc.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class MapSwitchFrag extends BaseFragment {

    public TextView tvHit;
    public RadioGroup radioGroup;

    /**
     * The preferences are resolved lazily on first use through _mActivity, so the fragment must
     * have its activity by the time getPrefs is first called.
     */
    public final Lazy<SharedPreferences> preferences = LazyKt.lazy(new Function0<SharedPreferences>() {
        @Override
        public SharedPreferences invoke() {
            return _mActivity.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        }
    });

    /**
     * Checks the radio button matching the stored map platform.
     */
    public final void syncRadioCheck() {
        // A missing key falls back to AUTO's value, so a fresh install shows "auto" checked. A
        // stored value that matches none of the three platforms leaves the group unchanged.
        SharedPreferences prefs = getPrefs();
        MapPlatform mapPlatform = MapPlatform.AUTO;
        int platform = prefs.getInt("map_key", mapPlatform.getValue());
        if (platform == mapPlatform.getValue()) {
            radioGroup.check(R.id.switch_auto);
        } else if (platform == MapPlatform.BAIDU.getValue()) {
            radioGroup.check(R.id.switch_baidu);
        } else if (platform == MapPlatform.GOOGLE.getValue()) {
            radioGroup.check(R.id.switch_google);
        }
    }

    /**
     * Every read and write of "map_key" goes through this single lazily created SharedPreferences
     * instance.
     */
    public final SharedPreferences getPrefs() {
        return preferences.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_map_switch;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvHit = (TextView) findViewById(R.id.tv_hit);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_map_switch);
        int txtSize_tag = _mActivity.getResources().getDimensionPixelOffset(R.dimen.txt_size_15);
        int txtSize_title = _mActivity.getResources().getDimensionPixelOffset(R.dimen.txt_size_12);
        String tag = _mActivity.getString(R.string.About_map_select_Note);
        String title = _mActivity.getString(R.string.About_map_select_Note_title);

        // The text is tag + ":" + title, and the spans split it at the fixed index 3 rather than
        // at the colon's position.
        SpannableString span = new SpannableString(tag + ":" + title);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#cc0000"));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        AbsoluteSizeSpan tagSizeSpan = new AbsoluteSizeSpan(txtSize_tag);
        AbsoluteSizeSpan titleSizeSpan = new AbsoluteSizeSpan(txtSize_title);
        // Characters 0 to 2 get the red colour and the txt_size_15 pixel size, and index 3 to the
        // end gets black and the txt_size_12 size. With a two-character tag, for example, the
        // colon is the last red character.
        span.setSpan(redSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(tagSizeSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(blackSpan, 3, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(titleSizeSpan, 3, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvHit.setText(span);

        // The stored choice is synced before the listener exists, so this initial check does not
        // trigger a write.
        syncRadioCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports checkedId -1 to this listener, which matches no case, so
                // clearing never writes a value.
                switch (checkedId) {
                    case R.id.switch_auto:
                        getPrefs().edit()
                                .putInt("map_key", MapPlatform.AUTO.getValue())
                                .apply();
                        break;
                    case R.id.switch_baidu:
                        getPrefs().edit()
                                .putInt("map_key", MapPlatform.BAIDU.getValue())
                                .apply();
                        break;
                    case R.id.switch_google:
                        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
                        // Google is stored only when Play services report SUCCESS for the
                        // application context; any other result goes to the revert branch.
                        if (instance.isGooglePlayServicesAvailable(_mActivity.getApplication()) == ConnectionResult.SUCCESS) {
                            getPrefs().edit()
                                    .putInt("map_key", MapPlatform.GOOGLE.getValue())
                                    .apply();
                        } else {
                            // Google Play services missing: revert to the stored choice
                            ToastHelper.showToast(_mActivity, _mActivity.getResources().getString(R.string.device_not_support_google_play));
                            // Clearing first drops the Google check, and syncRadioCheck then
                            // re-checks the button for the stored platform.
                            radioGroup.clearCheck();
                            syncRadioCheck();
                        }
                        break;
                }
            }
        });
    }
}
