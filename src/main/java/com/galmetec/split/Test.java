/*
 * Program entry point whose main method does nothing.
 */
package com.galmetec.split;

public class Test {
  public static void main( String args[] ){
  }
}
