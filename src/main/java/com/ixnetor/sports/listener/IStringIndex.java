/*
 * Pairs a string with one char that implementers return as its first character.
 */
package com.ixnetor.sports.listener;

public interface IStringIndex {
    char getFirstChar();

    String getString();
}
