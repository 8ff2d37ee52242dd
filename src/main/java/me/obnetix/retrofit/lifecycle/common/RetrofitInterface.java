/*
 * Type marker annotation kept in class files but not at runtime; the proxy-lookup error asks for
 * it.
 */
package me.obnetix.retrofit.lifecycle.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RetrofitInterface
{
}
