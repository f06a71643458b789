/*
 * Single-method callback interface; implementers supply onbackForward, which takes no arguments
 * and returns nothing.
 */
package com.milaria;

public interface FragmentBackListener {
    abstract public void onbackForward();
}
