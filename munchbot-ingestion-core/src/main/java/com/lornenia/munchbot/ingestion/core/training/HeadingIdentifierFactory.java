/*
 * Picks the heading identifier from the mlStrategyToUse property: only the value "tensorflow"
 * yields one, while any other value or an IOException while reading throws
 * NotImplementedException.
 */
package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;

import org.apache.commons.lang3.NotImplementedException;

public class HeadingIdentifierFactory {

	private static final String ML_STRATEGY_TO_USE = "mlStrategyToUse";
	private static final String ML_STRATEGY_TENSOR_FLOW = "tensorflow";

	public static IMLHeadingIdentifier getHeadingIdentifier() {

		try {
			String prop = PdfUtils.getProperty(ML_STRATEGY_TO_USE);
			if (prop.equals(ML_STRATEGY_TENSOR_FLOW))
				return new TensorFlowMLRForestHeadingIdentifier();
			else
				throw new NotImplementedException();
		} catch (IOException e) {
			throw new NotImplementedException();
		}
	}

}
