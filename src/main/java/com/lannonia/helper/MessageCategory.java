package com.lannonia.helper;

/**
 * The ordinal indexes MessageControl's parallel per-category arrays, so the declaration order
 * matters.
 */
public enum MessageCategory {
    SAFE,
    GAME,
    NEWS
}
