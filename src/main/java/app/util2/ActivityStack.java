/*
 * Tracks started activities in a static stack shared by all instances, reached through a lazily
 * created singleton. pushActivity adds an activity to the top, and finishActivity finishes one and
 * removes it. finishUntil finishes activities from the top down until it meets one of a given
 * class.
 */
package app.util2;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    /**
     * Stays null until the first pushActivity. Every read treats null as an empty stack.
     */
    public static Stack<Activity> activities;
    public static ActivityStack instance;

    public Activity currentActivity;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public Activity getTopActivity() {
        if (activities != null && !activities.empty()) {
            return activities.lastElement();
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        // The activity is finished even when it was never pushed. Only its removal depends on the
        // stack containing it.
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Takes the activity off the stack and records it as current. While the stack has never been
     * created, nothing happens, not even the assignment.
     */
    public void setCurrentActivity(Activity activity) {
        if (activity != null && activities != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
            currentActivity = activity;
        }
    }

    public void finishAll() {
        // A null class never equals getClass, so every activity on the stack is finished and
        // removed.
        finishUntil(null);
    }

    // Finishes activities from the top of the stack until one of the given class is reached
    public void finishUntil(Class<? extends Activity> cls) {
        Activity activity = null;
        while ((activity = getTopActivity()) != null) {
            // The matching activity stays on the stack unfinished. The loop ends because each
            // finishActivity call removes the top element.
            if (activity.getClass().equals(cls)) {
                return;
            }
            finishActivity(activity);
        }
    }


    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack();
        }
        // Duplicates are allowed, and each one is finished separately by finishUntil.
        activities.add(activity);
    }
}
