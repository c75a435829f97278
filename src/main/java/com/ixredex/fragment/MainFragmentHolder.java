/*
 * Wraps a single MainFragment reference, fixed at construction in a final field.
 */
package com.ixredex.fragment;

class MainFragmentHolder {
    final MainFragment mainFragment;

    MainFragmentHolder(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }
}
