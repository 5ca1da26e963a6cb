package unnamed;

/**
 * Abstract holder for a coder's byte buffer and its current write position.
 */
abstract class Base64Coder {
    
    // instance variables
    public byte buffer[];
    public int position;
}
