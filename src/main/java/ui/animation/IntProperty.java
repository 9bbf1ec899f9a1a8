/*
 * Base class for an animation Property over Integer whose subclasses supply only getInt and
 * setInt. The boxed set unboxes into setInt. On newer platforms toDirectProperty returns a
 * platform int-property wrapper that forwards its primitive setValue and get to the same two
 * methods, and on older platforms it returns this object.
 */
package ui.animation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Property;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class IntProperty<T> extends Property<T, Integer> {

    public IntProperty() {
        // Passes a null property name, so callers must hand the object itself to animators rather
        // than refer to it by name.
        super(Integer.class, null);
    }

    @NonNull
    public abstract Integer getInt(T object);

    @SuppressLint("NewApi")
    @NonNull
    public Property<T, Integer> toDirectProperty() {
        // newer platforms get a wrapper that sets the primitive int directly
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new android.util.IntProperty<T>(null) {
                @Override
                public void setValue(@NonNull T object, int value) {
                    IntProperty.this.setInt(object, value);
                }

                @NonNull
                @Override
                public Integer get(@NonNull T object) {
                    return IntProperty.this.getInt(object);
                }
            };
        }
        // Older platforms use this object as is, and every set goes through the boxed Integer
        // path.
        return this;
    }

    @Override
    public final void set(@NonNull T object, @NonNull Integer value) {
        setInt(object, value);
    }

    public abstract void setInt(@NonNull T object, int value);
}
