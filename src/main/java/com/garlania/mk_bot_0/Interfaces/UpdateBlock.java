/*
 * Single-method callback interface: implementers receive blockUpdated() with no arguments and
 * return nothing.
 */
package com.garlania.mk_bot_0.Interfaces;

public interface UpdateBlock {
    void blockUpdated();
}
