package biz.norvomex.cme.sbe;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;

/**
 * Common license state plus expiry arithmetic. Subclasses supply key validation.
 */
public abstract class License
{
    public static class Product
    {

        private String id;
        private String name;

        Product(String id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public String getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Product{");
            sb.append("id='").append(id).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class Customer
    {
        Customer()
        {
        }

        /**
         * Used until setName is called.
         */
        private String name = "ExampleVendor"; // by default

        public String getName()
        {
            return name;
        }

        final void setName(String name)
        {
            // Null is rejected at once, so toString and getName never see a null name.
            if (name == null)
                throw new NullPointerException("name == null");
            this.name = name;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("Customer{");
            sb.append("name='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public enum Type
    {
        TRIAL("Trial"),
        PRODUCTION("Production"),
        DEVELOPMENT("Development"),
        EVALUATION("Evaluation");

        private String name;

        Type(String name)
        {
            this.name = name;
        }

        public final String getName()
        {
            return name;
        }

        static Type fromName(String name)
        {
            // The match ignores case, so "trial" and "TRIAL" both give TRIAL. A null name matches
            // nothing and ends in the exception below.
            for (Type value : allTypes)
                if (value.getName().equalsIgnoreCase(name))
                    return value;

            throw new IllegalArgumentException("Unknown name: " + name);
        }

        private static final Type[] allTypes = {TRIAL, PRODUCTION, DEVELOPMENT, EVALUATION};
    }

    String version = "1.0"; // by default
    Type type = Type.TRIAL;
    Customer customer = new Customer();
    /**
     * The default interval starts and ends at construction time, so a license whose interval is
     * never set counts as expired right away.
     */
    Interval interval = new Interval(new DateTime(), new DateTime());

    public String getVersion()
    {
        return version;
    }

    final void setVersion(String version)
    {
        if (version == null)
            throw new NullPointerException("version == null");
        this.version = version;
    }

    public Type getType()
    {
        return type;
    }

    final void setType(Type type)
    {
        if (type == null)
            throw new NullPointerException("type == null");
        this.type = type;
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public Interval getInterval()
    {
        return interval;
    }

    final void setInterval(Interval interval)
    {
        if (interval == null)
            throw new NullPointerException("interval == null");
        this.interval = interval;
    }

    /**
     * Validates the license key.
     */
    abstract boolean validateKey(final String key)
            throws LicenseException;

    /**
     * Verifies whether the loaded {@link License} is expired or not.
     *
     * @return {@code true} if license is expired, otherwise {@code false}
     */
    public boolean isExpired()
    {
        // The end instant itself does not count as expired. Only strictly later instants do.
        return new DateTime().isAfter(interval.getEnd());
    }

    /**
     * Gets the number of days left till expiration or 0 if {@link License} is expired.
     *
     * @return the number of days left till expiration or 0 if {@link License} is expired
     */
    public int getDaysLeft()
    {
        DateTime now = new DateTime();
        DateTime expirationDate = interval.getEnd();

        // Checked first so that past expiry returns 0 and never a negative count.
        if (now.isAfter(expirationDate))
        {
            return 0;
        }
        // Only whole days are counted. For example, 36 hours left gives 1, and under 24 hours
        // gives 0.
        return Days.daysBetween(now, expirationDate).getDays();
    }

    /**
     * Verifies whether the loaded {@link License} expires within {@code threshold} days.
     *
     * @param threshold the number of days
     * @return {@code true} if no more than {@code threshold} days are left, otherwise {@code false}
     */
    public boolean isExpiredWithinDays(final int threshold)
    {
        final int daysLeft = getDaysLeft();

        // Because days are whole, a threshold of 0 is true both on the final partial day and after
        // expiry.
        if (daysLeft <= threshold)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "License{" + "version='" + version + '\'' + ", type=" + type + ", customer=" + customer +
                ", interval=" + interval + '}';
    }
}
