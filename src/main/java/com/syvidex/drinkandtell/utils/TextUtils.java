/*
 * An empty class that declares no fields or methods.
 */
package com.syvidex.drinkandtell.utils;

public class TextUtils {
}
