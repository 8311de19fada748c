// Stand-in for ButterKnife's runtime (served only as an AAR): binds @BindView fields and @OnClick
// methods by reflection over the real annotations.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ButterKnife {

    private ButterKnife() {
    }

    public static void bind(Activity target) {
        try {
            for (Class<?> c = target.getClass(); c != Activity.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    BindView bind = field.getAnnotation(BindView.class);
                    if (bind != null) {
                        field.setAccessible(true);
                        // A view that is not found leaves the field null here, whereas
                        // ButterKnife's generated binding throws IllegalStateException for a
                        // required view.
                        field.set(target, target.findViewById(bind.value()));
                    }
                }
                for (Method method : c.getDeclaredMethods()) {
                    OnClick click = method.getAnnotation(OnClick.class);
                    if (click == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    for (int id : click.value()) {
                        View view = target.findViewById(id);
                        // Missing views are skipped silently here, whereas ButterKnife throws
                        // unless the method is marked @Optional.
                        if (view != null) {
                            view.setOnClickListener(v -> invoke(method, target, v));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invoke(Method method, Object target, View view) {
        try {
            if (method.getParameterCount() == 1) {
                method.invoke(target, view);
            } else {
                method.invoke(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
