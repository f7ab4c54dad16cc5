/*
 * Holds the terms of one license (version, type, customer and validity interval) and answers
 * expiry questions against the current clock. Subclasses decide which product ids the license
 * covers through accepts, which is package-private and abstract, so every concrete license lives
 * in this package. The fields start with defaults and have package-private setters that reject
 * null. isExpired, getDaysLeft and isExpiredWithinDays all read only the interval end.
 */
package biz.norvomex.cme.md.handler;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;

public abstract class License {

    /**
     * The customer name starts as a fixed placeholder; only package code can change it, and null
     * is rejected.
     */
    public static class Customer {

        private String name = "Acme";

        Customer() {
        }

        public String getName() {
            return name;
        }

        final void setName(String name) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            this.name = name;
        }

        @Override
        public String toString() {
            return "Customer{"
                    + "name='" + name + '\''
                    + '}';
        }
    }

    public static class Product {

        private String id;

        private String name;

        Product(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Product{"
                    + "id='" + id + '\''
                    + ", name='" + name + '\''
                    + '}';
        }
    }

    public static enum Type {

        TRIAL("Trial"), PRODUCTION("Production"), DEVELOPMENT("Development"), EVALUATION("Evaluation");

        private String label;

        Type(String name) {
            this.label = name;
        }

        public final String getName() {
            return label;
        }

        /**
         * Matches the display label ignoring case, so "trial" and "TRIAL" both give TRIAL; any
         * other text, null included, throws IllegalArgumentException.
         */
        static Type forName(String name) {

            for (final Type value : VALUES) {
                if (value.getName().equalsIgnoreCase(name)) {
                    return value;
                }
            }

            throw new IllegalArgumentException("Unknown name: " + name);
        }

        private static final Type[] VALUES = new Type[]{
                TRIAL, PRODUCTION, DEVELOPMENT, EVALUATION
        };
    }

    String version = "1.0";

    Type type = Type.TRIAL;

    Customer customer = new Customer();

    /**
     * The default interval starts and ends at construction time. A license whose interval is never
     * set reports expired as soon as the clock passes that instant, and it has 0 days left.
     */
    Interval interval = new Interval(new DateTime(), new DateTime());

    public String getVersion() {
        return version;
    }

    final void setVersion(String version) {
        if (version == null) {
            throw new NullPointerException("version == null");
        }
        this.version = version;
    }

    public Type getType() {
        return type;
    }

    final void setType(Type type) {
        if (type == null) {
            throw new NullPointerException("type == null");
        }
        this.type = type;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Interval getInterval() {
        return interval;
    }

    final void setInterval(Interval interval) {
        if (interval == null) {
            throw new NullPointerException("interval == null");
        }
        this.interval = interval;
    }

    /**
     * LicenseManager treats a thrown LicenseException the same as false.
     */
    abstract boolean accepts(final String productId) throws LicenseException;

    /**
     * Returns true if license time interval is expired.
     */
    public boolean isExpired() {
        return new DateTime().isAfter(this.interval.getEnd());
    }

    /**
     * Returns how many days are left until the license end date,
     * or 0 if the license is expired.
     */
    public int getDaysLeft() {
        DateTime now = new DateTime();
        DateTime interval_end = this.interval.getEnd();
        if (now.isAfter(interval_end)){
            //if expired - return 0 days left
            return 0;
        }

        // daysBetween counts whole days only, so an end 36 hours ahead gives 1.
        Days days = Days.daysBetween( now, interval_end);

        return days.getDays();
    }

    /**
     * An expired license has 0 days left, so any daysCount of 0 or more gives true; with 5 days
     * left, daysCount 7 gives true and daysCount 4 gives false.
     */
    public boolean isExpiredWithinDays(int daysCount) {
        int left = this.getDaysLeft();
        if (left <= daysCount) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "License{"
                + "version='" + version + '\''
                + ", type=" + type
                + ", customer=" + customer
                + ", interval=" + interval
                + '}';
    }
}
