/*
 * An empty type with no fields or methods, and unlike its neighbour it is not Serializable.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

public class IngestionResultsModel {
}
