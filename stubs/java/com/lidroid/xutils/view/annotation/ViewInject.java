// Stand-in for xUtils' ViewInject annotation (SDK not available): marks a field that ViewUtils.inject fills
// with the view of the given id.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** Resource id of the view to look up. */
	int value();
}
