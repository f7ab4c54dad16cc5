/*
 * A place licenses come from; LicenseManager hands every source the same list to append to.
 */
package biz.norvomex.cme.md.handler;

import java.util.List;

interface LicenseSource {

    void addLicenses(List<License> all);

}
