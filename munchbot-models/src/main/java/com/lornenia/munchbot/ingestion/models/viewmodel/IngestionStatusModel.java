/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

public class IngestionStatusModel {

}
