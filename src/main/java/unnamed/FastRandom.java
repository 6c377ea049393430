/*
 * Replaces Random's generator with a xorshift step on one long; next, nextInt, nextDouble and
 * nextFloat all derive from nextLong, which advances that state.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {

	private long seed;

	public FastRandom() {
		setSeed(System.currentTimeMillis());
	}

	public FastRandom(long seed) {
		setSeed(seed);
	}

	protected int next(int numberOfBits) {
		if (numberOfBits <= 0) {
			throw new IllegalArgumentException(
					"FastRandom.nextInt() numberOfBits must be positive");
		}

		long aBitMask = (1L << numberOfBits) - 1;
		long aNextLong = nextLong();
		return (int) (aNextLong & aBitMask);
	}

	public int nextInt() {
		return (int) nextLong();
	}

	public long nextLong() {
		long aTemp = seed;
		aTemp = aTemp ^ (aTemp << 21);
		aTemp = aTemp ^ (aTemp >>> 35);
		aTemp = aTemp ^ (aTemp << 4);
		seed = aTemp;
		return aTemp;
	}

	public void setSeed(long aSeed) {
		seed = aSeed;
	}

	public int nextInt(int aUpperBound) {
		return (Math.abs(nextInt() % aUpperBound));
	}

	public double nextDouble() {
		// A 26-bit draw shifted left 27 plus a 27-bit draw fills 53 bits, so dividing by 2^53
		// yields a value in [0, 1).
		return (((long) this.next(26) << 27) + this.next(27))
				/ (double) (1L << 53);
	}

	public float nextFloat() {
		return next(24) / ((float) (1 << 24));
	}
}
