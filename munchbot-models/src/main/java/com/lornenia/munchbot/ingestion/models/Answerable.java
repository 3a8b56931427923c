/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.lornenia.munchbot.ingestion.models;

public interface Answerable {
}
