/*
 * A single callback that takes no arguments and returns nothing; callers decide when it fires.
 */
package com.ixnetor.sports.listener;

public interface IFragmentListener {
    void fragmentWillShow();
}
