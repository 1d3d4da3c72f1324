/*
 * Replaces java.util.Random's generator with a xorshift sequence on one 64-bit state, seeded from
 * the clock. Every output is derived from nextLong.
 */
package unnamed;

import java.util.Random;

public final class RandomSource extends Random 
{
    private long seed;

    public RandomSource() 
    {
        this.setSeed(System.currentTimeMillis());
    }

    protected final int next(int bits) 
    {
        if (bits <= 0) 
        {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }
        // Keeps only the low bits, so next(24) gives 0 to 16777215.
        return (int) (nextLong() & (1L << bits) - 1L);
    }

    public final int nextInt() 
    {
        return (int) this.nextLong();
    }

    // xorshift step
    public final long nextLong() 
    {
        long seed = this.seed;
        seed ^= seed << 21;
        seed ^= seed >>> 35;
        seed ^= seed << 4;
        this.seed = seed;
        return seed;
    }

    public final void setSeed(final long seed) 
    {
        this.seed = seed;
    }

    public final int nextInt(final int n) 
    {
        // The remainder of a signed value is made non-negative, giving 0 to n-1; an n of 0 throws
        // ArithmeticException.
        return Math.abs(this.nextInt() % n);
    }

    public final double nextDouble() 
    {
        // 26 + 27 = 53 random bits, divided by 2^53, give a value in [0, 1).
        final long n = ((long) this.next(26) << 27) + this.next(27);
        return n / 9.007199254740992E15;
    }

    public final float nextFloat() {
        
        return this.next(24) / (float) (1 << 24);
    }
}
