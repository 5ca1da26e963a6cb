/*
 * Response holder that pairs a name with an integer value.
 */
package com.quararex.cloudary.basetype;

public final class SimpleItem extends BaseResponse {
    public String name;
    public int value;
}
