/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lornenia.nectar.models;

public class Image {
}
