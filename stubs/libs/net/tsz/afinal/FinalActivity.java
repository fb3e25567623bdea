// Stand-in for afinal's FinalActivity view injector, written for this app.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the @ViewInject fields of an activity (and of its superclasses up to Activity)
 * and binds their click / itemClick methods.
 */
public class FinalActivity {

    /**
     * Runs only when called directly, whereas afinal's FinalActivity is itself an Activity whose
     * setContentView runs this injection on its own.
     */
    public static void initInjectedView(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.id());
                if (view != null && !field.getType().isInstance(view)) {
                    view = null; // 类型不符时保持为空
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if (view == null) {
                    continue;
                }
                if (inject.click().length() > 0) {
                    view.setOnClickListener(new ClickListener(activity, inject.click()));
                }
                if (inject.itemClick().length() > 0 && view instanceof AdapterView) {
                    ((AdapterView<?>) view).setOnItemClickListener(new ClickListener(activity, inject.itemClick()));
                }
            }
        }
    }

    /** Calls the named public method of the activity. */
    private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
        private final Object target;
        private final String name;

        ClickListener(Object target, String name) {
            this.target = target;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            call(new Class<?>[] { View.class }, v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, view, position, id);
        }

        private void call(Class<?>[] types, Object... args) {
            try {
                Method m = target.getClass().getMethod(name, types);
                m.invoke(target, args);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                }
                if (t instanceof Error) {
                    throw (Error) t;
                }
                throw new RuntimeException(t);
            }
        }
    }
}
