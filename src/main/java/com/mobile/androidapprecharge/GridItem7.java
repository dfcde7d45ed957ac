/*
 * An empty class with no fields or methods.
 */
package com.mobile.androidapprecharge;

public class GridItem7 {
}
