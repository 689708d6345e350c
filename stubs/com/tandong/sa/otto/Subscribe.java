package com.tandong.sa.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the SmartAndroid annotation, which no registry serves: marks a one-parameter method
 * that {@link com.tandong.sa.eventbus.EventBus#post(Object)} calls.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
