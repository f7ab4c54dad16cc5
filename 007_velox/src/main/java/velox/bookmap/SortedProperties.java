/*
 * `Properties` whose `keys()` enumerates keys in ascending string order.
 */
package velox.bookmap;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public final class SortedProperties extends Properties {

    @Override
    public final Enumeration keys() {
        Enumeration keysEnum = super.keys();
        Vector<String> keyList = new Vector<String>();
        while (keysEnum.hasMoreElements()) {
            // Every key must be a String, or this cast throws `ClassCastException`.
            keyList.add((String) keysEnum.nextElement());
        }
        // Natural String order is case-sensitive, so `Zeta` sorts before `alpha`.
        Collections.sort(keyList);
        return keyList.elements();
    }
}
