// Stand-in for Transferee's (image viewer library, not served) root-touch listener: the one member the album calls.
package com.hitomi.tilibrary.transfer;

public class Transferee {
    public interface OnRootTouchListener {
        void onRootTouch(int action);
    }
}
