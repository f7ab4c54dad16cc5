/*
 * Package-private generic base class with a no-argument constructor; it declares no fields or
 * methods.
 */
package biz.norvomex.cme.md.handler;

import java.util.ArrayList;

import org.slf4j.LoggerFactory;

class LoggedListBase<T> {

    static {
        LoggerFactory.getLogger(LoggedListBase.class);
    }

    LoggedListBase() {
        new ArrayList<T>();
    }
}
