/*
 * A single callback with no arguments, run on a dismissal.
 */
package app.dvr.callback;

public interface DismissListener {

    void onDismiss();
}
