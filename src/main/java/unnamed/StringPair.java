/*
 * Immutable pair of strings with equality on both fields; hashCode sums the two field hashes, so
 * equal pairs always hash alike.
 */
package unnamed;

public final class StringPair {

    public final String first;

    public final String second;

    public StringPair(String fst, String snd) {
        first = fst;
        second = snd;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof StringPair)) {
            return false;
        } else {
            StringPair p = (StringPair) other;
            return second.equals(p.second) && first.equals(p.first);
        }
    }

    @Override
    public final int hashCode() {
        return first.hashCode() + second.hashCode();
    }
}
