/*
 * The constructor inflates one layout, keeps the root, title and message views in not-null
 * delegates, and looks up the optional content frame and the three buttons. onCreate wires each
 * button that exists to whatever ButtonListener is current at tap time, then sets the root as the
 * content view. onStart sizes the window, and show fixes the title height when nothing else would
 * be displayed. The five-argument constructor swaps in the default style and layout according to
 * bits in a mask.
 */
package app.ui.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.yqdvr.fc.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Dialog built from an inflated layout. Title and message become visible only when their text is
 * set, and the buttons route taps to a ButtonListener.
 */
public final class AlertDialog2 extends Dialog {
    /**
     * May be null if the layout lacks the id. show only reads its child count.
     */
    public FrameLayout contentFrame;
    public TextView cancelBtn;
    public ButtonListener listener;
    /**
     * A Delegates.notNull holder, so reading it before it is set throws IllegalStateException.
     */
    public final ReadWriteProperty<Object, Object> msgProp;
    public TextView neutralBtn;
    public final ReadWriteProperty<Object, Object> rootProp;
    public TextView sureBtn;
    public final ReadWriteProperty<Object, Object> titleProp;

    /**
     * Property references for root, title and msg, at indexes 0, 1 and 2. The delegates receive
     * them as the property argument of getValue and setValue.
     */
    public static final KProperty[] PROPERTIES = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(AlertDialog2.class, "root", "getRoot()Landroid/view/View;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AlertDialog2.class, "title", "getTitle()Landroid/widget/TextView;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AlertDialog2.class, "msg", "getMsg()Landroid/widget/TextView;", 0))};

    /**
     * Each default handler only dismisses the dialog and ignores a null dialog. A subclass
     * overrides a handler to act on that button.
     */
    public static class ButtonListener {
        public void onCancelClick(AlertDialog2 dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void onSureClick(AlertDialog2 dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void onNeutralClick(AlertDialog2 dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public AlertDialog2(Context context, @StyleRes int styleId, @LayoutRes int layoutId) {
        super(context, styleId);
        Intrinsics.checkNotNullParameter(context, "context");
        this.rootProp = Delegates.INSTANCE.notNull();
        this.titleProp = Delegates.INSTANCE.notNull();
        this.msgProp = Delegates.INSTANCE.notNull();
        // The view is inflated with a null parent, so the root's own layout_ attributes are not
        // applied.
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        Intrinsics.checkNotNullExpressionValue(root, "LayoutInflater.from(cont…).inflate(layoutId, null)");
        // The root has to be stored first, because every lookup below reads it through getRoot.
        setRootView(root);
        // The title and message views are required: each null check throws if the layout has no
        // view with that id.
        TextView titleView = getRoot().findViewById(R.id.alert_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "root.findViewById(R.id.alert_title)");
        setTitleView(titleView);
        TextView msgView = getRoot().findViewById(R.id.alert_content_msg);
        Intrinsics.checkNotNullExpressionValue(msgView, "root.findViewById(R.id.alert_content_msg)");
        setMsgView(msgView);
        // These four lookups may return null when the layout lacks the id. Every later use of them
        // checks for null first.
        this.contentFrame = getRoot().findViewById(R.id.alert_content);
        this.cancelBtn = getRoot().findViewById(R.id.alert_cancel);
        this.sureBtn = getRoot().findViewById(R.id.alert_sure);
        this.neutralBtn = getRoot().findViewById(R.id.alert_button);
    }

    public final ButtonListener getListener() {
        return this.listener;
    }

    /**
     * Throws if called before setRootView, which the constructor calls first.
     */
    public final View getRoot() {
        return (View) this.rootProp.getValue(this, PROPERTIES[0]);
    }

    public final void setRootView(View view) {
        this.rootProp.setValue(this, PROPERTIES[0], view);
    }

    public final TextView getTitleView() {
        return (TextView) this.titleProp.getValue(this, PROPERTIES[1]);
    }

    public final void setTitleView(TextView textView) {
        this.titleProp.setValue(this, PROPERTIES[1], textView);
    }

    public final TextView getMsgView() {
        return (TextView) this.msgProp.getValue(this, PROPERTIES[2]);
    }

    public final void setMsgView(TextView textView) {
        this.msgProp.setValue(this, PROPERTIES[2], textView);
    }

    /**
     * Overrides Dialog.setTitle, so the text goes into the layout's title view instead of the
     * window title.
     */
    @Override
    public void setTitle(@StringRes int resId) {
        String string = getContext().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
        setTitleText(string);
    }

    public final void setTitleText(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        // The view is made visible on every call, so setting any title text shows it.
        getTitleView().setVisibility(View.VISIBLE);
        getTitleView().setText(title);
    }

    public final void setMsgRes(@StringRes int msgId) {
        String string = getContext().getString(msgId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(msgId)");
        setMsgText(string);
    }

    public final void setMsgText(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        getMsgView().setVisibility(View.VISIBLE);
        getMsgView().setText(msg);
    }

    public final void setCancelRes(@StringRes int cancelId) {
        String string = getContext().getString(cancelId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(cancelId)");
        setCancelText(string);
    }

    public final void setCancelText(String cancel) {
        Intrinsics.checkNotNullParameter(cancel, "cancel");
        // When the layout has no cancel button the text is dropped, because it is not stored
        // anywhere else.
        if (cancelBtn != null) {
            cancelBtn.setText(cancel);
        }
    }

    public final void setSureRes(@StringRes int sureId) {
        String string = getContext().getString(sureId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(sureId)");
        setSureText(string);
    }

    public final void setSureText(String sure) {
        Intrinsics.checkNotNullParameter(sure, "sure");
        if (sureBtn != null) {
            sureBtn.setText(sure);
        }
    }

    /**
     * Click handlers fetch the listener when a tap happens, so a listener set after onCreate still
     * applies. With no listener, taps do nothing, including no dismiss.
     */
    public final void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate once, before its first display, so the click handlers are attached
        // a single time.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ButtonListener listener = AlertDialog2.this.getListener();
                    if (listener != null) {
                        listener.onCancelClick(AlertDialog2.this);
                    }
                }
            });
        }
        if (sureBtn != null) {
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ButtonListener listener = AlertDialog2.this.getListener();
                    if (listener != null) {
                        listener.onSureClick(AlertDialog2.this);
                    }
                }
            });
        }
        if (neutralBtn != null) {
            neutralBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ButtonListener listener = AlertDialog2.this.getListener();
                    if (listener != null) {
                        listener.onNeutralClick(AlertDialog2.this);
                    }
                }
            });
        }
        // The root becomes the dialog content only here, after the click handlers are attached.
        setContentView(getRoot());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window may be null, in which case the default size stays.
        Window win = getWindow();
        if (win != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            Resources resources = context.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
            // Width is 70% of the screen width and height is wrap_content. For example, 1080 px
            // gives 756 px.
            win.setLayout((int) (resources.getDisplayMetrics().widthPixels * 0.7d), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        // With no custom content and the message GONE, the title gets the fixed height
        // dialog_height_82dp. This is set before super.show so the first layout already uses it.
        if (contentFrame != null && contentFrame.getChildCount() == 0 && getMsgView().getVisibility() == View.GONE) {
            // The height is changed on the title's existing params object in place, with no
            // setLayoutParams call.
            ViewGroup.LayoutParams layoutParams = getTitleView().getLayoutParams();
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // getDimensionPixelOffset truncates the scaled value to whole pixels. For example,
            // 82dp at density 2.75 is 225.5, which gives 225 px.
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dialog_height_82dp);
        }
        super.show();
    }

    // Uses the default style (bit 2) and layout (bit 4) for the arguments flagged in the mask
    public AlertDialog2(Context context, int styleId, int layoutId, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 of defaultsMask is not read; context is always passed through.
        this(context, (defaultsMask & 2) != 0 ? R.style.style_load_dialog : styleId, (defaultsMask & 4) != 0 ? R.layout.layout_alert_base : layoutId);
    }
}
