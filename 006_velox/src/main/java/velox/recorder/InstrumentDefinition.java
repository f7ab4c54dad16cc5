package velox.recorder;

/**
 * One instrument as written in a "c" record.
 */
public class InstrumentDefinition {
	public int id;
	public String exchange;
	public String alias;
	public String type;
	public double pips;
	public double multiplier;
	public int depth;
}
