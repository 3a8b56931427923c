/*
 * Declares an empty interface with no methods, usable as a type marker.
 */
package com.lornenia.nectar.models;

public interface Answerable {

}
