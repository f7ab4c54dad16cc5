package velox.config.beans;

import java.util.Objects;

/**
 * An instrument subscribed in a workspace, with the alias it is shown under.
 */
public class Subscription {
    private String symbol;
    private String exchange;
    private String type;
    private String alias;

    public Subscription() {
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * A workspace holds one subscription per alias.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Subscription && Objects.equals(alias, ((Subscription) o).alias);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(alias);
    }
}
