package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to extract tables from a PDF where every table can be represented as an
 * {@link InfoSectionTable} object
 */
public class PdfTablesExtractor {
	private static final Logger LOGGER = LoggerFactory.getLogger(PdfTablesExtractor.class);

	/**
	 * This is resolved once per instance; JAVA_HOME must be set for the command to point at a java
	 * binary.
	 */
	private final String JAVA_HOME = System.getenv("JAVA_HOME") + "/bin/java";

	private String JAR_LOCATION;
	private ObjectMapper mapper;

	public PdfTablesExtractor() {
		// The environment variable takes precedence; the system property is only the fallback.
		JAR_LOCATION = System.getenv("TABULA_JAR_LOCATION");
		if (JAR_LOCATION == null || JAR_LOCATION.isEmpty()) {
			LOGGER.debug("Getting from system property");
			JAR_LOCATION = System.getProperty("TABULA_JAR_LOCATION");
		}
		mapper = new ObjectMapper();
	}

	/**
	 * Gets tables from a pdf contained within the {@link HolmesPdfDocument}
	 * This method runs the Tabula jar and gets the tables from the response obtained
	 *
	 * @param pdfDocument The HolmesPdfDocument for which the tables need to be extracted
     *                    This object may contain the file or inputStream or the path of
     *                    file/inputStream. If file or inputStream is present, path would
     *                    be ignored.
	 * @param startPage The startPage
	 * @param endPage The end page
	 *
	 * @return List of {@link InfoSectionTable} objects, or an empty list incase no tables are found
	 *
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public List<InfoSectionTable> getTables(HolmesPdfDocument pdfDocument, int startPage, int endPage)
			throws IOException, InterruptedException {
		String file = getFilePath(pdfDocument);
		String pages = "all";
		// If either bound is 0 or the range is reversed, all pages are scanned. For example, (3,
		// 5) becomes "3-5".
		if (startPage != 0 && endPage != 0) {
			if (endPage >= startPage) {
				pages = startPage + "-" + endPage;
			}
		}
		String[] com1, command;
		// getDecryptionPassword must not be null. With a password, the two extra slots after the
		// nine common arguments carry "-s" and the password.
		if (pdfDocument.getDecryptionPassword().length() > 0) {
			String str = pdfDocument.getDecryptionPassword();
			command = new String[11];
			command[9] = "-s";
			command[10] = str;
		} else {
			command = new String[9];
		}
		// The arraycopy below fills the first nine slots of command, so this array must stay at
		// exactly nine entries.
		com1 = new String[] { JAVA_HOME, "-jar", JAR_LOCATION, file, "--pages", pages, "-r", "-f", "JSON" };
		System.arraycopy(com1, 0, command, 0, 9);

		LOGGER.debug("The command being built is " + Arrays.toString(com1));

		JsonNode tabulaJson = callTabula(command);

		if (tabulaJson != null) {
			return getTablesFromJson(tabulaJson);
		} else {
			LOGGER.debug("No tables found OR Error occured while fetching tables");
			return Collections.emptyList();
		}
	}

	/**
	 * Get the list of tabels from all the pages
	 *
	 * @param pdfDocument
	 *            The HolmesPdfDocument
	 * @return List of InfoSectionTable objects
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	public List<InfoSectionTable> getTables(HolmesPdfDocument pdfDocument) throws IOException, InterruptedException {
		return getTables(pdfDocument, 0, 0);
	}
	
	/**
	 * Return the path of the file
	 * if file is present in pdfDocument, its path is returned
	 * else the inputstream or url is downloaded 
	 * and stored in a temporary file on the OS
	 */
	private String getFilePath(HolmesPdfDocument pdfDocument) throws IOException{
		String file;
		if (pdfDocument.getFile() == null) {
			InputStream is = null;
			if (pdfDocument.getInputStream() != null) {
				is = new ByteArrayInputStream(PdfUtils.getBytes(pdfDocument.getInputStream()));
			} else {
				is = new URL(pdfDocument.getUrl()).openStream();
			}
			// Tabula runs as a separate process and needs a file path, so a stream or URL is
			// copied to a temp file. That file is removed only when the JVM exits.
			File tempFile = File.createTempFile("pdf", ".pdf");
			tempFile.deleteOnExit();
			byte[] bytes = IOUtils.toByteArray(is);
			OutputStream out = new FileOutputStream(tempFile);
			out.write(bytes);
			out.close();
			is.close();
			file = tempFile.getAbsolutePath();
		} else {
			file = pdfDocument.getFile().getAbsolutePath();
		}
		return file;
	}
	
	/**
	 * Calls tabula jar for the given command
	 * returns the output received in json format
	 */
	private JsonNode callTabula(String... command) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder(command);
		LOGGER.debug("The command being run from process builder is " + command);
		// stderr is merged into stdout so that a single reader drains both.
		builder.redirectErrorStream(true);

		Process process = builder.start();

		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

		String s;
		String json = null;

		boolean jsonLineStarted = false;
		// The output must contain a line with "JSON Start", followed by the whole JSON on the next
		// single line; otherwise null is returned.
		while ((s = in.readLine()) != null) {
			if (!jsonLineStarted && s.contains("JSON Start")) {
				jsonLineStarted = true;
				continue;
			}
			if (jsonLineStarted) {
				json = s;
				break;
			}
		}

		JsonNode jsonStringNode = null;
		if (!StringUtils.isEmpty(json)) {
			jsonStringNode = mapper.readTree(json);
		}

		// The exit code is not inspected. A missing marker or an empty JSON line yields null.
		process.waitFor();
		return jsonStringNode;
	}
	
	/**
	 * parse the json and construct the list of InfoSections
	 */
	private List<InfoSectionTable> getTablesFromJson(JsonNode jsonNode){
		List<InfoSectionTable> tableList = new ArrayList<>();
		// The JSON is expected to be an array of tables, each with pageNumber, rectangle and
		// rows[].cells[] holding text and colspan. A missing field throws a NullPointerException.
		for (JsonNode tableJson : jsonNode) {
			InfoSectionTable table = new InfoSectionTable();
			table.setPageNoInParentDoc(tableJson.get("pageNumber").asInt());

			JsonNode rectangle = tableJson.get("rectangle");
			table.setRectangle(new InfoSectionTable.TableRectangle(rectangle.get("x").asDouble(),
					rectangle.get("y").asDouble(), rectangle.get("width").asDouble(), rectangle.get("height").asDouble()));

			List<InfoTableRow> tableRows = new ArrayList<>();
			JsonNode rows = tableJson.get("rows");

			for (JsonNode rowNode : rows) {
				InfoTableRow row = new InfoTableRow();
				List<InfoTableRowCell> rowCells = new ArrayList<>();
				JsonNode cells = rowNode.get("cells");

				for (JsonNode cell : cells) {
					InfoTableRowCell rowCell = new InfoTableRowCell();
					rowCell.setContent(cell.get("text").asText());
					rowCell.setColSpan(cell.get("colspan").asInt());
					rowCells.add(rowCell);
				}
				row.setCells(rowCells);
				tableRows.add(row);
			}
			table.setRows(tableRows);
			tableList.add(table);
		}
		return tableList;
	}
}
