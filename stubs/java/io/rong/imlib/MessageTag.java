// Stand-in for the absent IM SDK (io.rong.*): names a message type (its object name) and how it is stored.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, not counted (status messages). */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    int ISCOUNTED = 3;
    int STATUS = 16;

    /** The object name, e.g. "RC:TxtMsg". */
    String value();

    int flag() default ISCOUNTED;
}
