// Stand-in for xUtils' ViewUtils (SDK not available): reflective injection. Fields marked @ViewInject get
// findViewById(id) of the given root; methods marked @OnClick become the click listeners of their views.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Looks the views up in the activity's window (its content must be set already). */
	public static void inject(final Activity activity) {
		injectObject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** Looks the views up under the view itself (its layout must be inflated already). */
	public static void inject(final View view) {
		injectObject(view, new Finder() {
			@Override
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	private interface Finder {
		View find(int id);
	}

	private static void injectObject(final Object handler, Finder finder) {
		// The class and its own superclasses; the framework's classes carry no annotations.
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = finder.find(inject.value());
				if (view == null)
					continue;
				if (!field.getType().isInstance(view))
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
							+ ": view is a " + view.getClass().getName() + ", not a " + field.getType().getName());
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null)
					continue;
				final Class<?>[] params = method.getParameterTypes();
				if (params.length > 1 || (params.length == 1 && !params[0].isAssignableFrom(View.class)))
					throw new IllegalStateException("@OnClick " + c.getName() + "." + method.getName()
							+ " must take no argument or a View");
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (params.length == 1)
								method.invoke(handler, v);
							else
								method.invoke(handler);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException)
								throw (RuntimeException) cause;
							if (cause instanceof Error)
								throw (Error) cause;
							throw new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				};
				for (int id : onClick.value()) {
					View view = finder.find(id);
					if (view != null)
						view.setOnClickListener(listener);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
