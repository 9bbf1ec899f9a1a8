/*
 * Turns a view's clicks into an Observable: subscribing sets the view's click listener, and
 * disposing clears it.
 */
package com.lornenex.app.util;

import android.view.View;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Emits the view on each of its clicks.
 */
public class ClickSubscribe implements ObservableOnSubscribe<View> {
    private final View view;

    public ClickSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(ObservableEmitter<View> emitter) {
        view.setOnClickListener(emitter::onNext);
        // A view has one click listener, so a second subscription replaces the first, and
        // disposing either one clears it.
        emitter.setCancellable(() -> view.setOnClickListener(null));
    }
}
