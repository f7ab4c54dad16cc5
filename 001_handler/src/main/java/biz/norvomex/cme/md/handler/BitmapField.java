package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.FieldSet;

/**
 * Provides an easy access to individual bits within bitmap field
 */
public class BitmapField
{
	/**
	 * Initializes bitmap field from bitmap value
	 * 
	 * @param bits
	 *            Bitmap value
	 */
	public BitmapField(int bits)
	{
		this.bits = bits;
	}

	/**
	 * Initializes bitmap field from the field in field set
	 * @param fs
	 *            Field set containing bitmap field
	 * @param tag
	 *            Bitmap field tag ID
	 * @throws FieldNotFoundException
	 */
	public BitmapField(FieldSet fs, int tag) throws FieldNotFoundException
	{
		this.bits = fs.getInteger(tag);
	}

	/**
	 * Returns individual bits from the bitmap field
	 * 
	 * @param bitNumber
	 *            Number of the bit
	 * @return True if requested bit is set, otherwise false
	 */
	public boolean get(int bitNumber)
	{
		// Bit 0 is the least significant: for bits 0b1010, get(1) and get(3) are true. Java masks
		// the shift count to 0..31, so get(32) reads bit 0.
		return ((bits >> bitNumber) & 1) != 0;
	}

	/**
	 * Checks if any of the bits are set
	 * 
	 * @return True if any of the bits are set, otherwise false
	 */
	public boolean any()
	{
		// True for any set bit, the sign bit included.
		return bits != 0;
	}

	@Override
	public String toString()
	{
		return Integer.toString(bits);
	}

	private int bits;
};
