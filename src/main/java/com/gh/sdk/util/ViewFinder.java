/*
 * Fills a target's fields by reflection. For an Activity it first sets the content view from a
 * layout named after the class. Fields typed as View are looked up by field name, and a GHView
 * annotation can bind a click handler. Fields typed as GHBaseAction get a new instance built with
 * the context, which is then passed to the target's setAction. Each field's failure is caught and
 * printed, so the remaining fields are still processed.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gh.sdk.action.GHBaseAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 功能 ： 视图控件及Action注入辅助类
 */
public class ViewFinder {

	/**
	 * With no root view, a target that is not an Activity gets a null context.
	 */
	public static void init(Object target) {
		init(target, null);
	}

	public static void init(Object target, View targetView) {
		Context context = null;
		Class<?> clazz = target.getClass();
		// 初始化 target 中的对象
		if (target instanceof Activity) {
			context = (Context) target;
			try {
				// getMethod finds public methods, including inherited ones, so Activity's
				// setContentView(int) is found.
				Method setContentViewMethod = clazz.getMethod("setContentView", int.class);
				// For example, "LoginActivity" becomes "login_activity", which is used as the
				// layout name.
				String clsName = underscoreName(clazz.getSimpleName()); // 获取类的
																		// 简短类名
																		// ，转成下划线
																		// 就是布局文件名
				setContentViewMethod.invoke(target, ResLoader.getLayout(context, clsName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (targetView != null) {
				context = targetView.getContext();
			}
		}
		// Only fields declared on the target's own class are seen. Superclass fields are not
		// injected.
		Field[] fields = clazz.getDeclaredFields(); // 所有的属性对象
		if (fields != null && fields.length > 0) {
			// 遍历所有属性对象
			for (Field field : fields) {
				/***
				 * 初始化View 渲染的对象
				 */
				if (View.class.isAssignableFrom(field.getType())) {
					GHView viewInject = field.getAnnotation(GHView.class);
					try {
						View view;
						if (targetView != null) {
							// When a root view is given, the lookup is scoped to it.
							view = ResLoader.getView(context , targetView, field.getName());
						} else {
							view = ResLoader.getView(context, field.getName());
						}
						// A view that is not found leaves the field untouched and binds no click.
						if (view != null) {
							field.setAccessible(true);
							field.set(target, view);
							if (viewInject != null) {
								GHViewEvent event = new GHViewEvent(target);
								String name = viewInject.onClick();
								if (name != null) { // 注入回调
									event.setClickListener(view, name);
								}
							}
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
				/***
				 * 初始化Action 对象
				 */
				else if (GHBaseAction.class.isAssignableFrom(field.getType())) {
					try {
						// The field type needs a public constructor taking a Context. A target
						// that is not an Activity and has no root view passes null.
						Constructor<? extends GHBaseAction> constructor = (Constructor<? extends GHBaseAction>) field.getType().getConstructor(Context.class);
						GHBaseAction baseAction = constructor.newInstance(context);
						field.setAccessible(true);
						field.set(target, baseAction);
						// The target class needs a public setAction(GHBaseAction). If it is
						// missing, the field is already set before the exception is caught.
						Method setAction = clazz.getMethod("setAction", GHBaseAction.class);
						setAction.invoke(target, baseAction);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The first character is lowercased. Every later character that equals its uppercase form gets
	 * a leading underscore, and that includes digits, so "Page2" becomes "page_2". Null or empty
	 * input gives "".
	 */
	private static String underscoreName(String camelCaseName) {
		StringBuilder result = new StringBuilder();
		if (camelCaseName != null && camelCaseName.length() > 0) {
			result.append(camelCaseName.substring(0, 1).toLowerCase());
			for (int i = 1; i < camelCaseName.length(); i++) {
				String s = camelCaseName.substring(i, i + 1);
				// 在大写字母前添加下划线
				if (s.equals(s.toUpperCase())) {
					result.append("_");
					// 大写字母转成小写
					result.append(s.toLowerCase());
				} else {
					result.append(s);
				}
			}
		}
		return result.toString();
	}

}
