/*
 * Plain mutable pair of a character and an int index.
 */
package com.quararex.cloudary.bookreader;

final class CharIndexPair
{

    public char character;
    public int index;

    public CharIndexPair(char c, int i)
    {
        character = c;
        index = i;
    }
}
