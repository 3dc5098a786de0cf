import java.util.Random;

/**
 * Provides small utility helpers for random number generation and simple math
 * operations. Uses a lazily initialized Random instance and delivers bounded
 * random integers or power-of-two ranges.
 */
public final class RandomUtil {

    private static Random random = null;
    private static int randomBits = 0;

    public static int halfDifference(int valueA, int valueB) {
        return Math.abs(valueA - valueB) >> 1;
    }

    private static int nextBits(int numBits) {
        if (random == null) {
            random = new Random();
            randomBits = random.nextInt();
        }
        if ((randomBits >>> numBits) == 0) randomBits = random.nextInt();
        int result = randomBits & (power(2, numBits) - 1);
        randomBits >>>= numBits;
        return result;
    }

    private static int power(int base, int exp) {
        int val = 1;
        while (exp > 0) {
            val *= base;
            exp--;
        }
        return val;
    }

    public static int nextBounded(int maxBits, int rangeMax) {
        int n = nextBits(maxBits);
        return (n % rangeMax);
    }
}
