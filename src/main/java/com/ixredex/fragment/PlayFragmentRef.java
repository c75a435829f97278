/*
 * Holds a final reference to one PlayFragment, set once when constructed.
 */
package com.ixredex.fragment;

class PlayFragmentRef {
  final PlayFragment fragment;

  PlayFragmentRef(PlayFragment fragment) {
    this.fragment = fragment;
  }
}
