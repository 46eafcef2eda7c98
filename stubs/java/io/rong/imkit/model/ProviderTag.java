// Stand-in for the absent IM SDK (io.rong.*): on a message provider, names its message type and how the kit shows the row.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Shows the "read" link under sent group messages. */
    boolean showReadState() default false;

    boolean showProgress() default true;

    /** Shows the sender's portrait and name beside the row. */
    boolean showPortrait() default true;

    /** Prefixes the conversation-list summary with the sender's name. */
    boolean showSummaryWithName() default true;

    /** Centres the row (notices) instead of aligning it by direction. */
    boolean centerInHorizontal() default false;
}
