package velox.bookmap;

/**
 * Chart column types. The S* counters (session volume profile, trades and quotes counters) sum
 * from the session start or last reset and are called raw; the C* forms sum over the chart's
 * time range.
 */
public enum ColumnType {
	HEATMAP, COB, DELTA, SVP, CVP, STC, CTC, SQC, CQC, CN, JS;

	public boolean isRaw() {
		return this == SVP || this == STC || this == SQC;
	}

	/**
	 * The other accumulation form of a counter type (SVP and CVP, STC and CTC, SQC and CQC); null
	 * for the other types.
	 */
	public ColumnType getSessionType() {
		switch (this) {
			case SVP: return CVP;
			case CVP: return SVP;
			case STC: return CTC;
			case CTC: return STC;
			case SQC: return CQC;
			case CQC: return SQC;
			default: return null;
		}
	}
}
