// Stand-in for xUtils' OnClick annotation (SDK not available): marks a method that ViewUtils.inject sets
// as the click handler of each view whose id is listed.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** Resource ids of the views whose clicks call the method. */
	int[] value();
}
